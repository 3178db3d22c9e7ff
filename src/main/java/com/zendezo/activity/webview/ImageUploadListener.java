/*
 * Receives the outcome of an image upload and reports it back to the page. Success and failure
 * both close the progress dialog, show a toast and reset the activity's upload fields (key, cover
 * path, target size, callback path and extra), so the next upload starts from empty state. Only
 * success calls the page, and progress updates are ignored.
 */
package com.zendezo.activity.webview;

import com.zendezo.R;
import android.webkit.WebView;

import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.upyun.block.api.UpYunHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ImageUploadListener implements UpYunHelper.OnUpYunListener {
    final WebViewActivity activity;

    ImageUploadListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFailed(String which, String response) {
        Logger.log(activity.TAG, "upload finished" + response);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        ToastUtils.getInstance().showToast("图像上传失败，稍候再试");
        activity.uploadKey = null;
        activity.coverPath = null;
        activity.targetHeight = 0;
        activity.targetWidth = 0;
        activity.uploadPath = null;
        activity.uploadExtra = null;
    }

    @Override
    public void onSuccess(String response) {
        Logger.log(activity.TAG, "uploadListener, upload finished,result:" + response);

        // All three fields must be set for the page to be called; the toast and the reset below
        // still run when they are not.
        if (activity.uploadPath != null && activity.uploadExtra != null && activity.uploadKey != null) {
            try {
                // Example: uploadPath "onUp", uploadExtra "3" and key "a.jpg" produce onUp(3,
                // {"url": "<encoded base + a.jpg>"}); the whole URL, base included, is URL-encoded
                // as UTF-8, so the page gets it in encoded form.
                String script = activity.uploadPath + "(" + activity.uploadExtra
                        + ", {\"url\": \"" + URLEncoder.encode(activity.getString(R.string.media_base_url) + activity.uploadKey, "UTF-8") + "\"})";
                WebViewActivity.callJs((WebView) activity.webContainer.getRefreshableView(), script);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        ToastUtils.getInstance().showToast("上传成功");
        activity.uploadKey = null;
        activity.coverPath = null;
        activity.targetHeight = 0;
        activity.targetWidth = 0;
        activity.uploadPath = null;
        activity.uploadExtra = null;
    }

    @Override
    public void onUploading(String which, long current, long total) {
    }
}
