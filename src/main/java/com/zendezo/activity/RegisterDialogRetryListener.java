package com.zendezo.activity;

import android.view.View;

/**
 * 头像选择菜单的“相册”项。
 */
class RegisterDialogRetryListener implements View.OnClickListener {

    final RegisterInfoActivity activity;

    RegisterDialogRetryListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAlbum();
        activity.actionSheet.dismiss();
    }
}
