/*
 * Pager adapter for the multi-photo preview. Pages follow the activity's imageList, and each is
 * backed by a PreviewItem found or created by key in itemList. The item's ImageView serves as the
 * page object: instantiating loads its thumbnail and attaches it, and destroying detaches it and
 * resets the item.
 */
package com.zendezo.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PhotosPagerAdapter extends PagerAdapter{
	final PhotosPreviewActivity activity;
	PhotosPagerAdapter(PhotosPreviewActivity activity){
		this.activity=activity;
	}
	@Override
	public int getCount() {
		return activity.imageList!=null?activity.imageList.size():0;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotosPreviewActivity.PreviewItem item=PhotosPreviewActivity.PreviewItem.findByKey(activity.itemList,activity.imageList.get(position));
		if (item == null) {
			item = new PhotosPreviewActivity.PreviewItem(activity,activity.imageList.get(position));
			// New items are kept in itemList, so later pages for the same key reuse them.
			activity.itemList.add(item);
		}
		activity.loadThumbnail(item);
		container.addView(item.imageView);
		
		// Only in read-only mode does tapping a page close the preview.
		if(!activity.canEdit){
			item.imageView.setOnClickListener(new PhotosPreviewCloseListener(this));
		}
		return item.imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// If the position is no longer inside imageList, the item cannot be looked up by key, so
		// only the passed view is detached.
		if(position<activity.imageList.size()&&position>=0){
			PhotosPreviewActivity.PreviewItem item=PhotosPreviewActivity.PreviewItem.findByKey(activity.itemList,activity.imageList.get(position));
			if(item!=null){
				if(container!=null){
					container.removeView(item.imageView);
				}
				PhotosPreviewActivity.PreviewItem.reset(item);
			}
		}else if(container!=null){
			container.removeView((View)object);
		}
	}

	@Override
	public boolean isViewFromObject(View reuseView, Object newView) {
		// Identity comparison works because instantiateItem returns the ImageView itself.
		return reuseView == newView;
	}
	
}
