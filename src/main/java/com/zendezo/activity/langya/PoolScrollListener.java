/*
 * Swaps between the inline banner gallery and a pinned copy in topLayout as the list scrolls.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AbsListView;

class PoolScrollListener implements AbsListView.OnScrollListener {
    final LangyaPoolActivity activity;

    PoolScrollListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned layout appears once topBanner has scrolled up past the gallery's own offset;
        // with the gallery at top 40, topBanner's top must drop below -40.
        if (this.activity.topBanner.getTop() < 0 - this.activity.bannerGallery.getTop()) {
            // Visibility checks make each swap run once per crossing; the selected item is copied
            // across so both galleries show the same banner.
            if (this.activity.topLayout.getVisibility() == View.GONE) {
                this.activity.topGallery.setSelection(this.activity.bannerGallery.getSelectedItemPosition());
                this.activity.topLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.activity.topLayout.getVisibility() == View.VISIBLE) {
            this.activity.bannerGallery.setSelection(this.activity.topGallery.getSelectedItemPosition());
            this.activity.topLayout.setVisibility(View.GONE);
        }
    }
}
