package com.zendezo.manager;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Handles one report. On a server error code or a transport failure it adds the count back as
 * pending without sending it right away. The callback, given only to a flush's last report, is
 * told when the report finishes.
 */
class MatchCountCallback extends HttpCallback {
	final MatchCountManager manager;
	final String matchId;
	final int count;
	final ResultCallback callback;
	
	MatchCountCallback(MatchCountManager manager, String matchId, int count, ResultCallback callback){
		this.manager = manager;
		this.matchId = matchId;
		this.count = count;
		this.callback = callback;
	}
	
	@Override
	public void onFinish() {
		if(callback != null) {
			callback.onResult(0, null);
		}
	}
	
	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject obj = new JSONObject(result.content);
			int code = obj.optInt("code");
			if(code != 0) {
				String errMsg = obj.optString("errmsg", 
						BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errMsg);
				manager.addCount(matchId, count, false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(TaskResult result) {
		super.onFailure(result);
		manager.addCount(matchId, count, false);
	}
}
