package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.data.TeamColors;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.util.DisplayUtils;

/**
 * Sets the opponent color name and its swatch icon.
 */
class CreateMatchVenueItemClickListener implements AdapterView.OnItemClickListener{

    final CreateMatchActivity activity;
    
    CreateMatchVenueItemClickListener(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.opponentColorText.setText(TeamColors.getNames()
                .get(position));
        // Recycles the previous swatch before making a new one, so only one is held.
        if (activity.opponentBitmap != null
                && !activity.opponentBitmap.isRecycled()) {
            activity.opponentBitmap.recycle();
            activity.opponentBitmap = null;
        }
        // Same sizing as the home swatch: half the converted title dimension.
        activity.opponentBitmap = BitmapUtils.createColorBitmap(TeamColors.getColor(
                TeamColors.getNames().get(position)),
                DisplayUtils.convertDimension(activity,
                        activity.getResources().getDimension(
                                R.dimen.common_top_bar_title)) / 2);
        activity.opponentColorText
                .setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(activity.opponentBitmap),
                        null, null, null);
    }

}
