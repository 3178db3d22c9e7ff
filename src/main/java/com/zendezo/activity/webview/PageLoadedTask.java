/*
 * Runnable that tells the page it has loaded by calling f_onLoad and passes the activity's cached
 * H5 data once if any is held.
 */
package com.zendezo.activity.webview;

import android.text.TextUtils;
import android.webkit.WebView;

class PageLoadedTask implements Runnable {
    final WebViewActivity activity;

    PageLoadedTask(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(activity.mH5CacheData)) {
            WebViewActivity.callJs((WebView) activity.webContainer.getRefreshableView(), "f_onLoad()");
        } else {
            WebViewActivity.callJs((WebView) activity.webContainer.getRefreshableView(), "f_onLoad(" + activity.mH5CacheData + ")");
            activity.mH5CacheData = null;
        }
    }
}
