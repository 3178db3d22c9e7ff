/*
 * Applies a picked color to the away side in EditMatchActivity. The color name at the tapped
 * position goes into awayColorText, and a circle bitmap of that color becomes its left drawable.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class EditMatchTeamItemClickListener implements AdapterView.OnItemClickListener {
    final EditMatchActivity activity;

    EditMatchTeamItemClickListener(EditMatchActivity paramEditMatchActivity) {
        this.activity = paramEditMatchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.awayColorText.setText((CharSequence) MatchSetup.getColorNames().get(paramInt));
        // Any earlier away swatch that is still live is recycled and dropped, so only the newest
        // bitmap stays in memory.
        if ((this.activity.awayColorBitmap != null) && (!this.activity.awayColorBitmap.isRecycled())) {
            this.activity.awayColorBitmap.recycle();
            this.activity.awayColorBitmap = null;
        }
        // The color is parsed from the same getColorNames entry shown as text. The circle's radius
        // is half of dpToPx applied to the common_top_bar_title dimension.
        this.activity.awayColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(MatchSetup.getColorNames().get(paramInt)), DeviceInfo.dpToPx(this.activity, this.activity.getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
        this.activity.awayColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.activity.awayColorBitmap), null, null, null);
    }
}
