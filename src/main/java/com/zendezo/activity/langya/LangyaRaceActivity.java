/*
 * Shows a ladder's matches on two pager pages: a paged list of all matches grouped under section
 * headers, and the user's own matches split into unfinished and finished groups. onCreate reads
 * the ladder id from the intent and finishes at once when it is empty or no player is logged in.
 * Otherwise it builds both lists from cached MatchList data and then sends one server request,
 * chosen by the initial tab. A registered broadcast receiver re-requests a list when its update
 * action arrives, and a Handler message whose what equals refreshWhat re-requests the user's
 * matches. The data, item lists and requesting flags are package-visible, so the listener and
 * callback classes built with this activity can reach them.
 */
package com.zendezo.activity.langya;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.TitleTabActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.MatchCountManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchList.Match;
import com.zendezo.ui.adapter.MatchAdapter.MatchItem;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PrefsManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class LangyaRaceActivity extends TitleTabActivity implements Handler.Callback{
	/**
	 * Intent extra for the starting tab: 1 opens on the right "mine" tab and requests the user's
	 * matches first; any other value starts on the all-matches tab.
	 */
	public static final String EXTRA_INIT_TAB = "init_tab";
	/**
	 * Intent extra whose value is passed to myRaceAdapter.setGuidePosition.
	 */
	public static final String EXTRA_MINE_HIGHL_COUNT="mine_highl_count";
	//left 0,right 1
	private int initTab=0;
	private int mineHighlightCount=0;
	
	/**
	 * 0 为全部赛程,1为我的页面
	 */
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private String ladderId;
	String userId;
	private LinearLayout myRaceLayout;
	PullToRefreshListView myRaceListView;
	private com.zendezo.ui.adapter.MatchAdapter myRaceAdapter;
	com.zendezo.model.MatchList myRaceData;
	private LinearLayout myEmptyView;
	private LinearLayout allRaceTabLayout;
	PullToRefreshListView allRaceListView;
	private com.zendezo.ui.adapter.MatchAdapter allRaceAdapter;
	com.zendezo.model.MatchList allRaceData;
	
	private MatchUpdateReceiver matchUpdateReceiver;
	
	View placeholderView;
	View spareView;
	private LinearLayout allEmptyView;
	
	private ArrayList<View> pageViews = new ArrayList<View>();
	LoadingDialog loadingDialog;
	/**
	 * Set true by requestMyRace as each request is sent.
	 */
	boolean myRaceRequesting=false;
	/**
	 * Flat rows backing myRaceAdapter, with header items (MatchItem(0, title)) mixed in among
	 * match items; it is cleared and refilled in place, so the adapter keeps the same list object.
	 */
	ArrayList<MatchItem> myRaceItems=new ArrayList<MatchItem>();
	boolean allRaceRequesting=false;
	ArrayList<MatchItem> allRaceItems=new ArrayList<MatchItem>();
	Handler messageHandler;
	
	/**
	 * Sent as "count" in every all-matches request.
	 */
	int pageCount = 20;
	int pageSize = pageCount;
	boolean loadFlag = false;

    boolean loadingEarlier = false;
	
	boolean loadingMore = false;
	private PullToRefreshBase.OnLoadMoreListener pullRefreshListener = new RaceLoadMoreListener(this);
	/**
	 * 引导页面的索引
	 */
	int guideTabIndex=0;//默认为第一页面
	/**
	 * Message what that handleMessage answers with requestMyRace; requestMyRace and onDestroy
	 * remove queued messages of this kind.
	 */
	int refreshWhat=1;

	private LayoutInflater inflater;

	/**
	 * Fetches the system inflater on first use and reuses it afterwards.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Flattens allRaceData.matches into allRaceItems, adding a section header before the first
	 * match and wherever pname differs from the previous match's. It also moves selectedIndex from
	 * a match index to a row index by counting headers added while count < selectedIndex. Example:
	 * pnames A,A,B,B with selectedIndex 2 give the rows [hA,m0,m1,hB,m2,m3]. Header A raises the
	 * index to 3; header B comes at count 2, which is not below 2. The result, 3, is the B header
	 * row just above m2. A null pname never opens a new section after the first match.
	 */
	void updateAllRaceList(int selectedIndex) {
		// Drops the empty footer before rebuilding, so it is added at most once.
		if(allEmptyView != null) {
			allRaceListView.removeFooterView(allEmptyView);
		}
		// With no data, the list and the adapter are left untouched.
		if (allRaceData != null) { 
			allRaceItems.clear();
			if (allRaceData.matches != null
					&& !allRaceData.matches.isEmpty()) {
			    int count = 0;
			    // section titles added before the selected match shift its list position
			    int shiftedIndex = selectedIndex;
				for (int i=0;i<allRaceData.matches.size();i++) {
					Match match = allRaceData.matches.get(i);
					if(i==0) {
						//create section title
						allRaceItems.add(new MatchItem(0,match.pname));
						if(selectedIndex>=0 && count<selectedIndex) {
							shiftedIndex++;
						}
					} else {
						Match prevMatch = allRaceData.matches.get(i-1);
						if(match.pname != null && !match.pname.equals(prevMatch.pname)) {
							allRaceItems.add(new MatchItem(0,match.pname));
							if(selectedIndex>=0 && count<selectedIndex) {
								shiftedIndex++;
							}
						}
					}
					allRaceItems.add(new MatchItem(match));
					count++;
				}
				selectedIndex = shiftedIndex;
			}
			// The empty footer is inflated once and reused on later rebuilds.
			if (allRaceItems.size() <= 0) {
				if(allEmptyView == null) {
					allEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_langya_list_empty, null);
				}
				allRaceListView.addFooterView(allEmptyView);
			}
			this.allRaceAdapter.notifyDataSetChanged();
			
			
			// Posted, so the scroll runs after the list has taken in the new rows; -1 or an index
			// beyond the rows skips it.
			if(selectedIndex>=0 && selectedIndex<allRaceItems.size()) {
				allRaceListView.post(new RaceScrollRunnable(LangyaRaceActivity.this,selectedIndex));
			}
		}
	}

	/**
	 * Requests a page of all matches anchored on a given match timestamp and id. getOlder is sent
	 * as optype and is also handed to RaceLoadCallback. A JSON error is only printed, and the
	 * request still goes out with whatever fields were already put.
	 */
	void sendMatchOperation(int getOlder,long ts, String matchId) {
    	JSONObject jsonData = new JSONObject();
		try{
			CommonParams.putBaseParams(jsonData);
			CommonParams.putSignInfo(jsonData);
			CommonParams.putAppInfo(jsonData);
			jsonData.put("ladderid", this.ladderId);
			jsonData.put("ts",""+ts);
			jsonData.put("matchid", matchId);
			jsonData.put("count", pageCount);
			jsonData.put("optype", getOlder);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The loading dialog appears only when there is no cached list to show in the meantime.
		if (this.allRaceData == null) {
			showLoading();
		}

		ZendezoApi.getLadderAllMatch(jsonData.toString(), new RaceLoadCallback(
				this, getOlder));
    }	
	@Override
	protected void onTabLeftClick() {
		viewPager.setCurrentItem(0);
	}
	
	@Override
	protected void onTabRight() {
		viewPager.setCurrentItem(1);
	}
	
	/**
	 * Both pages inflate the same refresh-list layout with its own top bar hidden. Page 0 holds
	 * all matches and page 1 holds the user's matches, in the order they are added to pageViews.
	 */
	private void initRaceViews() {
		showLeftViews();
		setTabTexts("全部赛程", "我的");
		viewPager = (ViewPager) this.findViewById(R.id.activity_common_pager);
		this.allRaceTabLayout= (LinearLayout) this.getInflater().inflate(R.layout.activity_common_refresh_list, null);
		this.allRaceTabLayout.findViewById(R.id.activity_top_bar).setVisibility(View.GONE);
		this.initAllRaceList();
		pageViews.add(allRaceTabLayout);
		
		this.myRaceLayout =  (LinearLayout) this.getInflater().inflate(R.layout.activity_common_refresh_list, null);
		this.myRaceLayout.findViewById(R.id.activity_top_bar).setVisibility(View.GONE);
		this.initMyRaceList();
		pageViews.add(myRaceLayout);
		
		pagerAdapter = new ViewPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new RacePageChangeListener(LangyaRaceActivity.this));
		if(this.initTab==1){
			this.selectRightTab();
			// With two pages, ViewPager clamps index 2 to the last page, the mine tab.
			viewPager.setCurrentItem(2,true);
		}
	}

	/**
	 * Shows cached data first (refreshAllRace runs at once), then the server reply updates it. The
	 * adapter gets the all-match update action and type 0.
	 */
	private void initAllRaceList() {
		allRaceData = com.zendezo.model.MatchList.loadList();
		allRaceListView = (PullToRefreshListView) allRaceTabLayout.findViewById(R.id.activity_refresh_listview);
		allRaceListView.setDivider((Drawable)null);
		allRaceAdapter = new com.zendezo.ui.adapter.MatchAdapter(this,
				allRaceItems, this.ladderId, "com.zendezo.action.ly.update.allmatch",0);
		allRaceListView.setAdapter(allRaceAdapter);
		allRaceListView.setOnRefreshListener(new RaceRefreshListener(LangyaRaceActivity.this));
		allRaceListView.setOnLoadMoreListener(pullRefreshListener);
		allRaceListView.setOnItemClickListener(new RaceAllMatchItemClickListener(LangyaRaceActivity.this));
		refreshAllRace();
	}
	/**
	 * Requests the first page of all matches from the start of today (seconds) with optype 2,
	 * marking allRaceRequesting first.
	 */
	void requestAllRace() {
		this.allRaceRequesting=true;
		JSONObject jsonData = new JSONObject();
		try{
			CommonParams.putBaseParams(jsonData);
			CommonParams.putSignInfo(jsonData);
			CommonParams.putAppInfo(jsonData);
			jsonData.put("ladderid", this.ladderId);
			jsonData.put("ts", ""+DateUtil.getTodayStartSeconds());		
			jsonData.put("count", pageCount);
			jsonData.put("optype", 2);
		}catch(Throwable e){
			e.printStackTrace();
		}
		if(allRaceData == null) {
			showLoading();
		}
		ZendezoApi.getLadderAllMatch(jsonData.toString(), new RaceListCallback(this));
	}
	/**
	 * Rebuilds the all-matches rows with no scroll target.
	 */
	void refreshAllRace() {
		updateAllRaceList(-1);
	}
	
	/**
	 * Loads the user's cached matches by userId and wires the mine list like the all list, with
	 * the my-match update action and type 1, but without a load-more listener.
	 */
	private void initMyRaceList() {
		myRaceData = com.zendezo.model.MatchList.load(userId);
		myRaceListView = (PullToRefreshListView) myRaceLayout.findViewById(R.id.activity_refresh_listview);
		myRaceListView.setDivider((Drawable)null);
		myRaceAdapter = new com.zendezo.ui.adapter.MatchAdapter(this,
				myRaceItems, this.ladderId, "com.zendezo.action.ly.update.mymatch",1);
		myRaceAdapter.setGuidePosition(mineHighlightCount);
		myRaceListView.setAdapter(myRaceAdapter);
		myRaceListView.setOnRefreshListener(new MyMatchRefreshListener(LangyaRaceActivity.this));
		myRaceListView.setOnItemClickListener(new MyMatchItemClickListener(LangyaRaceActivity.this));
		refreshMyRaceList();
	}
	/**
	 * Queued refresh messages are removed first, so a pending refresh does not send a second,
	 * duplicate request.
	 */
	void requestMyRace(){
		this.myRaceRequesting=true;
		if(messageHandler!=null){
			messageHandler.removeMessages(refreshWhat);
		}
		JSONObject jsonData = new JSONObject();
		try{
			CommonParams.putBaseParams(jsonData);
			CommonParams.putSignInfo(jsonData);
			CommonParams.putAppInfo(jsonData);
			jsonData.put("ladderid", this.ladderId);
		}catch(Throwable e){
			e.printStackTrace();
		}
		if(myRaceData == null) {
			showLoading();
		}
		ZendezoApi.getLadderMyMatch(jsonData.toString(), new RaceInfoCallback(this));
	}
	/**
	 * Rebuilds the mine rows: an "未结束" header followed by the unfinished matches, then an "已结束"
	 * header followed by the finished ones; a header appears only when its group is non-empty.
	 */
	void refreshMyRaceList() {
		if(myEmptyView != null) {
			myRaceListView.removeFooterView(myEmptyView);
		}
		if(myRaceData != null) {
			myRaceItems.clear();
			if (myRaceData.notOverMatches != null && !myRaceData.notOverMatches.isEmpty()) {
				myRaceItems.add(new MatchItem(0, "未结束"));
				for (Match match : myRaceData.notOverMatches) {
					myRaceItems.add(new MatchItem(match));
				}
			}
			if (myRaceData.overMatches != null && !myRaceData.overMatches.isEmpty()) {
				myRaceItems.add(new MatchItem(0, "已结束"));
				for (Match match : myRaceData.overMatches) {
					myRaceItems.add(new MatchItem(match));
				}
			}
			if (myRaceItems.size() <= 0) {
				if(myEmptyView == null) {
					myEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_langya_list_empty, null);
				}
				myRaceListView.addFooterView(myEmptyView);
			}
			this.myRaceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示引导界面
	 */
	void showGuide(){
		// Only guideTabIndex 0 gets past this check, and only once the user's match data exists.
		if(myRaceData==null || guideTabIndex<0 || guideTabIndex >=1 ){
			//在内容未加载完毕的时候,不显示引导页面
			return;
		}
		// A preference per guide index; a missing value counts as true, which means the guide has
		// not been shown yet.
		String key = "guide_myrace_" + guideTabIndex;
		if (!PrefsManager.getInstance().getBoolean(key, true)) {
			return;
		}
		// Closes the loading dialog so it does not sit over the guide.
		if(loadingDialog!=null && loadingDialog.isDialogShowing()){
			loadingDialog.dismissLoading();
		}
		this.myRaceListView.scrollTo(0, 0);
		RaceDismissListener lis = new RaceDismissListener(LangyaRaceActivity.this);
		// Shown only when there are unfinished matches and tabIndex equals 2 (the right tab).
		if(guideTabIndex==0 && myRaceData.notOverMatches!=null && !myRaceData.notOverMatches.isEmpty() && this.tabIndex==2){
			// The flag is cleared before showing, so the guide appears once per install even if
			// the dialog is closed early.
			PrefsManager.getInstance().putBoolean2(key, false);
			// Width is 560/640 of the screen (1080 px gives 945). The vertical offset is the title
			// bar height plus 36 dp.
			Dialog d = DialogHelper2.showGuideDialog(this,
					R.drawable.guide_06,
					DeviceInfo.getScreenWidth() * 560 / 640,
					this.getResources().getDimensionPixelSize(R.dimen.title_bar_height) + DeviceInfo.dpToPx(LangyaRaceActivity.this, 36.0F));
			// Bumping the index makes the first check reject any later call.
			this.guideTabIndex++;
			d.setOnDismissListener(lis);
		}
	}
	
	/**
	 * Re-requests whichever list matches the broadcast action; these are the same action strings
	 * given to the two adapters.
	 */
	private class MatchUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(TAG, "onReceiver brocast:"+intent.getAction());
			if ("com.zendezo.action.ly.update.mymatch".equals(intent.getAction())) {
				requestMyRace();
			} else if ("com.zendezo.action.ly.update.allmatch".equals(intent.getAction())) {
				requestAllRace();
			}
		}	    
	}
	
	/**
	 * One LoadingDialog is created lazily and reused for every load.
	 */
	private void showLoading() {
		if( this.loadingDialog==null){
			this.loadingDialog = new LoadingDialog(this);
		}
		this.loadingDialog.setMessage("数据加载");
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.showLoading();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common_tab);
		this.ladderId = this.getIntent().getStringExtra("ladderid");
		// These extras are read before the checks below, so the activity may still finish right
		// after this.
		this.initTab = this.getIntent().getIntExtra(EXTRA_INIT_TAB, 0);
		this.mineHighlightCount=this.getIntent().getIntExtra(this.EXTRA_MINE_HIGHL_COUNT, 0);
		if(TextUtils.isEmpty(this.ladderId)){
			Logger.d(TAG, "no mLadderid,finish.");
			this.finish();
			return;
		}
		if (!PlayerManager.getInstance().isLoggedIn()) {
			Logger.d(TAG, "no login,finish.");
			this.finish();
			return;
		}
		this.userId = BaseApplication.getInstance().getId();
		messageHandler=new Handler(LangyaRaceActivity.this);
		// The match count manager is reset before any list is built.
		MatchCountManager.getInstance().reset();
		this.initRaceViews();
		if(this.initTab==1){
			this.requestMyRace();
		}else{
			this.requestAllRace();
		}
		// Registered only after the views exist, since requests triggered by broadcasts update
		// them; onDestroy unregisters it.
		matchUpdateReceiver = new MatchUpdateReceiver();
		IntentFilter matchUpdateFilter = new IntentFilter();
		matchUpdateFilter.addAction("com.zendezo.action.ly.update.mymatch");
		matchUpdateFilter.addAction("com.zendezo.action.ly.update.allmatch");
		this.registerReceiver(matchUpdateReceiver, matchUpdateFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued refreshes are removed and the handler cleared, so no request is sent after
		// destroy; requestMyRace checks the handler for null.
		if (this.messageHandler != null) {
			this.messageHandler.removeMessages(refreshWhat);
		}
		this.messageHandler = null;
		MatchCountManager.getInstance().setCallback(null);
		if (matchUpdateReceiver != null) {
			this.unregisterReceiver(matchUpdateReceiver);
			matchUpdateReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The count manager is flushed each time the activity leaves the foreground.
		MatchCountManager.getInstance().flush();
	}

	@Override
	public boolean handleMessage(Message m) {
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// by default.
		if(m.what==this.refreshWhat){
			this.requestMyRace();
		}
		return false;
	}
}
