/*
 * Shows a two-page tab screen for one ladder and pool index: the first page lists a day's matches
 * under a banner pager and a date strip, and the second lists the pool's teams. onCreate reads the
 * ladder id, index and begin/end seconds from the intent, then handleBack builds both pages.
 * initRaceList draws the cached Schedule at once and then forces a request through loadPool.
 * loadPool either switches to a day cached in poolData.daysByTime and calls refreshPool, or posts
 * a request. refreshPool rebuilds matchItems, the banners and the date badges, then advances the
 * first-run guide. A Handler turns banner pages and forces reloads, and a broadcast receiver also
 * forces a reload of the current day.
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
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.TitleTabActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.MatchCountManager;
import com.zendezo.model.BannerItem;
import com.zendezo.model.HomeInfo;
import com.zendezo.model.MatchList;
import com.zendezo.model.Schedule;
import com.zendezo.model.TeamRank;
import com.zendezo.ui.adapter.MatchAdapter;
import com.zendezo.ui.adapter.NavigationAdapter;
import com.zendezo.ui.adapter.RecommendPagerAdapter;
import com.zendezo.ui.adapter.TeamAdapter;
import com.zendezo.ui.adapter.ViewPagerAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PrefsManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class LangyaPoolActivity extends TitleTabActivity implements Handler.Callback {
    /**
     * Pool index from the intent, or -1 when absent, which makes onCreate finish; it is sent as
     * "idx" in every request and is the cache key for Schedule and HomeInfo.
     */
    int idx;
    String ladderId;
    private ViewPager mainPager;
    HomeInfo teamData;
    /**
     * Schedule for the pool, null until the cache or a response supplies one; the null checks on
     * it decide between showing the loading dialog and drawing cached data.
     */
    Schedule poolData;
    private ViewPagerAdapter pageAdapter;
    private ArrayList<View> pages = new ArrayList<View>();
    private LinearLayout raceLayout;
    private LinearLayout refreshLayout;
    private ViewPager bannerPager;
    PullToRefreshListView raceList;
    private MatchAdapter matchAdapter;
    /**
     * Header and match rows backing matchAdapter; it is cleared and refilled in place, so the
     * adapter always holds the same list object.
     */
    ArrayList<MatchAdapter.MatchItem> matchItems = new ArrayList<MatchAdapter.MatchItem>();
    boolean guideShown = false;

    PullToRefreshListView teamList;
    private TeamAdapter teamAdapter;
    ArrayList<TeamRank> teamMembers = new ArrayList<TeamRank>();
    /**
     * Delay in milliseconds between banner turns, scheduled with the bannerWhat message.
     */
    int refreshDelay = 4 * 1000;
    Handler handler;
    
    /**
     * Next guide dialog to try; showGuide handles steps 0 and 1 and does nothing from 2 on.
     */
    int guideStep = 0;
    /**
     * Handler message codes: bannerWhat (0) turns the banner page, and refreshWhat (1) forces a
     * reload of the current day.
     */
    int bannerWhat = 0;
    int refreshWhat = 1;
    Gallery topGallery;
    
    private PoolMatchReceiver receiver;
    private RecommendPagerAdapter bannerAdapter;
    ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    
    
    private NavigationAdapter dateAdapter;
    private ArrayList<NavigationAdapter.DateItem> dates = new ArrayList<NavigationAdapter.DateItem>();
    /**
     * Position of the selected date in dates, -1 until initRaceList picks a start day.
     */
    private int currentDateIndex = -1;
    /**
     * Selected day in seconds (a date timestamp divided by 1000), passed to loadPool as both the
     * request "time" and the cache key.
     */
    long currentTime;
    private long beginTime;
    private long endTime;
    private TextView backToTodayView;
    /**
     * Position of today in dates, negative when today is outside the range; back-to-today controls
     * appear only when it is non-negative and differs from currentDateIndex.
     */
    int todayIndex = -1;
    private TextView emptyBackToTodayView;
    private LinearLayout emptyRaceLayout;

    LinearLayout topLayout;

    LoadingDialog loadingDialog;
    
    private LinearLayout teamTopLayout;
    private TextView teamTitleView;
    private LinearLayout emptyTeamLayout;

    LinearLayout topBanner;
    Gallery bannerGallery;

    /**
     * Marks the date as selected in the adapter shared by both galleries, and loads the day only
     * when its second-based time differs from currentTime, so picking the same day again sends
     * nothing. Out-of-range indexes are ignored. The load is unforced, so a day already in
     * poolData.daysByTime is drawn from cache.
     */
    final void selectDate(int index) {
        if (index < 0 || index >= dates.size()) {
            return;
        }
        currentDateIndex = index;
        dateAdapter.setSelectedPosition(index);
        dateAdapter.notifyDataSetChanged();
        if (currentTime != dates.get(index).timestamp / 1000) {
            currentTime = dates.get(index).timestamp / 1000;
            loadPool(currentTime, false);
        }
    }
    
    /**
     * Forces a reload of the current day, bypassing the cache, when the pool-match update action
     * arrives; MatchAdapter is given the same action string.
     */
    private class PoolMatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
            if ("com.zendezo.action.ly.update.poolmatch".equals(intent.getAction())) {
                loadPool(currentTime, true);
            }
        }
        
    }

    /**
     * With force false and the day cached, it switches currentDay and redraws without a request.
     * Otherwise it cancels any pending refreshWhat reload and builds a JSON body of common device,
     * user and app info plus ladderid, idx and the time as a string. While the request runs,
     * refreshPool redraws poolData as it stands when the day is cached; with no poolData or no
     * entry for that time, the loading dialog is shown instead.
     */
    void loadPool(long time, boolean force) {
        if (!force && poolData != null && poolData.daysByTime.containsKey(time)) {
            poolData.currentDay = poolData.daysByTime.get(time);
            refreshPool();
        } else {
            if (handler != null) {
                handler.removeMessages(refreshWhat);
            }
            JSONObject obj = new JSONObject();
            try {
                CommonParams.putDeviceInfo(obj);
                CommonParams.putUserInfo(obj);
                CommonParams.putAppInfo(obj);
                obj.put("ladderid", ladderId);
                obj.put("idx", idx);
                obj.put("time", "" + time);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (poolData == null) {
                showLoading();
            } else if (poolData.daysByTime.containsKey(time)) {
                refreshPool();
            } else {
                showLoading();
            }
            ZendezoApi.getPoolMain(obj.toString(), new PoolDataLoadCallback(this));
        }
    }

    /**
     * Builds the race page first and the team page second, so pager items 0 and 1 in
     * onTabLeftClick and onTabRight map to them. raceLayout must be inflated before initRaceList,
     * which looks up its views.
     */
    private void handleBack() {
        showLeftViews();
        setTabTexts("对战广场", "参赛球队");
        mainPager = (ViewPager)findViewById(R.id.activity_common_pager);
        raceLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_langya_pool_race, null);
        initRaceList();
        pages.add(raceLayout);

        refreshLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_common_refresh_list, null);
        // The tab screen supplies its own title bar, so the team page's top bar is hidden.
        refreshLayout.findViewById(R.id.activity_top_bar).setVisibility(View.GONE);
        initTeamList();
        pages.add(refreshLayout);

        pageAdapter = new ViewPagerAdapter(this, pages);
        mainPager.setAdapter(pageAdapter);
        mainPager.setOnPageChangeListener(new PoolPageChangeListener(this));
    }
    
    /**
     * Seeds the race page from the Schedule cached for the current user id and idx, so rows appear
     * before any response. When the day has matches of the user's own, they come under their own
     * header, and the header for the remaining matches then sets showTopBar.
     */
    private void initRaceList() {
        poolData = Schedule.load(BaseApplication.getInstance().getId(), idx);
        if (poolData != null && poolData.currentDay != null) {
            Schedule.DaySchedule ds = poolData.currentDay;
            // add my matches
            boolean allFilterd = false;
            if (ds.myMatches != null && !ds.myMatches.isEmpty()) {
                matchItems.add(new MatchAdapter.MatchItem(2, "我的比赛"));
                for (MatchList.Match match : ds.myMatches) {
                    matchItems.add(new MatchAdapter.MatchItem(match));
                }
                allFilterd = true;
            }
                
            if (ds.allMatches != null && !ds.allMatches.isEmpty()) {
                MatchAdapter.MatchItem item = new MatchAdapter.MatchItem();
                item.type = 2;
                item.title = (allFilterd ? "其他比赛" : "全部比赛") + " (" 
                                + (allFilterd ? ds.myMatches.size() : ds.allMatches.size()) + ")";
                item.showTopBar = allFilterd;
                matchItems.add(item);
                for (MatchList.Match match : ds.allMatches) {
                    matchItems.add(new MatchAdapter.MatchItem(match));
                }
            }
        }
        if (poolData != null && poolData.slots != null) {
            banners.addAll(poolData.slots);
        }
        raceList = (PullToRefreshListView)raceLayout.findViewById(R.id.activity_refresh_listview);
        raceList.setDivider((Drawable)null);
        
        topBanner = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_langya_pool_top, null);

        bannerPager = (ViewPager)topBanner.findViewById(R.id.langya_pool_banner_pager);
        // Banner height keeps a 240:640 ratio to the screen width; for example, a 1080-pixel-wide
        // screen gives 1080 * 240 / 640 = 405 pixels.
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        int ro = DeviceInfo.getScreenWidth();
        int defaultHeight = ro * 240 / 640;
        params.height = defaultHeight;
        bannerPager.setLayoutParams(params);
        bannerAdapter = new RecommendPagerAdapter(this, banners, DeviceInfo.getScreenWidth(), defaultHeight, false);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setOnItemClickListener(new PoolMatchItemClickListener(this));
        bannerPager.setOnPageChangeListener(new PoolPageSelectedListener(this));
        
        // With no cached slots the pager is hidden; refreshPool shows it again once a non-empty
        // slot list arrives.
        if (banners.size() <= 0) {
            bannerPager.setVisibility(View.GONE);
        }
        // widen the date range by three days (in seconds) on each side
        beginTime -= 259200;
        endTime += 259200;
        // The returned index becomes todayIndex, and a negative value is treated as today lying
        // outside dates.
        todayIndex = DateUtil.appendDaysAndFindToday(dates, beginTime, endTime);
        int scrollTo = todayIndex;
        // When today is not in dates, the screen starts on the last day if now is past endTime,
        // and on the first day otherwise.
        if (scrollTo < 0) {
            if (System.currentTimeMillis() / 1000 > endTime) {
                scrollTo = dates.size() - 1;
            } else {
                scrollTo = 0;
            }
        }
        
        bannerGallery = (Gallery)topBanner.findViewById(R.id.langya_pool_gallery);
        topLayout = (LinearLayout)raceLayout.findViewById(R.id.top_ly);
        topGallery = (Gallery)raceLayout.findViewById(R.id.top_gallery);
        backToTodayView = (TextView)raceLayout.findViewById(R.id.top_backtotoday_tv);
        backToTodayView.setOnClickListener(new PoolFilterClickListener(this));
        
        // Each date cell is a seventh of the screen width, so seven dates fit across. Both
        // galleries share this one adapter, so a selection change shows in both.
        dateAdapter = new NavigationAdapter(this, dates, DeviceInfo.getScreenWidth() / 7);
        dateAdapter.setSelectedPosition(scrollTo);
        bannerGallery.setAdapter(dateAdapter);
        topGallery.setAdapter(dateAdapter);
        
        // With more than seven dates, each gallery is scrolled to keep the start date in view. A
        // start within the first seven selects position 3, a start past size - 3 selects size - 3,
        // and any other start selects itself. For example, with 20 dates, a start of 5 selects 3,
        // a start of 18 selects 17, and a start of 10 selects 10.
        if (dates.size() > 7) {
            if (scrollTo < 7) {
                bannerGallery.setSelection(3);
                topGallery.setSelection(3);
            } else if (scrollTo > dates.size() - 3) {
                bannerGallery.setSelection(dates.size() - 3);
                topGallery.setSelection(dates.size() - 3);
            } else {
                bannerGallery.setSelection(scrollTo);
                topGallery.setSelection(scrollTo);
            }
        }
        bannerGallery.setOnItemClickListener(new PoolItemClickListener2(this));
        topGallery.setOnItemClickListener(new PoolTabItemClickListener(this));
        raceList.addHeaderView(topBanner);
        matchAdapter = new MatchAdapter(this, matchItems, ladderId, "com.zendezo.action.ly.update.poolmatch", 2);
        matchAdapter.setBackToTodayListener(new PoolFilterButtonClickListener(this));
        raceList.setAdapter(matchAdapter);
        raceList.setOnItemClickListener(new PoolMatchItemClickListener2(this));
        raceList.setOnRefreshListener(new PoolRefreshListener2(this));
        raceList.setOnScrollListener(new PoolScrollListener(this));
        
        // dates must not be empty here, since scrollTo indexes it directly.
        currentTime = (dates.get(scrollTo).timestamp / 1000);
        currentDateIndex = scrollTo;
        // Forced, so the cached schedule drawn above is replaced by a fresh response.
        loadPool(currentTime, true);
        
        if (handler != null) {
            handler.removeMessages(refreshDelay);
            // Schedules the first banner turn refreshDelay milliseconds from now.
            handler.sendEmptyMessageDelayed(bannerWhat, refreshDelay);
        }
    }
    
    
    /**
     * Redraws the race page from poolData.currentDay. The banner pager, both back-to-today views
     * and the empty footer are first hidden or detached, then each is restored only while its
     * condition holds, so repeated calls never stack footers. In the list, back-to-today goes on
     * the first header only: the own-matches header when there is one, otherwise the all-matches
     * header. The method ends by trying the next guide step.
     */
    final void refreshPool() {
        bannerPager.setVisibility(View.GONE);
        if (emptyRaceLayout != null) {
            raceList.removeFooterView(emptyRaceLayout);
            emptyBackToTodayView.setVisibility(View.INVISIBLE);
        }
        backToTodayView.setVisibility(View.GONE);
        if (poolData != null && poolData.currentDay != null) {
            matchItems.clear();
            Schedule.DaySchedule ds = poolData.currentDay;
            // add my matches
            boolean allFilterd = false;
            if (ds.myMatches != null && !ds.myMatches.isEmpty()) {
                MatchAdapter.MatchItem item = new MatchAdapter.MatchItem();
                item.type = 2;
                item.title = "我的比赛";
                if (todayIndex >= 0 && currentDateIndex != todayIndex) {
                    item.showBackToToday = true;
                } else {
                    item.showBackToToday = false;
                }
                matchItems.add(item);
                for (MatchList.Match match : ds.myMatches) {
                    matchItems.add(new MatchAdapter.MatchItem(match));
                }
                allFilterd = true;
            }
                
            if (ds.allMatches != null && !ds.allMatches.isEmpty()) {
                MatchAdapter.MatchItem item = new MatchAdapter.MatchItem();
                item.type = 2;
                item.title = (allFilterd ? "其他比赛" : "全部比赛") + " (" 
                                + (allFilterd ? ds.myMatches.size() : ds.allMatches.size()) + ")";
                item.showTopBar = allFilterd;
                if ((ds.myMatches == null || ds.myMatches.isEmpty())
                          && todayIndex >= 0 
                          && currentDateIndex != todayIndex) {
                    item.showBackToToday = true;
                } else {
                    item.showBackToToday = false;
                }
                matchItems.add(item);
                for (MatchList.Match match : ds.allMatches) {
                    matchItems.add(new MatchAdapter.MatchItem(match));
                }
            }
            matchAdapter.notifyDataSetChanged();
        }
        // An empty day attaches one shared empty footer, inflated on first use; its back-to-today
        // view becomes visible only when today is known and another date is selected.
        if (matchItems.size() <= 0) {
            if (emptyRaceLayout == null) {
                emptyRaceLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_langya_list_empty, null);
                emptyBackToTodayView = (TextView)emptyRaceLayout.findViewById(R.id.list_backtotoday_tv);
                setViewTouchAlph(emptyBackToTodayView);
                emptyBackToTodayView.setOnClickListener(new PoolTabClickListener(this));
            }
            if (todayIndex >= 0 
                    && currentDateIndex != todayIndex) {
                emptyBackToTodayView.setVisibility(View.VISIBLE);
            }
            raceList.addFooterView(emptyRaceLayout);
        }
        if (todayIndex >= 0 
                && currentDateIndex != todayIndex) {
            backToTodayView.setVisibility(View.VISIBLE);
        }

        // Banners are replaced only by a non-empty slot list, so an empty slot list keeps the
        // pager hidden.
        if (poolData != null && poolData.slots != null && !poolData.slots.isEmpty()) {
            banners.clear();
            banners.addAll(poolData.slots);
            bannerAdapter.notifyDataSetChanged();
            bannerPager.setVisibility(View.VISIBLE);
        }
        // Each date's red badge count is looked up in poolTeamCounts by the date's extra value,
        // and falls back to 0 when absent.
        if (poolData != null && poolData.poolTeamCounts != null) {
            for (NavigationAdapter.DateItem date : dates) {
                if (poolData.poolTeamCounts.containsKey(date.extra)) {
                    date.redCount = poolData.poolTeamCounts.get(date.extra);
                } else {
                    date.redCount = 0;
                }
            }
            dateAdapter.notifyDataSetChanged();

        }
        
        showGuide();
    }
    
    
    /**
     * Team 
     */
    
    private void initTeamList() {
        // Draws the team list cached for idx at once; the header added here is removed and
        // re-added by refreshTeams as the data requires.
        teamData = HomeInfo.loadList(idx);
        teamList = (PullToRefreshListView)refreshLayout.findViewById(R.id.activity_refresh_listview);
        teamList.setDivider((Drawable)null);
        teamTopLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_langya_team_top, null);
        teamTitleView = (TextView)teamTopLayout.findViewById(R.id.top_team_tv);
        teamList.addHeaderView(teamTopLayout);
        teamAdapter = new TeamAdapter(this, teamMembers);
        teamList.setAdapter(teamAdapter);
        teamList.setOnItemClickListener(new PoolItemClickListener(this));
        teamList.setOnRefreshListener(new PoolRefreshListener(this));
        refreshTeams();
    }
    
    /**
     * Requests the team list with the common info plus ladderid and idx; the loading dialog
     * appears only when no team data is cached. onActivityResult also calls this after an OK
     * result for requestCode.
     */
    final void loadTeams() {
        JSONObject obj = new JSONObject();
        try {
            CommonParams.putDeviceInfo(obj);
            CommonParams.putUserInfo(obj);
            CommonParams.putAppInfo(obj);
            obj.put("ladderid", ladderId);
            obj.put("idx", idx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (teamData == null) {
            showLoading();
        }
        ZendezoApi.getPoolTeamList(obj.toString(), new PoolLadderLoadCallback(this));
    }
    
    /**
     * Detaches both the empty footer and the count header, then re-adds exactly one of them: the
     * header, titled with the team count, when teamMembers has entries, or otherwise the empty
     * footer with its enrol button. With teamData null, neither is re-added. When teamData has no
     * tasks, teamMembers keeps its previous rows.
     */
    final void refreshTeams() {
        if (emptyTeamLayout != null) {
            teamList.removeFooterView(emptyTeamLayout);
        }
        teamList.removeHeaderView(teamTopLayout);
        if (teamData != null) {
            if (teamData.tasks != null && !teamData.tasks.isEmpty()) {
                teamMembers.clear();
                teamMembers.addAll(teamData.tasks);
                teamAdapter.notifyDataSetChanged();
                teamTitleView.setText("球队(" + teamMembers.size() + ")");
            } else {
                teamTitleView.setText("球队");
            }
            
            if (teamMembers.size() <= 0) {
                if (emptyTeamLayout == null) {
                    emptyTeamLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_langya_list_empty, null);
                    ((TextView)emptyTeamLayout.findViewById(R.id.empty_text)).setText("暂无球队参赛");
                    emptyTeamLayout.findViewById(R.id.empty_btn).setVisibility(View.VISIBLE);
                    emptyTeamLayout.findViewById(R.id.empty_btn).setOnClickListener(new PoolEnrollClickListener(this));
                }
                teamList.addFooterView(emptyTeamLayout);
            } else {
                teamList.addHeaderView(teamTopLayout);
            }
        }
    }
    
    /**
     * Reuses a single cancelable LoadingDialog across all loads.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("数据加载");
        loadingDialog.setCancelable(true);
        loadingDialog.showLoading();
    }
    
    
    /**
     * Shows at most one guide dialog per call, step 0 and then step 1; each step's preference is
     * set to false when it is shown. A step already seen is skipped by recursing with the next
     * one, and this ends at step 2. Step 1 waits until matchItems has rows, so a later refreshPool
     * retries it. The dialog offset adds the title bar height, the visible top (halved for step
     * 0), 114dp for step 1, and the banner height when slots exist.
     */
    final void showGuide() {
        if (poolData == null || guideStep < 0 || guideStep >= 2) {
            return;
        }
        boolean show = PrefsManager.getInstance().getBoolean("guide_lypool_" + guideStep, true);
        if (show) {
            if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                loadingDialog.dismissLoading();
            }
            // The list is scrolled to the top so the guide image lines up with the rows it points
            // at.
            raceList.scrollTo(0, 0);
            PoolDialogDismissListener listener = new PoolDialogDismissListener(this);
            if (guideStep == 0) {
                PrefsManager.getInstance().putBoolean2("guide_lypool_" + guideStep, false);
                Dialog dialog = DialogHelper2.showGuideDialog(this, R.drawable.guide_04, DeviceInfo.getScreenWidth() * 360 / 640,
                        getResources().getDimensionPixelSize(R.dimen.title_bar_height) + DeviceInfo.getVisibleTop(this) / 2 
                        + ((poolData.slots != null && poolData.slots.size() > 0) ? 
                                getResources().getDimensionPixelSize(R.dimen.langya_pool_banner_height) : 0));
                guideStep++;
                dialog.setOnDismissListener(listener);
            } else if (guideStep == 1 && matchItems != null && matchItems.size() > 0) {
                PrefsManager.getInstance().putBoolean2("guide_lypool_" + guideStep, false);
                Dialog dialog = DialogHelper2.showGuideDialog(this, R.drawable.guide_05, DeviceInfo.getScreenWidth() * 320 / 640,
                        getResources().getDimensionPixelSize(R.dimen.title_bar_height) 
                        + DeviceInfo.dpToPx(this, 114.0F) + DeviceInfo.getVisibleTop(this)
                        + ((poolData.slots != null && poolData.slots.size() > 0) ? 
                                getResources().getDimensionPixelSize(R.dimen.langya_pool_banner_height) : 0));
                guideStep++;
                dialog.setOnDismissListener(listener);
            }
        } else {
            guideStep++;
            showGuide();
        }
    }

    @Override
    protected void onTabLeftClick() {
        mainPager.setCurrentItem(0);
    }

    @Override
    protected void onTabRight() {
        mainPager.setCurrentItem(1);
    }

    /**
     * bannerWhat moves the banner forward one page with animation, and from the last page returns
     * to the first without animation; with one banner or none, nothing moves. For example, with 3
     * banners, page 1 goes to 2 and page 2 goes to 0. refreshWhat forces a reload. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == bannerWhat && banners.size() > 1) {
            int current = bannerPager.getCurrentItem();
            if (current < banners.size() - 1) {
                bannerPager.setCurrentItem(current + 1, true);
            } else {
                bannerPager.setCurrentItem(0, false);
            }
        }
        if (message.what == refreshWhat) {
            loadPool(currentTime, true);
        }
        return false;
    }
    
    /**
     * Request code matched in onActivityResult; an OK result for it reloads the team list.
     */
    int requestCode = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            loadTeams();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tab);
        ladderId = getIntent().getStringExtra("ladderid");
        idx = getIntent().getIntExtra("idx", -1);
        beginTime = getIntent().getLongExtra("begin", 0);
        endTime = getIntent().getLongExtra("end", 0);
        
        if (TextUtils.isEmpty(ladderId) || idx < 0) {
            Logger.warn(TAG, "no mLadderid or idx,finish.");
            finish();
        } else {
            handler = new Handler(this);
            MatchCountManager.getInstance().reset();
            handleBack();
            
            receiver = new PoolMatchReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zendezo.action.ly.update.poolmatch");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both pending messages and nulls the handler so the null checks elsewhere skip
        // scheduling. It then unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(bannerWhat);
            handler.removeMessages(refreshWhat);
        }
        handler = null;
        MatchCountManager.getInstance().setCallback(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops banner turns while the screen is hidden and flushes MatchCountManager.
        super.onPause();
        if (handler != null) {
            handler.removeMessages(bannerWhat);
        }
        MatchCountManager.getInstance().flush();
    }

    @Override
    protected void onResume() {
        // Removes any pending banner turn before scheduling a new one, so repeated resumes do not
        // stack messages.
        super.onResume();
        if (handler != null) {
            handler.removeMessages(bannerWhat);
            handler.sendEmptyMessageDelayed(bannerWhat, refreshDelay);
        }
    }

}
