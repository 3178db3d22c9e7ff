/*
 * Click listener that opens WebViewActivity on the TeamRanking item's tmUrl and then dismisses the
 * dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.TeamRanking;

final class OpenWebPageClick implements View.OnClickListener {
    final Context context;
    final TeamRanking item;
    final Dialog dialog;

    OpenWebPageClick(Context context, TeamRanking item, Dialog dialog) {
        this.context = context;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The url is read at click time, not at construction, so a change to item.tmUrl after the
        // listener is built is picked up; it goes under the extra key "url".
        intent.putExtra("url", item.tmUrl);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
