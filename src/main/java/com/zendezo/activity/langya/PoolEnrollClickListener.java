/*
 * Opens the enroll info screen for the current ladder, passing ladderid and the pool screen's
 * requestCode so the result returns to it. Nothing happens when ladderId is empty; requireLogin is
 * evaluated second, so it is not consulted for an empty id.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.manager.PlayerManager;

class PoolEnrollClickListener implements View.OnClickListener {
    final LangyaPoolActivity activity;

    PoolEnrollClickListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.activity.ladderId) && PlayerManager.getInstance().requireLogin(this.activity, null)) {
            Intent intent = new Intent(this.activity, LangyaEnrollInfoActivity.class);
            intent.putExtra("ladderid", this.activity.ladderId);
            this.activity.startActivityForResult(intent, this.activity.requestCode);
        }
    }
}
