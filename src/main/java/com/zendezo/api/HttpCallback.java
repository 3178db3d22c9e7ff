/*
 * Adapter over TaskCallback: onStart, onFinish and onProgress are empty, so a subclass overrides
 * only what it needs, usually onResponse. The optional position lets a request started from a list
 * row find its row again through getPosition.
 */
package com.zendezo.api;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

/**
 * 接口请求回调基类：默认的成功处理把结果交给onResponse，默认的失败处理提示用户请求失败
 */
public class HttpCallback implements TaskCallback {

	/**
	 * TAG is taken from the runtime class, so logs name the concrete subclass; tag and logTag
	 * start with the same value.
	 */
	protected String TAG = getClass().getSimpleName();
	protected String tag = TAG;
	protected String logTag = TAG;

	/** 列表中发起请求的条目位置 */
	private int position;

	public HttpCallback() {
	}

	public HttpCallback(int position) {
		// The no-argument constructor leaves position at 0.
		this.position = position;
	}

	protected int getPosition() {
		return position;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(TaskResult result) {
		onResponse(result);
	}

	/**
	 * Tells the user that the request failed; subclasses that show their own state skip this by not
	 * calling super.
	 */
	@Override
	public void onFailure(TaskResult result) {
		Logger.warn(TAG, "request failed, errorCode=" + result.errorCode + " statusCode=" + result.statusCode);
		ToastUtils.getInstance().showResToast(R.string.request_failed);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onProgress(Void... values) {
	}

	/** 服务器的应答，默认的onSuccess交到这里 */
	public void onResponse(TaskResult result) {
	}
}
