package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.data.TeamColors;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.util.DisplayUtils;

/**
 * Sets the home team color name and its swatch icon.
 */
class CreateMatchSportItemClickListener implements AdapterView.OnItemClickListener{

    final CreateMatchActivity activity;
    
    CreateMatchSportItemClickListener(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.homeColorText.setText(TeamColors.getNames().get(position));
        // Recycles the previous swatch so repeated picks do not pile up bitmaps.
        if (activity.teamBitmap != null && !activity.teamBitmap.isRecycled()) {
            activity.teamBitmap.recycle();
            activity.teamBitmap = null;
        }
        // The swatch is half the converted title dimension, colored from the name at this
        // position.
        activity.teamBitmap = BitmapUtils.createColorBitmap(TeamColors.getColor(
                TeamColors.getNames().get(position)),
                DisplayUtils.convertDimension(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.homeColorText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(activity.teamBitmap), null, null, null);
    }

}
