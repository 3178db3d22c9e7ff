/*
 * Dialog input callback that sends the entered text to the page's JavaScript callback with code 0
 * and removes the cached draft under its key. Its validity check rejects empty input and shows a
 * toast.
 */
package com.zendezo.activity.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TextInputCallback implements DialogHelper.InputCallback {
    String inputText;
    final JsBridge owner;
    final String jsCallback;
    final String callbackId;
    final String cacheKey;

    TextInputCallback(JsBridge owner, String jsCallback, String callbackId, String cacheKey) {
        this.owner=owner;
        this.jsCallback=jsCallback;
        this.callbackId=callbackId;
        this.cacheKey=cacheKey;
    }

    @Override
    public void onInput(String text) {
        this.inputText = text;
        if (!TextUtils.isEmpty(this.inputText) && !TextUtils.isEmpty(jsCallback) && !TextUtils.isEmpty(callbackId)) {
            // JSONObject.quote escapes the text, so quotes and line breaks stay inside the string
            // literal; for example hi"x is sent as "hi\"x".
            String script = jsCallback + "(" + callbackId + ", {\"text\":" + JSONObject.quote(this.inputText) + ",\"code\":0})";
            WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script);
        }
        // The cache entry is removed even when the text is empty or no callback is set.
        if (!TextUtils.isEmpty(cacheKey)) {
            owner.helper.getActivity().mCacheMap.remove(cacheKey);
        }
    }

    @Override
    public boolean isValid() {
        // inputText is set only in onInput, so before the first onInput call this returns false.
        boolean canFinish = false;

        if (!TextUtils.isEmpty(this.inputText)) {
            canFinish = true;
        } else {
            ToastUtils.getInstance().showToast("没有内容？");
            canFinish = false;
        }

        return canFinish;
    }
}
