/*
 * Click listener that dismisses the dialog first and then opens UserInfoSettingActivity with the
 * boolean extra scroll_to_ability set to true.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.UserInfoSettingActivity;

final class OpenUserInfoSettingClick implements View.OnClickListener {
    final Dialog dialog;
    final Context context;

    OpenUserInfoSettingClick(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Unlike the other activity openers here, this one closes the dialog before the activity
        // starts.
        dialog.dismiss();
        Intent intent = new Intent(context, UserInfoSettingActivity.class);
        intent.putExtra("scroll_to_ability", true);
        context.startActivity(intent);
    }
}
