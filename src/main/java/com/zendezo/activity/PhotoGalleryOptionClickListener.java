/*
 * Runs the chosen dialog option for the gallery item captured at long-press time, downloading that
 * photo.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoGalleryOptionClickListener implements AdapterView.OnItemClickListener{
	final PhotoGalleryLongClickListener parent;
	final int position;
	PhotoGalleryOptionClickListener(PhotoGalleryLongClickListener parent,
			int position) {
		super();
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The dialog's own position argument is ignored. The bounds check skips the download if
		// the list is missing or no longer reaches the captured index.
		if(parent.activity.photoList!=null&&parent.activity.photoList.size()>this.position){
			parent.activity.downloadPhoto(parent.activity.photoList.get(this.position));
		}
	}
}
