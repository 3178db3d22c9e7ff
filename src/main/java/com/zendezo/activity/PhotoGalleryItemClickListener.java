/*
 * Tapping any gallery item closes the gallery activity; the tapped position and view are ignored.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoGalleryItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoGalleryActivity activity;
	PhotoGalleryItemClickListener(PhotoGalleryActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		activity.finish();
		
	}
	
}
