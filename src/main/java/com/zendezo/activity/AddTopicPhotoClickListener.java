/*
 * Opens PhotosPreviewActivity when a thumbnail of the topic's selected photos is tapped. Every
 * selected image path and the tapped index go into the intent as extras, and the result comes back
 * to AddTopicActivity under request code 1. Nothing happens when no photos are selected.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.ui.adapter.SelectedPicAdapter;
import com.zendezo.ui.gallery.ImageItem;

import java.util.ArrayList;

class AddTopicPhotoClickListener implements SelectedPicAdapter.OnItemClickListener{

    final AddTopicActivity activity;
    
    AddTopicPhotoClickListener(AddTopicActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity,
                PhotosPreviewActivity.class);
        if (activity.selectedPics != null
                && activity.selectedPics.size() > 0) {
            ArrayList<String> previewurls = new ArrayList<String>();
            // Each element is cast to ImageItem and only its path is sent, so the preview gets the
            // paths in selection order and the position indexes into that list.
            for (Object selected : activity.selectedPics) {
                ImageItem item = (ImageItem) selected;
                previewurls.add(item.path);
            }
            intent.putStringArrayListExtra(
                    "photo_preview_extra_list", previewurls);
            intent.putExtra("photo_preview_extra_position",
                    position);
            activity.startActivityForResult(intent,
                    1);
        }
    }

}
