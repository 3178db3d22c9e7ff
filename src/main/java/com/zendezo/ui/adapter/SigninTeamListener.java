/*
 * Redraws the signed-in match row through the stored SigninCallback's adapter, match and holder
 * when the red-packet dialog returns code 0.
 */
package com.zendezo.ui.adapter;

import com.zendezo.manager.ResultCallback;

class SigninTeamListener extends ResultCallback {
	
	final SigninCallback callback;
	
	SigninTeamListener(SigninCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onResult(int code, Object json) {
		if (code == 0) {
			callback.adapter.bindMatch(callback.match, callback.holder);
		}
	}

}
