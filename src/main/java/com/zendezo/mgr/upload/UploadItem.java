/*
 * One photo's upload record; the upload code sets its status to 1 while uploading, 3 when done, 4
 * and 5 after failures, and 2 for final failure.
 */
package com.zendezo.mgr.upload;

import android.graphics.Bitmap;

import com.zendezo.ui.gallery.ImageItem;

public class UploadItem {

	public int height = 0;
	public int width = 0;
	public int status = 0;
	//处理之后的图片
	public Bitmap bitmap;

	public String remoteName;
	public ImageItem photo;
	public String savedPath;

	public UploadItem(ImageItem photo) {
		super();
		this.photo = photo;
	}
}
