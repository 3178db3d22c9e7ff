/*
 * Lets the user pick an opponent from the teams followed by the account named in the "qballid"
 * extra, or hand off to a search screen. Follows from the cached MatchBoard are grouped by their
 * pinyin letter into items, where each letter's header row is followed by its teams, and
 * letterPositions records where each header sits. A side index of 27 letters is built when the
 * window first gains focus, once its height can be measured, and scrollToLetter moves the list to
 * the matching header. Any RESULT_OK from the search screen is passed straight back to the caller.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.ApiResult;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.MatchBoard;
import com.zendezo.ui.adapter.FollowListAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChooseOpponentActivity extends TitleBarActivity implements View.OnClickListener{
	String zendezoId;
	ListView listView;
	LoadingDialog loadingDialog;
	ArrayList<ApiResult> items = new ArrayList<ApiResult>();
	private LinearLayout searchLayout;
	MatchBoard teamData;
	private ArrayList<FollowTarget> friends;
	private FollowListAdapter adapter;
	LinearLayout indexLayout;
	TextView pinyinText;
	private int indexItemHeight;
	/**
	 * The order matters: sortList walks these letters to order the groups, and scrollToLetter maps
	 * a touch height to an index in this array.
	 */
	private String[] indexLetters=new String[]{"A","B","C","D","E","F","G","H","I","J","K","L"
			,"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	/**
	 * Maps each letter to the index in items of its header row. The list's own header view is not
	 * counted.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String,Integer>();
	private boolean indexInitialized = false;
	
	private void handleBack(){
		setTitle(R.string.choose_opponent);
		showBackButton();
		if(indexLayout==null){
			indexLayout = (LinearLayout) findViewById(R.id.search_pinyin_layout);
		}
		pinyinText = (TextView)findViewById(R.id.search_pinyin);
		pinyinText.setVisibility(View.GONE);
		
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.activity_listview);
		TextView headerTextView = new TextView(this);
		headerTextView.setText("我关注的球队");
		headerTextView.setTextColor(getResources().getColor(R.color.t2_litegray));
		headerTextView.setBackgroundColor(getResources().getColor(R.color.white_color));
		headerTextView.setTextSize(14);
		headerTextView.setPadding(DeviceInfo.dpToPx(this, 18), DeviceInfo.dpToPx(this, 10), 0, DeviceInfo.dpToPx(this, 10));
		// This header shifts every adapter row down by one in the ListView, which scrollToLetter
		// corrects with getHeaderViewsCount.
		listView.addHeaderView(headerTextView);
		if(teamData!=null && teamData.getActiveFollows()!=null){
			friends = teamData.getActiveFollows();
			if(friends!=null && friends.isEmpty()==false)	sortList();
		}
		adapter = new FollowListAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OpponentItemClickListener(this));
	}
	

	private void requestData(){
		// The loading dialog appears only when no cached follows were found. It is built once and
		// reused on later requests.
		if(teamData==null){
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setMessage("数据加载中");
				loadingDialog.setCancelable(true);
			}
			loadingDialog.showLoading();
		}
		JSONObject json = new JSONObject();
		try {
			CommonParams.putBaseParams(json);
			CommonParams.putSignInfo(json);
			CommonParams.putAppInfo(json);
			json.put("target", zendezoId);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.info(TAG, "initData request:"+json.toString());
		ZendezoApi.getFollows(json.toString(), new OpponentRequestCallback(this));
	}
	
	final void refreshData(){
		if(teamData!=null){
			friends = teamData.getActiveFollows();
			if(friends!=null && friends.isEmpty()==false)	sortList();
			adapter.notifyDataSetChanged();
		}
	}
	
	//字母索引初始化
	public void getIndexView(){
		// Every letter gets the same height, indexItemHeight, so a touch's y position maps
		// linearly to a letter.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, indexItemHeight);
		
		for (int i=0;i<indexLetters.length;i++) {
			TextView text=new TextView(this);
			text.setLayoutParams(params);
			text.setText(indexLetters[i]);
			text.setPadding(10, 0, 10, 0);
			indexLayout.addView(text);
			indexLayout.setOnTouchListener(new OpponentTouchListener(this));
		}
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);

		if(resultCode==RESULT_OK){
			// The search screen's data is forwarded unchanged as this screen's result.
			setResult(resultCode, data);
			finish();
		}
	}

	private long lastClickTime=0;
	@Override
	public void onClick(View v) {
		if(isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			lastClickTime = System.currentTimeMillis();
			if(v==searchLayout){
                Intent intent = new Intent(this, SearchDiscoveryActivity.class);
                intent.putExtra("special_search_type", 1);
                intent.putExtra("from_choose", true);
                startActivityForResult(intent, 0);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_opponent);
		zendezoId = getIntent().getStringExtra("qballid");
		if(TextUtils.isEmpty(zendezoId)){
			Logger.warn(TAG, "mQballid is null");
			finish();
			return;
		}
		teamData = MatchBoard.loadFollows(zendezoId);
		handleBack();
		requestData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		if(!indexInitialized){
			if(indexLayout==null){
				indexLayout = (LinearLayout) findViewById(R.id.search_pinyin_layout);
			}
			// The measured height exists only after layout, which is why this waits for focus. For
			// example, 540 px over 27 letters gives 20 px per letter. indexInitialized keeps later
			// focus changes from adding the letters again.
			indexItemHeight = indexLayout.getMeasuredHeight()/indexLetters.length;
			getIndexView();
			indexInitialized = true;
		}
	}
	
	/**
	 * 设置字母开始的位置
	 */
	void scrollToLetter(float y) {
		// Example: with 20 px letters, y = 45 gives position 2, "C". A touch above or below the
		// index falls outside the range and is ignored.
		int position = (int) (y / indexItemHeight);
		if (position > -1 && position < indexLetters.length) {
			
			String key = indexLetters[position];
			if (letterPositions.containsKey(key)) {
				int num = letterPositions.get(key);
				// Adds the header count because letterPositions ignores the list header.
				if (listView.getHeaderViewsCount() > 0) {
					listView.setSelectionFromTop(num + listView.getHeaderViewsCount(), 0);// 解决被header挡住的问题
				} else {
					listView.setSelectionFromTop(num, 0);
				}
				// For the first section, the selection just made is replaced by one at the negated
				// header count.
				if (num == 0) {
					listView.setSelectionFromTop(-listView.getHeaderViewsCount(), 0);
				}
			}
			// The overlay letter is shown even when no team is filed under it.
			pinyinText.setVisibility(View.VISIBLE);
			pinyinText.setText(indexLetters[position]);
		}
	}
	
	/**
	 * Groups follows whose pinyin equals an index letter exactly. Entries with empty pinyin are
	 * skipped, and groups under any other key never reach items. Example: two teams under "A" and
	 * three under "C" put A at 0 and C at 3, since each group takes its size plus one header row.
	 */
	public void sortList(){
		items.clear();
		if(friends==null || friends.isEmpty()){
			return;
		}
		HashMap<String,ArrayList<FollowTarget>>groups = new HashMap<String,ArrayList<FollowTarget>>();
		ArrayList<FollowTarget> list ;
		for(FollowTarget target : friends){
			if(!TextUtils.isEmpty(target.pinyin)){
				list = groups.get(target.pinyin);
				if(list==null){
					list = new ArrayList<FollowTarget>();
					groups.put(target.pinyin, list);
				}
				list.add(target);
			}
		}
		int pos = 0;
		for(String s:indexLetters){
			if(groups.containsKey(s)){
				letterPositions.put(s, pos);
				pos = pos+ groups.get(s).size() + 1;
				items.add(new ApiResult(s));
				for(FollowTarget user : groups.get(s)){
					items.add(new ApiResult(user));
				}
			}
		}
	}
	
	
}
