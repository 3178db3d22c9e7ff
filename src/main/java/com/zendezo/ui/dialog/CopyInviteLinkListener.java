/*
 * On click, closes the current dialog and then opens a common edit dialog that shows the invite
 * link, titled with a prompt asking the user to long-press the text to copy it.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zendezo.activity.BaseActivity;

final class CopyInviteLinkListener implements View.OnClickListener {
    final AlertDialog dialog;
    final BaseActivity activity;
    final String inviteLink;

    CopyInviteLinkListener(AlertDialog dialog, BaseActivity activity, String inviteLink) {
        this.dialog = dialog;
        this.activity = activity;
        this.inviteLink = inviteLink;
    }

    @Override
    public void onClick(View view) {
        // The first dialog is dismissed before the second is shown, and the new dialog gets null
        // for both of its button listeners.
        dialog.dismiss();
        DialogHelper.showCommonEditDialog((Context) activity, "长按下方内容，复制邀请链接", inviteLink,
                (View.OnClickListener) null, (View.OnClickListener) null);
    }
}
