/*
 * Background loader for one preview page. It decodes the page's file scaled to fit the activity's
 * maximum size, records the outcome in loadState, then posts a UI-thread updater.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.BitmapUtils;

import java.io.File;

class PhotoLoadTask implements Runnable {
	final PhotosPreviewActivity activity;
	final PhotosPreviewActivity.PreviewItem page;
	PhotoLoadTask(PhotosPreviewActivity activity,PhotosPreviewActivity.PreviewItem page){
		this.activity=activity;
		this.page=page;
	}
	@Override
	public void run() {
		// loadState is 1 while decoding, and ends as 0 with a bitmap or -2 without one.
		page.loadState=1;
		page.bitmap=null;
		try {
			page.bitmap = BitmapUtils.loadScaled(new File(page.key),activity.maxWidth, activity.maxHeight, BitmapUtils.ScaleMode.Fit);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(page.bitmap!=null){
			page.loadState=0;
		}else{
			page.loadState=-2;
		}
		activity.runOnUiThread(new PhotoLoadUiUpdater(this));
	}
}
