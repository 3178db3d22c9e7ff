/*
 * Closes the dialog and, when PlayerManager.requireLogin returns true, starts IMChatActivity for
 * the stored peer id; if the check fails, nothing happens beyond the dismiss.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.IMChatActivity;
import com.zendezo.manager.PlayerManager;

final class OpenChatListener implements View.OnClickListener {
    final AlertDialog dialog;
    final BaseActivity activity;
    final String peerId;

    OpenChatListener(AlertDialog dialog, BaseActivity activity, String peerId) {
        this.dialog = dialog;
        this.activity = activity;
        this.peerId = peerId;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog is gone even when the login check fails.
        dialog.dismiss();
        if (PlayerManager.getInstance().requireLogin(activity, null)) {
            Intent intent = new Intent(activity, IMChatActivity.class);
            // The peer id and a conversation type fixed at 0 are passed as intent extras under
            // these two keys.
            intent.putExtra("conversation_peer", peerId);
            intent.putExtra("conversation_type", 0);
            activity.startActivity(intent);
        }
    }
}
