/*
 * Runs on the UI thread after a PhotoLoadTask. It shows the decoded bitmap fitted to center, or a
 * gray color placeholder when isLoaded reports false.
 */
package com.zendezo.activity;

import android.widget.ImageView;

import com.zendezo.R;

class PhotoLoadUiUpdater implements Runnable {
	final PhotoLoadTask loader;
	PhotoLoadUiUpdater(PhotoLoadTask loader){
		this.loader=loader;
	}
	@Override
	public void run() {
		if(loader.page.isLoaded()){
			loader.page.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			loader.page.imageView.setImageBitmap(loader.page.bitmap);
		}else{
			loader.page.imageView.setImageResource(R.color.b2_litegray);
		}
	}

}
