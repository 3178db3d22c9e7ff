/*
 * Receives the result of an update check from the Umeng update agent for the settings activity: it
 * shows the agent's update dialog when an update exists, and otherwise shows a short toast for the
 * status.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AppUpdateListener implements UmengUpdateListener {

    private final SettingActivity activity;

    AppUpdateListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Any status other than 0, 1 or 2 is ignored, so no feedback is shown for it.
        switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                break;
            case 1: // has no update
                ToastUtils.getInstance().showToast("没有更新");
                break;
            case 2: // none wifi
                ToastUtils.getInstance().showToast("当前非wifi网络");
                break;
            default:
                break;
        }
    }
}
