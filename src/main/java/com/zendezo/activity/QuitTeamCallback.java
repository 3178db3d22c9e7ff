/*
 * Handles the reply to leaving a team in TeamMembersActivity. On code 0 it shows a toast, deletes
 * the group IM conversation for activity.peer, broadcasts a msg update that carries the team id to
 * delete, then returns RESULT_OK and closes. Any other code shows errmsg.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.im.IMManager;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMConversationType;

import org.json.JSONException;
import org.json.JSONObject;

class QuitTeamCallback extends HttpCallback {
    final TeamMembersActivity activity;

    QuitTeamCallback(TeamMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject root = new JSONObject(result.content);
            int code = root.optInt("code");
            if (code == 0) {// 退出成功
                ToastUtils.getInstance().showToast("退出成功");
                IMManager.getInstance().deleteConversation2(activity.peer, TIMConversationType.Group);
                Intent intent = new Intent("com.zendezo.action.msg.update");
                JSONObject obj = new JSONObject();
                // The JSONException is caught locally, so a failed put still sends the broadcast,
                // with "{}" as extra_data, and the screen still finishes.
                try {
                    obj.put("delete_teamid", activity.teamId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("extra_data", obj.toString());
                activity.sendBroadcast(intent);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {// 退出失败
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
