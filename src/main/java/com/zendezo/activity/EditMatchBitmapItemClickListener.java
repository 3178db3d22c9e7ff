/*
 * Applies a picked color to the home side in EditMatchActivity. The color name at the tapped
 * position becomes homeColorText's text, and a filled circle of that color is drawn to its left as
 * a compound drawable.
 */
package com.zendezo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.util.DeviceInfo;

class EditMatchBitmapItemClickListener implements AdapterView.OnItemClickListener {
    final EditMatchActivity activity;

    EditMatchBitmapItemClickListener(EditMatchActivity paramEditMatchActivity) {
        this.activity = paramEditMatchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.homeColorText.setText((CharSequence) MatchSetup.getColorNames().get(paramInt));
        // The old swatch is recycled and cleared before a new one is made, so repeated picks do
        // not keep every previous bitmap's pixels.
        if ((this.activity.homeColorBitmap != null) && (!this.activity.homeColorBitmap.isRecycled())) {
            this.activity.homeColorBitmap.recycle();
            this.activity.homeColorBitmap = null;
        }
        // The radius is half of what dpToPx returns for the common_top_bar_title dimension.
        // paramInt indexes MatchSetup.getColorNames directly, so the picker rows must follow that
        // list's order.
        this.activity.homeColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(MatchSetup.getColorNames().get(paramInt)), DeviceInfo.dpToPx(this.activity, this.activity.getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
        this.activity.homeColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.activity.homeColorBitmap), null, null, null);
    }
}
