/*
 * Click handler that opens WebViewActivity for the red packet's url and closes the dialog; with a
 * null url the click does nothing and the dialog stays open.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.RedPacket;

final class OpenWebViewClickListener implements View.OnClickListener {
    final RedPacket redPacket;
    final AlertDialog dialog;
    final Context context;

    OpenWebViewClickListener(RedPacket redPacket, AlertDialog alertDialog, Context context) {
        this.redPacket = redPacket;
        this.dialog = alertDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (this.redPacket.url != null) {
            this.dialog.dismiss();
            Intent intent = new Intent(this.context, WebViewActivity.class);
            // Passed under the "url" extra key; only null is excluded, so an empty string still
            // launches the activity.
            intent.putExtra("url", this.redPacket.url);
            this.context.startActivity(intent);
        }
    }
}
