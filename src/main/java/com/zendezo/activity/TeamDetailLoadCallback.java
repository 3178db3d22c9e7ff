/*
 * Handles the reply to loading a team's detail. On a 0 code it parses the data object with
 * MatchSetup.parse into the activity's teamData and refreshes the view; otherwise it toasts errmsg
 * or the unknown_reason string. onFinish hides the loading dialog when it is showing.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchSetup;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamDetailLoadCallback extends HttpCallback {

    /** Handle to an activity. */
    private final TeamDetailActivity activity;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    TeamDetailLoadCallback(TeamDetailActivity act){
        activity = act;
    }

    @Override
    public void onFinish(){
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result){
        try{
            JSONObject response = new JSONObject(result.content);
            int code = response.optInt("code");
            if (code == 0) {
                // refreshView runs only after teamData has been replaced, so the view is drawn
                // from the new data; any exception on the way is caught below and only printed.
                activity.teamData = MatchSetup.parse(response.optJSONObject("data"), true);
                activity.refreshView();
            }else{
                String errMsg = response.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
}
