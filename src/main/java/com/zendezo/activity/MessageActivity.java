/*
 * Shows one chat session's messages, filling the list first from the cached ChatSession and then
 * from the server. onCreate reads the session extras, copies any cached messages into the shared
 * messages list, builds the views and sends the first requestMessages. The reply goes to a
 * MessageLoadCallback, and onMessagesLoaded merges sessionData into the list that the
 * SessionAvatarAdapter draws from. lastTimestamp and noMoreData carry the paging position between
 * requests, and the list's refresh, load-more and item-click listeners call back into this
 * activity.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.ChatMessage;
import com.zendezo.model.ChatSession;
import com.zendezo.ui.adapter.SessionAvatarAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 一个会话的消息列表：最新的消息在最上面，下拉刷新取最新的一页，滑到底部加载更早的消息。
 * 先显示缓存的ChatSession，再向服务器请求。
 */
public class MessageActivity extends TitleBarActivity {

	public static final String EXTRA_PARAMS_SESSIONID = "sessionid";
	public static final String EXTRA_PARAMS_SESSION_TYPE = "session_type";
	public static final String EXTRA_PARAMS_SESSION_NAME = "session_name";
	public static final String EXTRA_PARAMS_SESSION_AVATAR = "session_avatar";
	/** 打开前该会话的未读数，最上面这么多条消息显示为未读 */
	public static final String EXTRA_PARAMS_RED_COUNT = "red_count";
	/**
	 * Page size: it is sent as count on every request, and a page shorter than this ends paging.
	 */
	public static final int PRE_GET_MESSAGE_CNT = 10;

	String sessionId;
	private int sessionType;
	private String sessionName;
	private String sessionAvatar;
	/**
	 * leagueId and teamId come from the plain "leagueid" and "teamid" extras, not the EXTRA_
	 * constants, and only onRightViewClick reads them.
	 */
	private String teamId;
	private String leagueId;
	private int redCount;

	PullToRefreshListView listView;
	View footerView;
	LoadingDialog loadingDialog;

	ChatSession sessionData;
	/**
	 * Shared with the adapter by reference, so it must be changed in place with clear or addAll
	 * and then followed by notifyDataSetChanged.
	 */
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private SessionAvatarAdapter adapter;
	boolean refreshing = false;
	boolean loadingMore = false;
	/**
	 * Set when a page comes back short or empty; a refresh clears it again.
	 */
	boolean noMoreData = false;
	/**
	 * Integer.MAX_VALUE asks for the newest messages; after each page it is one below the oldest
	 * loaded message's sendTime.
	 */
	long lastTimestamp = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		sessionId = getIntent().getStringExtra(EXTRA_PARAMS_SESSIONID);
		sessionName = getIntent().getStringExtra(EXTRA_PARAMS_SESSION_NAME);
		sessionType = getIntent().getIntExtra(EXTRA_PARAMS_SESSION_TYPE, 0);
		sessionAvatar = getIntent().getStringExtra(EXTRA_PARAMS_SESSION_AVATAR);
		redCount = getIntent().getIntExtra(EXTRA_PARAMS_RED_COUNT, 0);
		leagueId = getIntent().getStringExtra("leagueid");
		teamId = getIntent().getStringExtra("teamid");

		// Without a session id nothing can be requested, so the screen closes before any view is
		// built.
		if (TextUtils.isEmpty(sessionId)) {
			Logger.warn(TAG, "onCreate, no sessionid extraStringData.");
			finish();
			return;
		}

		// 先显示缓存的消息
		ChatSession cache = ChatSession.load(sessionId);
		// A cache whose message list is null still counts as found: no rows are shown and no
		// loading dialog appears.
		if (cache != null && cache.getMessages() != null) {
			messages.addAll(cache.getMessages());
		}
		// Views are built after the cache is copied, so the adapter starts out with the cached
		// rows.
		initViews();

		// 没有缓存时显示loading
		if (cache == null) {
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		// The server request is sent whether or not a cache was found.
		requestMessages(true);
	}

	private void initViews() {
		setTitle(sessionName);
		showBackButton();
		// Session types 6 and 7 get a home icon that opens the league or team page.
		if (sessionType == 6 || sessionType == 7)
			showRightIcon(R.drawable.top_bar_home_icon);

		listView = (PullToRefreshListView) findViewById(R.id.message_listview);
		adapter = new SessionAvatarAdapter(this, messages, sessionAvatar);
		// The adapter receives the unread count as its selected position, for example 3 when three
		// messages were unread.
		adapter.setSelectedPosition(redCount);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new MessageRefreshListener(this));
		listView.setOnLoadMoreListener(new MessageLoadMoreListener(this));
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}

	/**
	 * @param refresh true从最新的消息取（下拉刷新、首次加载），false取lastTimestamp之前的一页
	 */
	void requestMessages(boolean refresh) {
		JSONObject request = new JSONObject();
		// The CommonParams fields go in first; if any put throws, the remaining fields are
		// skipped, but the request is still sent with what was added.
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);

			request.put("sessionid", sessionId);
			// The timestamp is sent as a string, for example "4999".
			request.put("timestamp", "" + lastTimestamp);
			request.put("count", PRE_GET_MESSAGE_CNT);
			request.put("target_type", 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "requestMessages, request:" + request);
		// The refresh flag is handed to MessageLoadCallback together with the reply handling.
		ZendezoApi.getRequestList(this, false, request.toString(), new MessageLoadCallback(this, refresh));
	}

	/**
	 * A refresh replaces the list; a load-more page is appended below. Fewer messages than a full
	 * page means there are no older ones.
	 */
	void onMessagesLoaded(boolean refresh) {
		// sessionData must hold the latest page before this runs; a null sessionData or an empty
		// page counts as the end of the data.
		ArrayList<ChatMessage> newMessages = sessionData != null ? sessionData.getMessages() : null;
		// On refresh the cached rows are dropped here too, so the list then shows only the server
		// page.
		if (refresh) {
			messages.clear();
			noMoreData = false;
		}
		if (newMessages != null && newMessages.size() > 0) {
			messages.addAll(newMessages);
			// The next load-more asks for messages older than the oldest one shown. With a
			// 10-message page whose last sendTime is 5000, lastTimestamp becomes 4999, and a
			// 7-message page after that sets noMoreData.
			lastTimestamp = newMessages.get(newMessages.size() - 1).sendTime - 1;
			if (newMessages.size() < PRE_GET_MESSAGE_CNT)
				noMoreData = true;
		} else {
			noMoreData = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		// Each branch needs its matching id; without it, tapping the icon does nothing.
		if (sessionType == 6 && !TextUtils.isEmpty(leagueId)) {
			Intent intent = new Intent(this, LeaguePageActivity.class);
			intent.putExtra("leagueid", leagueId);
			startActivity(intent);
		} else if (sessionType == 7 && !TextUtils.isEmpty(teamId)) {
			Intent intent = new Intent(this, TeamPageActivity.class);
			intent.putExtra("teamid", teamId);
			startActivity(intent);
		}
	}
}
