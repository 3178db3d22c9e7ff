/*
 * Shows the teams a player has joined. It fills the list at once from a MatchBoard cached for that
 * player, then asks the server for a fresh copy, with the reply going to PlayerTeamsLoadCallback.
 * onCreate must get a non-empty player id before handleBack builds the list and requestData sends
 * the request. A broadcast receiver, registered in onCreate and removed in onDestroy, repeats the
 * request when the profile-update action arrives. refreshEmptyState copies teamData into the
 * shared teamList, puts the count in the title, and shows an inflated empty view when there are no
 * teams.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.TeamRoleListAdapter;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlayerTeamsActivity extends TitleBarActivity implements View.OnClickListener {
	/**
	 * Intent extra whose int value, TYPE_NORMAL or TYPE_IM, onCreate stores in sourceType; a
	 * missing extra gives TYPE_NORMAL.
	 */
	public static final String EXTRA_SOURCE_TYPE = "source_type";
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_IM = 1;

	/**
	 * Cached board loaded in onCreate by player id; null means no cache, and then requestData
	 * shows the loading dialog.
	 */
	MatchBoard teamData;
	String playerId;
	private ListView listView;
	private TeamRoleListAdapter adapter;
	int sourceType = TYPE_NORMAL;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place,
	 * never replaced.
	 */
	ArrayList<TeamDetail> teamList = new ArrayList<TeamDetail>();
	LoadingDialog loadingDialog;
	
	private LinearLayout emptyView;
	private LinearLayout mineView;
	private LinearLayout emptyLayout;
	private TextView addTeamView;
	private TextView checkTeamView;

	private TeamsUpdateReceiver updateReceiver;
	
	
	@Override
	protected void onLeftViewClick() {
		finish();
	}
	
	/**
	 * Passed to isValideToDoAction with the current time; a click is handled only when that check
	 * passes, and only then is this updated.
	 */
	private long lastClickTime = 0;
	@Override
	public void onClick(View v) {

		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {

			return;
		}
		lastClickTime = System.currentTimeMillis();

		
		if(v == addTeamView){
			// CreateTeamActivity opens only when requireLogin returns true.
			if(PlayerManager.getInstance().requireLogin(this, null)) {
				Intent intent = new Intent(this, CreateTeamActivity.class);
				startActivity(intent);
			}
		}else if(v == checkTeamView){
			Intent intent = new Intent(this, DiscoveryActivity.class);
			intent.putExtra("target", 1);
			startActivity(intent);
			// Closes this screen after opening DiscoveryActivity with target 1.
			finishWithoutAnim();
		}
	}
	
	/**
	 * Sets the title by comparing playerId with the current user's id, then builds the adapter
	 * over any cached teams; refreshEmptyState depends on the adapter and emptyLayout that this
	 * sets up.
	 */
	private void handleBack(){
		if(playerId.equals(BaseApplication.getInstance().getId())){
			setTitle("我的球队");
		}else{
			setTitle("TA的球队");
		}
		showBackButton();
		listView = (ListView) findViewById(R.id.activity_listview);
		listView.setBackgroundColor(getResources().getColor(R.color.transparent));
		listView.setPadding(0, 0, 0, 0);
		if(teamData != null && teamData.getTeams() != null) {
			teamList.addAll(teamData.getTeams());
		}
		adapter = new TeamRoleListAdapter(this, teamList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlayerTeamsItemClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		
		// Without a player id the activity finishes and returns, so every later playerId.equals
		// call sees a non-empty id.
		playerId = getIntent().getStringExtra("qballid");
		if(TextUtils.isEmpty(playerId)) {
			Logger.warn(TAG, "no qballid params!");
			finish();
			return;
		}
		sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, TYPE_NORMAL);
		// Loaded before handleBack so cached teams appear before the network reply.
		teamData = MatchBoard.loadTeams(playerId);
		
		handleBack();
		requestData();
		updateReceiver = new TeamsUpdateReceiver();
		registerReceiver(updateReceiver, new IntentFilter("com.zendezo.action.me.update"));
	}

	@Override
	protected void onDestroy() {
		// updateReceiver stays null when onCreate returned early, so this check skips
		// unregistering a receiver that was never registered.
		super.onDestroy();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	private class TeamsUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.me.update".equals(intent.getAction())) {
				Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
				requestData();
			}
		}
	}
	
	/**
	 * Builds the request from the common app, device and sign fields plus target = playerId; if
	 * building throws, the trace is printed and the request is still sent with whatever fields
	 * were already put.
	 */
	private void requestData() {
		JSONObject json = new JSONObject();
		try {
			CommonParams.putAppInfo(json);
			CommonParams.putDeviceInfo(json);
			CommonParams.putSignInfo(json);
			json.put("target", playerId);
			
		} catch (Throwable e) {
			
			e.printStackTrace();
		}
		
		// The blocking dialog appears only when there is no cache, so a refresh over cached data
		// leaves the list visible.
		if(teamData == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		Logger.debug(TAG, "initData request:" + json.toString());
		ZendezoApi.getJoinedTeamList(json.toString(), new PlayerTeamsLoadCallback(this));
	}
	
	
	/**
	 * If teamData or its team list is null, teamList keeps its earlier contents. The title carries
	 * the count, for example 3 teams gives a title ending in "(3)". An empty list shows the empty
	 * view, and its "mine" section only when the player is the current user.
	 */
	final void refreshEmptyState(){
		emptyLayout.setVisibility(View.GONE);
		if(teamData != null){
			ArrayList<TeamDetail> teams = teamData.getTeams();
			if(teams != null){
				teamList.clear();
				teamList.addAll(teams);
				adapter.notifyDataSetChanged();
			}
			if(playerId.equals(BaseApplication.getInstance().getId())){
				setTitle("我的球队("+teamList.size()+")");
			}else{
				setTitle("TA的球队("+teamList.size()+")");
			}
		}
		if(teamList.size()<=0){
			if(emptyView == null){
				initEmptyView();
			}
			// Detaches emptyView from any earlier call, because adding a view that already has a
			// parent throws IllegalStateException.
			emptyLayout.removeAllViews();
			emptyLayout.addView(emptyView);
			emptyLayout.setVisibility(View.VISIBLE);
			if(playerId.equals(BaseApplication.getInstance().getId())){
				mineView.setVisibility(View.VISIBLE);
			}else{
				mineView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Inflated with a null parent, hence the lint suppression, and built only once; both action
	 * texts route to onClick.
	 */
	@SuppressLint("InflateParams")
	private void initEmptyView() {
		emptyView = (LinearLayout) LayoutInflater.from(PlayerTeamsActivity.this).inflate(
				R.layout.activity_player_team_empty, null);
		addTeamView = (TextView) emptyView.findViewById(R.id.player_team_empty_addteam);
		checkTeamView = (TextView) emptyView.findViewById(R.id.player_team_empty_checkteam);
		mineView = (LinearLayout) emptyView.findViewById(R.id.player_team_empty_mine);
		
		addTeamView.setOnClickListener(this);
		checkTeamView.setOnClickListener(this);
	}
}
