/*
 * Singleton fan-out point for WeChat responses. Observers register and unregister under the
 * instance lock, and onResp delivers each response to every registered observer according to its
 * command type.
 */
package com.zendezo.wxapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;

/**
 * 微信 SDK 回调的观察者登记处（单例）。观察者用完要 unregiste，否则会一直被持有。
 */
public class WXSDKHandler {

	/**
	 * Created lazily inside the synchronized getInstance.
	 */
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
		// contains uses equals, so duplicates are decided by observer equality; null is ignored.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregiste(WXSDKObserver observer) {
		observers.remove(observer);
	}

	/** 微信回调页收到的结果，按命令分发给登记的观察者 */
	public void onResp(BaseResp resp) {
		ArrayList<WXSDKObserver> copy;
		synchronized (this) {
			// Iterates over a snapshot, so an observer can unregister from inside its callback
			// without a ConcurrentModificationException. Observers are called outside the lock.
			copy = new ArrayList<WXSDKObserver>(observers);
		}
		for (WXSDKObserver observer : copy) {
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				observer.onReceive_COMMAND_SENDAUTH(resp);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				observer.onReceive_COMMAND_SENDMESSAGE_TO_WX(resp);
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				observer.onReceive_COMMAND_PAY_BY_WX(resp);
				break;
			// Responses of any other type reach no observer.
			default:
				break;
			}
		}
	}
}
