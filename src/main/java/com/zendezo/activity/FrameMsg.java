package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.im.ContactCache;
import com.zendezo.im.ExtendedUserInfo;
import com.zendezo.im.IMManager;
import com.zendezo.im.UserInfo2;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.ChatSessionSummary;
import com.zendezo.model.ListCache;
import com.zendezo.model.Snapshot;
import com.zendezo.ui.adapter.SwipeSessionAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.zendezo.ui.widget.swipemenu.SwipeMenuCreator;
import com.zendezo.util.NetworkUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message tab page. Merges server session summaries with local IM conversations into displayItems,
 * with the team and league sessions pinned to the top.
 */
public class FrameMsg extends BasePage {

	ArrayList<Snapshot> displayItems = new ArrayList<>();
	SwipeSessionAdapter listAdapter;
	PullToRefreshSwipeMenuListView listView;
	String userId;
	
	private ImageView contactsButton;
	LoadingDialog loadingDialog;
	private LinearLayout emptyLayout;
	
	ListCache sessionStore;
	
	SwipeMenuCreator swipeMenuCreator;
	
	private ArrayList<ChatSessionSummary> conversations = new ArrayList<>();
	//普通IM会话
	ArrayList<ExtendedUserInfo> chatEntities = new ArrayList<>();
	
	private UpdateReceiver updateReceiver;
	
	Runnable delayedLoadTask;
	Runnable refreshTask;
	
	TIMMessageListener imListener = new NewMessageListener(this);
	
	/**
	 * Keeps at most one entry per peer, holding the newest message. If an older message arrives
	 * for a peer with a newer entry, it is dropped.
	 */
	void addMessageEntity( TIMMessage message, TIMConversation conversation, UserInfo2 info) {
		if(message == null || conversation == null) {
			return;
		}
		//find the given person ,if exist, remove old. add last message.
		String peerId = conversation.getPeer();
		if(TextUtils.isEmpty(peerId))
			return;
		ExtendedUserInfo chatEntity = new ExtendedUserInfo(info);
		chatEntity.setPeer(conversation.getPeer());
		// Anything other than C2C counts as a group conversation.
		chatEntity.setGroup(conversation.getType()!=TIMConversationType.C2C?true:false);
		chatEntity.setAlias(IMManager.getInstance().getMessageSummary(message,""));
		chatEntity.setTime(message.timestamp());
		// The lastModified field holds the unread count; updateUnreadBadge sums it.
		chatEntity.setLastModified(conversation.getUnreadMessageNum());
		Logger.debug(pageName,"c2c msg:"+peerId+"|unreadNum:"+conversation.getUnreadMessageNum()+"|entitys size:"+chatEntities.size());
		// Removing inside the loop shifts later entries down one place, so the entry after a
		// removed one is not checked against peerId.
		for (int i = 0; i < chatEntities.size(); i++) {
			
			ExtendedUserInfo entity = chatEntities.get(i);
			if(entity.getPeer().equals(peerId)) {
				
				if(entity.getTime() > message.timestamp()) {
					//旧消息
					return;
				}
				
				chatEntities.remove(i);
			}
			
		}
		chatEntities.add(chatEntity);
		
	}
	
	/**
	 * Returns true whenever offline; the no-network view is shown only when there are no
	 * conversations. Always resets the layout first.
	 */
	final boolean showEmptyState() {
		//显示断网模式
		if(emptyLayout == null) {
			emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		}
		
		emptyLayout.removeAllViews();
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setBackgroundResource(R.color.b2_litegray);
		
		if(!NetworkUtils.isNetworkAvailable()) {
			if(conversations.size() <= 0) {
				emptyLayout.removeAllViews();
				emptyLayout.addView(getNoNetWorkView());
				emptyLayout.setVisibility(View.VISIBLE);
				emptyLayout.setBackgroundResource(R.color.white_color);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reloads IM conversations, then asks the server for the session list; the callback handles
	 * the result.
	 */
	final void loadData() {
		loadRecentConversations();

		JSONObject request = new JSONObject();
		try {

			CommonParams.putUserInfo(request);
			
			CommonParams.putDeviceInfo(request);

			CommonParams.putAppInfo(request);

			request.put("target_type", 1);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(pageName, "updateData, request:" + request.toString());

		// The loading dialog appears only when no cached session list exists, meaning the first
		// load.
		if(sessionStore == null) {
			//第一次加载，显示加载中
			if(loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}

			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			
			loadingDialog.showLoading();
		}
		
		ZendezoApi.getSessionList(request.toString(), new MsgSessionDataCallback(this));
	}
	
	final void showErrorState() {
		if(conversations.size() <= 0) {
			emptyLayout.removeAllViews();
			LinearLayout errView = this.getErrConnectView();
			errView.findViewById(R.id.err_connect_refresh).setOnClickListener(new MsgRefreshClickListener(this));
			emptyLayout.addView(errView);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setBackgroundResource(R.color.white_color);
		}
	}
	
	private void initViews(){
		
		initTopBar();
		
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.msg_session_list);
		
		if(sessionStore != null) {
			if(sessionStore.getRecent() != null) {
				// Cached sessions are shown before the network reply arrives.
				conversations.addAll(sessionStore.getRecent());
				buildDisplayList();
			}
		}
		
		swipeMenuCreator = new MsgSwipeMenuCreator(this);
		
		listAdapter = new MsgListAdapter(this, getActivity(), displayItems, listView);
		listView.setAdapter(listAdapter);
		
		listView.setOnRefreshListener(new MsgRefreshListener(this));
  		listView.setOnItemClickListener(new MsgItemClickListener(this));
		
	}
	
	/**
	 * Rebuilds displayItems from scratch. ST_TEAM and ST_LEAGUE are held aside and put back at
	 * positions 0 and 1, team first. Server sessions get count 0, IM chats count 1.
	 */
	private void buildDisplayList() {
		displayItems.clear();
		
		Snapshot adminsnapshot = null;
		Snapshot leaguesnapshot = null;
		
		for(ChatSessionSummary c : conversations) {
			Snapshot s = new Snapshot();
			s.count = 0;
			s.timestamp = c.lastTime;
			s.detail = c;
			
			if("ST_TEAM".equals(c.sessionId)) {
				adminsnapshot = s;
			}
			else if("ST_LEAGUE".equals(c.sessionId)) {
				leaguesnapshot = s;
			}
			else {
				displayItems.add(s);
			}
		}
		for(ExtendedUserInfo c : chatEntities) {
			Snapshot s = new Snapshot();
			s.count = 1;
			s.timestamp = c.getTime();
			s.info = c;
			
			displayItems.add(s);
		}
		
		// With no server sessions nothing is pinned, and IM chats stay in insertion order without
		// sorting.
		if(conversations.size() > 0) {
			// With server sessions only, the server's order is kept and nothing is sorted.
			if(chatEntities.size() <= 0) {
				int addPos = 0;
				if(adminsnapshot != null) {
					displayItems.add(addPos++, adminsnapshot);
				}
				if(leaguesnapshot != null) {
					displayItems.add(addPos++, leaguesnapshot);
				}
				
			}
			else {
				//进行排序
				for(int i = 0; i < displayItems.size(); ++i) {
					for(int j = displayItems.size()-1; j > i; --j) {
						if(displayItems.get(j).timestamp > displayItems.get(j-1).timestamp) {
							Snapshot tmp = displayItems.get(j);
							displayItems.set(j, displayItems.get(j-1));
							displayItems.set(j-1, tmp);
						}
					}
				}
				
				//联赛、小队置顶
				int addPos = 0;
				if(adminsnapshot != null) {
					displayItems.add(addPos++, adminsnapshot);
				}
				if(leaguesnapshot != null) {
					displayItems.add(addPos++, leaguesnapshot);
				}
			}
		}
		
		
	}
	
	final void refreshList() {
		// The activity may be closing when a delayed task or callback runs; touching views then is
		// skipped.
		if(isActivityFinishing())
			return;
		
		showEmptyState();

		if(sessionStore != null){
			ArrayList<ChatSessionSummary> c = sessionStore.getRecent();
			
			if(c != null) {
				conversations.clear();
				conversations.addAll(c);
			}
		}
		else {
			// No cache means the server data is treated as gone, so stale conversations are
			// dropped.
			if(conversations != null && !conversations.isEmpty()) {
				conversations.clear();
			}
		}
		// 根据 conversations 和chatEntities填充displayItems
		buildDisplayList();
		
		listAdapter.notifyDataSetChanged();

		updateUnreadBadge();
	}

	private void initTopBar() {
		
		((TextView) findViewById(R.id.top_bar_label_middle)).setText(R.string.home_msg);
		
		findViewById(R.id.top_bar_layout_middle_layout).setVisibility(View.VISIBLE);
		
		findViewById(R.id.top_bar_layout_left).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.top_bar_layout_right).setVisibility(View.VISIBLE);
		contactsButton = (ImageView) findViewById(R.id.top_bar_icon_right);
		contactsButton.setImageResource(R.drawable.page_icon_contacts);
		contactsButton.setVisibility(View.VISIBLE);
		setTouchAlpha(contactsButton);
		contactsButton.setOnClickListener(new MsgNewChatClickListener(this));
	}
	
	@Override
	public void onRedPointStateChange() {
		Logger.debug(pageName, "onRedPointStateChange");
		listAdapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater) {
		
		return inflater.inflate(R.layout.activity_msg, null);
	}

	private class UpdateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Logger.debug(pageName, "onReceiver brocast:"+intent.getAction());
			
			if("com.zendezo.action.msg.update".equals(intent.getAction())) {
				
				// The extra's presence alone triggers a reset of IM entries; its value is not
				// read.
				if(intent.hasExtra("extra_data")) {
					chatEntities.clear();
				}
				
				loadData();
				
				RedPointManager.getInstance().refreshRedPoints();
			}
			else if("com.zendezo.action.follow.update".equals(intent.getAction())) {
				
				loadData();
				
				RedPointManager.getInstance().refreshRedPoints();
			}
			else if("com.zendezo.action.msg.update.nored".equals(intent.getAction())){
				loadData();
			} else if("com.zendezo.action.msg.update.im".equals(intent.getAction())) {
				// IM message fetches run asynchronously, so the list is refreshed 100 ms later to
				// pick up their results.
				loadRecentConversations();
				//延迟加载
				MainThreadHandler.getMainHandler().postDelayed(refreshTask, 100);
			}
		}
	}
	
	private void updateUnreadBadge() {
		// The sum of per-peer unread counts drives the extra red-point count.
		int unreadCount = 0;
		for(ExtendedUserInfo entity : chatEntities) {
			unreadCount += entity.getLastModified();
		}
		
		RedPointManager.getInstance().setExtraCount(unreadCount);
	}
	
	final void loadRecentConversations() {
		long count = TIMManager.getInstance().getConversationCount();
		Logger.debug(pageName, "loadRecentContent begin:"+count);

		JSONArray groupUserNames = new JSONArray();
		
		// System conversations are skipped. Peers missing from ContactCache are gathered to be
		// fetched in one batch.
		for(long i = 0; i < count; ++i) {
			// 获取最后消息、获取昵称和头像信息
			TIMConversation ic = TIMManager.getInstance().getConversationByIndex(i);
			
			if(ic == null) {
				continue;
			}
			
			Logger.debug(pageName, "loadRecentContent:"+i+":"+ic.getType()+":"+ic.getUnreadMessageNum());
			if(ic.getType() == TIMConversationType.System/*不显示系统消息*/) {
				continue;
			}
			
			UserInfo2 user = ContactCache.getInstance().getUserInfo(ic.getPeer());
			if(user == null) {
				try {
					JSONObject json = new JSONObject();
					// type 0 is a C2C peer and 1 a group, matching the setGroup rule in
					// addMessageEntity.
					json.put("type", ic.getType()==TIMConversationType.C2C?0:1);
					json.put("id", ic.getPeer());
	
					groupUserNames.put(json);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ic.getMessage(2, null, new MsgFetchCallback(this, ic, user));
			
		}

		// Any pending batch lookup is cancelled, so several quick calls send only the last set of
		// peers.
		if(delayedLoadTask != null){
			MainThreadHandler.getMainHandler().removeCallbacks(delayedLoadTask);
		}
		delayedLoadTask = new ExtraUserInfoRunnable(this, groupUserNames);
		MainThreadHandler.getMainHandler().postDelayed(delayedLoadTask, 100);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(pageName, "FrameMsg onCreate!!");
		
		userId = BaseApplication.getInstance().getId();
		if(TextUtils.isEmpty(userId)) {
			// Guests share one cache key, so their cached list differs from any user's.
			userId = "nologin";
		}
		sessionStore = ListCache.loadRecent(userId);
		
		refreshTask = new MsgRefreshRunnable(this);
		initViews();
		
		loadData();
		
		RedPointManager.getInstance().refreshRedPoints();
		
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendezo.action.follow.update");
		filter.addAction("com.zendezo.action.msg.update");
		filter.addAction("com.zendezo.action.msg.update.nored");
		filter.addAction("com.zendezo.action.msg.update.im");
		getActivity().registerReceiver(updateReceiver, filter);
		
		TIMManager.getInstance().addMessageListener(imListener);
		
	}
	
	@Override
	protected void onPageStart(boolean isInit) {
		super.onPageStart(isInit);
		// IM is already connecting or connected: load now. Otherwise, if the app user is logged
		// in, log in to IM first; MessageSyncCallback continues from there.
		if(IMManager.getInstance().isLoggingIn()) {
			//加载会话列表
			loadRecentConversations();
			//延迟加载
			MainThreadHandler.getMainHandler().postDelayed(refreshTask, 100);
		}
		else if(PlayerManager.getInstance().isLoggedIn()){
			//已登录、但是IM未登录时，在此进行登录
			IMManager.getInstance().login2(BaseApplication.getInstance().getId()
				, BaseApplication.getInstance().getIMUserSig(), new MessageSyncCallback(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
		updateReceiver = null;
		//移除runnable
		MainThreadHandler.getMainHandler().removeCallbacks(refreshTask);
		if(delayedLoadTask != null) {
			MainThreadHandler.getMainHandler().removeCallbacks(delayedLoadTask);
		}
	}
	
	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();
		// IM entries are cleared so loadData rebuilds them with no stale peers.
		chatEntities.clear();
		loadData();
	}
	
	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		
		if(conversations.size() <= 0) {
			if(!showEmptyState()) {
				loadData();
			}
		}
		
	}
	
}
