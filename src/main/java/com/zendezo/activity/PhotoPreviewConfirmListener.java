/*
 * Confirm handler that returns RESULT_OK to the caller, with the previewed image path in the
 * image_path extra.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PhotoPreviewConfirmListener implements View.OnClickListener{
	final PhotoPreviewActivity activity;
	PhotoPreviewConfirmListener(PhotoPreviewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// When no path is set, the result intent carries no extra, so the caller must cope with
		// its absence.
		if(activity.imagePath!=null){
			intent.putExtra("image_path", activity.imagePath);
		}
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();	
	}
}
