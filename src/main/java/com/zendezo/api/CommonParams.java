/*
 * Adds the shared request groups to a JSON body. Each group is a nested object, found or created
 * by group, and putMissing fills only the keys it lacks, with values that are non-null and, for
 * strings, non-empty. Callers choose which groups to add, and putBaseParams combines device and
 * app. The values come from the application, LocationManager, Build, the package manager and
 * NetworkUtils.
 */
package com.zendezo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.manager.LocationManager;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个请求都带的公共参数，按组写入请求体：sign（会话）、user（用户）、device（设备）、app（版本）、
 * location（位置）、network（网络）。已有的键不覆盖：调用者自己写的user、sign里的值保留，重复调用也不变。
 */
public class CommonParams {

	/** sign{type, session_appid, skey}：登录会话，未登录时没有skey */
	public static void putSignInfo(JSONObject json) throws JSONException {
		JSONObject sign = group(json, "sign");
		putMissing(sign, "type", "1");
		putMissing(sign, "session_appid", "8080");
		putMissing(sign, "skey", BaseApplication.getInstance().getSkey());
	}

	/** user{id, instance}：当前用户的qballid，未登录时没有id */
	public static void putUserInfo(JSONObject json) throws JSONException {
		JSONObject user = group(json, "user");
		putMissing(user, "id", BaseApplication.getInstance().getId());
		putMissing(user, "instance", "123321");
	}

	/** device{id, os, os_version, model} */
	public static void putDeviceInfo(JSONObject json) throws JSONException {
		JSONObject device = group(json, "device");
		putMissing(device, "id", DeviceInfo.getDeviceId2());
		putMissing(device, "os", "android");
		putMissing(device, "os_version", Build.VERSION.RELEASE);
		putMissing(device, "model", Build.MODEL);
	}

	/** app{version_name, version_code, platform} */
	public static void putAppInfo(JSONObject json) throws JSONException {
		JSONObject app = group(json, "app");
		Context context = BaseApplication.getAppContext();
		try {
			// Flag 0 asks only for basic package info; if this lookup fails, both version keys are
			// left out but platform is still added.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			putMissing(app, "version_name", info.versionName);
			// versionCode is an int, so it is always written when absent, even when it is 0.
			putMissing(app, "version_code", info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		putMissing(app, "platform", "android");
	}

	/** 基本参数：设备和版本 */
	public static void putBaseParams(JSONObject json) throws JSONException {
		putDeviceInfo(json);
		putAppInfo(json);
	}

	/** location{latitude, longitude, adcode}：当前定位 */
	public static void putLocationParams(JSONObject json) throws JSONException {
		JSONObject location = group(json, "location");
		LocationManager manager = LocationManager.getInstance();
		// The values come straight from LocationManager; a null or empty one leaves its key out.
		putMissing(location, "latitude", manager.getLatitude());
		putMissing(location, "longitude", manager.getLongitude());
		putMissing(location, "adcode", manager.getAdCode());
	}

	/** network{available, wifi}，取值0/1 */
	public static void putNetworkParams(JSONObject json) throws JSONException {
		JSONObject network = group(json, "network");
		// These flags are the ints 1 or 0 and never null, so each is written unless the key
		// already exists.
		putMissing(network, "available", NetworkUtils.isNetworkAvailable() ? 1 : 0);
		putMissing(network, "wifi", NetworkUtils.isWifiConnected() ? 1 : 0);
	}

	/** The object under key, created when the request has none yet. */
	private static JSONObject group(JSONObject json, String key) throws JSONException {
		// optJSONObject returns null both for a missing key and for a value that is not an object;
		// in the second case put replaces that value with a new empty group.
		JSONObject group = json.optJSONObject(key);
		if (group == null) {
			group = new JSONObject();
			json.put(key, group);
		}
		return group;
	}

	private static void putMissing(JSONObject group, String key, Object value) throws JSONException {
		// Example: with user {"id":"5"}, putUserInfo keeps 5 and adds only instance; with an empty
		// skey, the sign group gets only type and session_appid, while a non-string such as 0 is
		// never treated as empty.
		if (!group.has(key) && value != null && !(value instanceof String && TextUtils.isEmpty((String) value))) {
			group.put(key, value);
		}
	}
}
