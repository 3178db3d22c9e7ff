/*
 * Click handler that opens the login screen on top of the given activity;
 * PlayerManager.requireLogin attaches it to the login button of its prompt dialog.
 */
package com.zendezo.manager;

import android.content.Intent;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.LoginActivity;

class LoginClickListener implements View.OnClickListener {
	
	final PlayerManager manager;
	final BaseActivity activity;
	
	LoginClickListener(PlayerManager manager, BaseActivity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The intent targets LoginActivity with the stored activity as context, so the login
		// screen opens over the screen that asked for login.
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
