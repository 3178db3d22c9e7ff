/*
 * Decides whether a launch splash image is shown. fetchSplash loads the stored config and requests
 * a new one when it is missing or stale. isSplashReady shows a splash only inside its time window,
 * when it has not been skipped or already shown, and when its image is already cached. Otherwise
 * it starts the download so a later launch can show it. saveShownSplash records the shown item's
 * id so it is not shown again.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.api.ZendezoApi;
import com.zendezo.log.StoragePaths;
import com.zendezo.model.BannerItem;
import com.zendezo.model.ScheduledConfig;
import com.zendezo.net.FileCheckTask;
import com.zendezo.util.Md5Util;
import com.zendezo.util.PrefsManager;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class SplashManager {
	private SplashManager(){}
	private static class SplashManagerHolder {
		private static final SplashManager instance = new SplashManager();
	}
	final String logTag = getClass().getSimpleName();
	
	public static SplashManager getInstance() {
		return SplashManagerHolder.instance;
	}
	
	/**
	 * Set by disableSplash; once true, isSplashReady returns false for the rest of the process.
	 */
	private boolean splashSkipped;
	/**
	 * Written by fetchSplash and SplashCallback; its enabled flag is set by isSplashReady and
	 * SplashImageCallback.
	 */
	ScheduledConfig splashData;

	
	private void downloadSplashImage() {
		if(splashData != null && splashData.info != null
				&& !TextUtils.isEmpty(splashData.info.image)) {
			// The cache path is the MD5 of the image URL plus .jpg, the same formula
			// getSplashImagePath and isSplashReady use; all three must match.
			String toFile = StoragePaths.cacheImageDir + Md5Util.md5(splashData.info.image) + ".jpg";
			FileCheckTask task = new FileCheckTask(
					new SplashImageCallback(this), splashData.info.image, toFile);
			// The URL and target file go to the task constructor; execute receives a bare HttpGet.
			task.execute(new HttpRequestBase[] { new HttpGet() });
		}
	}
	/**
	 * 开屏显示时间
	 */
	public int getShowSeconds() {
		// Only durations from 1 to 5 seconds are used, e.g. 4 gives 4, while 0 or 8 gives the
		// default 3.
		if(splashData!= null && splashData.duration <= 5 && splashData.duration > 0) {
			return splashData.duration;
		} else {
			return 3;
		}
	}
	
	
	public BannerItem getSplashInfo() {
		if(splashData != null) {
			return splashData.info;
		} else {
			return null;
		}
	}
	
	/**
	 * 返回开屏的图片路径
	 */
	public String getSplashImagePath() {
		if(splashData != null && splashData.info != null) {
			// The path is returned even when the image has not been downloaded yet.
			return StoragePaths.cacheImageDir + Md5Util.md5(splashData.info.image) + ".jpg";
		}
		return null;
	}
	
	public void fetchSplash() {
		splashData = ScheduledConfig.load();
		// A fresh cached config is used without a request; otherwise SplashCallback replaces
		// splashData when the reply arrives.
		if(splashData == null || splashData.isStale()) {
			ZendezoApi.getStartConfig(new SplashCallback(this));
		}
	}
	
	/**
	 * 图片已下载时返回true；未下载时开始下载，等下次再显示。已显示过的开屏不再显示
	 */
	public boolean isSplashReady() {
		if(splashSkipped) {
			return false;
		}
		if(splashData != null) {
			if(splashData.isInWindow()) {
				String splashShown = PrefsManager.getInstance().getString("splash_show", "");
				// A stored id equal to the current item's id means this splash was already shown.
				if(!TextUtils.isEmpty(splashShown) && splashShown.equals(splashData.info.id)) {
					return false;
				}
				String file = StoragePaths.cacheImageDir + Md5Util.md5(splashData.info.image) + ".jpg";
				// The image is shown only when it is already on disk; a missing file starts a
				// download and returns false for this launch.
				if(new File(file).exists()) {
					splashData.enabled = true;
					return true;
				} else {
					splashData.enabled = false;
					downloadSplashImage();
					return false;
				}
			}
		}
		return false;
	}
	
	public void disableSplash() {
		splashSkipped = true;
	}
	
	/**
	 * 记录已显示的开屏
	 */
	public void saveShownSplash() {
		if(splashData != null && splashData.info != null && splashData.info.id != null) {
			PrefsManager.getInstance().putString2("splash_show", splashData.info.id);
		}
	}
}
