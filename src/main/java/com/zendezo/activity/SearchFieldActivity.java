/*
 * Runs a venue picker that combines two searches. One is a server search limited to venues
 * (target_type 3) with limit_type and, for limit type 1, a ladderid. The other is a Baidu map
 * SuggestionSearch for places in a given city. search() sends the server request, and
 * showStadiums() later reads the venue results from the SearchResult2 singleton to show up to two
 * preview rows with a "more" link. requestSuggestions() only starts after initSuggestionSearch has
 * created the search object. Any RESULT_OK coming back from an activity opened here is passed on
 * to this screen's caller, and cancel returns RESULT_CANCELED.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.model.Venue;
import com.zendezo.log.Logger;
import com.zendezo.manager.SearchResult2;
import com.zendezo.ui.adapter.LocationAdapter;
import com.zendezo.ui.adapter.StadiumListAdapter;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchFieldActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_ALLOW_POI = "all_poi";
	public static final String EXTRA_POI_CITY = "POI_CITY";
	public static final String EXTRA_LIMIT_TYPE = "limit_type";
	
	public static final String EXTRA_LOCATION = "location";
	public static final String EXTRA_LOCATION_NAME = "location_name";
	public static final String EXTRA_FIELD_ID = "field";
	public static final String EXTRA_FIELD_PHONE = "phone";
	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LNG = "lng";
	
	LinearLayout emptyLayout;
	private TextView emptyText;
	EditText searchEditText;
	
	/**
	 * Preview rows for the venue section, at most two, refilled in place by showStadiums.
	 */
	ArrayList<Venue> stadiums = new ArrayList<Venue>();
	private StadiumListAdapter stadiumAdapter;
	
	/**
	 * Backing list of poiAdapter. When no venues are found, its emptiness decides whether the
	 * empty hint appears.
	 */
	ArrayList<Venue> poiResults = new ArrayList<Venue>();
	LocationAdapter poiAdapter;
	
	LinearLayout poiLayout;
	private WrapContentListView nearbyList;
	
	private TextView cancelView;
    private View stadiumSection;
    private TextView sectionTitle;
    private TextView moreView;
    private WrapContentListView stadiumList;
	
    /**
     * Fallback city for place suggestions, also used when the POI_CITY extra is missing or empty.
     */
    private String city = "深圳市";
	private SuggestionSearch suggestionSearch = null;
	
	String highlightText = "企鹅";
	LoadingDialog loadingDialog;
	
	/**
	 * When false, the nearby place list is hidden in initViews.
	 */
	boolean allPoi = true;
	/**
	 * Sent as limit_type; the value 1 also adds ladderid to the request.
	 */
	private int limitType = 0;
	private String ladderId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_field);
        
        city = getIntent().getStringExtra(EXTRA_POI_CITY);
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty covers both null
        // and "", so city is never empty here.
        if (TextUtils.isEmpty(city)) {
			city = "深圳市";
		}
        allPoi = getIntent().getBooleanExtra(EXTRA_ALLOW_POI, true);
        limitType = getIntent().getIntExtra(EXTRA_LIMIT_TYPE, 0);
        // Read with a literal key rather than one of the EXTRA_ constants.
        ladderId = getIntent().getStringExtra("ladderid");
        
        initViews();
        initSuggestionSearch();
    }
	
	private void initViews() {
        searchEditText = (EditText) findViewById(R.id.discovery_search_edit_text);
        cancelView = (TextView) findViewById(R.id.discovery_search_cancel);
        stadiumSection = findViewById(R.id.discovery_search_stadium);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        
        setViewTouchAlph(cancelView);
        
        searchEditText.setFilters(new InputFilter[]{ new ByteLengthInputFilter(60) });
        
        cancelView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(
        		new SearchFieldEditorListener(this));
        
        if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
        
        // The section's child views and listeners are set up once here; showStadiums only swaps
        // the adapter and changes visibility.
        sectionTitle = (TextView)stadiumSection.findViewById(R.id.search_item_title);
        moreView = (TextView)stadiumSection.findViewById(R.id.search_item_more);
        stadiumList = (WrapContentListView)stadiumSection.findViewById(R.id.search_item_list_view);
        moreView.setText(R.string.discovery_stadium_more);
        
        moreView.setOnClickListener(
        		new SearchFieldMoreClickListener(this));
        stadiumList.setOnItemClickListener(
        		new SearchFieldItemClickListener(this));
        
        poiLayout = (LinearLayout) findViewById(R.id.poi_layout);
    	nearbyList = (WrapContentListView) findViewById(R.id.nearby_location_lv);
    	// The adapter wraps poiResults itself, so changes to that list show up once the adapter is
    	// notified.
    	poiAdapter = new LocationAdapter(this, poiResults);
    	nearbyList.setAdapter(poiAdapter);
    	nearbyList.setOnItemClickListener(
        		new SearchFieldPickListener(this));
    	if (!allPoi) {
    		nearbyList.setVisibility(View.GONE);
		}
    }

	/**
	 * Does nothing for an empty keyword. Any exception while building the JSON is printed and the
	 * partial request is still sent.
	 */
	final void search(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			final JSONObject searchObj = new JSONObject();
			try {
				CommonParams.putUserInfo(searchObj);
				CommonParams.putDeviceInfo(searchObj);
				CommonParams.putAppInfo(searchObj);
				CommonParams.putLocationParams(searchObj);
				searchObj.put("keyword", keyword);
				searchObj.put("target_type", 3);
				searchObj.put("limit_type", limitType);
				if (limitType == 1) {
					// 限制类型为1时附带ladderid参数
					searchObj.put("ladderid", ladderId);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Logger.d(TAG, "search, request:" + searchObj.toString());
			if (loadingDialog != null) {
				loadingDialog.setCancelable(true);
				loadingDialog.setMessage("正在搜索");
				loadingDialog.showLoading();
			}
			ZendezoApi.search(searchObj.toString(), new SearchFieldCallback(this, keyword));
		}
	}
	
	/**
	 * Must run before requestSuggestions, which hides the place layout instead of querying while
	 * suggestionSearch is null.
	 */
	private void initSuggestionSearch() {
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(
				new SearchFieldSuggestionListener(this));
	}
	
	/**
	 * An empty keyword hides the place layout rather than sending a request. SDK exceptions are
	 * caught and printed, and the layout is left as it was.
	 */
	final void requestSuggestions(String keyword) {
		if (suggestionSearch != null
				&& !TextUtils.isEmpty(keyword)) {
			try {
				suggestionSearch.requestSuggestion(
						new SuggestionSearchOption()
								.keyword(keyword)
								.city(city)
				);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			poiLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Example: 3 venues fill 2 preview rows, the title shows 3 and "more" is visible. A new
	 * adapter is built each call with detail rows turned off.
	 */
	final void showStadiums() {
		emptyLayout.setVisibility(View.GONE);
		if (SearchResult2.getInstance().fields != null
				&& SearchResult2.getInstance().fields.size() > 0) {
			stadiums.clear();
			stadiums.add(SearchResult2.getInstance().fields.get(0));
			if (SearchResult2.getInstance().fields.size() >= 2) {
				stadiums.add(SearchResult2.getInstance().fields.get(1));
			}
			int totalCount = SearchResult2.getInstance().fields.size();
			sectionTitle.setText(String.format(
        			getString(R.string.discovery_stadium_title), totalCount));
			stadiumAdapter = new StadiumListAdapter(this, stadiums);
			stadiumAdapter.setHighlight(
					true, highlightText, SearchResult2.getInstance().words);
			stadiumAdapter.setShowDetail(false);
        	stadiumList.setAdapter(stadiumAdapter);
			if (totalCount > 2) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}
			stadiumSection.setVisibility(View.VISIBLE);
		} else {
			// With no venues the section is hidden. The empty hint appears only if there are also
			// no place results, so place suggestions on their own keep the screen from looking
			// empty.
			stadiumSection.setVisibility(View.GONE);
			if (poiResults == null
					|| poiResults.isEmpty()) {
				emptyLayout.setVisibility(View.VISIBLE);
				String emptyHint = String.format(getString(R.string.search_result_empty), highlightText);
	        	SpannableString spannableEmptyHint = new SpannableString(emptyHint);
	        	int index = emptyHint.indexOf(highlightText);
	        	// The red span covers the first occurrence of highlightText in the hint. If the
	        	// text is absent, no colour is applied.
	        	if (index >= 0) {
	        		spannableEmptyHint.setSpan(
	        				new ForegroundColorSpan(
	        						getResources().getColor(R.color.t5_red)), index, 
	        						index + highlightText.length(), 
	        						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        	}
	        	emptyText.setText(spannableEmptyHint);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// Any child activity that returns RESULT_OK has its data forwarded unchanged to this
		// screen's caller, and this screen closes. Other result codes leave it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
			return;
		}
	}
	
	private long lastClickTime = 0l;
	@Override
	public void onClick(View v) {
		// Throttles taps with isValideToDoAction. Only the cancel view is handled; it reports
		// RESULT_CANCELED and closes.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if (v == cancelView) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
	}

}
