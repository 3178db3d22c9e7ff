/*
 * Receives the region response: onSuccess parses the body into the activity's regionStore and
 * copies its hot cities into hotCities before notifying hotCityAdapter, and onFinish dismisses the
 * loading dialog if it is showing.
 */
package com.zendezo.activity;

import org.json.JSONObject;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.HotCityList;
import com.zendezo.net.TaskResult;

class ChooseCityRegionCallback extends HttpCallback {
    
    final ChooseCityActivity activity;
    
    ChooseCityRegionCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }
    
    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            activity.regionStore = HotCityList.fromJson(json, true);
            if (activity.regionStore != null && activity.regionStore.hotCities != null) {
                // The list is cleared before it is refilled, so hot cities from an earlier
                // response are not kept next to the new ones.
                activity.hotCities.clear();
                activity.hotCities.addAll(activity.regionStore.hotCities);
                activity.hotCityAdapter.notifyDataSetChanged();
            }
        } catch (Throwable ex) {
            // A body that is not valid JSON is only logged, and the hot city list stays as it was.
            ex.printStackTrace();
        }
    }
}
