/*
 * Process-wide singleton that wraps one private preferences file named "Zendezo_SP", opened with
 * the application context on the first getInstance call. If that context is still null at that
 * moment, prefs stays null for the life of the instance. Every getter then returns its default and
 * every put is dropped.
 */
package com.zendezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendezo.BaseApplication;

/**
 * 自定义SharedPreference管理
 * 
 */
public class PrefsManager {	
	private static PrefsManager instance;
	
	private SharedPreferences prefs;
	
	private PrefsManager() {
		Context context = BaseApplication.getAppContext();
		if (context != null) {
			prefs = context.getSharedPreferences("Zendezo_SP", Context.MODE_PRIVATE);		
		}
	}
	
	/**
	 * Creates the instance on first use; later calls return the same object, even if the context
	 * becomes available afterwards.
	 */
	public static PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}
	
	
	public int getInt(String key, int defaultVal){
		return prefs != null ? prefs.getInt(key, defaultVal) : defaultVal;
	}
	
	public long getLong(String key, long defaultVal){
		return prefs != null ? prefs.getLong(key, defaultVal) : defaultVal;
	}
	
	public String getString(String key, String defaultVal){
		return prefs != null ? prefs.getString(key, defaultVal) : defaultVal;
	}
	
	public void putInt2(String key, int value){
		// Each put writes through commit(), which saves synchronously and blocks the caller until
		// the write finishes.
		if(prefs != null)
			prefs.edit().putInt(key, value).commit();	
	}
	
	public void putLong2(String key, long value){
		if(prefs != null)
			prefs.edit().putLong(key, value).commit();	
	}
	
	public void putString2(String key, String value){
		if(prefs != null)
			prefs.edit().putString(key, value).commit();	
	}
	
	public void putBoolean2(String key, boolean value){
		if(prefs != null)
			prefs.edit().putBoolean(key, value).commit();
	}
	
	public boolean getBoolean(String key, boolean defaultVal){
		return prefs != null ? prefs.getBoolean(key, defaultVal) : defaultVal;
	}

}
