/*
 * Dialog input callback that tells the page's JavaScript callback the input ended with code -1,
 * and keeps any non-empty entered text in the activity's mCacheMap under the given key. It accepts
 * every input as valid. The script and the cache write are independent: an empty callback or id
 * skips only the script, and an empty text or key skips only the cache write.
 */
package com.zendezo.activity.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zendezo.ui.dialog.DialogHelper;

class CacheTextCallback implements DialogHelper.InputCallback {
    final JsBridge owner;
    final String jsCallback;
    final String callbackId;
    final String cacheKey;

    CacheTextCallback(JsBridge owner, String jsCallback, String callbackId, String cacheKey) {
        this.owner=owner;
        this.jsCallback=jsCallback;
        this.callbackId=callbackId;
        this.cacheKey=cacheKey;
    }

    @Override
    public void onInput(String text) {
        if (!TextUtils.isEmpty(jsCallback) && !TextUtils.isEmpty(callbackId)) {
            // Example: callback "cb" and id "7" give cb(7, {"code":-1}); the id is inserted
            // unquoted, so it must already be a JavaScript literal.
            String script = jsCallback + "(" + callbackId + ", {\"code\":-1})";
            WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script);
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(cacheKey)) {
            owner.helper.getActivity().mCacheMap.put(cacheKey, text);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
