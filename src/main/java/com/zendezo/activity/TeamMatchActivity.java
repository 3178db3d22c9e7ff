/*
 * Shows a team's matches in two swipeable tabs, one for matches not yet finished and one for
 * finished ones. The lists are filled from a cached TeamSchedule if one exists, and a
 * participated-match request is sent on create and again whenever the team-update broadcast
 * arrives. Each refresh method copies one part of teamMatchData into its backing list, notifies
 * the adapter, and rewrites that tab's label with the item count. The team role decides the first
 * tab's content: card items under a team header, or a plain match list. Layouts are inflated in
 * setupTabs and must exist before the list setup and refresh methods run.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.Match;
import com.zendezo.model.MatchDetail;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.MatchCardAdapter;
import com.zendezo.ui.adapter.MatchListAdapter;
import com.zendezo.ui.adapter.NavigationAdapter2;
import com.zendezo.ui.adapter.NavigationAdapter2.NavigationItem;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.NavigationView;
import com.zendezo.ui.widget.RoundCornorImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamMatchActivity extends TitleBarActivity implements View.OnClickListener {
	public static final String EXTRA_INIT_TAB = "init_tab";
	public static final int TAB_FUTURE = 0;
	public static final int TAB_PAST = 1;
	/**
	 * Which tab to open on, read from EXTRA_INIT_TAB; only TAB_PAST changes the starting
	 * selection.
	 */
	private int initTab = TAB_FUTURE;
	String teamId;
	private String teamName;
	private String teamAvatar;
	/**
	 * Role value read from the intent (0 when absent); it gates the create actions, the
	 * pending-match highlight and which first-tab list is built.
	 */
	int teamRole;

	/**
	 * Backing lists are handed to the adapters and mutated in place, so the adapters see new data
	 * after notifyDataSetChanged.
	 */
	ArrayList<Match> finishedMatches = new ArrayList<Match>();
	ArrayList<MatchDetail> upcomingMatches = new ArrayList<MatchDetail>();
	ArrayList<Match> unfinishedMatches = new ArrayList<Match>();
	/**
	 * Null until a cached schedule is found; the refresh methods then leave the lists as they are.
	 */
	TeamSchedule teamMatchData;

	private MatchCardAdapter upcomingAdapter;
	private MatchListAdapter finishedAdapter, unfinishedAdapter;

	LoadingDialog loadingDialog;

	private NavigationAdapter2 tabAdapter;
	ViewPagerAdapter pageAdapter;
	private ArrayList<View> pageViews;
	NavigationView navigationView;
	ViewPager viewPager;

	private List<NavigationItem> tabItems;

	private LinearLayout finishedLayout, unfinishedLayout;
	private ListView finishedList;
	ListView unfinishedList;
	private LinearLayout teamHeader;
	private LinearLayout emptyFinishedLayout, emptyUnfinishedLayout;
	private LinearLayout finishedEmptyView, unfinishedEmptyView;
	private TextView finishedEmptyButton, unfinishedEmptyButton;
	private MatchUpdateReceiver updateReceiver;

	/**
	 * Time of the last accepted click on an empty-state button, checked by onClick.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setContentView(R.layout.activity_common_navigation);
		teamId = getIntent().getStringExtra("teamid");
		teamName = getIntent().getStringExtra("team_name");
		teamAvatar = getIntent().getStringExtra("team_avatar");
		teamRole = getIntent().getIntExtra("team_role", 0);
		initTab = getIntent().getIntExtra(EXTRA_INIT_TAB, TAB_FUTURE);
		// Without a team id there is nothing to load, so the activity closes before any view or
		// receiver is set up; onDestroy's null check covers the receiver in that case.
		if (TextUtils.isEmpty(teamId)) {
			Logger.warn(TAG, "no teamid params!");
			finish();
			return;
		}
		teamMatchData = TeamSchedule.loadFromCache(teamId);
		// The loading dialog is shown only when there is no cached schedule to display right away.
		if (teamMatchData == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		// initView runs before the request so the lists and tab labels exist, with counts from the
		// cache or zero, before any result arrives.
		initView();
		handleBack();
		updateReceiver = new MatchUpdateReceiver();
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.zendezo.action.team.update.match");
		registerReceiver(updateReceiver, myFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
			return;
		}
		Intent intent = new Intent(this, CreateMatchActivity.class);
		// The team extras are added only for roles with a flag; other roles start creation without
		// a preset team.
		if (TeamInfo.hasAnyFlag(teamRole)) {
			intent.putExtra("teamid", teamId);
			intent.putExtra("team_name", teamName);
		}
		startActivity(intent);
		// This screen is finished, so returning from creation does not land back here.
		finishWithoutAnim();
	}

	private void handleBack() {
		// Request body: shared user, sign and device fields plus the team id and target_type 1. An
		// exception in any put is only printed, and the request is still sent with the fields
		// added so far.
		final JSONObject data = new JSONObject();
		try {
			CommonParams.putUserInfo(data);
			CommonParams.putSignInfo(data);
			CommonParams.putDeviceInfo(data);
			data.put("teamid", teamId);
			data.put("target_type", 1);
		} catch (final Throwable ex) {
			ex.printStackTrace();
		}
		Logger.debug(TAG, "updateData request:" + data.toString());
		ZendezoApi.getParticipatedMatchList(data.toString(), new TeamMatchCallback(this));
	}

	private void initView() {
		setTitle("全部比赛");
		showBackButton();
		if (TeamInfo.hasAnyFlag(teamRole)) {
			showRightLabel(R.string.create);
		}
		setupTabs();
		setupFinishedList();
		// Only one of the two first-tab setups runs, so only one of upcomingAdapter or
		// unfinishedAdapter is created; the other stays null.
		if (TeamInfo.isPositive(teamRole)) {
			setupManagerList();
		} else {
			setupMemberList();
		}
	}

	@SuppressLint("InflateParams")
	private void setupTabs() {
		// Tab order must match page order: index 0 is the unfinished page and index 1 is the
		// finished page, and the refresh methods rewrite labels by these indexes.
		tabItems = new ArrayList<NavigationAdapter2.NavigationItem>();
		tabItems.add(new NavigationItem("未结束", false));
		tabItems.add(new NavigationItem("已结束", false));
		tabAdapter = new NavigationAdapter2(this, tabItems);

		pageViews = new ArrayList<View>();
		final LayoutInflater inflater = LayoutInflater.from(this);
		finishedLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);
		unfinishedLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);
		pageViews.add(unfinishedLayout);
		pageViews.add(finishedLayout);
		pageAdapter = new ViewPagerAdapter(this, pageViews);

		navigationView = (NavigationView) findViewById(R.id.common_navigation);
		// Opening on TAB_PAST selects index 1; the pending selection is set before the adapter is
		// attached.
		if (initTab == TAB_PAST) {
			navigationView.setPendingSelection(1);
		}
		navigationView.setAdapter(tabAdapter);
		navigationView.setOnItemSelectedListener(new TeamMatchNavigationListener(this));
		viewPager = (ViewPager) findViewById(R.id.common_content_viewpager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new TeamMatchPageChangeListener(this));
	}

	private void setupFinishedList() {
		finishedList = (ListView) finishedLayout.findViewById(R.id.common_list);
		finishedList.setDivider(null);
		finishedAdapter = new MatchListAdapter(this, finishedMatches);
		finishedAdapter.setShowDeliver(true);
		// Only flagged roles get pending matches highlighted in the finished list.
		if (TeamInfo.hasAnyFlag(teamRole)) {
			finishedAdapter.setHighlightPending(true);
		}
		finishedList.setAdapter(finishedAdapter);
		finishedList.setOnItemClickListener(new TeamMatchNewsClickListener(this));
		// Fills the list from cached data, if any, and sets the finished tab label.
		refreshFinishedMatches();
	}

	@SuppressLint("InflateParams")
	private void setupManagerList() {
		unfinishedList = (ListView) unfinishedLayout.findViewById(R.id.common_list);
		unfinishedList.setDivider(null);
		teamHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_top, null);
		RoundCornorImageView logo = (RoundCornorImageView) teamHeader.findViewById(R.id.team_logo_iv);
		TextView name = (TextView) teamHeader.findViewById(R.id.team_name_tv);

		if (TextUtils.isEmpty(teamAvatar)) {
			logo.setImageResource(R.drawable.normal_team);
		} else {
			ImageLoaderUtils.displayImage(teamAvatar, logo);
		}
		if (teamName != null) {
			name.setText(teamName);
		}
		// The header is added before setAdapter, which older ListView versions require;
		// refreshUpcomingMatches then removes it and adds it back only when data is present.
		unfinishedList.addHeaderView(teamHeader);

		upcomingAdapter = new MatchCardAdapter(this, upcomingMatches);
		unfinishedList.setAdapter(upcomingAdapter);
		unfinishedList.setOnItemClickListener(new TeamMatchHeaderClickListener(this));
		refreshUpcomingMatches();
	}

	@SuppressLint("InflateParams")
	private void setupMemberList() {
		unfinishedList = (ListView) unfinishedLayout.findViewById(R.id.common_list);
		unfinishedList.setDivider(null);
		unfinishedAdapter = new MatchListAdapter(this, unfinishedMatches);
		unfinishedList.setAdapter(unfinishedAdapter);
		unfinishedList.setOnItemClickListener(new TeamMatchListClickListener(this));
		refreshUnfinishedMatches();
	}

	@SuppressLint("InflateParams")
	private void updateFinishedEmptyState() {
		if (emptyFinishedLayout == null) {
			emptyFinishedLayout = (LinearLayout) finishedLayout.findViewById(R.id.list_empty_ly);
		}
		emptyFinishedLayout.setVisibility(View.GONE);
		if (finishedMatches.size() <= 0) {
			if (finishedEmptyView == null) {
				finishedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_empty, null);
				finishedEmptyButton = (TextView) finishedEmptyView.findViewById(R.id.team_match_btn);
				finishedEmptyButton.setOnClickListener(this);
			}
			emptyFinishedLayout.removeAllViews();
			emptyFinishedLayout.addView(finishedEmptyView);
			// The manager section of the empty view is visible only to roles with a flag.
			if (TeamInfo.hasAnyFlag(teamRole)) {
				finishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.VISIBLE);
			} else {
				finishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
			}
			emptyFinishedLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private void updateUpcomingEmptyState() {
		if (emptyUnfinishedLayout == null) {
			emptyUnfinishedLayout = (LinearLayout) unfinishedLayout.findViewById(R.id.list_empty_ly);
		}
		emptyUnfinishedLayout.setVisibility(View.GONE);
		if (upcomingMatches.size() <= 0) {
			if (unfinishedEmptyView == null) {
				unfinishedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_empty, null);
				unfinishedEmptyButton = (TextView) unfinishedEmptyView.findViewById(R.id.team_match_btn);
				unfinishedEmptyButton.setOnClickListener(this);
			}
			emptyUnfinishedLayout.removeAllViews();
			emptyUnfinishedLayout.addView(unfinishedEmptyView);
			if (TeamInfo.hasAnyFlag(teamRole)) {
				unfinishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.VISIBLE);
			} else {
				unfinishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
			}
			emptyUnfinishedLayout.setVisibility(View.VISIBLE);
			// With no upcoming matches, the team header is dropped so only the empty view shows.
			unfinishedList.removeHeaderView(teamHeader);
		}
	}

	@SuppressLint("InflateParams")
	private void updateUnfinishedEmptyState() {
		if (emptyUnfinishedLayout == null) {
			emptyUnfinishedLayout = (LinearLayout) unfinishedLayout.findViewById(R.id.list_empty_ly);
		}
		emptyUnfinishedLayout.setVisibility(View.GONE);
		if (unfinishedMatches.size() <= 0) {
			if (unfinishedEmptyView == null) {
				unfinishedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_empty, null);
				unfinishedEmptyButton = (TextView) unfinishedEmptyView.findViewById(R.id.team_match_btn);
				unfinishedEmptyButton.setOnClickListener(this);
			}
			emptyUnfinishedLayout.removeAllViews();
			emptyUnfinishedLayout.addView(unfinishedEmptyView);
			if (TeamInfo.hasAnyFlag(teamRole)) {
				unfinishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.VISIBLE);
			} else {
				unfinishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
			}
			emptyUnfinishedLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The header is removed first so the add below cannot stack a second copy on repeated
	 * refreshes. If there is no data, the header stays removed and the previous items remain.
	 */
	final void refreshUpcomingMatches() {
		unfinishedList.removeHeaderView(teamHeader);
		if (teamMatchData != null && teamMatchData.getNextMatches() != null) {
			final ArrayList<MatchDetail> mds = teamMatchData.getNextMatches();
			upcomingMatches.clear();
			upcomingMatches.addAll(mds);
			upcomingAdapter.notifyDataSetChanged();
			unfinishedList.addHeaderView(teamHeader);
		}
		// The label embeds the count; for example, three upcoming matches give the first tab a
		// "(3)" suffix.
		tabItems.set(0, new NavigationItem("未结束(" + upcomingMatches.size() + ")", false));
		tabAdapter.notifyDataSetChanged();
		updateUpcomingEmptyState();
	}

	/**
	 * Member-mode refresh; it uses unfinishedAdapter, which exists only when setupMemberList ran.
	 */
	final void refreshUnfinishedMatches() {
		if (teamMatchData != null && teamMatchData.getUpcomingMatches() != null) {
			final ArrayList<Match> ms = teamMatchData.getUpcomingMatches();
			unfinishedMatches.clear();
			unfinishedMatches.addAll(ms);
			unfinishedAdapter.notifyDataSetChanged();
		}
		tabItems.set(0, new NavigationItem("未结束(" + unfinishedMatches.size() + ")", false));
		tabAdapter.notifyDataSetChanged();
		updateUnfinishedEmptyState();
	}

	final void refreshFinishedMatches() {
		if (teamMatchData != null && teamMatchData.getOverMatches() != null) {
			final ArrayList<Match> ms = teamMatchData.getOverMatches();
			finishedMatches.clear();
			finishedMatches.addAll(ms);
		}
		tabItems.set(1, new NavigationItem("已结束(" + finishedMatches.size() + ")", false));
		// The adapter is notified even without new data, so the list and label stay in step with
		// finishedMatches.
		finishedAdapter.notifyDataSetChanged();
		tabAdapter.notifyDataSetChanged();
		updateFinishedEmptyState();
	}

	/**
	 * Fires on the team match-update action: it re-requests the match list, then broadcasts team
	 * and personal update actions.
	 */
	private class MatchUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.team.update.match".equals(intent.getAction())) {
				Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
				handleBack();
				sendBroadcast(new Intent("com.zendezo.action.team.update"));
				sendBroadcast(new Intent("com.zendezo.action.me.update"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The click time is recorded only when the inherited check accepts the click; a rejected
		// click returns early and leaves lastClickTime unchanged.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		// Both empty-state buttons lead to match creation with the same role rule as the title-bar
		// action.
		if (v == finishedEmptyButton || v == unfinishedEmptyButton) {
			if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
				return;
			}
			Intent intent = new Intent(this, CreateMatchActivity.class);
			if (TeamInfo.hasAnyFlag(teamRole)) {
				intent.putExtra("teamid", teamId);
				intent.putExtra("team_name", teamName);
			}
			startActivity(intent);
			finishWithoutAnim();
		}
	}
}
