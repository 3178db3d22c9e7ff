/*
 * Handles the reply to saving a reordered team list. On a 0 code it copies the activity's working
 * teams list into teamData.teams and removes the cached TeamData for the current user id; other
 * codes show errmsg. onFinish hides the loading dialog and closes the activity.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamData;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class SortTeamSaveCallback extends HttpCallback {
    /** Handle to an activity. */
    private final SortTeamListActivity activity;

    /**
     * Constructor.
     * @param act   Handle to an activity.
     */
    SortTeamSaveCallback(SortTeamListActivity act){
        activity = act;
    }

    @Override
    public void onFinish(){
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // The activity is finished whatever onSuccess found, so an error is reported only by the
        // toast.
        activity.finish();
    }

    @Override
    public void onSuccess(TaskResult result){
        try{
            JSONObject response = new JSONObject(result.content);
            int code = response.optInt("code");
            if (code == 0) {
                // Clearing and then adding all keeps the same list object in teamData while giving
                // it the new order.
                activity.teamData.teams.clear();
                activity.teamData.teams.addAll(activity.teams);
                TeamData.removeCache(BaseApplication.getInstance().getId());
            }else{
                String errMsg = response.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
}
