/*
 * Back-button handler that closes the preview activity without setting any result.
 */
package com.zendezo.activity;

import android.view.View;

class PhotoPreviewBackListener implements View.OnClickListener{
	final PhotoPreviewActivity activity;
	PhotoPreviewBackListener(PhotoPreviewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
