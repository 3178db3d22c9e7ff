/*
 * Handles the player data reply. On code 0 it parses the profile for the activity's id, stores it,
 * rebuilds the seasons and redraws; other codes toast the server message. Finish ends the refresh
 * animation and closes the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.PlayerProfile;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerDataCallback extends HttpCallback{
	final PlayerDataActivity activity;
	PlayerDataCallback(PlayerDataActivity activity){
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
				PlayerProfile profile=PlayerProfile.fromJson(json.optJSONObject("data"),activity.zendezoId, true);
				// A null profile leaves the previously shown data in place.
				if(profile!=null){
					activity.playerData=profile;
					activity.initSeasons();
					activity.updateView();
				}
			}else{
				// Falls back to the localized unknown-reason string when errmsg is absent.
				String errmsg=json.optString("errmsg",activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
