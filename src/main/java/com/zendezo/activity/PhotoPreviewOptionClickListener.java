/*
 * Handles the save option for the previewed image. A remote URL is downloaded through the
 * activity; otherwise the local file is copied on a new thread into the app image directory.
 */
package com.zendezo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.log.StoragePaths;
import com.zendezo.util.Md5Util;

class PhotoPreviewOptionClickListener implements AdapterView.OnItemClickListener {
	final PhotoPreviewLongClickListener parent;
	PhotoPreviewOptionClickListener(PhotoPreviewLongClickListener parent){
		this.parent=parent;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// option 0: save the image
		if(position==0){
			if(!TextUtils.isEmpty(parent.activity.imageUrl)){
				parent.activity.downloadImage(parent.activity.imageUrl);
			}else{
				// The file name is the MD5 of the local path, so saving the same image twice
				// targets the same file.
				String savePath=StoragePaths.zendezoImageDir+Md5Util.md5(parent.activity.imagePath)+".jpg";
				new Thread(new PhotoPreviewSaveTask(this,savePath)).start();
			}
		}
	}

}
