/*
 * Opens WebViewActivity on the ladder's flayerUrl, which is read from the activity's ladderInfo at
 * the moment of the click.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;

/**
 * 打开web页面的Listener
 */
class OpenWebClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;

    OpenWebClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(activity, WebViewActivity.class);
        // ladderInfo must be set by then, since it is not checked for null.
        it.putExtra("url", activity.ladderInfo.flayerUrl);
        activity.startActivity(it);
    }
}
