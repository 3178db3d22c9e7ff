/*
 * Tap handler on a preview page that closes the activity owning the adapter.
 */
package com.zendezo.activity;

import android.view.View;

class PhotosPreviewCloseListener implements View.OnClickListener{
	final PhotosPagerAdapter adapter;
	PhotosPreviewCloseListener(PhotosPagerAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		adapter.activity.finish();
	}
}
