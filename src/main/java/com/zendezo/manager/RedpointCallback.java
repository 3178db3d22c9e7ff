/*
 * Handles the red point reply for RedPointManager. On code 0 with a data array, it merges the
 * parsed points into the manager, notifies each registered listener, and caches the raw array in
 * PageCache. Any other code shows the server's errmsg as a toast. Parse errors are only printed.
 */
package com.zendezo.manager;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class RedpointCallback extends HttpCallback{

	final RedPointManager searchManager;
	
	RedpointCallback(RedPointManager searchManager) {
		super();
		this.searchManager = searchManager;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try{
			JSONObject json = new JSONObject(result.content);
			if(json.optInt("code") == 0) {
				JSONArray data = json.optJSONArray("data");
				if(data != null) {
					// The current redPoints are passed to the parser, and the returned value
					// replaces them.
					searchManager.redPoints = searchManager.parseRedPoints(data, searchManager.redPoints);
					for(RedPointManager.RedPointListener listener: searchManager.listeners) {
						// Listeners always receive null, which signals a general refresh rather
						// than a single changed point.
						listener.onRedpointUpdate(null);
					}
					// The cache key is the manager's prefix followed by the current user id, so
					// each user's points are cached separately.
					PageCache.getInstance().put(searchManager.cacheKeyPrefix + BaseApplication.getInstance().getId(), data.toString());
				}
			} else {
				// Falls back to the unknown-reason string resource when the reply has no errmsg.
				String errmsg = json.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
