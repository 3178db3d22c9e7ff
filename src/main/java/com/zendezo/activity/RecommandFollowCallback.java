/*
 * Handles the server reply to a follow request for one recommended item. On code 0 it stores the
 * new state in the item, flags followChanged, redraws the list and broadcasts a follow update. Any
 * other code shows the server's errmsg, and an unreadable reply is only logged.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.NoticeList.NoticeItem;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Result of following a recommended target: the row shows as followed and other screens hear of
 * the change.
 */
class RecommandFollowCallback extends HttpCallback {
	final RecommandFollowActivity activity;
	final NoticeItem item;
	/**
	 * The state that was asked for; it is written to item.read only after the server accepts it.
	 */
	final boolean follow;

	RecommandFollowCallback(RecommandFollowActivity activity, NoticeItem item, boolean follow) {
		this.activity = activity;
		this.item = item;
		this.follow = follow;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			if (json.optInt("code") == 0) {
				// read is the followed flag of a recommended item
				item.read = follow;
				activity.followChanged = true;
				activity.mRecommandAdapter.notifyDataSetChanged();
				// Tagged "recommand" so this screen's own receiver does not reload the list.
				Intent intent = new Intent("com.zendezo.action.follow.update");
				intent.putExtra("from", "recommand");
				activity.sendBroadcast(intent);
			} else {
				// unknown_reason is the fallback text when the reply has no errmsg.
				String errmsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
