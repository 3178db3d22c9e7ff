/*
 * Handles the reply to saving team details. On a 0 code it copies the values from the team detail
 * screen's edit form into teamData and writes it with saveToCache; otherwise it toasts errmsg.
 * Every outcome, including parse errors and failed requests, ends with cancelEdit.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamSimple;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TeamSaveCallback extends HttpCallback  {

    /** Handle to an activity. */
    private final TeamDetailActivity activity;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    TeamSaveCallback(TeamDetailActivity act){
        activity = act;
    }

    @Override
    public void onSuccess(TaskResult result){
        try{
            JSONObject response = new JSONObject(result.content);
            int code = response.optInt("code");
            if (code == 0) {
                ToastUtils.getInstance().showToast("保存成功");
                // RESULT_OK goes back to the activity's caller when the activity finishes.
                activity.setResult(Activity.RESULT_OK);
                activity.teamData.fieldName = activity.fieldValueText.getText().toString();
                activity.teamData.fieldId = activity.fieldId;
                activity.teamData.latitude = activity.latitude;
                activity.teamData.longitude = activity.longitude;
                // The colour labels are stored with every 色 character removed.
                activity.teamData.guestColor = activity.awayColorText.getText().toString().replace("色", "");
                activity.teamData.hostColor = activity.mainColorText.getText().toString().replace("色", "");
                activity.teamData.teamType = PlayerUtil.getTeamTypeCode(activity, activity.teamTypeText.getText().toString());
                // A team without a teamSimple gets a new one for teamId before its names are set.
                if(activity.teamData.teamSimple==null){
                    activity.teamData.teamSimple = new TeamSimple(activity.teamId);
                }
                activity.teamData.teamSimple.abbrName = activity.abbrNameEdit.getText().toString();
                activity.teamData.teamSimple.compName = activity.compNameEdit.getText().toString();
                // Any cached image for the new logo URL is cleared before the URL is stored as
                // thumbLogo; an empty logoUrl leaves thumbLogo as it was.
                if(!TextUtils.isEmpty(activity.logoUrl)){
                    ImageLoaderUtils.clearImageCache(activity.logoUrl);
                    activity.teamData.teamSimple.thumbLogo = activity.logoUrl;
                }
                activity.teamData.teamSimple.region = activity.locationText.getText().toString();

                // A null result from getMatchModes gives an empty mode list, and each entry is
                // read with optInt, so a non-numeric entry becomes 0.
                JSONArray jsonArray = activity.getMatchModes();
                ArrayList<Integer> list = new ArrayList<Integer>();
                if(jsonArray!=null){
                    for(int i=0; i<jsonArray.length(); i++){
                        list.add(jsonArray.optInt(i));
                    }
                }
                activity.teamData.setModes(list);

                // The ability values replace radarMyData only when both lists exist and there is
                // at least one value per radar name; for example, 5 names and 4 values leave the
                // old data in place.
                if(activity.teamData.radarNames==null || activity.abilityValues==null
                        ||activity.abilityValues.size()<activity.teamData.radarNames.size()){
                }else{
                    activity.teamData.radarMyData = activity.abilityValues;
                }
                // A negative addPoint leaves remainingPoints unchanged.
                if(activity.addPoint>=0){
                    activity.teamData.remainingPoints = activity.addPoint;
                }

                // Labels are copied only when both lists exist and there are no more ids than
                // names.
                if(activity.labelValues!=null&& activity.labelNames!=null
                        &&activity.labelValues.size()<=activity.labelNames.size()){
                    activity.teamData.labelIds = activity.labelValues;
                    activity.teamData.labelNames = activity.labelNames;
                }
                activity.teamData.saveToCache();
            }else{
                String errMsg = response.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception th){
            th.printStackTrace();
        } finally {
            // finally makes cancelEdit run after success, after error codes and after parse
            // exceptions alike.
            activity.cancelEdit();
        }
    }

    @Override
    public void onFailure(TaskResult result){
        super.onFailure(result);
        activity.cancelEdit();
    }
}
