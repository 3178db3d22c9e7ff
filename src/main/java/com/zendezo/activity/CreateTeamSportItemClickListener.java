/*
 * Applies a main color pick on CreateTeamActivity. The tapped color name is shown on the main
 * color label in t1_black, and a filled circle of that color becomes the label's left drawable.
 * tempBitmap holds the circle on display, and the previous one is recycled before it is replaced.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class CreateTeamSportItemClickListener implements AdapterView.OnItemClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamSportItemClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.mainColorText.setText(MatchSetup.getColorNames().get(
                position));
        // The null and isRecycled checks cover the first pick, when nothing exists yet, and avoid
        // recycling the same bitmap twice.
        if (activity.tempBitmap != null
                && !activity.tempBitmap.isRecycled()) {
            activity.tempBitmap.recycle();
            activity.tempBitmap = null;
        }
        // The color name at the tapped position is parsed into the fill color. The size is half of
        // dpToPx on the common_top_bar_title dimension; for example, 48 gives 24.
        activity.tempBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(
                MatchSetup.getColorNames().get(position)),
                DeviceInfo.dpToPx(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.mainColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.tempBitmap),
                null, null, null);
        activity.mainColorText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
