/*
 * Shows a chat session's message history and pages back through older messages. onCreate reads the
 * session id from the Intent, shows any locally cached messages, then builds the list in
 * handleBack and sends the first request. requestMessages sends the paging cursor oldestTimestamp
 * and a page size. updateMessages merges the latest batch from the shared session object into
 * messages, moves the cursor back and sets noMoreMessages. The loading and noMoreMessages flags
 * have package access, and the listener and callback classes take this activity in their
 * constructors.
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
import com.zendezo.ui.adapter.MessageSessionAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Needs a non-empty "sessionid" extra or it finishes at once; sessionType 6 or 7 enables a
 * title-bar shortcut to a league or team page.
 */
public class MessageOldActivity extends TitleBarActivity {

	public static final String EXTRA_PARAMS_SESSIONID = "sessionid";
	public static final String EXTRA_PARAMS_SESSION_TYPE = "session_type";
	public static final String EXTRA_PARAMS_SESSION_NAME = "session_name";
	/**
	 * Page size for each history request; updateMessages also compares each batch against it to
	 * detect the last page.
	 */
	public static final int PRE_GET_MESSAGE_CNT = 10;

	String sessionId;
	private int sessionType;
	private String sessionName;
	private String teamId;
	private String leagueId;

	PullToRefreshListView listView;
	View emptyView;
	LoadingDialog loadingDialog;
	/** 加载更早的消息时显示在列表上的footer，由OldMessageFooterTask创建 */
	View footerView;

	ChatSession session;
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private MessageSessionAdapter adapter;
	boolean loading = false;
	boolean noMoreMessages = false;
	/**
	 * Paging cursor sent as the request "timestamp"; updateMessages lowers it after each non-empty
	 * batch.
	 */
	private long oldestTimestamp = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		sessionId = getIntent().getStringExtra(EXTRA_PARAMS_SESSIONID);
		sessionName = getIntent().getStringExtra(EXTRA_PARAMS_SESSION_NAME);
		sessionType = getIntent().getIntExtra(EXTRA_PARAMS_SESSION_TYPE, 0);
		leagueId = getIntent().getStringExtra("leagueid");
		teamId = getIntent().getStringExtra("teamid");

		// Without a session id nothing can be loaded, so the activity closes before any views or
		// requests are set up.
		if (TextUtils.isEmpty(sessionId)) {
			Logger.warn(TAG, "onCreate, no sessionid extraStringData.");
			finish();
		} else {
			session = ChatSession.load(sessionId);
			if (session != null && session.getMessages() != null) {
				ArrayList<ChatMessage> oldCacheMessages = session.getMessages();
				for (int i = 0; i < oldCacheMessages.size() - 1; i++) {
					messages.add(0, oldCacheMessages.get(i));
				}
			}
			// The blocking dialog appears only when there is no cached session; with a cache the
			// stored messages are already visible while the request runs.
			if (session == null) {
				if (loadingDialog == null)
					loadingDialog = new LoadingDialog(this);
				loadingDialog.setMessage("数据加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.showLoading();
			}
			// The list must exist before requestMessages, because the response handling updates
			// the adapter created here.
			handleBack();
			requestMessages(false);
		}

	}

	private void handleBack() {
		initTitleBar();

		listView = (PullToRefreshListView) findViewById(R.id.message_listview);
		listView.setPadding(DeviceInfo.dpToPx(this, 6.0F), 0, DeviceInfo.dpToPx(this, 6.0F), 0);
		adapter = new MessageSessionAdapter(this, messages);
		listView.setAdapter(adapter);

		// Scrolls to the last row, so the newest end of the cached list is visible first.
		if (messages != null && messages.size() > 0)
			listView.setSelection(messages.size() - 1);

		listView.setOnRefreshListener(new OldMessageRefreshListener(this));
		listView.setOnItemClickListener(new OldMessageItemClickListener(this));
	}

	void requestMessages(boolean more) {
		// Empties the shared session's message list before asking for more, so the cached batch
		// already copied in onCreate is not read back and added again by updateMessages.
		if (session != null)
			session.clearMessages();

		JSONObject request = new JSONObject();
		// A JSON failure is only printed; the request is still sent with whatever fields were
		// added before it.
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);

			request.put("sessionid", sessionId);
			request.put("timestamp", "" + oldestTimestamp);
			request.put("count", PRE_GET_MESSAGE_CNT);
			request.put("target_type", 1);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "updateData, request:" + request);

		ZendezoApi.getRequestList(this, false, request.toString(), new OldMessageLoadCallback(this, more));
	}

	/**
	 * Each element is inserted at index 0, which reverses the batch and places it ahead of the
	 * current rows: batch [a, b, c] on top of [x] gives [c, b, a, x]. clearOld drops the current
	 * rows first.
	 */
	void updateMessages(boolean clearOld) {

		if (session != null) {
			ArrayList<ChatMessage> newMessages = session.getMessages();
			if (clearOld)
				messages.clear();
			if (newMessages != null) {
				for (int i = 0; i < newMessages.size(); i++) {
					messages.add(0, newMessages.get(i));
				}
				adapter.notifyDataSetChanged();
			}

			// 设置分页参数
			if (newMessages != null && newMessages.size() > 0) {
				// The cursor becomes one below the send time of the batch's last element: sendTime
				// 1000 gives 999 as the next request's timestamp.
				oldestTimestamp = newMessages.get(newMessages.size() - 1).sendTime - 1;
				// 如果取到的新消息小于期望的消息条数，就说明没有更多消息了
				if (newMessages.size() < PRE_GET_MESSAGE_CNT)
					noMoreMessages = true;
			} else {
				noMoreMessages = true;
			}

		}

	}

	private void initTitleBar() {

		setTitle(sessionName);
		showBackButton();

		if (sessionType == 6 || sessionType == 7)
			showRightIcon(R.drawable.top_bar_home_icon);

	}

	@Override
	protected void onLeftViewClick() {
		super.onLeftViewClick();

		finish();

	}

	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();

		// Navigation also needs the matching id from the Intent; if leagueid or teamid is missing,
		// the icon does nothing.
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
