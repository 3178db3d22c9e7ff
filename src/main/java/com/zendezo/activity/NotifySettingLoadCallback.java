/*
 * Applies the server's contact and group message push flags to the two toggles and caches them in
 * preferences under keys suffixed with the current user's id. This is skipped once the user has
 * changed the settings locally.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.util.PrefsManager;

import org.json.JSONObject;

class NotifySettingLoadCallback extends HttpCallback{
	final NotifySettingActivity activity;
	NotifySettingLoadCallback(NotifySettingActivity activity){
		this.activity=activity;
	}
	@Override
	public void onSuccess(TaskResult result) {
		// This check keeps a late reply from overwriting toggles the user already flipped.
		if(!activity.settingsChanged){
			try {
				JSONObject json=new JSONObject(result.content);
				// A reply without a data object makes json null; the next line then throws, and
				// the catch leaves the toggles untouched.
				json=json.optJSONObject("data");
				// Any nonzero value counts as enabled, and a missing key reads as 0, which means
				// off.
				boolean contactFlag=json.optInt("im_msg_push_flag")!=0;
				boolean groupFlag=json.optInt("group_msg_push_flag")!=0;
				activity.imContactToggle.setChecked(contactFlag);
				activity.imGroupToggle.setChecked(groupFlag);
				PrefsManager.getInstance().putBoolean2("IMContactNotify_"+BaseApplication.getInstance().getId(), contactFlag);
				PrefsManager.getInstance().putBoolean2("IMGroupNotify_"+BaseApplication.getInstance().getId(), groupFlag);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
