/*
 * Handles the nearby-stadium response for ChooseFieldActivity: parses the JSON body, replaces the
 * activity's nearbyFields list, refreshes its adapter and, when custom locations are not allowed,
 * selects the first field. Parsing errors are printed and leave the list untouched.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.StadiumList;
import com.zendezo.net.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ********************** 请求场地信息 ***************************
 */
class ChooseFieldResponseHandler extends HttpCallback {
    final ChooseFieldActivity activity;

    ChooseFieldResponseHandler(ChooseFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.content);
            // optInt returns 0 when "code" is absent, so a body without it is treated as success.
            if (jsonObject.optInt("code") == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                activity.dataHolder = StadiumList.parse(jsonArray, false);
                if (activity.dataHolder != null) {
                    activity.nearbyFields.clear();
                    if (activity.dataHolder.getStadiums() != null) {
                        activity.nearbyFields.addAll(activity.dataHolder.getStadiums());
                    }
                    activity.fieldAdapter.notifyDataSetChanged();
                    // The non-empty check means an empty result never triggers selectItem(0).
                    if (!activity.allowCustomLoc && !activity.nearbyFields.isEmpty()) {
                        activity.selectItem(0);
                    }
                }
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
