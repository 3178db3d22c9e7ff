/*
 * Background job that downloads a share thumbnail and shrinks it until its byte size is at most
 * 31744. If no usable bitmap remains, it falls back to the bundled app icon. It then posts a
 * ShareRunnable to the main thread to send the share to WeChat.
 */
package com.zendezo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendezo.R;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.ImageLoaderUtils;

final class ThumbnailShareTask implements Runnable {
	final Activity activity;
	final int shareType;
	final String description, imageUrl, title, webpageUrl;
	
	ThumbnailShareTask(String imageUrl, Activity activity, int shareType, String title, String description, String webpageUrl){
		this.imageUrl = imageUrl;
		this.activity = activity;
		this.shareType = shareType;
		this.title = title;
		this.description = description;
		this.webpageUrl = webpageUrl;
	}
	
	@Override
	public void run() {
		Bitmap thumbnail = ImageLoaderUtils.getBitmap(imageUrl);			
		int size = BitmapUtils.getBitmapSize(thumbnail);
		if(thumbnail == null || size <= 31744){// 没有超过要求，原样输出
			
		}else{
			int width = thumbnail.getWidth();
			int height = thumbnail.getHeight();						
			Bitmap tempbitmap = null;			
			do{
				if(tempbitmap != null && tempbitmap.isRecycled()){
					tempbitmap.recycle();
					tempbitmap = null;
				}
				// 缩放比例为根号2,2次方之后面积为原来的一半
				width = (int) (width/1.414);
				height = (int) (height/1.414);
				
				if(width <= 0 || height <= 0){
					break;
				}
				
				try{						
					tempbitmap = Bitmap.createScaledBitmap(thumbnail, width , height, true);					
					size = BitmapUtils.getBitmapSize(tempbitmap);					
				}catch(Throwable t){
					t.printStackTrace();
					// A failed scale sets size to 0, so the loop stops instead of retrying.
					size = 0;
				}
				
				
			}while(size > 31744);
			
			// This is null when the first pass produced no scaled bitmap, which leads to the app
			// icon fallback below.
			thumbnail = tempbitmap;			
		}
		
		// 如果还是为空，就用默认的应用图标
		if(thumbnail == null || thumbnail.isRecycled()){
			thumbnail = BitmapFactory.decodeResource(
			    activity.getResources(), R.drawable.app_icon);			
		}						
		
		// 让分享回到主线程		
		MainThreadHandler.getMainHandler().post(new ShareRunnable(this, thumbnail));
	}
}
