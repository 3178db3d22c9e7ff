/*
 * Handles the server reply to a match sign-in posted by MatchCardAdapter.submitMatchSignin.
 * onFinish closes the adapter's loading dialog. An error code shows the server message and
 * requests a new location. Code 0 moves the shared MatchDetail to state 4, adds the current user
 * to its sign-ins and redraws the row. When the match carries a red packet, it then opens a dialog
 * whose SigninTeamListener redraws the row again.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchDetail;
import com.zendezo.model.UserProfile2;
import com.zendezo.model.UserSimple;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

class SigninCallback extends HttpCallback {
	
	final MatchCardAdapter adapter;
	final MatchDetail match;
	final MatchCardAdapter.ViewHolder holder;
	final LoadingDialog loadingDialog;
	
	SigninCallback(MatchCardAdapter adapter, MatchDetail match,
			MatchCardAdapter.ViewHolder holder, LoadingDialog loadingDialog) {
		this.adapter = adapter;
		this.match = match;
		this.holder = holder;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public void onFinish() {
		// The dialog is created cancelable, so it is dismissed only if it is still showing.
		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			// optInt yields 0 for a missing code, which is treated as success.
			int code = json.optInt("code");
			if (code != 0) {
				String errmsg = json.optString("errmsg", 
						BaseApplication.getAppContext().getResources()
						.getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
				// A failed sign-in triggers a location request; submitMatchSignin adds location
				// params to every attempt.
				LocationManager.getInstance().requestLocation();
			} else {
				ToastUtils.getInstance().showToast("签到成功！");
				if (match != null) {
					// State 4 makes bindMatch show "我已签到" and, when signRedPacket is set, the
					// signed red-packet button.
					match.enrollShowState = 4;
					UserProfile2 user = PlayerManager.getInstance()
							.getPlayerPage();
					if (user != null && user.brief != null) {
						if (match.signins == null) {
							match.signins = new ArrayList<UserSimple>();
						}
						match.signins.add(0, user.brief);
						// Unlike EnrollCallback, the count rises only when the current user's
						// profile is known.
						match.signinCount++;
					}
	
					// The team update broadcast is sent before the row is redrawn, and only for
					// viewType 0 rows.
					if (holder.viewType == 0) {
						adapter.activity.sendBroadcast(new Intent(
								"com.zendezo.action.team.update"));
					}				
					adapter.bindMatch(match, holder);
					if (match != null && match.signRedPacket != null) {
				        // The listener keeps this callback so the dialog's result can redraw the
				        // same match and holder.
				        DialogHelper2.showRedPacketDialog(
				        		adapter.activity,
				        		match.signRedPacket,
				        		new SigninTeamListener(this));
				    }	
				}
			}			
		} catch (Throwable e) {
			// Parse or UI errors are only printed; the row keeps whatever state it had reached.
			e.printStackTrace();
		}
	}
	
}
