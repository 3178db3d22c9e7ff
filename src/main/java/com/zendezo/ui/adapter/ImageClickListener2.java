/*
 * Handles a tap on a chat picture by opening the full-size image in PhotoPreviewActivity. The
 * image is taken from the disk cache if present, or downloaded first through OriginCallback. A
 * progress dialog stored on the adapter covers the wait and is dismissed by whichever path
 * finishes.
 */
package com.zendezo.ui.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.PhotoPreviewActivity;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;

import java.io.File;

class ImageClickListener2 implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final TIMImageElem imageElem;
    
    ImageClickListener2(ChatMessageAdapter adapter, TIMImageElem imageElem) {
        this.adapter = adapter;
        this.imageElem = imageElem;
    }
    @Override
    public void onClick(View v) {
        // Stored on the adapter so OriginCallback can dismiss it. setCancelable(true) lets the
        // back key close it even though show was called with cancelable false.
        adapter.progressDialog = ProgressDialog.show(adapter.activity, "加载中...", "请稍后...", true, false);
        adapter.progressDialog.setCancelable(true);
        for (TIMImage image : imageElem.getImageList()) {
            Logger.info(ChatMessageAdapter.TAG, "image type: " + image.getType() + " image size " + image.getSize()
                    + " image height " + image.getHeight() + " image width " + image.getWidth());
            // Only the first Original entry is used; the loop breaks after handling it.
            if (image.getType() == TIMImageType.Original) {
                // Uses the same uuid-based naming as thumbnails, so an original fetched before
                // opens without a download.
                final String path = StoragePaths.cacheImageDir + image.getUuid() + ".jpg";
                if(new File(path).exists()) {
                    Intent intent = new Intent(adapter.activity, PhotoPreviewActivity.class);
                    intent.putExtra("image_path", path);
                    adapter.activity.startActivity(intent);
                    adapter.progressDialog.dismiss();
                } else {
                    image.getImage(new OriginCallback(ImageClickListener2.this, path));
                }
                break;
            }
        }
    }
}
