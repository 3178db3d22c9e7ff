/*
 * Replaces the current web activity with a new one that opens the given URL, passes the pending
 * back commands along, and then finishes the current one with a slide animation.
 */
package com.zendezo.activity.webview;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.util.DeviceHelper;

class ReopenWebViewTask implements Runnable {
    final WebViewActivity activity;
    final String url;

    ReopenWebViewTask(WebViewActivity activity, String url) {
        this.activity=activity;
        this.url=url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Where the platform supports it, the new activity starts in a cleared task, so no older
        // screens stay beneath it.
        if (DeviceHelper.supportsClearTask()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", this.url);
        intent.putExtra("back_command", activity.backCommands);
        activity.startActivityWithoutAnim(intent);

        // backCommands is emptied and nulled only after being put into the intent; afterwards this
        // activity's field is null.
        activity.backCommands.clear();
        activity.backCommands = null;
        activity.finishWithoutAnim();
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
