/*
 * Starts the camera capture and then dismisses the shared actionSheet; it is the camera
 * counterpart of RegisterAlbumListener.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * 头像选择菜单的“拍照”项。
 */
class RegisterCameraListener implements View.OnClickListener {

    final RegisterInfoActivity activity;

    RegisterCameraListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCamera();
        activity.actionSheet.dismiss();
    }
}
