/*
 * Handles the reply to loading a team's evaluation. On a 0 code it parses the data object for the
 * activity's teamId, and only a non-null MatchEvaluation is stored as teamEvaluation before the
 * view is refreshed. Other codes show errmsg or the unknown_reason string, and onFinish hides the
 * loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchEvaluation;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamEvaluateLoadCallback extends HttpCallback {

    /** Handle to an activity. */
    private final TeamEvaluateActivity activity;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    TeamEvaluateLoadCallback(TeamEvaluateActivity act){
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
            // optInt gives 0 when code is absent, so such a reply is treated as success.
            int code = response.optInt("code");
            if (code == 0) {
                MatchEvaluation evaluation = MatchEvaluation.parse(response.optJSONObject("data"), activity.teamId, true);
                // A null parse result leaves the previous evaluation and the view as they were.
                if(evaluation!=null) {
                    activity.teamEvaluation = evaluation;
                    activity.refreshView();
                }
            }else{
                String errMsg = response.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
}
