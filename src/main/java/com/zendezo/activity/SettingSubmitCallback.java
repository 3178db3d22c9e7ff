/*
 * Receives the reply to the certificate update from RealPhotoSettingActivity, holding the url,
 * real name and jersey that were sent so they can be returned without reading the reply body.
 * Error codes toast errmsg or the unknown-reason text and keep the screen open; onFinish dismisses
 * the loading dialog either way.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Result of updateCertificate: on success returns the card's new photo, real name and jersey to
 * the league page and closes the screen.
 */
class SettingSubmitCallback extends HttpCallback {
    final RealPhotoSettingActivity activity;
    final String url;
    final String realname;
    final int jersey;

    SettingSubmitCallback(RealPhotoSettingActivity activity, String url, String realname, int jersey) {
        this.activity = activity;
        this.url = url;
        this.realname = realname;
        this.jersey = jersey;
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
            if (json.optInt("code") == 0) {
                Intent data = new Intent();
                // A null url means the photo was not changed, so the caller keeps its own.
                if (!TextUtils.isEmpty(url)) {
                    data.putExtra(RealPhotoSettingActivity.EXTRA_PHOTO, url);
                }
                // A null realname is left out while an empty one is still sent, unlike the url
                // check above, which skips both.
                if (realname != null) {
                    data.putExtra(RealPhotoSettingActivity.EXTRA_REAL_NAME, realname);
                }
                // The jersey is always sent, as an int the caller reads by EXTRA_JERSEY_NO.
                data.putExtra(RealPhotoSettingActivity.EXTRA_JERSEY_NO, jersey);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                String errmsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
