/*
 * Shows a pull-to-refresh list of topics for either a team or a ladder community, chosen by the
 * "type" extra. onCreate validates the id for that type, seeds the list from cached data and
 * immediately requests a fresh first page. Load-more requests page backwards from the oldest
 * listed item's publish time. Network replies come back through helper handler and listener
 * classes that receive this activity, which is why much of its state is package-private. A
 * broadcast receiver reloads the list, or patches a comment in place, whenever topics change
 * elsewhere.
 */
package com.zendezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.HomeInfo;
import com.zendezo.model.News;
import com.zendezo.model.TeamInfo;
import com.zendezo.ui.adapter.TopicAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicListActivity extends TitleBarActivity implements View.OnClickListener {
    public static final int TYPE_TEAM = 0;
    public static final int TYPE_LANGYA = 1;

    public static final String EXTRA_TYPE = "type";

    /**
     * Decides every branch below: TYPE_TEAM uses teamId, teamData and the team API, while
     * TYPE_LANGYA uses ladderId, ladderData and the ladder API; any other value leaves the list
     * unloaded.
     */
    int listType = TYPE_TEAM;

    String teamId;
    private int teamRole;
    private String ladderId;
    private boolean hasSignup;

    TeamInfo teamData;
    HomeInfo ladderData;

    View placeholderView;
    PullToRefreshListView topicListView;

    TopicAdapter topicAdapter;
    /**
     * A single backing list shared with topicAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    ArrayList<News> topicItems = new ArrayList<News>();
    /**
     * 刷新时拉取的新闻数量
     */
    int pageSize = 10;
    /**
     * 正在请求的新闻数量
     */
    int requestCount = pageSize;
    /**
     * 是否正加载数据
     */
    boolean isLoading = false;
    private ImageView addTopicButton;
    private LinearLayout emptyLayout;
    LoadingDialog loadingDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null when onCreate finishes
     * early, which the null check in onDestroy covers.
     */
    private TopicUpdateReceiver updateReceiver;

    private void setupViews() {
        if (listType == TYPE_TEAM) {
            setTitle("\u7403\u961f\u7a7a\u95f4");
        } else if (listType == TYPE_LANGYA) {
            setTitle("\u72fc\u7259\u793e\u533a");
        }

        showBackButton();
        addTopicButton = (ImageView) findViewById(R.id.teamframe_add_topic);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // The add-topic button appears for a team only when TeamInfo.isPositive accepts the
        // team_role extra, and for a ladder only when the has_signup extra was true.
        if (listType == TYPE_TEAM && TeamInfo.isPositive(teamRole)) {
            addTopicButton.setVisibility(View.VISIBLE);
        } else if (listType == TYPE_LANGYA && hasSignup) {
            addTopicButton.setVisibility(View.VISIBLE);
        } else {
            addTopicButton.setVisibility(View.GONE);
        }
        addTopicButton.setOnClickListener(this);

        topicListView = (PullToRefreshListView) findViewById(R.id.page_topic_listview);

        topicAdapter = new TopicAdapter(this, topicItems);
        topicListView.setAdapter(topicAdapter);
        topicListView.setOnRefreshListener(new TopicListRefreshListener(this));
        // This load-more listener is provisional: showTeamTopics or showLadderTopics, called just
        // below, replaces or removes it based on the item count.
        topicListView.setOnLoadMoreListener(refreshListener);
        topicListView.setOnItemClickListener(new TopicListItemClickListener(this));
        topicAdapter.setOnItemClickListener(new TopicListPlainItemClickListener(this));
        if (listType == TYPE_TEAM) {
            showTeamTopics();
        } else if (listType == TYPE_LANGYA) {
            showLadderTopics();
        }

    }

    /**
     * One shared instance, so the show methods can attach and detach the same load-more listener
     * repeatedly.
     */
    private PullToRefreshBase.OnLoadMoreListener refreshListener = new TopicListLoadMoreListener(this);

    /**
     * 更新新闻的显示
     */
    final void showTeamTopics() {
        // Team data only replaces the list when it has news; an empty result keeps what is already
        // shown. Load-more is enabled from three items up, and the empty layout shows when nothing
        // is listed.
        if (teamData != null) {
            ArrayList<News> items = teamData.getNews();
            if (items != null && !items.isEmpty()) {
                topicItems.clear();
                topicItems.addAll(items);
                topicAdapter.notifyDataSetChanged();
            }
            if (topicItems.size() >= 3) {
                topicListView.setOnLoadMoreListener(refreshListener);
            } else {
                topicListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);
            }
        } else {
            topicListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);
        }
        if (topicItems.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新新闻的显示
     */
    final void showLadderTopics() {
        // Same rules as showTeamTopics, applied to ladderData.news.
        if (ladderData != null) {
            if (ladderData.news != null && !ladderData.news.isEmpty()) {
                topicItems.clear();
                topicItems.addAll(ladderData.news);
                topicAdapter.notifyDataSetChanged();
            }
            if (topicItems.size() >= 3) {
                topicListView.setOnLoadMoreListener(refreshListener);
            } else {
                topicListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);
            }
        } else {
            topicListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);
        }
        if (topicItems.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the next team page older than the last listed item, asking for pageSize items; the
     * reply goes to TopicListLoadMoreHandler.
     */
    final void loadMoreTeamTopics() {
        JSONObject requestJson = new JSONObject();
        try {
            // 通用参数
            CommonParams.putDeviceInfo(requestJson);
            CommonParams.putAppInfo(requestJson);
            CommonParams.putNetworkParams(requestJson);
            CommonParams.putUserInfo(requestJson);
            requestJson.put("target", teamId);
            long ts = System.currentTimeMillis() / 1000; // 秒为单位
            // ts defaults to the current time in seconds. With items present it becomes the last
            // item's publishTime, and one is subtracted before sending, so a publishTime of 5000
            // sends "4999" as a string.
            if (topicItems != null && topicItems.size() > 0) {
                // 取列表中最后一条的时间
                ts = topicItems.get(topicItems.size() - 1).publishTime;
            }
            requestJson.put("ts", "" + (ts - 1));
            requestJson.put("count", pageSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "loadMoreNews, request : " + requestJson.toString());
        // 提交更新请求
        ZendezoApi.getTeamRichInfo(requestJson.toString(), new TopicListLoadMoreHandler(this));
    }

    /**
     * Ladder counterpart of loadMoreTeamTopics, keyed by ladderid and answered through
     * TopicListLoadMoreInfoHandler.
     */
    final void loadMoreLadderTopics() {
        JSONObject requestJson = new JSONObject();
        try {
            // 通用参数
            CommonParams.putDeviceInfo(requestJson);
            CommonParams.putAppInfo(requestJson);
            CommonParams.putNetworkParams(requestJson);
            CommonParams.putUserInfo(requestJson);
            requestJson.put("ladderid", ladderId);
            long ts = System.currentTimeMillis() / 1000; // 秒为单位
            if (topicItems != null && topicItems.size() > 0) {
                // 取列表中最后一条的时间
                ts = topicItems.get(topicItems.size() - 1).publishTime;
            }
            requestJson.put("ts", "" + (ts - 1));
            requestJson.put("count", pageSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 提交更新请求
        ZendezoApi.getLadderNewsList(requestJson.toString(), new TopicListLoadMoreInfoHandler(this));
    }

    /**
     * Requests the newest pageSize team topics as of now and resets requestCount. It is called
     * from onCreate, after a successful child result, on login and on topic-update broadcasts, and
     * does nothing without a teamId.
     */
    final void handleBack() {
        if (!TextUtils.isEmpty(teamId)) {
            requestCount = pageSize; // 默认拉取10条新闻
            JSONObject requestJson = new JSONObject();
            try {
                // 通用参数
                CommonParams.putDeviceInfo(requestJson);
                CommonParams.putAppInfo(requestJson);
                CommonParams.putNetworkParams(requestJson);
                CommonParams.putUserInfo(requestJson);
                requestJson.put("target", teamId);
                long ts = System.currentTimeMillis() / 1000;
                // Here ts is sent as a number, unlike the string sent by the load-more requests.
                requestJson.put("ts", ts);
                requestJson.put("count", pageSize);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.info(TAG, "get TeamPage, request : " + requestJson.toString());

            // The loading dialog only appears when at most one topic is cached, so a refresh over
            // an already filled list stays silent; the dialog is created once and then reused.
            if (teamData == null
                    || teamData.getNews() == null
                    || teamData.getNews().size() <= 1) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setMessage("\u6b63\u5728\u52a0\u8f7d");
                loadingDialog.setCancelable(true);
                loadingDialog.showLoading();
            }
            // 提交更新请求
            ZendezoApi.getTeamRichInfo(requestJson.toString(), new TopicListRefreshHandler(this));
        }
    }

    /**
     * Ladder counterpart of the team refresh, answered through TopicListInfoHandler; the dialog
     * appears only when no ladder news is cached.
     */
    final void requestLadderTopics() {
        if (!TextUtils.isEmpty(ladderId)) {
            requestCount = pageSize; // 默认拉取10条新闻
            JSONObject requestJson = new JSONObject();
            try {
                // 通用参数
                CommonParams.putDeviceInfo(requestJson);
                CommonParams.putAppInfo(requestJson);
                CommonParams.putNetworkParams(requestJson);
                CommonParams.putUserInfo(requestJson);
                requestJson.put("ladderid", ladderId);
                long ts = System.currentTimeMillis() / 1000;
                requestJson.put("ts", ts);
                requestJson.put("count", pageSize);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (ladderData == null
                    || ladderData.news == null
                    || ladderData.news.isEmpty()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setMessage("\u6b63\u5728\u52a0\u8f7d");
                loadingDialog.setCancelable(true);
                loadingDialog.showLoading();
            }
            // 提交更新请求
            ZendezoApi.getLadderNewsList(requestJson.toString(), new TopicListInfoHandler(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        // AddTopicActivity is started with request code 0 from onClick, but requestCode is not
        // checked, so any RESULT_OK reloads the first page.
        if (resultCode == RESULT_OK) {
            if (listType == TYPE_TEAM) {
                handleBack();
            } else if (listType == TYPE_LANGYA) {
                requestLadderTopics();
            }
        }
    }

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        // Clicks are debounced through isValideToDoAction using the previous click time; rejected
        // clicks leave lastClickTime unchanged.
        if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v == addTopicButton) {
            if (listType == TYPE_TEAM) {
                if (TeamInfo.isPositive(teamRole)) {
                    Intent intent = new Intent(this, AddTopicActivity.class);
                    intent.putExtra("teamid", teamId);
                    startActivityForResult(intent, 0);
                }
            } else if (listType == TYPE_LANGYA) {
                // Adding a ladder topic first goes through requireLogin, and nothing happens while
                // ladderData is still null.
                if (PlayerManager.getInstance().requireLogin(this, null)) {
                    if (ladderData != null) {
                        Intent intent = new Intent(this, AddTopicActivity.class);
                        intent.putExtra("ladderid", ladderId);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // A missing extra defaults to TYPE_TEAM.
        listType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_TEAM);
        if (listType == TYPE_TEAM) {
            teamId = getIntent().getStringExtra("teamid");
            teamRole = getIntent().getIntExtra("team_role", 0);
            if (TextUtils.isEmpty(teamId)) {
                Logger.warn(TAG, "mTeamid is empty, finish.");
                finish();
                return;
            }
            // Cached data lets the list render before the network refresh at the end of onCreate.
            teamData = TeamInfo.loadFromCache(teamId);
        } else if (listType == TYPE_LANGYA) {
            ladderId = getIntent().getStringExtra("ladderid");
            hasSignup = getIntent().getBooleanExtra("has_signup", false);
            if (TextUtils.isEmpty(ladderId)) {
                Logger.warn(TAG, "mLadderid is empty, finish.");
                finish();
                return;
            }
            // Ladder topics are seeded from the cached home data rather than from a per-ladder
            // cache.
            ladderData = HomeInfo.loadHome();
        }
        // setupViews must run after the cache is loaded, because it renders the cached topics
        // straight away.
        setupViews();
        if (listType == TYPE_TEAM) {
            handleBack();
        } else if (listType == TYPE_LANGYA) {
            requestLadderTopics();
        }
        updateReceiver = new TopicUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zendezo.action.topic.update");
        registerReceiver(updateReceiver, filter);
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
    protected void onLoginStateChange() {
        super.onLoginStateChange();
        // A login change only triggers a reload when the player is now logged in; logging out
        // leaves the list as it is.
        if (PlayerManager.getInstance().isLoggedIn()) {
            if (listType == TYPE_TEAM) {
                handleBack();
            } else if (listType == TYPE_LANGYA) {
                requestLadderTopics();
            }
        }
    }

    /**
     * Reacts to topic-update broadcasts: an extra_data payload may be applied in place, and
     * otherwise the whole first page is reloaded.
     */
    private class TopicUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zendezo.action.topic.update".equals(intent.getAction())) {
                Logger.info(TAG, "onReceiver brocast:" + intent.getAction());
                if (intent.hasExtra("extra_data")) {
                    // In-place patching is only tried when data for the current list type has been
                    // loaded.
                    if ((listType == TYPE_TEAM && teamData != null) || (listType == TYPE_LANGYA && ladderData != null)) {
                        String data = intent.getStringExtra("extra_data");
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data);
                                String type = object.optString("order_key");
                                // Returns without reloading only when order_key is "comment", the
                                // adapter exists and applyComment returns true; every other case,
                                // parse errors included, falls through to a full reload.
                                if ("comment".equals(type) && (topicAdapter != null
                                        ? topicAdapter.applyComment(object)
                                        : "like".equals(type) && topicAdapter != null
                                        && topicAdapter.applyLike(object))) {
                                    return;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (listType == TYPE_TEAM) {
                    handleBack();
                } else if (listType == TYPE_LANGYA) {
                    requestLadderTopics();
                }
            }
        }
    }
}
