/*
 * Records the chosen field position and shows its name and label icon.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.util.PlayerUtil;

/**
 * 注册资料的场上位置选择；position 是 positionNames 的下标，发送前由 PlayerUtil.remapPosition 换算。
 */
class PositionItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterInfoActivity activity;

    PositionItemClickListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // posIndex keeps the raw list index; only the icon lookup goes through remapPosition.
        activity.posIndex = position;
        activity.posTextView.setText(activity.positionNames[position]);
        activity.posTextView.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getLoginLabelDrawable(PlayerUtil.remapPosition(position)), null, null, null);
    }
}
