/*
 * Click handler that shows the same fixed toast on every click; it ignores the clicked view and
 * its stored activity.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.dialog.ToastUtils;

class BaseFeedbackClickListener implements View.OnClickListener {
	final BaseActivity activity;
	BaseFeedbackClickListener(BaseActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		ToastUtils.getInstance().showToast("感谢反馈");
	}
	
}
