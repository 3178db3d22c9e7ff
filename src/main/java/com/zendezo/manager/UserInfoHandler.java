/*
 * A single Android Handler that passes user info events to registered listeners. UserCallback
 * posts MSG_USER_INFO_FETCHED after a user reply parses, and handleMessage then calls
 * onFinGetUserInfo on each listener on this handler's thread. The failed and updated codes are
 * accepted but trigger nothing.
 */
package com.zendezo.manager;

import android.os.Handler;
import android.os.Message;

import com.zendezo.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHandler extends Handler {
	//**用户消息Handler**//
	public static int MSG_USER_INFO_FETCHED = 1;
	public static int MSG_USER_INFO_FAILED = 2;
	public static int MSG_USER_INFO_UPDATED = 3;
	
	private String logTag = UserInfoHandler.class.getSimpleName();
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first calls
	 * getInstance.
	 */
	private UserInfoHandler(){}
	private static class UserInfoHandlerHolder {
		public static final UserInfoHandler instance = new UserInfoHandler();
	}
	public static UserInfoHandler getInstance() {
		return UserInfoHandlerHolder.instance;
	}
	
	/**
	 * The same listener can be added twice and then fires twice; each removeListener call removes
	 * one occurrence.
	 */
	private List<OnUserInfoListener> listeners = new ArrayList<OnUserInfoListener>();
	public void addListener(OnUserInfoListener listener) {
		if(listeners == null) {
			listeners = new ArrayList<OnUserInfoListener>();
		}
		listeners.add(listener);
	}

	public boolean removeListener(OnUserInfoListener listener) {
		if(listeners != null) {
			// Returns whether the listener was found.
			return listeners.remove(listener);
		}
		return false;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
			Logger.debug(logTag, "handleMessage:" + msg.what);
			if(msg.what == MSG_USER_INFO_FETCHED) {
				if(listeners != null && !listeners.isEmpty()) {
					// An exception from any listener is caught below, which also skips the
					// listeners after it.
					for(OnUserInfoListener listener: listeners) {
						listener.onFinGetUserInfo();
					}
				}
			} else if(msg.what == MSG_USER_INFO_FAILED) {
			} else if(msg.what == MSG_USER_INFO_UPDATED) {
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public interface OnUserInfoListener {
		public void onFinGetUserInfo();
	}
	
	
}
