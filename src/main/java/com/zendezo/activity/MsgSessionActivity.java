/*
 * Lists team or league message sessions, picked by the "sessionid" extra, which must be "ST_TEAM"
 * or "ST_LEAGUE". onCreate loads the cached list for that kind (popular for teams, favorites for
 * leagues), builds the list view, and requests fresh data. refreshList copies the current cache
 * into sessionList for the adapter. Red-point updates and three broadcast actions trigger a redraw
 * or a new request. The listener and receiver are added only on the success path of onCreate, and
 * onDestroy removes them.
 */
package com.zendezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.ChatSessionSummary;
import com.zendezo.model.ListCache;
import com.zendezo.ui.adapter.SquareSessionAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MsgSessionActivity extends TitleBarActivity implements RedPointManager.RedPointListener {

	public static final String EXTRA_PARAMS_SESSIONID = "sessionid";

	String userId;
	/**
	 * Holds the extra read with EXTRA_PARAMS_SESSIONID; its value selects team or league, not a
	 * single session.
	 */
	String sessionType;
	ArrayList<ChatSessionSummary> sessionList = new ArrayList<ChatSessionSummary>();

	ListCache sessionData;
	private SquareSessionAdapter adapter;
	PullToRefreshListView listView;
	LoadingDialog loadingDialog;

	private SessionReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_refresh_list);

		sessionType = getIntent().getStringExtra(EXTRA_PARAMS_SESSIONID);
		userId = BaseApplication.getInstance().getId();

		// Without a user id, or with any other kind, the activity finishes before registering the
		// listener or receiver, so onDestroy must tolerate both being absent.
		if (TextUtils.isEmpty(userId)) {
			Logger.warn(TAG, "mQballid is empty, finish.");
			finish();
		} else if (!"ST_TEAM".equals(sessionType) && (!"ST_LEAGUE".equals(sessionType))) {
			Logger.warn(TAG, "error sessionid, finish.");
			finish();
		} else {

			if ("ST_TEAM".equals(sessionType)) {
				sessionData = ListCache.loadPopular(userId);
			} else {
				sessionData = ListCache.loadFavorites(userId);
			}
			handleBack();
			requestData();

			// handleBack has already created the adapter, which onRedpointUpdate needs; the null
			// key makes this first call redraw the list.
			RedPointManager.getInstance().addListener(this);
			onRedpointUpdate(null);

			receiver = new SessionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zendezo.action.follow.update");
			filter.addAction("com.zendezo.action.msg.update");
			filter.addAction("com.zendezo.action.msg.update.nored");
			registerReceiver(receiver, filter);
		}

	}

	private void handleBack() {
		if ("ST_TEAM".equals(sessionType)) {
			setTitle("球队消息");
		} else {
			setTitle("赛事消息");
		}

		showBackButton();

		listView = (PullToRefreshListView) findViewById(R.id.activity_refresh_listview);
		listView.setDivider((Drawable) null);

		ArrayList<ChatSessionSummary> sessions;
		if (sessionData != null) {
			if ("ST_TEAM".equals(sessionType)) {
				sessions = sessionData.getPopular();
			} else {
				sessions = sessionData.getFavorites();
			}
		} else {
			sessions = null;
		}
		// Shows cached rows at once; a null cache or list leaves the list empty until the request
		// returns.
		if (sessions != null)
			sessionList.addAll(sessions);

		adapter = new SquareSessionAdapter(this, sessionList);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new SessionRefreshListener(this));
		listView.setOnItemClickListener(new SessionItemClickListener(this));

	}

	/**
	 * 装配网络请求参数
	 */
	final void requestData() {

		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);

			if ("ST_TEAM".equals(sessionType)) {
				// target_type 2 asks for team sessions and 3 for league sessions, matching the
				// kind checked in onCreate.
				request.put("target_type", 2);
			} else {
				request.put("target_type", 3);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "updateData, request:" + request);
		// The blocking dialog appears only when there is no cache to show meanwhile.
		if (sessionData == null) {
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);

			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		ZendezoApi.getMessageSessions(request.toString(), new MsgSessionCallback(this));

	}

	final void refreshList() {
		if (sessionData != null) {
			ArrayList<ChatSessionSummary> newSessions;
			if ("ST_TEAM".equals(sessionType)) {
				newSessions = sessionData.getPopular();
			} else {
				newSessions = sessionData.getFavorites();
			}
			// A null list for this kind keeps the current rows instead of clearing them.
			if (newSessions != null) {
				sessionList.clear();
				sessionList.addAll(newSessions);
				adapter.notifyDataSetChanged();

			}
		} else if (sessionList != null && !sessionList.isEmpty()) {
			// 清空列表
			sessionList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		RedPointManager.getInstance().removeListener(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();

		requestData();
	}

	@Override
	public void onRedpointUpdate(String key) {
		Logger.debug(TAG, "onRedPointStateChange");
		// Redraws for the null or empty key and for "MSG#", and ignores any other key.
		if (TextUtils.isEmpty(key) || "MSG#".equals(key)) {
			adapter.notifyDataSetChanged();
		}
	}

	private class SessionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
			// Message and follow updates reload the list and refresh red points; the "nored"
			// action reloads the list without touching red points.
			if ("com.zendezo.action.msg.update".equals(intent.getAction()) || "com.zendezo.action.follow.update".equals(intent.getAction())) {
				requestData();
				RedPointManager.getInstance().refreshRedPoints();
			} else if ("com.zendezo.action.msg.update.nored".equals(intent.getAction())) {
				requestData();
			}

		}
	}

}
