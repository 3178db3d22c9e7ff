/*
 * Click listener that sets the shared DialogHelper.joinType to 2, hides the first panel and shows
 * the second, so the submit and focus code then works on the verification field.
 */
package com.zendezo.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SwitchToSecondPanelClick implements View.OnClickListener {
    final LinearLayout hidePanel;
    final LinearLayout showPanel;
    final boolean hideTip;
    final TextView tip;

    SwitchToSecondPanelClick(LinearLayout hidePanel, LinearLayout showPanel, boolean hideTip, TextView tip) {
        this.hidePanel = hidePanel;
        this.showPanel = showPanel;
        this.hideTip = hideTip;
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.joinType = 2;
        hidePanel.setVisibility(View.GONE);
        showPanel.setVisibility(View.VISIBLE);
        // The tip is hidden only when hideTip is false; when it is true, the tip's visibility is
        // left unchanged.
        if (!hideTip) {
            tip.setVisibility(View.GONE);
        }
    }
}
