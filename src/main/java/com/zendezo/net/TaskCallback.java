/*
 * Callbacks a task invokes on the main thread: onStart first, then onSuccess or onFailure, then
 * onFinish.
 */
package com.zendezo.net;

/**
 * 网络任务回调接口
 */
public interface TaskCallback {

    public void onStart();

    public void onSuccess(TaskResult result);

    public void onFailure(TaskResult result);

    public void onFinish();

    /**
     * 用于返回进度状态值
     * 
     * @param values
     */
    public void onProgress(Void... values);
}
