/*
 * Lets the user pick a city and hands its id, name, latitude and longitude back to the caller
 * through setResult. onCreate shows the cached hot cities in a grid that heads the list. It then
 * either loads all areas on a background thread or calls refreshCities at once, and always asks
 * the API for fresh hot cities. refreshCities runs sortList, which rebuilds listItems (letter
 * header rows followed by their cities) and letterPositions. The side index is built once in
 * onWindowFocusChanged and uses letterPositions in scrollToLetter. A successful result from the
 * search screen is passed straight through to the caller.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.model.HotCityList;
import com.zendezo.model.ResourceResult;
import com.zendezo.ui.adapter.LabelAdapter;
import com.zendezo.ui.adapter.RegionAdapter2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentGridView;
import com.zendezo.util.AreaRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseCityActivity
  extends BaseActivity
  implements View.OnClickListener
{
  public static final String EXTRA_REGION_ID = "region_id";
  public static final String EXTRA_REGION_LAT = "region_lat";
  public static final String EXTRA_REGION_LNG = "region_lng";
  public static final String EXTRA_REGION_NAME = "region_name";
  ListView cityListView;
  private ImageView searchCancelIcon;
  private LinearLayout searchTextLayout;
  private TextView searchTextHint;
  private RegionAdapter2 cityListAdapter;
  private WrapContentGridView hotCityGridView;
  LabelAdapter hotCityAdapter;
  ArrayList<AreaRepository.AreaNode> hotCities = new ArrayList();
  LoadingDialog loadingDialog;
  private LinearLayout hotCityHeaderView;
  private LinearLayout indexLayout;
  private int indexItemHeight;
  TextView pinyinHintText;
  private ArrayList<AreaRepository.AreaNode> cities;
  HotCityList regionStore;
  /**
   * The order of this array sets both the rows of the side index and the order of letter groups in
   * sortList; "#" collects cities whose pinyin is empty.
   */
  private String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
  /**
   * Maps each letter to the position of its header row in listItems, not counting the list's
   * header views.
   */
  private HashMap<String, Integer> letterPositions = new HashMap();
  private boolean indexInitialized = false;
  ArrayList<ResourceResult> listItems = new ArrayList();
  private LinearLayout curCityLayout;
  private TextView curCityText;
  /**
   * Read by onClick to throttle rapid repeated clicks through isValideToDoAction.
   */
  private long lastClickTime = 0L;
  
  private void initViews()
  {
    this.searchCancelIcon = ((ImageView)findViewById(R.id.search_cancel_iv));
    this.searchTextLayout = ((LinearLayout)findViewById(R.id.search_text_ly));
    this.searchTextHint = ((TextView)findViewById(R.id.search_text_hint_tv));
    this.searchTextHint.setText(getString(R.string.city_search_hint));
    
    this.curCityLayout = ((LinearLayout)findViewById(R.id.choosecity_curcity_ly));
    this.curCityText = ((TextView)findViewById(R.id.choosecity_curcity_tv));
    
    // Inflated without a parent so it can become a list header, letting the hot city grid scroll
    // with the city list.
    this.hotCityHeaderView = ((LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_hotcity, null));
    this.hotCityGridView = ((WrapContentGridView)this.hotCityHeaderView.findViewById(R.id.hotcity_gridview));
    this.hotCityAdapter = new LabelAdapter(this, this.hotCities);
    this.hotCityGridView.setAdapter(this.hotCityAdapter);
    this.indexLayout = ((LinearLayout)findViewById(R.id.search_pinyin_layout));
    this.pinyinHintText = ((TextView)findViewById(R.id.search_pinyin));
    this.pinyinHintText.setVisibility(View.GONE);
    this.cityListView = ((ListView)findViewById(R.id.activity_listview));
    // The header shifts every adapter position by one, which scrollToLetter corrects for with
    // getHeaderViewsCount.
    this.cityListView.addHeaderView(this.hotCityHeaderView);
    this.cityListAdapter = new RegionAdapter2(this, this.listItems);
    this.cityListView.setAdapter(this.cityListAdapter);
    setViewTouchAlph(this.searchCancelIcon);
    this.searchCancelIcon.setOnClickListener(this);
    this.searchTextLayout.setOnClickListener(this);
    this.curCityLayout.setOnClickListener(this);
    this.cityListView.setOnItemClickListener(new ChooseCityItemClickListener(this));
    this.hotCityGridView.setOnItemClickListener(new ChooseCityRegionClickListener(this));
  }
  
  final void scrollToLetter(float yPos)
  {
    // The touch y is mapped to an index row by truncating division; with indexItemHeight 20, y =
    // 45 gives row 2, "C". Touches outside the rows are ignored.
    int position = (int)(yPos / this.indexItemHeight);
    if ((position > -1) && (position < this.indexLetters.length))
    {
      String letter = this.indexLetters[position];
      // A letter with no cities does not scroll, but the letter hint is still shown.
      if (this.letterPositions.containsKey(letter))
      {
        int pos = this.letterPositions.get(letter).intValue();
        // The stored position is offset by the header count; a "B" header at 12 with one header
        // view selects row 13.
        if (this.cityListView.getHeaderViewsCount() > 0) {
          this.cityListView.setSelectionFromTop(pos + this.cityListView.getHeaderViewsCount(), 0);
        } else {
          this.cityListView.setSelectionFromTop(pos, 0);
        }
        if (pos == 0) {
          this.cityListView.setSelectionFromTop(-this.cityListView.getHeaderViewsCount(), 0);
        }
      }
      this.pinyinHintText.setVisibility(View.VISIBLE);
      this.pinyinHintText.setText(this.indexLetters[position]);
    }
  }
  
  final void refreshCities()
  {
    // listItems is the same list instance the adapter holds, so rebuilding it in sortList and
    // calling notifyDataSetChanged is enough to redraw.
    this.cities = AreaRepository.getAllAreas();
    sortList();
    this.cityListAdapter.notifyDataSetChanged();
    LocationManager.getInstance().loadLocations();
    // The current-city row is only made visible when a secondary location exists; otherwise it
    // keeps its layout visibility.
    if (LocationManager.getInstance().secondaryLocation != null)
    {
      this.curCityText.setText(LocationManager.getInstance().secondaryLocation.name);
      this.curCityLayout.setVisibility(View.VISIBLE);
    }
  }
  
  private void loadCityData()
  {
    // The dialog is shown only when no cached hot city list exists, but the API request below runs
    // either way so cached data gets refreshed.
    if (this.regionStore == null)
    {
      if (this.loadingDialog == null) {
        this.loadingDialog = new LoadingDialog(this);
      }
      // onCreate may already be showing this dialog for the area load; the check avoids showing it
      // twice.
      if (!this.loadingDialog.isDialogShowing())
      {
        this.loadingDialog.setMessage("数据加载中");
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.showLoading();
      }
    }
    ZendezoApi.getHotCities(new ChooseCityRegionCallback(this));
  }
  
  public void getIndexView()
  {
    // -2 is WRAP_CONTENT for width; each row gets indexItemHeight, so the letters divide the index
    // layout evenly.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, this.indexItemHeight);
    for (int i = 0; i < this.indexLetters.length; i++)
    {
      TextView indexItem = new TextView(this);
      indexItem.setLayoutParams(params);
      indexItem.setText(this.indexLetters[i]);
      indexItem.setPadding(10, 0, 10, 0);
      this.indexLayout.addView(indexItem);
      this.indexLayout.setOnTouchListener(new ChooseCityIndexTouchListener(this));
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.log(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
    // Any other result code leaves this screen open so the user can keep choosing.
    if (resultCode == RESULT_OK)
    {
      setResult(resultCode, data);
      finish();
    }
  }
  
  @Override
  public void onClick(View v)
  {
    // Clicks that arrive too soon after the last accepted one are dropped, and only accepted
    // clicks update the timestamp.
    if (isValideToDoAction(this.lastClickTime, System.currentTimeMillis()))
    {
      this.lastClickTime = System.currentTimeMillis();
      if (v == this.searchCancelIcon)
      {
        finish();
      }
      else if (v == this.searchTextLayout)
      {
        Intent intent = new Intent(this, SearchCityActiity.class);
        // onActivityResult does not check the request code, so 0 is not distinguished from any
        // other request.
        startActivityForResult(intent, 0);
      }
      else if ((v == this.curCityLayout) && (LocationManager.getInstance().secondaryLocation != null))
      {
        Intent data = new Intent();
        // These keys match the EXTRA_ constants above; -1 below is RESULT_OK.
        data.putExtra("region_id", LocationManager.getInstance().secondaryLocation.id);
        data.putExtra("region_name", LocationManager.getInstance().secondaryLocation.name);
        data.putExtra("region_lat", LocationManager.getInstance().secondaryLocation.lat);
        data.putExtra("region_lng", LocationManager.getInstance().secondaryLocation.lng);
        setResult(-1, data);
        finish();
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_city);
    // Cached hot cities are added before initViews so the grid adapter has data on first draw.
    this.regionStore = HotCityList.load();
    if ((this.regionStore != null) && (this.regionStore.hotCities != null)) {
      this.hotCities.addAll(this.regionStore.hotCities);
    }
    initViews();
    // Loading all areas happens off the UI thread when the repository is still empty; otherwise
    // the list is filled at once.
    if (AreaRepository.isNotLoaded())
    {
      if (this.loadingDialog == null) {
        this.loadingDialog = new LoadingDialog(this);
      }
      this.loadingDialog.setMessage("数据加载中");
      this.loadingDialog.setCancelable(true);
      this.loadingDialog.showLoading();
      new Thread(new ChooseCityLoadTask(this)).start();
    }
    else
    {
      refreshCities();
    }
    loadCityData();
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // Runs on the first focus change because the index layout's measured height is only known
    // after layout; e.g. 540 px over 27 letters gives 20 px rows, and any remainder is lost to
    // integer division.
    if (!this.indexInitialized)
    {
      if (this.indexLayout == null) {
        this.indexLayout = ((LinearLayout)findViewById(R.id.search_pinyin_layout));
      }
      this.indexItemHeight = (this.indexLayout.getMeasuredHeight() / this.indexLetters.length);
      getIndexView();
      this.indexInitialized = true;
    }
  }
  
  // Groups the cities by initial letter (skipping county-level placeholder entries)
  // and records each letter's starting position in the list.
  public void sortList()
  {
    if ((this.cities == null) || (this.cities.isEmpty())) {
      return;
    }
    HashMap<String, ArrayList<AreaRepository.AreaNode>> lettersMap = new HashMap();
    for (AreaRepository.AreaNode city : this.cities) {
      if (("省直辖县级行政区划".equals(city.name)) || ("自治区直辖县级行政区划".equals(city.name))) {
        continue;
      }
      // Empty pinyin is replaced with "#" on the area node itself, so the change persists in the
      // repository's objects.
      if (TextUtils.isEmpty(city.pinyin)) {
        city.pinyin = "#";
      }
      // Cities are grouped by the whole pinyin field; a value that does not equal one of
      // indexLetters forms a group that is never emitted below.
      ArrayList<AreaRepository.AreaNode> partList = (ArrayList)lettersMap.get(city.pinyin);
      if (partList == null)
      {
        partList = new ArrayList();
        lettersMap.put(city.pinyin, partList);
      }
      partList.add(city);
    }
    this.listItems.clear();
    int index = 0;
    String[] letters;
    int letterCount = (letters = this.indexLetters).length;
    // Groups are emitted in indexLetters order, so the HashMap's iteration order does not matter.
    for (int i = 0; i < letterCount; i++)
    {
      String letter = letters[i];
      if (lettersMap.containsKey(letter))
      {
        this.letterPositions.put(letter, Integer.valueOf(index));
        // Each group takes its cities plus one header row; if "A" has 3 cities starting at 0, "B"
        // starts at 4.
        index += ((ArrayList)lettersMap.get(letter)).size() + 1;
        
        this.listItems.add(new ResourceResult(letter));
        for (AreaRepository.AreaNode city2 : lettersMap.get(letter)) {
          this.listItems.add(new ResourceResult(city2));
        }
      }
    }
  }
}
