/*
 * Shows the leagues a team takes part in as two swiped pages, ongoing at index 0 and ended at
 * index 1, linked to a tab strip. onCreate reads the team id and fills both lists from the cached
 * TeamSchedule when one exists; otherwise it shows a cancelable loading dialog. It then builds the
 * tabs, pages and list adapters and sends one request for fresh data. The refresh methods copy
 * teamInfo's lists into the adapter-backed lists in place, relabel the tab with the count and show
 * an empty-state view when a list has no items. An empty ongoing list offers a button to
 * DiscoveryActivity only for roles passing TeamInfo.hasAnyFlag.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zendezo.model.League;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.NavigationAdapter2;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 球队参加的赛事列表，分为未结束和已结束两页。
 */
public class TeamLeagueActivity extends TitleBarActivity implements View.OnClickListener {

    /* 外部传入的参数 */
    String teamId;

    /* 内部请求使用的对象 */
    TeamSchedule teamInfo;

    ViewPager viewPager;
    private NavigationAdapter2 tabAdapter;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Tab labels by page index; the refresh methods replace entries 0 and 1, so the order here
     * must match pageViews.
     */
    private List<NavigationAdapter2.NavigationItem> tabItems;
    private ArrayList<View> pageViews;
    NavigationView navigationView;

    private LinearLayout endedLayout;
    private ListView endedListView;
    private LinearLayout endedEmptyHolder;
    private LinearLayout endedEmptyView;

    private LinearLayout ongoingLayout;
    private ListView ongoingListView;
    private LinearLayout ongoingEmptyHolder;
    private LinearLayout ongoingEmptyView;

    /**
     * Both lists are the ones handed to their adapters, so later updates must change their
     * contents rather than reassign the fields, or the adapters would keep showing the old lists.
     */
    ArrayList<League> endedList = new ArrayList<League>();
    ArrayList<League> ongoingList = new ArrayList<League>();

    private LeagueListAdapter endedAdapter;
    private LeagueListAdapter ongoingAdapter;

    LoadingDialog loadingDialog;
    private int teamRole;
    private TextView teamLeagueButton;

    private long lastClickTime = 0l;// 记录上次点击按钮的时间

    /**
     * The team id is required; without it the activity finishes before any view is built. Views
     * are set up before the request, so whatever handles the response finds the adapters and tab
     * items already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_navigation);
        teamId = getIntent().getStringExtra("teamid");
        teamRole = getIntent().getIntExtra("team_role", 0);

        if (TextUtils.isEmpty(teamId)) {
            Logger.error(TAG, "no teamid params!");
            finish();
            return;
        }

        // 本地无数据，展示加载提示框
        teamInfo = TeamSchedule.loadUpcomingFromCache(teamId);
        // The dialog appears only when there is no cached schedule; with a cache, the lists show
        // cached data at once while the request runs.
        if (null == teamInfo) {
            if (loadingDialog == null) loadingDialog = new LoadingDialog(TeamLeagueActivity.this);
            loadingDialog.setMessage("数据加载中");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();
        }

        handleBack();

        requestTeamData();
    }

    /**
     * Tabs and pages must be built first, because both list setups look up their ListView inside
     * ongoingLayout and endedLayout, which are inflated there.
     */
    private void handleBack() {
        setTitle("全部赛事");
        showBackButton();

        setupTabsAndPager();
        setupOngoingList();
        setupEndedList();
    }

    @SuppressLint("InflateParams")
    private void setupTabsAndPager() {
        tabItems = new ArrayList<NavigationAdapter2.NavigationItem>();
        tabItems.add(new NavigationAdapter2.NavigationItem("未结束", false));
        tabItems.add(new NavigationAdapter2.NavigationItem("已结束", false));
        tabAdapter = new NavigationAdapter2(this, tabItems);

        pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        endedLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);
        ongoingLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);

        // Pages are added ongoing first, then ended, matching tab indexes 0 and 1 whatever the
        // inflation order above.
        pageViews.add(ongoingLayout);
        pageViews.add(endedLayout);

        pagerAdapter = new ViewPagerAdapter(this, pageViews);

        navigationView = (NavigationView) findViewById(R.id.common_navigation);
        navigationView.setAdapter(tabAdapter);
        navigationView.setOnItemSelectedListener(new TeamLeagueNavigationListener(this));
        viewPager = (ViewPager) findViewById(R.id.common_content_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TeamLeaguePageChangeListener(this));
    }

    private void setupOngoingList() {
        ongoingListView = (ListView) ongoingLayout.findViewById(R.id.common_list);
        ongoingListView.setDivider(null);

        // A cached list replaces the empty default before the adapter is created; with no cache
        // the adapter starts on the empty list and the empty-state view shows.
        if (null != teamInfo && null != teamInfo.getOngoingLeagues()) ongoingList = teamInfo.getOngoingLeagues();
        ongoingAdapter = new LeagueListAdapter(this, ongoingList);
        ongoingAdapter.setShowFooter(false);
        ongoingListView.setAdapter(ongoingAdapter);
        ongoingListView.setOnItemClickListener(new TeamLeagueItemClickListener(this));

        updateOngoingEmptyView();
    }

    private void setupEndedList() {
        endedListView = (ListView) endedLayout.findViewById(R.id.common_list);
        endedListView.setDivider(null);

        if (null != teamInfo && null != teamInfo.getOverLeagues()) endedList = teamInfo.getOverLeagues();
        endedAdapter = new LeagueListAdapter(this, endedList);
        endedAdapter.setShowFooter(false);
        endedListView.setAdapter(endedAdapter);
        endedListView.setOnItemClickListener(new TeamLeagueListClickListener(this));

        updateEndedEmptyView();
    }

    /**
     * Hides the holder first, so a list that has items leaves it hidden and only an empty list
     * shows it. The empty view is inflated once and reused, and the holder is cleared before
     * adding so the view is never attached twice.
     */
    @SuppressLint("InflateParams")
    private void updateOngoingEmptyView() {
        if (null == ongoingEmptyHolder) ongoingEmptyHolder = (LinearLayout) ongoingLayout
                .findViewById(R.id.list_empty_ly);

        ongoingEmptyHolder.setVisibility(View.GONE);

        if (ongoingList.size() <= 0) {
            if (null == ongoingEmptyView) {
                ongoingEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.activity_team_league_empty, null);

                // Whether the button appears is fixed when the view is first inflated; otherwise
                // teamLeagueButton stays null and onClick never matches it.
                if (TeamInfo.hasAnyFlag(teamRole)) {
                    // 有team的报名权限。 展示button。否则不展示。
                    ongoingEmptyView.findViewById(R.id.empty_manager).setVisibility(View.VISIBLE);
                    teamLeagueButton = (TextView) ongoingEmptyView.findViewById(R.id.team_league_btn);
                    teamLeagueButton.setOnClickListener(this);
                } else {
                    ongoingEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
                }
            }
            ongoingEmptyHolder.removeAllViews();
            ongoingEmptyHolder.addView(ongoingEmptyView);
            ongoingEmptyHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as the ongoing page, but the sign-up area is always hidden for ended leagues.
     */
    @SuppressLint("InflateParams")
    private void updateEndedEmptyView() {
        if (null == endedEmptyHolder)
            endedEmptyHolder = (LinearLayout) endedLayout.findViewById(R.id.list_empty_ly);

        endedEmptyHolder.setVisibility(View.GONE);

        if (endedList.size() <= 0) {
            if (null == endedEmptyView) {
                endedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.activity_team_league_empty, null);
                // 无报名提示
                endedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
            }
            endedEmptyHolder.removeAllViews();
            endedEmptyHolder.addView(endedEmptyView);
            endedEmptyHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An exception while filling the JSON is only printed; the request is still sent with the
     * fields put so far.
     */
    private void requestTeamData() {
        JSONObject json = new JSONObject();
        try {
            // 公共参数
            CommonParams.putUserInfo(json);
            CommonParams.putDeviceInfo(json);
            CommonParams.putAppInfo(json);

            json.put("teamid", teamId); // 必要参数teamid
            json.put("target_type", 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "updateData request:" + json.toString());
        ZendezoApi.requestTeamLeagues(json.toString(), new TeamLeagueCallback(this));
    }

    /**
     * Package-visible so other classes in this package can call it after teamInfo changes. When
     * teamInfo has no ongoing list the old items stay, but the tab label and empty view are still
     * recomputed; for example, 3 items give the label 进行中(3).
     */
    final void refreshOngoingList() {
        if (null != teamInfo && null != teamInfo.getOngoingLeagues()) {
            ArrayList<League> temp = teamInfo.getOngoingLeagues();

            ongoingList.clear();
            ongoingList.addAll(temp);
            ongoingAdapter.notifyDataSetChanged();
        }

        tabItems.set(0, new NavigationAdapter2.NavigationItem("进行中(" + ongoingList.size() + ")", false));
        tabAdapter.notifyDataSetChanged();

        updateOngoingEmptyView();
    }

    /**
     * Mirrors refreshOngoingList for page 1; five ended leagues give the label 已结束(5).
     */
    final void refreshEndedList() {
        if (null != teamInfo && null != teamInfo.getOverLeagues()) {
            ArrayList<League> temp = teamInfo.getOverLeagues();

            endedList.clear();
            endedList.addAll(temp);
            endedAdapter.notifyDataSetChanged();
        }

        tabItems.set(1, new NavigationAdapter2.NavigationItem("已结束" + "(" + endedList.size() + ")", false));
        tabAdapter.notifyDataSetChanged();

        updateEndedEmptyView();
    }

    /**
     * A click that isValideToDoAction rejects for coming too soon after lastClickTime is dropped
     * without updating the time. An accepted click resets the time even when the view is not the
     * sign-up button.
     */
    @Override
    public void onClick(View view) {
        if (!this.isValideToDoAction(this.lastClickTime, System.currentTimeMillis())) return;

        this.lastClickTime = System.currentTimeMillis();
        if (view == teamLeagueButton) {
            // 跳转列表
            Intent intent = new Intent(this, DiscoveryActivity.class);
            intent.putExtra("target", 0);
            startActivity(intent);

            // Leaving for DiscoveryActivity closes this screen, so it is no longer on the back
            // stack.
            finishWithoutAnim();
        }
    }

}
