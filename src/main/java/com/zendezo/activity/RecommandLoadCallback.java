/*
 * Handles the reply to loading the recommended follows. onFinish always dismisses the loading
 * dialog and, for a pull-started load, stops the refresh indicator. onSuccess parses data into
 * followData and copies its items into mRecommandList, which the adapter draws from.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.NoticeList;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Result of loading the recommended follows: the list is replaced by the reply and cached.
 */
class RecommandLoadCallback extends HttpCallback {
	final RecommandFollowActivity activity;
	/** True when a pull to refresh started the load. */
	final boolean goUp;

	RecommandLoadCallback(RecommandFollowActivity activity, boolean goUp) {
		this.activity = activity;
		this.goUp = goUp;
	}

	@Override
	public void onFinish() {
		if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
			activity.loadingDialog.dismissLoading();
		}
		if (goUp) {
			activity.mRecommandListView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			if (json.optInt("code") == 0) {
				activity.followData = NoticeList.parseList(json.optJSONArray("data"), BaseApplication.getInstance().getId(), true);
				// When parsing yields nothing, the old rows stay on screen even though followData
				// has already been replaced.
				if (activity.followData != null && activity.followData.getItems() != null) {
					activity.mRecommandList.clear();
					activity.mRecommandList.addAll(activity.followData.getItems());
				}
				activity.mRecommandAdapter.notifyDataSetChanged();
			} else {
				// A non-zero code shows errmsg, or unknown_reason when errmsg is absent; parse
				// errors are only logged.
				String errmsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
