/*
 * Keeps the gallery's index label in sync with the selection. It shows a one-based position over
 * the thumbnail count, and hides the label when nothing is selected.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoGalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final PhotoGalleryActivity activity;
	PhotoGalleryItemSelectedListener(PhotoGalleryActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, position 0 among 12 thumbnails shows 1/12.
		activity.indexText.setText((position +1)+"/"+activity.thumbList.size());
		activity.indexText.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.indexText.setVisibility(View.GONE);
	}
	
}
