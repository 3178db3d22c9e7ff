/*
 * Applies a color pick on CreateAppointMatchActivity. The tapped color name is shown on the home
 * color label in t1_black, and a filled circle in that color becomes the label's left drawable.
 * The previous circle bitmap is recycled first, and the new one is stored in bitmap.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class CreateMatchIconItemClickListener implements AdapterView.OnItemClickListener{

    final CreateAppointMatchActivity activity;
    
    CreateMatchIconItemClickListener(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.homeColorText.setText(MatchSetup.getColorNames().get(position));
        activity.homeColorText.setTextColor(activity.getResources().getColor(R.color.t1_black));
        // The old bitmap is released before a new one is made, so repeated picks do not pile up
        // bitmaps; the isRecycled check avoids recycling it twice.
        if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
            activity.bitmap.recycle();
            activity.bitmap = null;
        }
        // The name is turned into a color by MatchSetup.parseColor. The size passed is half of
        // dpToPx applied to the common_top_bar_title dimension, so a converted value of 48 passes
        // 24.
        activity.bitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(MatchSetup
                .getColorNames().get(position)),
                DeviceInfo.dpToPx(
                        activity, activity.getResources()
                                .getDimension(R.dimen.common_top_bar_title)) / 2);
        activity.homeColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.bitmap), null, null, null);
    }

}
