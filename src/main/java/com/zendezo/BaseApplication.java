/*
 * Keeps the application object and its context in static fields, and initialises the image loader,
 * push and IM modules at start-up. Login data (user id, skey, and the IM signature, account type
 * and app id) is stored in PrefsManager under fixed keys, and each getter reads the key its setter
 * writes. checkToReportPhoneBook reads the contacts once per user id and keeps a per-user flag, so
 * later calls for that user return at once.
 */
package com.zendezo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendezo.im.IMManager;
import com.zendezo.log.Logger;
import com.zendezo.mgr.push.PushManager;
import com.zendezo.util.ContactUtils;
import com.zendezo.util.PrefsManager;

/**
 * 应用入口：保存登录信息（id、skey、IM签名），启动时初始化各模块
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	private static BaseApplication instance;
	private static Context appContext;

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and appContext are set before the module init calls below, so anything those
		// calls reach through getInstance or getAppContext already sees them.
		instance = this;
		appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PushManager.getInstance().init(this);
		IMManager.getInstance().ensureInitialized();
	}

	public String getId() {
		// Returns null when no id has been saved; checkToReportPhoneBook treats that as no
		// logged-in user.
		return PrefsManager.getInstance().getString("qballid", null);
	}

	public void setId(String id) {
		PrefsManager.getInstance().putString2("qballid", id);
	}

	public String getSkey() {
		return PrefsManager.getInstance().getString("skey", null);
	}

	public void setSkey(String skey) {
		PrefsManager.getInstance().putString2("skey", skey);
	}

	/** 保存IM登录签名、账号类型和appid */
	public void setTSSL(String sig, String accType, int sdkAppid) {
		PrefsManager.getInstance().putString2("im_user_sig", sig);
		PrefsManager.getInstance().putString2("im_acc_type", accType);
		PrefsManager.getInstance().putInt2("im_sdk_appid", sdkAppid);
	}

	public String getIMUserSig() {
		return PrefsManager.getInstance().getString("im_user_sig", null);
	}

	public String getIMAccType() {
		// Unlike the other string getters, this one defaults to an empty string rather than null.
		return PrefsManager.getInstance().getString("im_acc_type", "");
	}

	public int getIMSdkAppid() {
		return PrefsManager.getInstance().getInt("im_sdk_appid", 0);
	}

	/**
	 * 每个用户读取一次通讯录；服务端没有接收通讯录的接口，这里只记录已读取
	 */
	public void checkToReportPhoneBook() {
		String id = getId();
		// The flag key includes the user id, so id 1001 gives phonebook_1001, and a different user
		// on the same device gets their own single read.
		if (TextUtils.isEmpty(id) || PrefsManager.getInstance().getBoolean("phonebook_" + id, false)) {
			return;
		}
		Logger.info(TAG, "phone book entries: " + ContactUtils.getContacts().length());
		// The flag is written only after the contacts are read, so if the read throws, the next
		// call tries again.
		PrefsManager.getInstance().putBoolean2("phonebook_" + id, true);
	}
}
