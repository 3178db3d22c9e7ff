/*
 * Home container that shows pages in a TabHost, where each tab's content is a BasePage created by
 * reflection from the class name used as the tab tag. addTab sets up the TabHost on first use.
 * createTabContent builds the page, attaches it, inflates its view, hands it the launch intent and
 * caches it in tabFragments under its tag. Results, pause and resume go only to the current page.
 * Configuration, destroy, login and network changes go to every page created so far. onTabChanged
 * ends the previous page and starts the newly selected one.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TabHost;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.widget.ZendezoTabHost;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*
 * 首页的容器Activity, 以Tab方式管理多个页面
 */
public class FrameActivity
		extends BaseActivity
		implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	/* 所有页面的Fragment缓存 **/
	protected final Map<String, BasePage> tabFragments = new HashMap<String, BasePage>(
			4);

	/**
	 * Saved in onCreate and given to each page as it is created, so pages built later still
	 * receive this original launch intent.
	 */
	private Intent launchIntent;

	/* 首页的tab控件 **/
	protected TabHost tabHost;

	/**
	 * 默认实现获取当前显示的BasePage
	 * 
	 * @return BasePage 当前Tab对应的页面, 没有时返回null
	 */
	protected BasePage getCurrentPage() {
		// Returns null until the current tab's content has been created, because pages are cached
		// only in createTabContent.
		return tabHost == null ? null : tabFragments.get(tabHost
				.getCurrentTabTag());
	}

	/* 增加Tab **/
	protected void addTab(Class<? extends BasePage> activityClass,
			View indicator) {
		// The first call requires the content view to already contain android.R.id.tabhost.
		// setup() must run before any tab is added.
		if (tabHost == null) {
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			tabHost.setup();
			tabHost.setOnTabChangedListener(this);

			// The tab-switch listener is attached only when the host is the ZendezoTabHost
			// subclass.
			if (tabHost instanceof ZendezoTabHost) {
				((ZendezoTabHost) tabHost)
						.setOnTabSwitchListener(new TabSelectListener(this));
			}
		}

		// The tag is the fully qualified class name. createTabContent loads the page from it, and
		// onTabChanged shortens it.
		tabHost.addTab(tabHost.newTabSpec(activityClass.getName())
				.setIndicator(indicator).setContent(this));
	}

	/* 创建Tab页面 TabHost.TabContentFactory**/
	public View createTabContent(String tag) {
		View result = null;
		BasePage frame;
		try {
			// Any failure here (unknown class, no public no-argument constructor, or a class that
			// is not a BasePage) returns null and caches nothing.
			Class<?> clazz = Class.forName(tag);
			frame = (BasePage) clazz.newInstance();
		} catch (Exception e) {
			return result;
		}
		// The page is attached before it inflates its view. It gets its root view and the intent
		// before it is cached and shown.
		frame.attachActivity(this);
		result = frame.onCreateView(getLayoutInflater());
		frame.setRootView(result);
		frame.onNewIntent(launchIntent);
		tabFragments.put(tag, frame);
		return result;
	}

	/* 获取当前Tab **/
	public int getCurrentTab() {
		// Requires addTab to have run first, since tabHost stays null until then.
		return tabHost.getCurrentTab();
	}

	/* 获取标题栏高度 **/
	public int getTitleBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
	}

	/* 活动结束返回结果 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BasePage activeFragment = getCurrentPage();// 获取当前界面
		if (activeFragment != null) {
			activeFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.info(TAG, "onActivityResult, frame = null.");
		}
	}

	/* 配置改变后通知所有页面 **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (BasePage fgt : tabFragments.values()) {
			fgt.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the analytics agent's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		launchIntent = getIntent();
	}

	/* 销毁 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BasePage fgt : tabFragments.values()) {
			fgt.onDestroy();
		}
	}

	/* 登录状态改变 **/
	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();
		for (BasePage fgt : tabFragments.values()) {
			fgt.onLoginStateChange();
		}
	}

	/* 网络状态改变 **/
	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		for (BasePage fgt : tabFragments.values()) {
			fgt.onNetWorkChange();
		}
	}

	/* 暂停 **/
	@Override
	protected void onPause() {
		super.onPause();
		BasePage activeFragment = getCurrentPage();// 获取当前界面
		if (activeFragment != null) {
			activeFragment.onPageEnd();
		}
	}

	/* 从备份数据中恢复当前Tab **/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the same "currentTab" key written in onSaveInstanceState. It only applies if tabs
		// already exist when restoring.
		String curTab = savedInstanceState.getString("currentTab");
		if (curTab != null && tabHost != null) {
			tabHost.setCurrentTabByTag(curTab);
		}
	}

	/* 恢复活动 **/
	@Override
	protected void onResume() {
		super.onResume();
		BasePage aeBasePage = getCurrentPage();// 获取当前界面
		// Pages that have not finished initialising are skipped. false marks a resume, while
		// onTabChanged passes true for a tab switch.
		if (aeBasePage != null && aeBasePage.hasInited()) {
			aeBasePage.onPageStart(false);
		}
	}

	/* 备份当前页面的资源 **/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tabHost != null) {
			String curTab = tabHost.getCurrentTabTag();
			if (curTab != null) {
				outState.putString("currentTab", curTab);
			}
		}
	}

	/**
	 * The page started last, kept so the next tab change can end it.
	 */
	private BasePage currentFragment;

	String currentTabName = null;

	/**
	 * Uses uptime milliseconds, which wall-clock changes do not affect. It stays -1 until the
	 * first non-null tab change.
	 */
	long lastTabChangeTime = -1;

	/* Tab切换后调用该方法,结束上一个页面并激活当前页面 **/
	public void onTabChanged(final String newTab) {

		if (newTab != null) {
			currentTabName = newTab;

			// 防止前缀影响，从className中提取后缀
			int idx = newTab.lastIndexOf(".");
			if (idx >= 0) {
				currentTabName = newTab.substring(idx + 1, newTab.length());
			}

			lastTabChangeTime = SystemClock.uptimeMillis();
		}

		// Ends the old page before starting the new one. On the first change nothing has been
		// started yet, so only the start runs.
		if (currentFragment != null) {// 当前不为空
			currentFragment.onPageEnd();
		}

		// Can be null if the new tab's content failed to be created. In that case nothing is
		// started.
		currentFragment = getCurrentPage();

		if (currentFragment != null && currentFragment.hasInited()) {
			currentFragment.onPageStart(true);
		}
	}
}
