/*
 * Umeng registration callback that makes PushManager read the registration id from the SDK again
 * and report it.
 */
package com.zendezo.mgr.push;

import com.umeng.message.IUmengRegisterCallback;

class RegisterCallback implements IUmengRegisterCallback {
	final PushManager manager;

	RegisterCallback(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRegistered(String registrationId) {
		manager.refreshDeviceToken();
	}
}
