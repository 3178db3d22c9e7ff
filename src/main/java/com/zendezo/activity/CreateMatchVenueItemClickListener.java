/*
 * Applies a color pick for the opponent on CreateMatchActivity. The tapped color name goes onto
 * the opponent color label, and a filled circle of that color becomes its left drawable.
 * opponentBitmap holds the circle being drawn, and the earlier one is recycled before the
 * replacement is made.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class CreateMatchVenueItemClickListener implements AdapterView.OnItemClickListener{

    final CreateMatchActivity activity;
    
    CreateMatchVenueItemClickListener(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.opponentColorText.setText(MatchSetup.getColorNames()
                .get(position));
        // Recycling is skipped on the first pick, when no bitmap exists yet, and when the bitmap
        // was already recycled.
        if (activity.opponentBitmap != null
                && !activity.opponentBitmap.isRecycled()) {
            activity.opponentBitmap.recycle();
            activity.opponentBitmap = null;
        }
        // The color name at the same position is parsed into the fill color. The size is half of
        // dpToPx on the common_top_bar_title dimension, so 48 gives 24.
        activity.opponentBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(
                MatchSetup.getColorNames().get(position)),
                DeviceInfo.dpToPx(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.opponentColorText
                .setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(activity.opponentBitmap),
                        null, null, null);
    }

}
