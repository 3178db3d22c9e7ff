/*
 * Asks the main activity to animate its top view in or out, depending on how far the page has
 * scrolled.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.ui.widget.ObservableScrollView;

class ScrollStateListener implements ObservableScrollView.OnScrollListener {
    final LangYaMainActivity activity;

    ScrollStateListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(ObservableScrollView view, int x, int y, int oldX, int oldY) {
        // The threshold is the recommendation area height minus the title bar height; for example,
        // 400px and 100px give 300, so a y of 301 or more passes true.
        if (y > activity.getResources().getDimensionPixelSize(R.dimen.langya_recommand_height) - activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height)) {
            activity.animateTopView(true);
        } else {
            activity.animateTopView(false);
        }
    }
}
