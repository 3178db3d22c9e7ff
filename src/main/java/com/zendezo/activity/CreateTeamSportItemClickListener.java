package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.data.TeamColors;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.util.DisplayUtils;

/**
 * Sets the main team color name and its swatch icon.
 */
class CreateTeamSportItemClickListener implements AdapterView.OnItemClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamSportItemClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.mainColorText.setText(TeamColors.getNames().get(
                position));
        // Recycles the previous swatch before replacing it.
        if (activity.tempBitmap != null
                && !activity.tempBitmap.isRecycled()) {
            activity.tempBitmap.recycle();
            activity.tempBitmap = null;
        }
        // The swatch is half the converted title dimension, colored from the name at this
        // position.
        activity.tempBitmap = BitmapUtils.createColorBitmap(TeamColors.getColor(
                TeamColors.getNames().get(position)),
                DisplayUtils.convertDimension(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.mainColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.tempBitmap),
                null, null, null);
        // Switches to the normal text color to mark the field as filled.
        activity.mainColorText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
