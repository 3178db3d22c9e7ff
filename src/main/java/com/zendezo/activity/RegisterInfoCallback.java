/*
 * Reacts to the download of a third-party avatar; only a success changes anything on screen.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.net.TaskCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.util.Md5Util;

/**
 * 第三方头像下载到缓存后重新显示；下载失败时头像留空，由用户自己设置。
 */
class RegisterInfoCallback implements TaskCallback {

    final RegisterInfoActivity activity;

    RegisterInfoCallback(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(TaskResult result) {
        // The cached file is named by the MD5 of avatarUrl, so avatarUrl must still be the address
        // that was downloaded.
        activity.loadAvatar(StoragePaths.cacheImageDir + Md5Util.md5(activity.avatarUrl));
    }

    @Override
    public void onFailure(TaskResult result) {
        Logger.debug(activity.TAG, "avatar download failed: " + result.errorCode);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(Void... values) {
    }
}
