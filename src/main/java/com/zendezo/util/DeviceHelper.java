/*
 * Wraps SDK_INT checks so callers can guard framework APIs that exist only from a given Android
 * level. Each check is true on that level and on every newer one.
 */
package com.zendezo.util;

import android.os.Build;

/**
 * 按系统版本判断能用哪些接口
 */
public class DeviceHelper {

	/** BluetoothManager 从 API 18 起才有 */
	public static boolean hasBluetoothManager() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/** API 17 起，如 Activity.isDestroyed() */
	public static boolean hasJellyBeanMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/** Intent.FLAG_ACTIVITY_CLEAR_TASK 从 API 11 起才有 */
	public static boolean supportsClearTask() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
