/*
 * Applies the away colour picked from a grid on the team detail screen. The colour name at the
 * tapped position is shown in awayColorText, and a circle bitmap of that colour becomes its left
 * drawable after the previous bitmap is recycled.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class TeamIconItemClickListener implements AdapterView.OnItemClickListener{

    /**
     * Handle to an activity.
     */
    private final TeamDetailActivity activity;

    TeamIconItemClickListener(TeamDetailActivity act){
        activity = act;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ){
        // The position indexes MatchSetup.getColorNames, so the grid has to list colours in that
        // same order.
        activity.awayColorText.setText(MatchSetup.getColorNames().get(position));
        if(activity.awayColorBitmap!=null && !activity.awayColorBitmap.isRecycled()){
            activity.awayColorBitmap.recycle();
            activity.awayColorBitmap = null;
        }
        activity.awayColorBitmap = activity.albumBitmaps.get(position);
        // The radius is half of the top bar title dimension after it is passed through dpToPx.
        activity.awayColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(MatchSetup.getColorNames().get(position)),
                DeviceInfo.dpToPx(activity, activity.getResources().getDimension(R.dimen.common_top_bar_title))/2);
        activity.awayColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(activity.awayColorBitmap),
                null, null, null);
    }
}
