/*
 * Lists the followers of a team or a league in a pull-to-refresh list, one page at a time.
 * onCreate picks the target from the target-type extra, requires the matching id, and seeds the
 * list from cache, showing a loading dialog when nothing is cached. requestFans either skips the
 * network when the known total is zero or asks for the next window of pageSize followers, passing
 * the response to TeamLeagueFansCallback. updateList merges the current team or league data into
 * the adapter's list and shows a text empty view when no followers remain.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.LeagueSummary;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.FellowAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 球队或者match的粉丝列表。
 */
public class TeamLeagueFansActivity extends TitleBarActivity {

    /**
     * Intent extra keys; total_nums carries the follower count shown in the title and decides
     * whether any request is made.
     */
    public static final String EXTRA_TARGET_TYPE = "target_type";
    public static final String EXTRA_PARAMS_NUMS = "total_nums";

    /**
     * Any target type other than TARGET_TEAM is handled as a league.
     */
    public static final int TARGET_TEAM = 1;
    public static final int TARGET_LEAGUE = 2;
    /* 外部传入的参数 */
    int targetType;
    String teamId;
    String leagueId;
    private int totalNums;

    /* 内部请求使用的对象 */
    TeamSchedule teamData;
    LeagueSummary leagueData;

    /* View */
    PullToRefreshListView listView;
    private FellowAdapter fansAdapter;
    LoadingDialog loadingDialog;
    View placeholderView;
    ArrayList<FollowTarget> fans = new ArrayList<FollowTarget>();

    /**
     * Window bounds sent as begin and end; each request moves the window forward by pageSize, so
     * the first call asks for 0 to 20 and the second for 20 to 40.
     */
    int pageStart = 0;
    int pageEnd = 0;
    int pageSize = 20;
    boolean isRefreshing = false;
    boolean loadFinished = false;

    private boolean dataChanged = false;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_list);
        // A missing extra means team; which id extra is required then depends on this value, and a
        // missing id finishes the activity.
        targetType = this.getIntent().getIntExtra(EXTRA_TARGET_TYPE, TARGET_TEAM); // 默认球队

        if (targetType == TARGET_TEAM) {
            // 事先查看是否有数据在本地
            teamId = getIntent().getStringExtra("teamid");
            if (TextUtils.isEmpty(teamId)) {
                Logger.error(TAG, "no teamid extra data. finish");
                finish();
                return;
            }

            teamData = TeamSchedule.loadMatchListFromCache(teamId);
        } else {
            leagueId = getIntent().getStringExtra("leagueid");
            if (TextUtils.isEmpty(leagueId)) {
                Logger.error(TAG, "no leagueid extra data. finish");
                finish();
                return;
            }

            leagueData = LeagueSummary.loadMatches(leagueId);
        }

        totalNums = getIntent().getIntExtra(EXTRA_PARAMS_NUMS, 0);

        handleBack();
        requestFans(false);
    }

    void requestFans(boolean isRefresh) {
        // With a total of zero or less no request is sent: the dialog is closed, the list is
        // rebuilt from whatever data is held, and a pending refresh is ended.
        if (this.totalNums <= 0) {
            if (null != loadingDialog && loadingDialog.isDialogShowing()) {
                loadingDialog.dismissLoading();
            }

            this.updateList();

            // 刷新完成
            if (isRefresh) {
                listView.onRefreshComplete();
                isRefreshing = false;
            }

            return;
        }

        // pageStart and pageEnd move before the request is built, so they already describe the
        // window being requested.
        pageStart = pageEnd;
        pageEnd += pageSize;

        JSONObject json = new JSONObject();
        try {
            // 公共参数
            CommonParams.putUserInfo(json);
            CommonParams.putDeviceInfo(json);
            CommonParams.putAppInfo(json);

            if (targetType == TARGET_TEAM) {
                json.put("target", teamId);
            } else {
                json.put("target", leagueId);
            }

            json.put("begin", pageStart);
            json.put("end", pageEnd);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Logger.debug(TAG, "updateData request:" + json.toString());
        ZendezoApi.requestFollowers(json.toString(), new TeamLeagueFansCallback(this, isRefresh));
    }

    private void handleBack() {
        updateTitle();
        this.showBackButton();

        listView = (PullToRefreshListView) findViewById(R.id.activity_refresh_listview);
        listView.setDivider(null);

        // Cached followers are shown at once; the dialog appears only when the cache holds nothing
        // for this target.
        if (targetType == TARGET_TEAM) {
            if (null != teamData) {
                if (null != teamData.matches) {
                    fans.addAll(teamData.matches);
                }
            } else {
                if (loadingDialog == null) loadingDialog = new LoadingDialog(TeamLeagueFansActivity.this);
                loadingDialog.setMessage("数据加载中");
                loadingDialog.setCancelable(true);
                loadingDialog.showLoading();
            }
        } else {
            if (null != leagueData) {
                if (null != leagueData.matches) {
                    fans.addAll(leagueData.matches);
                }
            } else {
                if (loadingDialog == null) loadingDialog = new LoadingDialog(TeamLeagueFansActivity.this);
                loadingDialog.setMessage("数据加载中");
                loadingDialog.setCancelable(true);
                loadingDialog.showLoading();
            }
        }

        fansAdapter = new FellowAdapter(this, fans);
        listView.setAdapter(fansAdapter);
        listView.setOnRefreshListener(new TeamLeagueFansRefreshListener(this));
        listView.setOnLoadMoreListener(new TeamLeagueFansLoadMoreListener(this));
        listView.setOnItemClickListener(new TeamLeagueFansItemClickListener(this));

        // 空视图
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    private void updateTitle() {
        this.setTitle("粉丝(" + this.totalNums + ")");
    }

    /**
     * Package-visible for use by other classes in this package. On the first window pageStart is
     * 0, so the list is cleared before adding, which drops the cached items added by handleBack
     * instead of doubling them. Later windows, with pageStart 20, 40 and so on, append.
     */
    final void updateList() {
        emptyLayout.setVisibility(View.GONE);

        if (targetType == TARGET_TEAM) {
            if (null != teamData && null != teamData.matches) {
                if (pageStart <= 1) fans.clear();

                fans.addAll(teamData.matches);
                fansAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != leagueData && null != leagueData.matches) {
                if (pageStart <= 1) fans.clear();

                fans.addAll(leagueData.matches);
                fansAdapter.notifyDataSetChanged();
            }
        }

        // emptyLayout was hidden above and is shown again only when no followers remain; the
        // TextView is built once, and removing all views first keeps it from being attached twice.
        if (fans.size() <= 0) {
            if (null == emptyTextView) {
                createEmptyView();
            }

            emptyLayout.removeAllViews();
            emptyLayout.addView(emptyTextView);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建空视图
     */
    private void createEmptyView() {
        emptyTextView = new TextView(this);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.empty_prompt_a4), null, null);
        emptyTextView.setText("粉丝数据为空");
        emptyTextView.setTextColor(getResources().getColor(R.color.t1_black));
        emptyTextView.setTextSize(16);
        emptyTextView.setCompoundDrawablePadding(50);
        emptyTextView.setGravity(Gravity.CENTER);
    }

    /**
     * The activity result reports dataChanged: RESULT_OK when it is set, RESULT_CANCELED
     * otherwise.
     */
    @Override
    protected void onLeftViewClick() {
        super.onLeftViewClick();
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
