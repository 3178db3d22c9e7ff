/*
 * Lists leagues, teams or stadiums in one pull-to-refresh list, with the mode chosen by the
 * "target" extra. onCreate first reads the cached data holder for the mode, then initList sets the
 * title, the search header, the adapter and the listeners, and then the mode's load method sends a
 * request through ZendezoApi. The request callbacks and the list listeners are given this
 * activity. The package-visible update, error and open methods rebuild the shared lists and notify
 * the adapters. Team and stadium paging keep a begin/end window in fields, and the first page
 * replaces the rows while later pages are appended.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.League;
import com.zendezo.model.LeagueList;
import com.zendezo.model.StadiumList;
import com.zendezo.model.TeamList;
import com.zendezo.model.TeamStats;
import com.zendezo.model.Venue;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.StadiumListAdapter;
import com.zendezo.ui.adapter.TeamListAdapter2;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscoveryActivity extends TitleBarActivity implements View.OnClickListener {
	
    /**
     * Intent extra that chooses the mode. Its values are TARGET_LEAGUE, TARGET_TEAM and
     * TARGET_FIELD; any other value skips every mode-specific setup and load.
     */
    public static final String EXTRA_TARGET = "target";
    public static final int TARGET_LEAGUE = 0;
    public static final int TARGET_TEAM = 1;
    public static final int TARGET_FIELD = 2;
    
    
    private LeagueListAdapter leagueAdapter;
    private TeamListAdapter2 teamAdapter;
    private StadiumListAdapter stadiumAdapter; // 球场
    PullToRefreshListView refreshListView;
    View loadingView;
    View errorView;
    LoadingDialog loadingDialog;
    private LinearLayout emptyLayout;
    /**
     * Data holders for each mode, read from cache in onCreate. A null holder means no cache, which
     * makes the matching load method show the loading dialog.
     */
    LeagueList leagueDataManager;
    TeamList teamDataManager;
    StadiumList stadiumDataManager;
    ArrayList<League> leagueList = new ArrayList<League>();
    ArrayList<TeamStats> teamList = new ArrayList<TeamStats>();
    boolean isRefreshing = false;
    boolean hasMoreData = false;
    /**
     * Team paging window: loadTeams moves begin to the old end and end forward by pageSize.
     * updateTeamList treats a begin of 0 as a fresh first page.
     */
    int teamBegin = 0;
    int teamEnd = 0;
    boolean topicLoadingMore = false;
    View topicFooter;
    
    ArrayList<Venue> stadiumList = new ArrayList<Venue>();
    boolean isStadiumLoading = false;
    boolean hasMoreStadiums = false;
    /**
     * The same window for stadiums, but loadStadiums advances it by a fixed 10 instead of by
     * pageSize.
     */
    int stadiumBegin = 0;
    int stadiumEnd = 0;
    boolean stadiumLoadingMore = false;
    View stadiumFooter;
    
    
    private LinearLayout searchLayout;
    private LinearLayout leagueTopView;
    private LinearLayout leagueTopContainer;
    private int pageSize = 10;
    int targetType = TARGET_LEAGUE;
    

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_list);
        
        targetType  = getIntent().getIntExtra(EXTRA_TARGET, TARGET_LEAGUE);
        
        // Caches are read before initList so the setup methods can fill the adapters with cached
        // rows before any request returns.
        if (targetType == TARGET_LEAGUE) {
            leagueDataManager = LeagueList.loadCache();
        } else if (targetType == TARGET_TEAM) {
        	teamDataManager = TeamList.loadCache();
        } else if (targetType == TARGET_FIELD) {
        	stadiumDataManager = StadiumList.loadCache();
        }
     
        initList();
        
        if (targetType == TARGET_LEAGUE) {
            // League mode fetches its data through loadLeagueList.
            loadLeagueList();
        } else if (targetType == TARGET_TEAM) {
        	loadTeams();
        } else if (targetType == TARGET_FIELD) {
        	loadStadiums();
        }
    }
	
	
	
	
	
	@SuppressLint("InflateParams")
	private void initList(){
		initTitle();
	    // The search header is added in every mode, and its click is handled in onClick.
	    searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_search_top, null);
	    refreshListView = (PullToRefreshListView) findViewById(R.id.activity_refresh_listview);
	    emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
	    
	    searchLayout.setOnClickListener(this);
	    refreshListView.addHeaderView(searchLayout);
	    refreshListView.setDivider((Drawable) null);
	    
	    switch (targetType){
	    case TARGET_LEAGUE:
	    {
	    	setupLeagueList();
	    	break;
	    }
	    case TARGET_TEAM:
	    {
	    	setupTeamList();
	    	break;
	    }
	    case TARGET_FIELD:
	    {
	    	setupStadiumList();
	    	break;
	    }
	    }
	}
	
	
	
	/**
	 * Only the league mode gets a right icon and only the field mode gets an "add" label. The team
	 * mode has no right view, and every mode shows the back button.
	 */
	private void initTitle() {
	    switch (targetType){
	    case TARGET_LEAGUE:
	    {
	    	setTitle("赛事");
			showRightIcon(R.drawable.btn_more_selector);
	    	break;
	    }
	    case TARGET_TEAM:
	    {
	    	setTitle("球队");
	    	break;
	    }
	    case TARGET_FIELD:
	    {
	    	setTitle("球场");
			showRightLabel(R.string.add);
	    	break;
	    }
	    }
		showBackButton();
	}
	
	@SuppressLint("InflateParams")
	private void setupLeagueList(){
		// The top-leagues header starts hidden; only updateLeagueTop shows it, and only when the
		// holder has at least one top league.
		leagueTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_discovery_league_top, null);
	    leagueTopContainer = (LinearLayout) leagueTopView.findViewById(R.id.league_top_layout);
	    leagueTopView.setVisibility(View.GONE);
	    refreshListView.addHeaderView(leagueTopView);
		
		// Takes the cached list object itself, so the adapter and leagueList share it.
		if (leagueDataManager != null && leagueDataManager.getListLeagues() != null) {
			leagueList = leagueDataManager.getListLeagues();
		}
		leagueAdapter = new LeagueListAdapter(this, leagueList);
		leagueAdapter.setShowDivider(true);
		refreshListView.setAdapter(leagueAdapter);
		// The league mode registers refresh and item listeners but no load-more listener, unlike
		// the team and stadium modes.
		refreshListView.setOnRefreshListener(new PullDownRefreshListener(this));
	    refreshListView.setOnItemClickListener(new DiscoveryTopicItemClickListener(this));
	}
	
	private void setupTeamList(){
        if (teamDataManager!=null && teamDataManager.getTeams() != null) {
        	teamList = teamDataManager.getTeams();
        }
        teamAdapter = new TeamListAdapter2(this, teamList);
        refreshListView.setAdapter(teamAdapter);
        refreshListView.setOnRefreshListener(new PullDownReloadListener(this));
        refreshListView.setOnItemClickListener(new DiscoveryMatchItemClickListener(this));
        refreshListView.setOnLoadMoreListener(new LoadMoreFooterListener(this));
	}
	
	 private void setupStadiumList(){
		if (stadiumDataManager != null && stadiumDataManager.getStadiums() != null) {
			stadiumList = stadiumDataManager.getStadiums();
		} 
        stadiumAdapter = new StadiumListAdapter(this, stadiumList);
        refreshListView.setAdapter(stadiumAdapter);
        refreshListView.setOnRefreshListener(new PullRefreshListener(this));
        refreshListView.setOnLoadMoreListener(new LoadMoreListener(this));
        refreshListView.setOnItemClickListener(new DiscoveryItemClickListener(this));
	 }
	
	/**
	 * Copies the holder's league rows into the list the adapter shows, then rebuilds the
	 * horizontal top-league strip. Each inflated item shows the photo (with a fallback drawable)
	 * and the name, and opens that league through TopicClickListener.
	 */
	@SuppressLint("InflateParams")
	final void updateLeagueTop() {
	
		if (leagueDataManager != null) {
			
			
			if (leagueDataManager.getListLeagues() != null) {
				leagueList.clear();
				leagueList.addAll(leagueDataManager.getListLeagues());
				leagueAdapter.notifyDataSetChanged();
			}
			// The strip is cleared first so repeated updates don't stack duplicate top-league
			// items.
			leagueTopContainer.removeAllViews();
			
			if (leagueDataManager.getTopLeagues() != null
					&& leagueDataManager.getTopLeagues().size() > 0) {
				for (League league : leagueDataManager.getTopLeagues()) {

					View itemView = LayoutInflater.from(this).inflate(R.layout.list_discovery_league_top, null);
					ImageView ivLeague = (ImageView) itemView.findViewById(R.id.league_top_photo);
					ImageLoaderUtils.displayImageWithResource(league.photo, ivLeague, R.drawable.normal_pic_1);
					TextView tvLeague = (TextView) itemView.findViewById(R.id.league_top_name);
					tvLeague.setText(league.leagueName);
					setViewTouchAlph(itemView);
					itemView.setOnClickListener(new TopicClickListener(this, league));
					leagueTopContainer.addView(itemView);
				}
				leagueTopView.setVisibility(View.VISIBLE);
			} else {
				leagueTopView.setVisibility(View.GONE);
			}
		}
	}
	
	final void updateTeamList() {
		if (teamDataManager != null && teamDataManager.getTeams() != null) {
			// A begin below 1 means the page just fetched started at 0, so the old rows are
			// replaced; otherwise the new rows are appended. For example, the second page (begin
			// 10, end 20) is appended.
			if (teamBegin < 1) {
				teamList.clear();
			}
			teamList.addAll(teamDataManager.getTeams());
			teamAdapter.notifyDataSetChanged();
		}	
	}
	
	final void updateStadiumList() {
		if (stadiumDataManager != null && stadiumDataManager.getStadiums() != null) {
			if (stadiumBegin < 1) {
				stadiumList.clear();
			}
			stadiumList.addAll(stadiumDataManager.getStadiums());
			stadiumAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Builds the request from device, app, location and user info. If filling the object throws,
	 * the error is printed and the request still goes out with whatever was already added.
	 */
	final void loadLeagueList() {
		
	    JSONObject obj = new JSONObject();
	    try {
	        CommonParams.putDeviceInfo(obj);
	        CommonParams.putAppInfo(obj);
	        CommonParams.putLocationParams(obj);
	        CommonParams.putUserInfo(obj);
	    }
	    catch(Throwable e1) {
	        e1.printStackTrace();
	    }
	    
	    Logger.info(TAG, "get discovery_league, request : "+obj.toString());
	    
		// 没有缓存数据时才显示loading
		if (leagueDataManager == null) {
		    if (loadingDialog == null) {
		        loadingDialog = new LoadingDialog(DiscoveryActivity.this);
		    }
		    loadingDialog.setCancelable(true);
		    loadingDialog.setMessage("数据加载中");
		    loadingDialog.showLoading();
		}
		ZendezoApi.findLeague(obj.toString(), new DiscoveryInfoCallback(this));
		
	}
	
	/**
	 * Returns true whenever the network is unavailable, so a caller can skip the request. The
	 * empty layout is always cleared and hidden first, and the no-network view appears only when
	 * both the league and team lists are empty, so cached rows stay visible.
	 */
	final boolean handleNoNetwork(){
	    boolean noNetwork = false;
	    emptyLayout.removeAllViews();
	    emptyLayout.setVisibility(View.GONE);

	    
	    if (!NetworkUtils.isNetworkAvailable()) {
	        if (leagueList.size() <= 0 && teamList.size()<= 0) {
				emptyLayout.removeAllViews();
				emptyLayout.addView(getNoNetWorkView());
				emptyLayout.setVisibility(View.VISIBLE);
			}
	        noNetwork = true;
		}
		return noNetwork;
	}
	
	/**
	 * Shows the connection-error view with a retry button wired to RefreshClickListener, again
	 * only when the league and team lists are both empty. The null check covers calls made before
	 * initList.
	 */
	final void showErrorView(){
	    if (emptyLayout!=null && leagueList.size() <= 0 && teamList.size() <= 0){
			emptyLayout.removeAllViews();
			LinearLayout errView = getErrConnectView();
			errView.findViewById(R.id.err_connect_refresh).setOnClickListener(new RefreshClickListener(this));
			emptyLayout.addView(errView);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	final void loadTeams() {
	    // The first call sends begin 0 and end 10, and the next sends begin 10 and end 20.
	    teamBegin = teamEnd;
	    teamEnd = teamBegin+pageSize;
	    JSONObject obj = new JSONObject();
	    try {
            CommonParams.putDeviceInfo(obj);
            CommonParams.putAppInfo(obj);
            CommonParams.putLocationParams(obj);
            CommonParams.putUserInfo(obj);
            obj.put("begin", teamBegin);
	        obj.put("end", teamEnd);
        }
        catch(Throwable e1) {
            e1.printStackTrace();
        }
        
        Logger.info(TAG, "get discovery_team, request : "+obj.toString());
	    
		if (teamDataManager==null) {
        	if (null == loadingDialog) {
        		loadingDialog = new LoadingDialog(DiscoveryActivity.this);
        	} 
	    	loadingDialog.setCancelable(true);
			loadingDialog.setMessage("数据加载中");
			loadingDialog.showLoading();	
        }
		ZendezoApi.findTeam(obj.toString(), new DiscoveryListCallback(this));
		
	}
	
	final void loadStadiums() {
	    stadiumBegin = stadiumEnd;
	    stadiumEnd = stadiumBegin+10;
	    JSONObject obj = new JSONObject();
	    try {
            CommonParams.putDeviceInfo(obj);
            CommonParams.putAppInfo(obj);
            CommonParams.putLocationParams(obj);
            CommonParams.putUserInfo(obj);
            obj.put("begin", stadiumBegin);
	        obj.put("end", stadiumEnd);
        }
        catch(Throwable e1) {
            e1.printStackTrace();
        }
        
        Logger.info(TAG, "get discovery_stadium, request : "+obj.toString());
        
		if (stadiumDataManager==null) {
        	if (null == loadingDialog) {
        		loadingDialog = new LoadingDialog(DiscoveryActivity.this);
        	} 
	    	loadingDialog.setCancelable(true);
			loadingDialog.setMessage("数据加载中");
			loadingDialog.showLoading();	
        } 
		// The page goes to DiscoveryPageCallback, which is given this activity.
		ZendezoApi.fetchField(obj.toString(), new DiscoveryPageCallback(this));
	}
	
	
	 private long lastClickTime = 0;
	    
	 @Override
	 public void onClick(View v) {
		 long curClickTime = System.currentTimeMillis();
	     // Clicks that isValideToDoAction rejects return early, and only accepted clicks update
	     // lastClickTime.
	     if (isValideToDoAction(lastClickTime, curClickTime)) {
	         lastClickTime = System.currentTimeMillis();
	     } else {
	         return;
	     }
		
		if (v == searchLayout) {
			Intent intent = new Intent(this, SearchDiscoveryActivity.class);
		    // special_search_type carries the same 0, 1 and 2 values as the target constants.
		    if (targetType == TARGET_LEAGUE) {
		        intent.putExtra("special_search_type", 0);
		    }
		    else if (targetType == TARGET_TEAM) {
		        intent.putExtra("special_search_type", 1);
		    }
		    else if (targetType == TARGET_FIELD) {
		        intent.putExtra("special_search_type", 2);
		    }
			startActivity(intent);
		}	
	}
	 
	/**
	 * A null or empty id is ignored without feedback.
	 */
	void openTeamPage(String teamId) {
		if (!TextUtils.isEmpty(teamId)) {
			Intent intent = new Intent(this, TeamPageActivity.class);
			intent.putExtra("teamid", teamId);
			startActivity(intent);
		}
	}
	
	void openLeaguePage(String leagueId) {
		if (!TextUtils.isEmpty(leagueId)) {
			Intent intent = new Intent(this, LeaguePageActivity.class);
			intent.putExtra("leagueid", leagueId);
			startActivity(intent);
		}
	}
	
	/**
	 * Passes the venue's id, contact details, coordinates, name and location to the detail screen.
	 * A null venue or an empty id shows a toast instead.
	 */
	void openFieldDetail(Venue venue) {
		if (venue!=null && !TextUtils.isEmpty(venue.venueId)) {
			Intent intent = new Intent(this, FieldDetailActivity.class);
			intent.putExtra("field", venue.venueId);
			intent.putExtra("phone", venue.contactPhone);
			intent.putExtra("contactname", venue.contactName);
			intent.putExtra("lat", venue.latitude);
			intent.putExtra("lng", venue.longitude);						
			intent.putExtra("location_name", venue.name);
			intent.putExtra("location", venue.location);
			startActivity(intent);
		} else {
			ToastUtils.getInstance().showToast("获取球场信息失败");
		}
	}
	
	
	private void startCreateField() {
		// The create screen opens only when requireLogin returns true, and it is started with
		// request code 0.
		if (PlayerManager.getInstance().requireLogin(this, null)) 
		{
			Intent intent = new Intent(this, CreateFieldActivity.class);
			startActivityForResult(intent, 0);

		}

	}
	
	 /**
	  * The team mode shows no right view in initTitle and does nothing here.
	  */
	 @Override
	 protected void onRightViewClick() {
		switch (targetType){
		case TARGET_LEAGUE: 
		{
			DialogHelper.showCreateLeagueDialog((Context) this, (View.OnClickListener) null);
			break;
		}
		case TARGET_TEAM: 
		{
			break;
		}
		case TARGET_FIELD: 
		{
			startCreateField();
			break;
		}
		}  
	}
}
