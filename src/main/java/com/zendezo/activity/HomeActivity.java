/*
 * Builds the four-tab home screen, keeps the red-point badges on the message, discovery and me
 * tabs current, and on first launch may show a timed splash dialog or a one-time personal-data
 * notice. onCreate creates the tab views once, adds the tabs, and registers the activity as a
 * RedPointManager listener that onDestroy removes again. Badge refreshes come from the manager
 * through onRedpointUpdate and from tab switches through onTabChanged, and both read the views
 * cached in tabViews. The splash bitmap and the countdown runnable are held in fields so that
 * onDestroy can cancel and release them.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.manager.SplashManager;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PrefsManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * The home tabbed activity
 *
 */
public class HomeActivity extends FrameActivity implements RedPointManager.RedPointListener{

	/**
	 * Read in onCreate: a value above 0 selects that tab index, and 0 or a missing extra keeps the
	 * default tab.
	 */
	public final static String EXTRA_INIT_TAB = "init_tab";

	/**
	 * Each value is a tab index that matches the order in initTabs (0 team, 1 message, 2
	 * discovery, 3 me) and is compared with tabHost.getCurrentTab().
	 */
	public final static int TAB_MSG = 1;
	public final static int TAB_DISCOVERY = 2;
	public final static int TAB_ME = 3;

	/**
	 * Filled once by getTabViews. The red-point code reads slots 1 to 3, so initTabs must run
	 * before any badge update.
	 */
	private View[] tabViews = null;
	private long lastBackPressTime; //for quit application

	private int initTab = 0;

    /**
     * The splash state shared with CountdownRunnable is the dialog, the pending tick task and the
     * seconds left.
     */
    Dialog splashDialog;
    Runnable countdownTask;
    int countdown;

    @SuppressLint("InflateParams")
	private View createTabView(int textId, int drawId) {
        // Inflated without a parent, and the SuppressLint annotation on the method silences the
        // lint warning about that.
        View view = getLayoutInflater().inflate(R.layout.tab_home_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.tab_item_image);
        image.setBackgroundResource(drawId);
        TextView text = (TextView) view.findViewById(R.id.tab_item_text);
        text.setText(textId);
        return view;
	}

	private void initTabs() {
		if (tabViews == null)
			tabViews = getTabViews();

		addTab(FrameTeam.class, tabViews[0]);
		addTab(FrameMsg.class, tabViews[1]);
		addTab(FrameDiscovery.class, tabViews[2]);
		addTab(FrameMe.class, tabViews[3]);

		// Passing a null key makes onRedpointUpdate refresh every tab badge and notify every page.
		onRedpointUpdate(null);
	}

	/**
	 * Show splash dialog with a countdown
	 *
	 * @return true if the splash was shown
	 */
	private boolean showSplash() {
		boolean isSuccess = false;
		if (SplashManager.getInstance().isSplashReady()) {
			// The bitmap is bounded by 768x1280 or by the screen, whichever is smaller on each
			// axis. For example, a 720x1280 screen gives 720x1280, and a 1080x1920 screen stays at
			// 768x1280.
			int maxWidth = 768;
			int maxHeight = 1280;
			int scrWidth = DeviceInfo.getScreenWidth();
			int scrHeight = DeviceInfo.getScreenHeight();

			if (scrWidth < maxWidth) {
				maxWidth = scrWidth;
			}
			if (scrHeight < maxHeight) {
				maxHeight = scrHeight;
			}
            // Releases any earlier splash bitmap before a new one replaces the field reference.
            if(splashBitmap != null && !splashBitmap.isRecycled()){
                splashBitmap.recycle();
            }
			splashBitmap = BitmapUtils.loadScaled(new File(SplashManager.getInstance().getSplashImagePath()), maxWidth, maxHeight, BitmapUtils.ScaleMode.Fit);
			View splashView = LayoutInflater.from(this).inflate(R.layout.dialog_splash, null);
			final TextView countingText = (TextView) splashView.findViewById(R.id.counting_tv);
			countdown = SplashManager.getInstance().getShowSeconds();
			// Shows the starting value with an "S" suffix, for example "3S" when the manager
			// returns 3.
			countingText.setText(countdown+"S");
			splashDialog = DialogHelper.createSplashDialog(this, splashView, splashBitmap);
			countdownTask = new CountdownRunnable(this, countingText);
            // The first tick runs one second later. It is posted to the main handler, so onDestroy
            // has to remove it.
            MainThreadHandler.getMainHandler().postDelayed(countdownTask, 1000);

			isSuccess = true;
		}

		return isSuccess;
	}

	private View[] getTabViews() {
		if (tabViews != null)
			return tabViews;
		else {
			// The order must match the TAB_* indices and the tabViews[n] lookups in the red-point
			// code.
			View[] tabViews = new View[] {
					createTabView(R.string.home_team,
							R.drawable.selector_bottom_tab_teams),
					createTabView(R.string.home_msg,
							R.drawable.selector_bottom_tab_msg),
					createTabView(R.string.home_discovery,
							R.drawable.selector_bottom_tab_discovery),
					createTabView(R.string.home_me,
							R.drawable.selector_bottom_tab_me) };
			this.tabViews = tabViews;
			return tabViews;
		}
	}

	private void showNoticeIfNeeded() {
		// The flag is stored per user id and defaults to true. The dialog therefore appears at
		// most once for each logged-in user, and it is then switched off.
		if (PlayerManager.getInstance().isLoggedIn()
				&& PrefsManager.getInstance().getBoolean(
						"need_show_noti_pData_"
								+ BaseApplication.getInstance().getId(), true)) {
			DialogHelper.createPersonDataDialog(this);
			PrefsManager.getInstance().putBoolean2(
					"need_show_noti_pData_"
							+ BaseApplication.getInstance().getId(), false);
		}
	}

	/**
	 * 处理发现页面小红点显示和清除
	 */
	public void dealwithRed_Discovery(){
		RedPacketRecord red = RedPointManager.getInstance().getRedPoint("DISCOVERY");
		ImageView mRedPoint = (ImageView) tabViews[2].findViewById(R.id.tab_red_point);
		TextView mRedPointNum = (TextView) tabViews[2].findViewById(R.id.tab_red_point_num);
		ImageView mNewLabel = (ImageView) tabViews[2].findViewById(R.id.tab_new_label);
		// The badge is cleared only while the discovery tab is open and the record type is not 1.
		// In every other case, including a null record, applyRedPoint draws the current state.
		if(red != null && red.type != 1 && tabHost.getCurrentTab() == TAB_DISCOVERY){
			//清除发现页小红点
			RedPointManager.getInstance().clickRedPoint("DISCOVERY");
			RedPointManager.getInstance().applyRedPoint(null, mRedPoint, mRedPointNum, mNewLabel);
		}else{
			//显示发现页的小红点
			RedPointManager.getInstance().applyRedPoint(red, mRedPoint, mRedPointNum, mNewLabel);
		}
	}

    private Bitmap splashBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Logger.info(TAG, "HomeActivity-onCreate");

		initTabs();
		RedPointManager.getInstance().addListener(this);

		UmengUpdateAgent.update(this);

		initTab = getIntent().getIntExtra(EXTRA_INIT_TAB, 0);
		if(initTab > 0)
			tabHost.setCurrentTab(initTab);

		// show splash
		if (!showSplash()) {
			showNoticeIfNeeded();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RedPointManager.getInstance().removeListener(this);
		// Stops a pending countdown tick so that it does not run after the activity is gone.
		if(countdownTask != null){
			MainThreadHandler.getMainHandler().removeCallbacks(countdownTask);
		}
        if(splashBitmap != null && !splashBitmap.isRecycled()){
            splashBitmap.recycle();
        }
        splashBitmap = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// For example, a first press at time t shows the toast. A second press at t+1500 ms
			// finishes the activity, while one at t+2500 ms shows the toast again and restarts the
			// window.
			if(System.currentTimeMillis() - lastBackPressTime > 2000){
				lastBackPressTime = System.currentTimeMillis();
				ToastUtils.getInstance().showToast("再按一次退出程序");
			}else{
				finish();
			}
			// Back is consumed in both branches, so the superclass never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onLoginStateChange() {
        super.onLoginStateChange();
        // A login can change the user id, so the per-user notice flag is checked again.
        showNoticeIfNeeded();
    }

    @Override
	public void onRedpointUpdate(String key) {
		//更新消息页小红点
		if(TextUtils.isEmpty(key) || "MSG".equals(key)){
			RedPacketRecord red = RedPointManager.getInstance().getRedPoint("MSG");
			ImageView mRedPoint = (ImageView) tabViews[1].findViewById(R.id.tab_red_point);
			TextView mRedPointNum = (TextView) tabViews[1].findViewById(R.id.tab_red_point_num);
			ImageView mNewLabel = (ImageView) tabViews[1].findViewById(R.id.tab_new_label);
			RedPointManager.getInstance().applyRedPoint(red, mRedPoint, mRedPointNum, mNewLabel);
		}
		//更新发现页小红点
		if(TextUtils.isEmpty(key) || "DISCOVERY".equals(key)){
			dealwithRed_Discovery();
		}
		//更新我页面小红点
		if(TextUtils.isEmpty(key) || "ME".equals(key)){
			RedPacketRecord red = RedPointManager.getInstance().getRedPoint("ME");
			// While the me tab is open, a record whose type is not 1 is only marked clicked, and
			// no badge views are updated in this branch.
			if(red != null && red.type != 1 && tabHost.getCurrentTab() == TAB_ME){
				//清除我页面小红点
				RedPointManager.getInstance().clickRedPoint("ME");
			}else{
				ImageView mRedPoint = (ImageView) tabViews[3].findViewById(R.id.tab_red_point);
				TextView mRedPointNum = (TextView) tabViews[3].findViewById(R.id.tab_red_point_num);
				ImageView mNewLabel = (ImageView) tabViews[3].findViewById(R.id.tab_new_label);
				RedPointManager.getInstance().applyRedPoint(red, mRedPoint, mRedPointNum, mNewLabel);
			}
		}

		//更新所有page页小红点
		if(TextUtils.isEmpty(key) && tabFragments != null){
		    for(BasePage farme : tabFragments.values()){
		        farme.onRedPointStateChange();
            }
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		// Tab ids are fragment class names, so a switch to the discovery tab is detected by
		// comparing names.
		if(FrameDiscovery.class.getName().equals(tabId)){
			dealwithRed_Discovery();
		}
	}
}
