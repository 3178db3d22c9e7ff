/*
 * Shows a pull-to-refresh list of recommended accounts to follow. It starts from a NoticeList
 * cached for the current user, then requests a fresh list using the intent's session id, or
 * "ST_RECOM_FL" when none is given. handleBack wires the adapter, refresh, item-click and follow
 * listeners, each given this activity. doFollow sends a follow command for one item. A receiver
 * reloads the list on follow updates from other sources. When followChanged is true on leaving,
 * RESULT_OK is set for the caller.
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
import com.zendezo.model.NoticeList;
import com.zendezo.model.NoticeList.NoticeItem;
import com.zendezo.ui.adapter.RecommendAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommandFollowActivity extends TitleBarActivity {

	/**
	 * Null when nothing is cached, in which case handleBack shows the loading dialog.
	 */
	NoticeList followData;
	
	private FollowUpdateReceiver followReceiver;
	LoadingDialog loadingDialog;
	
	public RecommendAdapter mRecommandAdapter;
	public PullToRefreshListView mRecommandListView;

	/**
	 * Shared with the adapter, so later updates must change this instance in place.
	 */
	public ArrayList<NoticeItem> mRecommandList = new ArrayList<NoticeItem>();
	
	private String sessionId;

	/**
	 * The left button only sets the result; it reports RESULT_OK when followChanged is true.
	 */
	@Override
	protected void onLeftViewClick() {
		if(followChanged){
			setResult(RESULT_OK);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(followChanged){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_refresh_list);
		sessionId = getIntent().getStringExtra("sessionid");
		if(TextUtils.isEmpty(sessionId)) {
			sessionId = "ST_RECOM_FL";
		}
		followData = NoticeList.load(BaseApplication.getInstance().getId());
		
		followReceiver = new FollowUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendezo.action.follow.update");
		filter.addAction("com.zendezo.action.msg.update");
		registerReceiver(followReceiver, filter);
		
		handleBack();
		updateData(false);
		
	}

	@Override
	protected void onDestroy() {
		// Guarded so a second call can't unregister twice.
		if (followReceiver != null) {
			unregisterReceiver(followReceiver);
			followReceiver = null;
		}
		followReceiver = null;
		super.onDestroy();
	}

	private class FollowUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.follow.update".equals(intent.getAction())) {
				Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
				String from = intent.getStringExtra("from");
				// A broadcast whose from extra is "recommand" is ignored; any other value, or
				// none, reloads with goUp false.
				if(!"recommand".equals(from)) {
					updateData(false);
				}
			}
		}
	}

	/**
	 * In the shown code this is only read, by the two exit paths, to decide whether to report
	 * RESULT_OK.
	 */
	boolean followChanged = false;
	void doFollow(NoticeItem item){
		
		Logger.verbose(TAG, "call doFollow, item=" + item.targetName);
		// item.read is treated as already followed, so only unread items send a request, and cmd
		// is always 0 here. An item with read true sends nothing.
		boolean follow = !item.read;
		if(follow) {
			// only items that are not followed yet are sent
			int type = item.targetType;
			String id = item.targetId;
			
			JSONObject json = new JSONObject();
			try {
				CommonParams.putAppInfo(json);
				CommonParams.putDeviceInfo(json);
				CommonParams.putSignInfo(json);
				json.put("cmd", follow ? 0 : 1);
				json.put("target_type", type);
				json.put("target", id);
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			Logger.debug(TAG, "doFollow, request:" + json);
			// The callback gets the item and the follow flag.
			ZendezoApi.opFollow(this, json.toString(), new RecommandFollowCallback(this, item, follow));
		}
		
	}

	private void handleBack(){
		showBackButton();
		setTitle(R.string.recommand_follow);

		// A null divider removes the lines between rows.
		mRecommandListView = (PullToRefreshListView)findViewById(R.id.activity_refresh_listview);
		mRecommandListView.setDivider((Drawable) null);
		
		// Cached items fill the list without a dialog; with no cache the cancelable loading dialog
		// is shown instead.
		if(followData != null) {
			ArrayList<NoticeItem> items = followData.getItems();
			if(items != null) {
				mRecommandList.addAll(items);
			}
		}else{
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		mRecommandAdapter = new RecommendAdapter(this, mRecommandList);
		mRecommandListView.setAdapter(mRecommandAdapter);
		mRecommandListView.setOnRefreshListener(new RecommandRefreshListener(this));
		mRecommandListView.setOnItemClickListener(new RecommandItemClickListener(this));
		mRecommandAdapter.setListener(new RecommandFollowItemListener(this));
		
	}

	/**
	 * Asks for up to 30 entries with target_type 1, stamped with the current time in seconds; goUp
	 * is passed to RecommandLoadCallback unchanged. If building the JSON throws, the request still
	 * goes out with the fields already put.
	 */
	public void updateData(boolean goUp) {
		JSONObject json = new JSONObject();
		try {
			CommonParams.putAppInfo(json);
			CommonParams.putDeviceInfo(json);
			CommonParams.putSignInfo(json);
			CommonParams.putUserInfo(json);
			json.put("sessionid", sessionId);
			json.put("timestamp", System.currentTimeMillis() / 1000);
			json.put("count", 30);
			json.put("target_type", 1);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Logger.debug(TAG, "updateData, request:" + json);
		ZendezoApi.getRequestList(this, false, json.toString(), new RecommandLoadCallback(this, goUp));
		
	}
}
