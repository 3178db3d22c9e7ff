/*
 * Long-pressing the preview opens a list dialog with one save option, handled by
 * PhotoPreviewOptionClickListener. Returning true consumes the press so no click follows.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.dialog.DialogHelper2;

import java.util.ArrayList;

class PhotoPreviewLongClickListener implements View.OnLongClickListener{
	final PhotoPreviewActivity activity;
	PhotoPreviewLongClickListener(PhotoPreviewActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onLongClick(View v) {
		ArrayList<String> options=new ArrayList<String>();
		options.add("保存图片");
		DialogHelper2.showListDialog(activity, "选择操作:",options,new PhotoPreviewOptionClickListener(this));
		return true;
	}

}
