/*
 * Checks the dialog input for joining a team and calls doJoinTeam if it passes. The input is a
 * JSON string that carries the join type and the entered text. isValid always returns true.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class JoinTeamInputCallback implements DialogHelper.InputCallback {
    final TeamPageActivity activity;

    JoinTeamInputCallback(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String input) {
        try {
            JSONObject jo = new JSONObject(input);
            int type = jo.optInt("type");
            String result = jo.optString("result");
            Logger.info(activity.TAG, "Add Team, type =" + type + " join_msg:" + result);
            // Type 2 accepts any non-empty message; every other type needs at least 4 characters,
            // so "abc" is rejected and "abcd" passes.
            if (type == 2) {
                // 验证消息不能为空
                if (!TextUtils.isEmpty(result)) {
                    activity.doJoinTeam(type, result);
                } else {
                    ToastUtils.getInstance().showToast("验证消息为空");
                }
            } else {
                //需要对邀请码进行验证是否正确
                if (TextUtils.isEmpty(result) || result.length() < 4) {
                    ToastUtils.getInstance().showToast("邀请码错误");
                } else {
                    activity.doJoinTeam(type, result);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
