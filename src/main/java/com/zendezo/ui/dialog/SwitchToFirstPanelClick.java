/*
 * Click listener that sets the shared DialogHelper.joinType to 1, shows the first panel and hides
 * the other, so the submit and focus code then reads and validates mode 1 input.
 */
package com.zendezo.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SwitchToFirstPanelClick implements View.OnClickListener {
    final LinearLayout showPanel;
    final LinearLayout hidePanel;
    final boolean hideTip;
    final TextView tip;

    SwitchToFirstPanelClick(LinearLayout showPanel, LinearLayout hidePanel, boolean hideTip, TextView tip) {
        this.showPanel = showPanel;
        this.hidePanel = hidePanel;
        this.hideTip = hideTip;
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.joinType = 1;
        showPanel.setVisibility(View.VISIBLE);
        hidePanel.setVisibility(View.GONE);
        // The tip is hidden only when hideTip is false; when it is true, the tip's visibility is
        // left unchanged.
        if (!hideTip) {
            tip.setVisibility(View.GONE);
        }
    }
}
