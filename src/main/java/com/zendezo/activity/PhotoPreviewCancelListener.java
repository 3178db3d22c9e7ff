/*
 * Cancel handler that reports RESULT_CANCELED to the caller and then closes the preview.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.view.View;

class PhotoPreviewCancelListener implements View.OnClickListener{
	final PhotoPreviewActivity activity;
	PhotoPreviewCancelListener(PhotoPreviewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();	
	}
}
