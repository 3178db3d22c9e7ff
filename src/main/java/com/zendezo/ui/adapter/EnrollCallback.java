/*
 * Handles the server reply to a survey vote posted by MatchCardAdapter.submitSurveyVote. onFinish
 * closes the loading dialog the adapter opened, whatever the outcome. onSuccess parses the JSON
 * reply: a nonzero code only shows a toast, while code 0 updates the shared MatchDetail in place
 * and redraws the same row through adapter.bindMatch.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchDetail;
import com.zendezo.model.UserProfile2;
import com.zendezo.model.UserSimple;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

class EnrollCallback extends HttpCallback {
	
	final MatchCardAdapter adapter;
	/**
	 * Receives the vote choice from submitSurveyVote, not a list index: 0 leads to state 2 with
	 * the user added to the survey list, and any other value leads to state 6.
	 */
	final int position;
	final MatchDetail match;
	final MatchCardAdapter.ViewHolder holder;
	final LoadingDialog loadingDialog;
	
	EnrollCallback(MatchCardAdapter adapter, int position,
			MatchDetail match, MatchCardAdapter.ViewHolder holder,
			LoadingDialog loadingDialog) {
		this.adapter = adapter;
		this.position = position;
		this.match = match;
		this.holder = holder;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public void onFinish() {
		// The dialog is created cancelable, so it may already have been closed; the
		// isDialogShowing check skips the dismiss in that case.
		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			// optInt yields 0 when "code" is missing, so a reply without a code counts as success.
			int code = json.optInt("code");
			if (code != 0) {
				String errmsg = json.optString("errmsg", 
						BaseApplication.getAppContext().getResources()
						.getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			} else {
				// The choice decides the state: 0 becomes state 2, which bindMatch labels as
				// chosen "参加", while other choices become state 6, labelled "缺席".
				if (position == 0) {
					ToastUtils.getInstance().showToast("报名成功！");
					if (match != null) {
						match.enrollShowState = 2;
						UserProfile2 user = PlayerManager.getInstance()
								.getPlayerPage();
						if (user != null && user.brief != null) {
							if (match.surveys == null) {
								match.surveys = new ArrayList<UserSimple>();
							}
							// Inserting at index 0 puts the current user first in the avatar
							// strip, which bindMatch cuts to maxAvatars. surveyCount is still
							// incremented when no user profile is available.
							match.surveys.add(0, user.brief);
						}
						match.surveyCount++;
						holder.matchDetail = match;
						adapter.bindMatch(match, holder);
						// Only rows built with viewType 0 send the team update broadcast.
						if (holder.viewType == 0) {
							adapter.activity.sendBroadcast(new Intent(
									"com.zendezo.action.team.update"));
						}
					} 
				} else if (match != null) {
					match.enrollShowState = 6;
					holder.matchDetail = match;
					adapter.bindMatch(match, holder);
					if (holder.viewType == 0) {
						adapter.activity.sendBroadcast(new Intent(
								"com.zendezo.action.team.update"));
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
