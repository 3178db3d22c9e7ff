/*
 * Applies the main colour picked from a grid on the team detail screen: the colour name at the
 * tapped position goes into mainColorText, and a circle bitmap of that colour becomes its left
 * drawable.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class TeamLogoItemClickListener implements AdapterView.OnItemClickListener{

    /**
     * Handle to an activity.
     */
    private final TeamDetailActivity activity;

    TeamLogoItemClickListener(TeamDetailActivity act){
        activity = act;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ){
        activity.mainColorText.setText(MatchSetup.getColorNames().get(position));
        // The old bitmap is recycled and cleared before a new one is made, so each pick frees the
        // one before it.
        if(activity.mainColorBitmap!=null && !activity.mainColorBitmap.isRecycled()){
            activity.mainColorBitmap.recycle();
            activity.mainColorBitmap = null;
        }
        // The radius is half the dpToPx value of the top bar title dimension.
        activity.mainColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(MatchSetup.getColorNames().get(position)),
                    DeviceInfo.dpToPx(activity, activity.getResources().getDimension(R.dimen.common_top_bar_title))/2);
        activity.mainColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(activity.mainColorBitmap),
                null, null, null);
    }
}
