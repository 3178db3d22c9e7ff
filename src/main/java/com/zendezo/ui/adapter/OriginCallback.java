/*
 * Receives the downloaded original-image bytes for ImageClickListener2, saves them to the cache
 * path, opens the preview on that path and dismisses the shared progress dialog. On error it logs,
 * shows a toast with the code and message, and only dismisses the dialog.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;

import com.zendezo.activity.PhotoPreviewActivity;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMValueCallBack;

class OriginCallback implements TIMValueCallBack<byte[]> {
    final ImageClickListener2 parent;
    final String path;
    OriginCallback(ImageClickListener2 parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void onSuccess(byte[] data) {
        Logger.info(ChatMessageAdapter.TAG, "getOriginPic success. data size: " + data.length);
        // Saved before the activity starts because the preview reads the image by file path.
        parent.adapter.saveFile(path, data);
        Intent intent = new Intent(parent.adapter.activity, PhotoPreviewActivity.class);
        intent.putExtra("image_path", path);
        parent.adapter.activity.startActivity(intent);
        parent.adapter.progressDialog.dismiss();
    }

    @Override
    public void onError(int code, String desc) {
        Logger.error(ChatMessageAdapter.TAG, "getOriginPic failed. code: " + code + " errmsg: " + desc);
        ToastUtils.getInstance().showToast("获取原图失败。 code: " + code + " errmsg: " + desc);
        parent.adapter.progressDialog.dismiss();
    }
}
