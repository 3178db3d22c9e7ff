/*
 * Handles the reply to RedPointManager.clickRedPoint's clear request. On code 0 with a data array,
 * it rebuilds the manager's map from the server list, notifies every listener with a null path,
 * and caches the array in PageCache under the red-point prefix plus the player id. On a server
 * error code, an exception or a transport failure, it instead removes the clicked path locally
 * through updateRedPoint, so the badge still goes away when the request fails.
 */
package com.zendezo.manager;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class RedPointFetchCallback extends HttpCallback {
    final RedPointManager manager;
    final String path;

    RedPointFetchCallback(RedPointManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject obj = new JSONObject(result.content);
            int code = obj.optInt("code");
            if (code == 0) {
                JSONArray data = obj.optJSONArray("data");
                if (data != null) {
                    // Clearing before parsing stops entries the server no longer lists from
                    // surviving; parseRedPoints fills and returns this same map.
                    if (manager.redPoints != null) {
                        manager.redPoints.clear();
                    } else {
                        manager.redPoints = new HashMap<String, RedPacketRecord>();
                    }
                    manager.redPoints = manager.parseRedPoints(data, manager.redPoints);
                    for (RedPointManager.RedPointListener listener : manager.listeners) {
                        listener.onRedpointUpdate(null);
                    }
                    PageCache.getInstance().put(manager.cacheKeyPrefix + BaseApplication.getInstance().getId(), data.toString());
                }
            } else {
                String errMsg = obj.optString("errmsg",
                        BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
                manager.updateRedPoint(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.updateRedPoint(path);
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        manager.updateRedPoint(path);
    }
}
