/*
 * Returns the tapped album to the caller by putting its bucketId under "album_id" in a result
 * Intent, setting RESULT_OK and closing the chooser.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChooseAlbumItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChooseAlbumActivity activity;
    
    ChooseAlbumItemClickListener(ChooseAlbumActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // When albums is null the result is still RESULT_OK, but it carries no "album_id" extra.
        if (activity.albums != null) {
            data.putExtra("album_id", activity.albums.get(position).bucketId);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
    
}
