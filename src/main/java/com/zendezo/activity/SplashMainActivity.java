/*
 * onCreate starts the splash fetch, push setting sync and player loading, then routeNextScreen
 * picks the next screen. The guide flag is stored per app version name. Otherwise red points are
 * refreshed, and the flow either posts SplashHomeRunnable when there are no credentials, or sends
 * the session check with SplashLoginCallback and posts SplashNavigateRunnable. launchAndFinish
 * starts a given intent and closes the splash without animation.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.manager.SplashManager;
import com.zendezo.mgr.push.PushManager;
import com.zendezo.util.PrefsManager;

import org.json.JSONObject;

/***
 * 开屏页逻辑：1、首次进入当前版本时跳转到引导页 2、已登录时校验session 3、延时后跳转
 */
public class SplashMainActivity extends BaseActivity {

	// 四个状态
	// 默认状态
	private int stateInit = 0;

	/**
	 * States chain from stateInit: auth 1, guide 2, home 3; currentState starts at 0.
	 */
	int stateAuth = stateInit + 1;
	int stateGuide = stateAuth + 1;
	int stateHome = stateGuide + 1;

	int currentState = stateInit;

	private JSONObject buildCommonJson() {
		JSONObject requestJson = new JSONObject();
		try {
			CommonParams.putSignInfo(requestJson);
			CommonParams.putUserInfo(requestJson);
			CommonParams.putAppInfo(requestJson);
			CommonParams.putDeviceInfo(requestJson);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return requestJson;
	}

	private void routeNextScreen() {
		// 首次进入当前版本时显示引导页
		String versionCodeName="";
		try {
			PackageInfo pi = BaseApplication.getAppContext().getPackageManager().getPackageInfo(BaseApplication.getAppContext().getPackageName(), 0);
			versionCodeName = pi.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Boolean isFirst = PrefsManager.getInstance().getBoolean("first_enter_"+versionCodeName, true);
		if (isFirst) {
			startActivity(new Intent(this, UserGuideActivity.class));
			// The flag is written after the guide starts, so the guide is skipped on later
			// launches of this version.
			PrefsManager.getInstance().putBoolean2("first_enter_"+versionCodeName, false);
			this.finishWithoutAnim();
		} else {
			Logger.debug("ZendezoApi", "getRedPoint_SplashMainActivity");
			RedPointManager.getInstance().refreshRedPoints();
			String mId = BaseApplication.getInstance().getId();
			String skey = BaseApplication.getInstance().getSkey();
			// Without both id and skey there is no session to check, so the home runnable is
			// posted after 1500 ms.
			if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(skey)) {
				MainThreadHandler.getMainHandler().postDelayed(new SplashHomeRunnable(this), 1500);
			} else {
				// The session check is sent with its arguments 1850 and 1850, and navigation is
				// posted for 2150 ms later whether or not a reply has come.
				authenticateSession();
				MainThreadHandler.getMainHandler().postDelayed(new SplashNavigateRunnable(this), 2150L);
			}
		}
	}

	/**
	 * Starts the intent before closing the splash without an exit animation.
	 */
	final void launchAndFinish(Intent intent) {
		startActivity(intent);
		this.finishWithoutAnim();
	}

	private void authenticateSession() {
		JSONObject requestJson = buildCommonJson();
		Logger.debug(TAG, "authSession json request" + requestJson);
		ZendezoApi.getAuthSession(requestJson.toString(), new SplashLoginCallback(this), 1850, 1850);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_layout);
		SplashManager.getInstance().fetchSplash();
		PushManager.getInstance().syncNotifyEnabled();
		PlayerManager.getInstance().ensureLoaded();
		routeNextScreen();
	}

}
