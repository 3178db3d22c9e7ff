/*
 * Long-pressing a gallery item opens a list dialog with a single save option. The pressed position
 * is handed to the option handler.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.ui.dialog.DialogHelper2;

import java.util.ArrayList;

class PhotoGalleryLongClickListener implements AdapterView.OnItemLongClickListener {
	final PhotoGalleryActivity activity;
	PhotoGalleryLongClickListener(PhotoGalleryActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,final int position,long id) {
		ArrayList<String> options=new ArrayList<String>();
		options.add("保存图片");
		
		DialogHelper2.showListDialog(activity, "选择操作:",options,new PhotoGalleryOptionClickListener(this,position));
		// Returning true consumes the long press, so no item click fires afterwards.
		return true;
	}
	
}
