/*
 * Renders the signed-in player's "me" page: avatar, nickname, id, follow and fan counts, a wallet
 * entry and one titled list per item group, or a guest view with a login link when nobody is
 * logged in. The playerInfo field is the shared state. refreshData fills it from the PlayerManager
 * copy or the disk cache and starts a network load. updateView draws whatever it holds. initViews
 * must bind the views before any updateView call, because the render paths dereference them
 * without checks. Login changes, network changes, red-point changes and two update broadcasts all
 * re-enter refreshData or updateView.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.UserProfile2;
import com.zendezo.ui.adapter.CellListAdapter;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.WrapContentListView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.util.NetworkUtils;
import com.zendezo.util.PlayerUtil;

/**
 * One onClick handles every tappable view here and tells them apart by reference comparison.
 */
public class FrameMe extends BasePage implements View.OnClickListener{

	private LinearLayout personalDataLayout;
	private CircleImageView avatarView;
	private TextView nicknameView;
	private TextView zendezoIdView;
	/**
	 * The profile being shown; null selects the placeholder, guest or offline branch of
	 * updateView.
	 */
	UserProfile2 playerInfo; 
	private TextView followsCountView;
	private TextView fansCountView;
	private LinearLayout followsLayout;
	private LinearLayout fansLayout;
	private LinearLayout walletLayout;
	
	private LinearLayout mainLayout;
	private LinearLayout emptyLayout;
	private LinearLayout nologinLayout;
	private TextView nologinLoginView;
	
	PullToRefreshObservableScrollView scrollView;
	
	/**
	 * Milliseconds of the last accepted click; starting at 0 lets the first click through.
	 */
	private long lastClickTime = 0;
	/**
	 * Looked up lazily in showEmptyIfOffline; showErrorIfEmpty expects an earlier call to have set
	 * it.
	 */
	private LinearLayout emptyContainer;
	private UpdateReceiver updateReceiver;
	
	/**
	 * Extra key read from the result of the personal-data screen in onActivityResult.
	 */
	public static final String EXTRA_NEW_AVATAR = "new_avatar_url";
	
	/**
	 * @param forceRefresh 即使已经有缓存了也要去刷新
	 */
	void refreshData(boolean forceRefresh) {
		UserProfile2 cachePlayer = PlayerManager.getInstance().getPlayerPage();
		
		// Fast path, taken only when PlayerManager holds a page, reports it loaded and no refresh
		// is forced: render and skip the network. Broadcasts pass true, so they never take it.
		if(cachePlayer != null && PlayerManager.getInstance().playerPageLoaded && !forceRefresh) {
			playerInfo = cachePlayer;
			updateView();
		}
		else {
			// Without an in-memory copy, the disk cache keyed by the app id is drawn at once so
			// the page is not blank while the load runs.
			if(cachePlayer == null) {
				playerInfo = UserProfile2.loadFromCache(BaseApplication.getInstance().getId());
				//本地cache一开始就显示
				updateView();
			}
			
			if(PlayerManager.getInstance().isLoggedIn()){
				// Asynchronous load; MeDataCallback is handed this page so it can act on the
				// result.
				PlayerManager.getInstance().loadPlayerPage(new MeDataCallback(this));
			}else{
				// A guest gets a render and an ended refresh indicator; returning skips the second
				// onRefreshComplete below.
				updateView();
				if(scrollView != null) {
					scrollView.onRefreshComplete();
				}
				return;
			}
			
		}

		// This runs as soon as the load is requested, not when its data arrives.
		if(scrollView != null) {
			scrollView.onRefreshComplete();
		}

		
	}
	
	/**
	 * Returns true whenever the network is down, but the no-network view appears only if there is
	 * nothing to show. Example: offline with a cached profile leaves the container cleared and
	 * hidden, yet still returns true.
	 */
	final boolean showEmptyIfOffline() {
		//显示断网模式
		if(emptyContainer == null) {
			emptyContainer = (LinearLayout)findViewById(R.id.empty_layout);
		}
		
		emptyContainer.removeAllViews();
		emptyContainer.setVisibility(View.GONE);
		
		if(!NetworkUtils.isNetworkAvailable()) {
			if(playerInfo == null) {
				emptyContainer.removeAllViews();
				emptyContainer.addView(getNoNetWorkView());
				emptyContainer.setVisibility(View.VISIBLE);
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Error view with a refresh button, shown only when no profile exists; it also switches the
	 * scroll background to white.
	 */
	final void showErrorIfEmpty() {
		if(playerInfo == null) {
			//显示错误
			emptyContainer.removeAllViews();
			LinearLayout errView = this.getErrConnectView();
			errView.findViewById(R.id.err_connect_refresh).setOnClickListener(new MeRefreshClickListener(this));
			emptyContainer.addView(errView);
			emptyContainer.setVisibility(View.VISIBLE);
			scrollView.setBackgroundResource(R.color.white_color);
		}
	}
	
	/**
	 * Binds and wires every view, then does a first render from the current playerInfo.
	 */
	private void initViews(){
		initTopBar();
		nicknameView = (TextView) findViewById(R.id.playerpage_nickname);
		zendezoIdView = (TextView) findViewById(R.id.playerpage_qballid);
		followsCountView  = (TextView) findViewById(R.id.playerpage_follows);
		fansCountView  = (TextView) findViewById(R.id.playerpage_fans);
		followsLayout = (LinearLayout) findViewById(R.id.playerpage_follows_layout);
		fansLayout = (LinearLayout) findViewById(R.id.playerpage_fans_layout);
		walletLayout = (LinearLayout) findViewById(R.id.wallet_layout);
		mainLayout=(LinearLayout) findViewById(R.id.playerpage_main_layout);
		emptyLayout=(LinearLayout) findViewById(R.id.playerpage_empty_layout);
		personalDataLayout = (LinearLayout) findViewById(R.id.me_personal_data_layout);
		scrollView = (PullToRefreshObservableScrollView) findViewById(R.id.playerpage_scrollview);
		avatarView = (CircleImageView) findViewById(R.id.playerpage_avatar);
		
		setTouchAlpha(followsLayout);
		setTouchAlpha(fansLayout);
		setTouchAlpha(walletLayout);
		
		followsLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		personalDataLayout.setOnClickListener(this);

		scrollView.setOnRefreshListener(new MeRefreshListener(this));
		
		updateView();
	}
	
	/**
	 * Top bar with the left slot hidden and only a settings icon on the right.
	 */
	private void initTopBar() {
		ImageButton settingbutton;
		
		findViewById(R.id.top_bar_layout_left).setVisibility(View.INVISIBLE);
		
		((TextView) findViewById(R.id.top_bar_label_middle)).setText(R.string.home_me);
		
		findViewById(R.id.top_bar_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.top_bar_label_right).setVisibility(View.GONE);
		settingbutton = (ImageButton) findViewById(R.id.top_bar_icon_right);
		settingbutton.setVisibility(View.VISIBLE);
		setTouchAlpha(settingbutton);
		settingbutton.setImageResource(R.drawable.tabbar_icon_set_normal);
		settingbutton.setOnClickListener(new MeSettingsClickListener(this));
	}
	
	@SuppressLint("InflateParams")
	private void initNologinView() {
		// Inflated with no parent; it is attached later to emptyLayout.
		nologinLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.activity_playerpage_nologin, null);
		nologinLoginView = (TextView) nologinLayout.findViewById(R.id.playerpage_nologin_login_tv); 
		nologinLoginView.setOnClickListener(this);
	}
	
	final void updateView(){
		if (playerInfo != null) {
			
			// Can still be null here if showEmptyIfOffline has never run.
			if(emptyContainer != null)
			emptyContainer.setVisibility(View.GONE);
			
			scrollView.setBackgroundResource(R.color.b2_litegray);
			mainLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			
			zendezoIdView.setText("球宝号："+playerInfo.userId);
			
			// With no brief, the nickname, avatar and position badge keep their earlier values.
			if(playerInfo.brief != null) {
				if(playerInfo.brief.nickname != null) {
					nicknameView.setText(playerInfo.brief.nickname);
				}
				ImageLoaderUtils.displayImage(playerInfo.brief.avatar, avatarView);
				
				Drawable drawable = PlayerUtil.getPositionLabelDrawable(playerInfo.brief.skilledPos);
				nicknameView.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null );
			}
			
			followsCountView.setText(""+playerInfo.follows);
			fansCountView.setText(""+playerInfo.fans);
			
			// The wallet row appears only when there is a wallet URL; onClick opens that string in
			// the web view.
			if(!TextUtils.isEmpty(playerInfo.myWallet)) {
				walletLayout.setVisibility(View.VISIBLE);
			}
			else {
				walletLayout.setVisibility(View.GONE);
			}
			
			// Cells are rebuilt from scratch on every render, so repeated calls do not stack
			// duplicates.
			mainLayout.removeAllViews();
			LayoutInflater li = LayoutInflater.from(getActivity());
			
			if(playerInfo.itemGroups != null && playerInfo.itemGroups.size() > 0) {
				for(UserProfile2.ItemGroup g : playerInfo.itemGroups) {
					// Groups with null or empty item lists get no cell. Three groups whose second
					// is empty yield two cells.
					if(g.items == null || g.items.isEmpty()) {continue;}
					
					LinearLayout cell = (LinearLayout)li.inflate(R.layout.activity_frame_me_cell, null);
					TextView tv = (TextView)cell.findViewById(R.id.cell_title_tv);
					if(!TextUtils.isEmpty(g.itemName)) {
						tv.setText(g.itemName);
						tv.setVisibility(View.VISIBLE);
					}
					else {
						tv.setVisibility(View.GONE);
					}
					
					WrapContentListView list = (WrapContentListView)cell.findViewById(R.id.cell_listview);
					CellListAdapter adapter = new CellListAdapter(getActivity(), g.items);
					list.setAdapter(adapter);
					
					mainLayout.addView(cell);
				}
			}
			
		}
		else {
			// Resets the header to placeholder values before deciding between the guest view and
			// the offline view.
			zendezoIdView.setText("");
			followsCountView.setText("0");
			fansCountView.setText("0");
			avatarView.setImageResource(R.drawable.icon_avatar_default);
			scrollView.setBackgroundResource(R.color.white_color);
			mainLayout.setVisibility(View.GONE);
			
			if(!PlayerManager.getInstance().isLoggedIn()){
				nicknameView.setText("游客");
				nicknameView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null );
				zendezoIdView.setText("未登录");
				emptyLayout.setVisibility(View.VISIBLE);
				walletLayout.setVisibility(View.VISIBLE);
				emptyLayout.removeAllViews();
				// Built once and reused; removeAllViews above detaches it, so adding it again does
				// not fail.
				if(nologinLayout == null) {
					initNologinView();
				}
				emptyLayout.addView(nologinLayout);
			}
			else {
				// Logged in but with no profile: the offline placeholder, if the network is down.
				showEmptyIfOffline();
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		// Only successful results are handled. Code 16 matches the personal-data launch in
		// onClick, and the new avatar is shown without reloading the profile.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case 16:
				if(data != null) {
					String newAvatar = data.getStringExtra(EXTRA_NEW_AVATAR);
					if(!TextUtils.isEmpty(newAvatar)) {
						ImageLoaderUtils.displayImage(newAvatar, avatarView);
					}
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Called once when the page is created; the receiver registered below is unregistered in
		// onDestroy.
		playerInfo = PlayerManager.getInstance().getPlayerPage();

		// Views must be bound before refreshData, which calls updateView.
		initViews();

		refreshData(false);
		
		RedPointManager.getInstance().refreshRedPoints();
		
		// Listens for the profile-update and follow-update actions; onReceive checks the action
		// again.
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendezo.action.me.update");
		filter.addAction("com.zendezo.action.follow.update");
		getActivity().registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
		// Nulled so a second destroy does not unregister twice, which would throw.
		updateReceiver = null;
	}
	
	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();
		
		// On login, the disk copy is drawn first, then a forced fetch replaces it. On logout, the
		// profile is cleared so the guest view shows.
		if(PlayerManager.getInstance().isLoggedIn()) {
			//先加载缓存
			playerInfo = UserProfile2.loadFromCache(BaseApplication.getInstance().getId());
			if(playerInfo != null) {
				updateView();
			}
			refreshData(true);
		}
		else {
			playerInfo = null;
			updateView();
		}
	}
	
	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		
		// Acts only for a logged-in user with nothing displayed: either show the offline view or,
		// once connected, load.
		if(playerInfo == null && PlayerManager.getInstance().isLoggedIn()) {
			if(!showEmptyIfOffline()) {
				refreshData(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		//防连按
		if(!isValidAction(lastClickTime, System.currentTimeMillis())) {
			return;
		}
		// Updated only after the click passes the isValidAction check, so rejected taps do not
		// extend the window.
		lastClickTime = System.currentTimeMillis();
		if(v == personalDataLayout) {
			if(PlayerManager.getInstance().isLoggedIn()){
				Intent i = new Intent(getActivity(), UserInfoSettingActivity.class);
				// The request code 16 is what onActivityResult matches to pick up the new avatar
				// URL.
				startActivityForResult(i, 16);
			}else{
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
		} else if(v == followsLayout) {
			if(PlayerManager.getInstance().isLoggedIn()){
				Intent i = new Intent(getActivity(), PlayerFollowsActivity.class);
				i.putExtra("qballid", BaseApplication.getInstance().getId());
				i.putExtra("type", 1);
				// Passes the known count, or 0 before any profile has loaded.
				i.putExtra("total_nums", playerInfo!=null?playerInfo.follows:0);
				startActivity(i);
			}
		}else if(v == fansLayout) {
			if(PlayerManager.getInstance().isLoggedIn()){
				Intent i = new Intent(getActivity(), PlayerFollowsActivity.class);
				i.putExtra("qballid", BaseApplication.getInstance().getId());
				i.putExtra("type", 2);
				i.putExtra("total_nums", playerInfo!=null?playerInfo.fans:0);
				startActivity(i);
			}
		} else if(v == walletLayout) {
			// Needs both a login and a profile, since the URL comes from playerInfo.
			if(PlayerManager.getInstance().isLoggedIn() && playerInfo != null){
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", playerInfo.myWallet);
				startActivity(i);
			}
		} else if(v == nologinLoginView){
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
		} else if(v == avatarView) {
			//图片预览
			if(playerInfo != null && playerInfo.brief != null) {
				Intent i = new Intent(getActivity(), PhotoPreviewActivity.class);
				//原图
				i.putExtra("image_url", playerInfo.brief.originalAvatar);
				startActivity(i);
				
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_playerpage1, null);
	}
	
	/**
	 * Turns either update broadcast into a forced reload of the page.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.zendezo.action.me.update".equals(intent.getAction())
					|| "com.zendezo.action.follow.update".equals(intent.getAction())) {
				Logger.debug(pageName, "onReceiver brocast:"+intent.getAction());
				
				// Forcing bypasses the cached-and-loaded fast path in refreshData.
				refreshData(true);
			}
		}
	}
	
	@Override
	public void onRedPointStateChange() {
		Logger.debug(pageName, "onRedPointStateChange");
		// Redraws the whole page from the current playerInfo.
		updateView();
	}

}
