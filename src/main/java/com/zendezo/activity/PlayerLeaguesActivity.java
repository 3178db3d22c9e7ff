/*
 * Shows the leagues a player has joined in two pager tabs, ongoing on the first page and ended on
 * the second. onCreate loads cached MatchBoard data, shows a loading dialog if none exists, and
 * runs handleBack. handleBack sets the title, builds the tabs and pages, and binds both lists to
 * the cached data. loadData then always asks for the participated-league list. refreshOngoing and
 * refreshEnded copy the new data into the lists, put the counts in the tab labels and switch each
 * page's empty view.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.League;
import com.zendezo.model.MatchBoard;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.NavigationAdapter2;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我 的 赛 事
 */
public class PlayerLeaguesActivity extends TitleBarActivity{
    String zendezoId;
    MatchBoard playerData;
    
    /**
     * Index 0 is the ongoing tab and index 1 is the ended tab; the refresh methods replace entries
     * by these indexes, so the order must match pages.
     */
    private List<NavigationAdapter2.NavigationItem> tabs;

    // ViewPager
    private NavigationAdapter2 tabAdapter;
    private ViewPagerAdapter pagerAdapter;
    NavigationView navigation;
    ViewPager pager;
    private ArrayList<View> pages;
    
    // 进行中
    private ListView ongoingList;
    /**
     * Backing list for the ongoing adapter; setupOngoingList may point it at playerData's list,
     * and refreshOngoing refills it in place.
     */
    ArrayList<League> ongoingLeagues = new ArrayList<League>();
    private LeagueListAdapter ongoingAdapter;
    LoadingDialog loadingDialog;
    private LinearLayout ongoingEmptyLayout;
	private LinearLayout ongoingEmptyView;
	private LinearLayout ongoingPage;
	private LinearLayout endedPage;

    // 已结束
    private ListView endedList;
    ArrayList<League> endedLeagues = new ArrayList<League>();
    private LeagueListAdapter endedAdapter;
    private LinearLayout endedEmptyLayout;
	private LinearLayout endedEmptyView;

    /**
     * setupTabs has to run before the two list setups, because they look up their ListView inside
     * the pages it inflates.
     */
    private void handleBack() {
        if (zendezoId.equals(BaseApplication.getInstance().getId())) {
            setTitle("我的赛事");
        } else {
            setTitle("TA的赛事");
        }
        showBackButton();
        setupTabs();
        setupEndedList();
        setupOngoingList();
    }
    @SuppressLint("InflateParams") private void setupTabs() {
    	tabs = new ArrayList<NavigationAdapter2.NavigationItem>();
    	tabs.add(new NavigationAdapter2.NavigationItem("未结束", false));
    	tabs.add(new NavigationAdapter2.NavigationItem("已结束", false));
        tabAdapter = new NavigationAdapter2(this, tabs);
        pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The ended page is inflated first, but the pages are added ongoing first, matching the
		// tab order.
		endedPage = (LinearLayout) inflater.inflate(R.layout.list_common, null);
		ongoingPage = (LinearLayout) inflater.inflate(R.layout.list_common, null);
        pages.add(ongoingPage);
        pages.add(endedPage);
        pagerAdapter = new ViewPagerAdapter(this, pages);
        navigation = (NavigationView) findViewById(R.id.common_navigation);
        navigation.setAdapter(tabAdapter);
        // Tab clicks and page swipes each have their own listener object holding this activity.
        navigation.setOnItemSelectedListener(new PlayerLeaguesNavigationListener(this));
        pager = (ViewPager) findViewById(R.id.common_content_viewpager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PlayerLeaguesPageChangeListener(this));
	}
    
//--------------------------------------------------------开 始 END滑动列表------------------------------------------------------------------------
    private void setupEndedList() {
        endedList = (ListView)endedPage.findViewById(R.id.common_list);
        endedList.setDivider(null);
        // Without cached past leagues, endedLeagues stays the empty field list and the empty view
        // shows at once.
        if (playerData != null&&playerData.getPastLeagues() != null) 
        	endedLeagues =playerData.getPastLeagues();
        endedAdapter = new LeagueListAdapter(this, endedLeagues);
        endedAdapter.setShowDivider(true);
        endedList.setAdapter(endedAdapter);
      	endedList.setOnItemClickListener(new PlayerLeaguesItemClickListener(this));
      	updateEndedEmpty();
    }
    @SuppressLint("InflateParams") private void updateEndedEmpty() {
    	// The container is looked up once and kept; each call hides it before deciding whether the
    	// list is empty.
    	if(endedEmptyLayout == null)endedEmptyLayout = (LinearLayout)endedPage.findViewById(R.id.list_empty_ly);
        endedEmptyLayout.setVisibility(View.GONE);
        if (endedLeagues.size() <= 0) {
        	if (endedEmptyView==null) {
        		endedEmptyView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_team_league_empty, null);
        		// The same empty layout is used elsewhere with a manager part, which is hidden for
        		// this screen.
        		endedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
        	}
        	endedEmptyLayout.removeAllViews();
        	endedEmptyLayout.addView(endedEmptyView);
        	endedEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces the second tab label with the count, e.g. 4 past leagues give "已结束(4)". Without
     * data it still relabels using the current list size and updates the empty view.
     */
    final void refreshEnded() {
        if (playerData != null&&playerData.getPastLeagues() != null) {
        	ArrayList<League> dataCollect = playerData.getPastLeagues();
        	endedLeagues.clear();
        	endedLeagues.addAll(dataCollect);
        	endedAdapter.notifyDataSetChanged();
        }
        tabs.set(1,new NavigationAdapter2.NavigationItem("已结束"+"("+endedLeagues.size()+")", false));
    	tabAdapter.notifyDataSetChanged();
    	updateEndedEmpty();
    }
  //--------------------------------------------------------进  行  中 ------------------------------------------------------------------------
    private void setupOngoingList() {
    	ongoingList = (ListView)ongoingPage.findViewById(R.id.common_list);
    	ongoingList.setDivider(null);
        // Without cached current leagues, ongoingLeagues stays empty and its empty view shows
        // until a refresh.
        if (playerData != null&&playerData.getCurrentLeagues() != null) 
        	ongoingLeagues =playerData.getCurrentLeagues();
        ongoingAdapter = new LeagueListAdapter(this, ongoingLeagues);
        ongoingAdapter.setShowDivider(true);
        ongoingList.setAdapter(ongoingAdapter);
      	ongoingList.setOnItemClickListener(new PlayerLeaguesAltItemClickListener(this));
      	updateOngoingEmpty();
    }
  
    @SuppressLint("InflateParams") private void updateOngoingEmpty() {
    	// Same lazy lookup as the ended page, but inside ongoingPage.
    	if(ongoingEmptyLayout == null)ongoingEmptyLayout = (LinearLayout)ongoingPage.findViewById(R.id.list_empty_ly);
    	ongoingEmptyLayout.setVisibility(View.GONE);
        if (ongoingLeagues.size() <= 0) {
        	if (ongoingEmptyView==null) {
        		ongoingEmptyView =(LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_league_empty, null);
        		ongoingEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
        	}
	        ongoingEmptyLayout.removeAllViews();
	        ongoingEmptyLayout.addView(ongoingEmptyView);
	        ongoingEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The first tab starts as "未结束" and is renamed "进行中" with its count on the first refresh, e.g.
     * 2 current leagues give "进行中(2)".
     */
    final void refreshOngoing() {
        if (playerData != null&&playerData.getCurrentLeagues() != null) {
        	ArrayList<League> dataCollect = playerData.getCurrentLeagues();
        	ongoingLeagues.clear();
            ongoingLeagues.addAll(dataCollect);
            ongoingAdapter.notifyDataSetChanged();
        }
        tabs.set(0,new NavigationAdapter2.NavigationItem("进行中"+"("+ongoingLeagues.size()+")", false));
    	tabAdapter.notifyDataSetChanged();
    	updateOngoingEmpty();
    }

    /**
     * Unlike the follows and goals screens, there is no count check here; a request is always
     * sent, and one callback refreshes both tabs.
     */
    private void loadData() {
        JSONObject request = new JSONObject();
        try {
            CommonParams.putBaseParams(request);
            CommonParams.putSignInfo(request);
            CommonParams.putAppInfo(request);
            request.put("target", zendezoId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "initData, request:" + request.toString());
        ZendezoApi.getParticipatedLeagueList(request.toString(), new PlayerLeaguesLoadCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_navigation);
        zendezoId = this.getIntent().getStringExtra("qballid");
        if (TextUtils.isEmpty(zendezoId)) {
            Logger.warn(TAG, "no qballid params!");
            finish();
            return;
        } else {
        	// The cached data may be null; a cancelable loading dialog then covers the screen
        	// until the request returns.
        	playerData = MatchBoard.loadLeagues(zendezoId);
        	if (playerData == null) {
            	if(loadingDialog == null){
    				loadingDialog = new LoadingDialog(this);
    			}
    			loadingDialog.setMessage("数据加载中");
    			loadingDialog.setCancelable(true);
    			loadingDialog.showLoading();
            }
	        handleBack();
	        loadData();
        }
        
    }
}
