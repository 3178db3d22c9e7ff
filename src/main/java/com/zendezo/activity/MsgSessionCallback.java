/*
 * HTTP callback for a message session list. On success it parses the JSON reply and, for code 0,
 * rebuilds the activity's sessionData from the data array and refreshes the list; for any other
 * code it toasts the server's error. On finish it ends the pull-to-refresh animation and closes
 * the loading dialog if it is showing.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.ListCache;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class MsgSessionCallback extends HttpCallback {
	final MsgSessionActivity activity;
	MsgSessionCallback(MsgSessionActivity activity){
		this.activity=activity;
	}
	@Override
	public void onFinish() {
		if(activity.listView!=null){
			activity.listView.onRefreshComplete();
		}
		if(activity.loadingDialog!=null&&activity.loadingDialog.isDialogShowing()){
			activity.loadingDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json=new JSONObject(result.content);
			int code=json.optInt("code");
			if(code==0){
				// Team sessions are parsed with fromJsonPopular; every other session type is
				// parsed with fromJsonFavorites.
				if("ST_TEAM".equals(activity.sessionType)){
					activity.sessionData=ListCache.fromJsonPopular(json.optJSONArray("data"), activity.userId, true);
				}else{
					activity.sessionData=ListCache.fromJsonFavorites(json.optJSONArray("data"), activity.userId, true);
				}
				activity.refreshList();
			}else{
				// Falls back to the localized unknown-reason string when the reply has no errmsg.
				String errmsg=json.optString("errmsg",activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
