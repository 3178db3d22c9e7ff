/*
 * Picks the album the photo chooser opens with: the camera album first, otherwise the largest
 * album, and stores its bucket id on the activity. It then posts PhotoInitUiRunnable through
 * runOnUiThread so the view work happens on the UI thread.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.ui.gallery.AlbumManager;

class PhotoInitRunnable implements Runnable {
    final ChoosePhotoActivity owner;
    
    PhotoInitRunnable(ChoosePhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 找到相机对应的相册
        owner.album = AlbumManager.getInstance().getCameraAlbum();
        if(owner.album == null) {
            // 默认选择图片最多的相册
            owner.album = AlbumManager.getInstance().getLargestAlbum();
        }
        
        if(owner.album != null) {
            owner.albumId = owner.album.bucketId;
            Logger.debug(owner.TAG, "initData, bucketName:" + owner.album.bucketName + " count:"+ owner.album.count);
            
        } else {
            // With no album at all, albumId stays unchanged and the views are still set up.
            Logger.debug(owner.TAG, "initData, bucket is empty");
        }
        
        owner.runOnUiThread(new PhotoInitUiRunnable(this));
    }

}
