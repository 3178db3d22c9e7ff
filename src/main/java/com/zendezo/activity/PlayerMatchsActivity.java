/*
 * Shows one player's match schedule as a two-page pager, with unfinished matches on page 0 and
 * ended matches on page 1, each page a list with its own empty placeholder. onCreate reads the
 * player id from the intent and shows any cached MatchBoard right away, or a loading dialog when
 * there is none. It builds the tabs, pager and both lists in handleBack, then sends a network
 * request whose callback is handed this activity. refreshEndedList and refreshUnfinishedList copy
 * the lists in matchData into the adapter-backed lists and rewrite the tab counts. A receiver
 * registered in onCreate reloads on update broadcasts and is unregistered in onDestroy.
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

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.Match;
import com.zendezo.model.MatchBoard;
import com.zendezo.ui.adapter.MatchListAdapter;
import com.zendezo.ui.adapter.NavigationAdapter2;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 队员的比赛日程界面
 */
public class PlayerMatchsActivity extends TitleBarActivity {
    /**
     * Intent extra key for the total match count, read into totalMatchs in onCreate with a default
     * of 0.
     */
    public static final String EXTRA_PARAMS_MATCHS = "total_matchs";

    /**
     * Player id from the "qballid" extra; it picks the title and is sent as the request's
     * "target".
     */
    String zendezoId;
    int totalMatchs;
    /**
     * Current board of past and future matches; null when nothing is cached, and both refresh
     * methods read it.
     */
    MatchBoard matchData;

    LoadingDialog loadingDialog;
    NavigationView navigationView;
    ViewPager viewPager;

    private MatchUpdateReceiver updateReceiver;

    private NavigationAdapter2 tabAdapter;
    private ViewPagerAdapter pagerAdapter;
    private List<NavigationAdapter2.NavigationItem> tabItems;
    private ArrayList<View> pageViews;

    private LinearLayout endedLayout;
    private ListView endedList;
    private MatchListAdapter endedAdapter;
    /**
     * The ended adapter keeps a reference to this list, so later updates must change its contents
     * in place rather than assign a new list.
     */
    ArrayList<Match> endedMatches = new ArrayList<Match>();

    private LinearLayout unfinishedLayout;
    private ListView unfinishedList;
    private MatchListAdapter unfinishedAdapter;
    ArrayList<Match> unfinishedMatches = new ArrayList<Match>();

    private LinearLayout endedEmptyLayout;
    private LinearLayout endedEmptyView;
    private LinearLayout unfinishedEmptyLayout;
    private LinearLayout unfinishedEmptyView;

    /**
     * Order matters: setupPager creates tabItems, tabAdapter and both page layouts, which the two
     * list setups then read.
     */
    private void handleBack() {
        updateTitle();

        setupPager();
        setupEndedList();
        setupUnfinishedList();
    }

    /**
     * Picks the title by comparing the shown player's id with the logged-in id held by
     * BaseApplication.
     */
    final void updateTitle() {
        // zendezoId is non-empty here, because onCreate finishes the activity before this when it is
        // missing.
        if (zendezoId.equals(BaseApplication.getInstance().getId())) {
            setTitle("我的日程");
        } else {
            setTitle("TA的比赛");
        }
    }

    @SuppressLint("InflateParams")
    private void setupPager() {
        tabItems = new ArrayList<NavigationAdapter2.NavigationItem>();
        // Labels start without counts; the list setups replace them with counted labels when a
        // board exists, e.g. three ended matches give "已结束(3)".
        tabItems.add(new NavigationAdapter2.NavigationItem("未结束", false));
        tabItems.add(new NavigationAdapter2.NavigationItem("已结束", false));
        tabAdapter = new NavigationAdapter2(this, tabItems);

        pageViews = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages inflate the same layout with no parent, so each page finds its own
        // common_list and list_empty_ly.
        endedLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);

        unfinishedLayout = (LinearLayout) inflater.inflate(R.layout.list_common, null);

        // page 0 shows unfinished matches, page 1 ended ones
        pageViews.add(unfinishedLayout);
        pageViews.add(endedLayout);

        pagerAdapter = new ViewPagerAdapter(this, pageViews);

        navigationView = (NavigationView) findViewById(R.id.common_navigation);
        navigationView.setAdapter(tabAdapter);
        navigationView.setOnItemSelectedListener(new PlayerMatchsNavigationListener(this));

        viewPager = (ViewPager) findViewById(R.id.common_content_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PlayerMatchsPageChangeListener(this));
    }

    private void setupEndedList() {
        endedList = (ListView) endedLayout.findViewById(R.id.common_list);
        endedList.setDivider(null);

        // Without a cached board the adapter gets the initially empty list and the tab keeps its
        // bare label.
        if (matchData != null && matchData.getPastMatches() != null) {
            endedMatches = matchData.getPastMatches();

            tabItems.set(1, new NavigationAdapter2.NavigationItem("已结束" + "(" + endedMatches.size() + ")", false));
            tabAdapter.notifyDataSetChanged();
        }
        endedAdapter = new MatchListAdapter(this, endedMatches);
        endedAdapter.setShowDeliver(true);
        endedList.setAdapter(endedAdapter);
        endedList.setOnItemClickListener(new PlayerMatchsItemClickListener(this));
        updateEndedEmpty();
    }

    @SuppressLint("InflateParams")
    private void updateEndedEmpty() {
        // The empty container is looked up once and cached for later calls from refreshEndedList.
        if (endedEmptyLayout == null) {
            endedEmptyLayout = (LinearLayout) endedLayout.findViewById(R.id.list_empty_ly);
        }
        // Hiding first clears an earlier empty state once the list has matches again.
        endedEmptyLayout.setVisibility(View.GONE);

        if (endedMatches.size() <= 0) {
            if (endedEmptyView == null) {
                // The placeholder is inflated once and reused on each call.
                endedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_empty, null);
                // The placeholder's empty_manager part is hidden on this screen.
                endedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
            }
            // Removing before adding stops the same placeholder from being attached twice, since
            // Android rejects adding a view that already has a parent.
            endedEmptyLayout.removeAllViews();
            endedEmptyLayout.addView(endedEmptyView);
            endedEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupUnfinishedList() {
        unfinishedList = (ListView) unfinishedLayout.findViewById(R.id.common_list);
        unfinishedList.setDivider(null);

        if (matchData != null && matchData.getFutureMatches() != null) {
            unfinishedMatches = matchData.getFutureMatches();

            tabItems.set(0, new NavigationAdapter2.NavigationItem("未结束" + "(" + unfinishedMatches.size() + ")", false));
            tabAdapter.notifyDataSetChanged();
        }
        unfinishedAdapter = new MatchListAdapter(this, unfinishedMatches);
        unfinishedAdapter.setShowDeliver(true);
        unfinishedList.setAdapter(unfinishedAdapter);
        // Unfinished rows use a different click listener from the ended list, though both receive
        // this activity.
        unfinishedList.setOnItemClickListener(new PlayerMatchsAltItemClickListener(this));
        updateUnfinishedEmpty();
    }

    @SuppressLint("InflateParams")
    private void updateUnfinishedEmpty() {
        if (unfinishedEmptyLayout == null) {
            unfinishedEmptyLayout = (LinearLayout) unfinishedLayout.findViewById(R.id.list_empty_ly);
        }
        unfinishedEmptyLayout.setVisibility(View.GONE);

        // Same empty-state handling as updateEndedEmpty, using the unfinished page's own container
        // and placeholder.
        if (unfinishedMatches.size() <= 0) {
            if (unfinishedEmptyView == null) {
                unfinishedEmptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_team_match_empty, null);
                unfinishedEmptyView.findViewById(R.id.empty_manager).setVisibility(View.GONE);
            }
            unfinishedEmptyLayout.removeAllViews();
            unfinishedEmptyLayout.addView(unfinishedEmptyView);
            unfinishedEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the match request for the player in zendezoId and hands the reply to
     * PlayerMatchsLoadCallback. If filling in a field throws, the error is only printed and the
     * request is still sent with whatever fields were already added.
     */
    private void loadData() {
        // Sign, device and app fields are added first, then the player id under "target".
        JSONObject requestJson = new JSONObject();
        try {
            CommonParams.putSignInfo(requestJson);
            CommonParams.putDeviceInfo(requestJson);
            CommonParams.putAppInfo(requestJson);
            requestJson.put("target", zendezoId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "initData, request:" + requestJson.toString());

        String requestContent = requestJson.toString();
        // The reply is handled asynchronously by PlayerMatchsLoadCallback, which receives this
        // activity.
        ZendezoApi.getMatches(requestContent, new PlayerMatchsLoadCallback(this));
    }

    /**
     * Copies the board's past matches into the list the adapter already holds, so the adapter sees
     * the change.
     */
    final void refreshEndedList() {
        if (matchData != null && matchData.getPastMatches() != null) {
            ArrayList<Match> matchs = matchData.getPastMatches();
            endedMatches.clear();
            endedMatches.addAll(matchs);

            endedAdapter.notifyDataSetChanged();
        }

        // The label is rewritten even when there is no board, using the current size, e.g. an
        // empty list gives "已结束(0)".
        tabItems.set(1, new NavigationAdapter2.NavigationItem("已结束" + "(" + endedMatches.size() + ")", false));
        tabAdapter.notifyDataSetChanged();
        updateEndedEmpty();
    }

    /**
     * Same in-place copy as refreshEndedList, for future matches and tab 0.
     */
    final void refreshUnfinishedList() {
        if (matchData != null && matchData.getFutureMatches() != null) {
            ArrayList<Match> matchs = matchData.getFutureMatches();

            unfinishedMatches.clear();
            unfinishedMatches.addAll(matchs);
            unfinishedAdapter.notifyDataSetChanged();
        }

        tabItems.set(0, new NavigationAdapter2.NavigationItem("未结束" + "(" + unfinishedMatches.size() + ")", false));
        tabAdapter.notifyDataSetChanged();
        updateUnfinishedEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_navigation);

        // A missing or empty id ends the activity at once, before any view, request or receiver is
        // set up.
        zendezoId = getIntent().getStringExtra("qballid");
        if (TextUtils.isEmpty(zendezoId)) {
            Logger.error(TAG, "no qballid params!");
            finish();
            return;
        }
        totalMatchs = getIntent().getIntExtra(PlayerMatchsActivity.EXTRA_PARAMS_MATCHS, 0);

        // With no cached board a cancelable loading dialog is shown; nothing in this method
        // dismisses it.
        matchData = MatchBoard.loadMatches(zendezoId);
        if (matchData == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(PlayerMatchsActivity.this);
            }
            loadingDialog.setMessage("数据加载中");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();
        }

        // Views and adapters are built before the request goes out, so the reply finds them ready.
        handleBack();
        loadData();

        // The receiver is registered only after a valid id, matching the null check in onDestroy.
        updateReceiver = new MatchUpdateReceiver();
        IntentFilter updateInnerFilter = new IntentFilter();
        updateInnerFilter.addAction("com.zendezo.action.me.update.match");
        registerReceiver(updateReceiver, updateInnerFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is null when onCreate finished early, and clearing it stops a second
        // unregister.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Reloads this screen's data when the match update action arrives.
     */
    private class MatchUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zendezo.action.me.update.match".equals(action)) {
                Logger.info(TAG, "onReceiver brocast:" + action);
                loadData();
                // After starting the reload, it sends team and personal update broadcasts.
                sendBroadcast(new Intent("com.zendezo.action.team.update"));
                sendBroadcast(new Intent("com.zendezo.action.me.update"));
            }
        }
    }
}
