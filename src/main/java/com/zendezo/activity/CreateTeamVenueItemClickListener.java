/*
 * Applies an away color pick on CreateTeamActivity. The tapped color name goes onto the away color
 * label in t1_black, and a filled circle of that color becomes its left drawable. pendingBitmap
 * holds the circle on display, and the previous one is recycled before it is replaced.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class CreateTeamVenueItemClickListener implements AdapterView.OnItemClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamVenueItemClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.awayColorText.setText(MatchSetup.getColorNames().get(
                position));
        // Recycling is skipped when there is no earlier bitmap or when it was already recycled.
        if (activity.pendingBitmap != null
                && !activity.pendingBitmap.isRecycled()) {
            activity.pendingBitmap.recycle();
            activity.pendingBitmap = null;
        }
        activity.pendingBitmap = activity.colorBitmaps
                .get(position);
        // The circle is drawn with the color parsed from the tapped name, at half of dpToPx on the
        // common_top_bar_title dimension, so 48 gives 24. This circle is the value pendingBitmap
        // keeps.
        activity.pendingBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(
                MatchSetup.getColorNames().get(position)),
                DeviceInfo.dpToPx(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.awayColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.pendingBitmap),
                null, null, null);
        activity.awayColorText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
