package com.zendezo.wxapi;

import java.util.ArrayList;

/**
 * 微信 SDK 回调的观察者登记处（单例）。观察者用完要 unregiste，否则会一直被持有。
 */
public class WXSDKHandler {

	private static WXSDKHandler instance;

	private final ArrayList<WXSDKObserver> observers = new ArrayList<WXSDKObserver>();

	public static synchronized WXSDKHandler getInstance() {
		if (instance == null) {
			instance = new WXSDKHandler();
		}
		return instance;
	}

	/** 重复登记同一个观察者只算一次 */
	public synchronized void registe(WXSDKObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregiste(WXSDKObserver observer) {
		observers.remove(observer);
	}
}
