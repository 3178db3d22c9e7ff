/*
 * Opens the album picker first and then dismisses the shared actionSheet, so the sheet closes on
 * every tap.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * 头像选择菜单的“相册”项。
 */
class RegisterAlbumListener implements View.OnClickListener {

    final RegisterInfoActivity activity;

    RegisterAlbumListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAlbum();
        activity.actionSheet.dismiss();
    }
}
