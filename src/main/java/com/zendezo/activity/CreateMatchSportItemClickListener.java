/*
 * Applies a color pick on CreateMatchActivity. The tapped color name goes onto the home color
 * label, and a filled circle of that color, drawn by BitmapUtils2, becomes the label's left
 * drawable. The previous teamBitmap is recycled before the new one replaces it. The label's text
 * color is not changed here.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class CreateMatchSportItemClickListener implements AdapterView.OnItemClickListener{

    final CreateMatchActivity activity;
    
    CreateMatchSportItemClickListener(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.homeColorText.setText(MatchSetup.getColorNames().get(position));
        // The previous bitmap is recycled only when it exists and is not already recycled, so the
        // first pick and repeated picks are both handled.
        if (activity.teamBitmap != null && !activity.teamBitmap.isRecycled()) {
            activity.teamBitmap.recycle();
            activity.teamBitmap = null;
        }
        // The size argument is half of dpToPx on the common_top_bar_title dimension; for example,
        // 48 gives 24.
        activity.teamBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(
                MatchSetup.getColorNames().get(position)),
                DeviceInfo.dpToPx(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.homeColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.teamBitmap), null, null, null);
    }

}
