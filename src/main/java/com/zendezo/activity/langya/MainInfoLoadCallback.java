/*
 * Handles the ladder main info reply for the main screen. On code 0 it parses the data as a Ladder
 * for the current user id, or for the literal "nologin" when no player is logged in, stores it,
 * refreshes the views, restarts gonggaoText, checks the enroll dialog and updates the red packet
 * bar; a nonzero code toasts errmsg. forceReload is fixed at construction and only passed through
 * to updateRedpkg.
 */
package com.zendezo.activity.langya;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.Ladder;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Loads the ladder main info, then shows the red packet bar.
 */
class MainInfoLoadCallback extends HttpCallback {
    final LangYaMainActivity activity;
    /**
     * Chosen by the code that issues the request; read once, in the updateRedpkg call.
     */
    final boolean forceReload;

    MainInfoLoadCallback(LangYaMainActivity activity2, boolean forceReload2) {
        this.activity = activity2;
        this.forceReload = forceReload2;
    }

    @Override
    public void onFinish() {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                String userid = BaseApplication.getInstance().getId();
                // Checked after reading the id, so a stored id is replaced by "nologin" whenever
                // the player manager reports no login.
                if (!PlayerManager.getInstance().isLoggedIn()) {
                    userid = "nologin";
                }
                Ladder data = Ladder.fromJson(object.optJSONObject("data"), userid, true);
                // A null Ladder skips every view update, including checkEnrollDialog and the red
                // packet bar.
                if (data != null) {
                    this.activity.ladderInfo = data;
                    this.activity.refreshViews();
                    // 0 is View.VISIBLE: gonggaoText is rewound to the start and restarted with a
                    // 2000 ms argument only when its layout is shown and it has not been stopped.
                    if (this.activity.gonggaoLayout.getVisibility() == 0 && !this.activity.gonggaoText.stopped) {
                        this.activity.gonggaoText.scrollTo(0, 0);
                        this.activity.gonggaoText.start(2000L);
                    }
                    this.activity.checkEnrollDialog();
                    // Runs after the views refresh: the red packet bar animates, and forceReload
                    // (passed through from the caller) opens the first packet's detail.
                    this.activity.updateRedpkg(true, this.forceReload);
                    return;
                }
                return;
            }
            ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
