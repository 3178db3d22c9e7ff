/*
 * Applies a position picked from a list. The entry at that index of the pos array is shown with a
 * matching label icon and the filled-in colour, and the form is marked dirty, only when it differs
 * from the current text.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.util.PlayerUtil;

class UserInfoPositionListener implements AdapterView.OnItemClickListener {

    final UserInfoSettingActivity activity;

    UserInfoPositionListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String newPosition = activity.getResources().getStringArray(R.array.pos)[position];
        if (!newPosition.equals(activity.skilledPosView.getText().toString())) {
            activity.skilledPosView.setText(newPosition);
            // The icon is looked up from the value returned by PlayerUtil.remapPosition, not from
            // the raw list position.
            activity.skilledPosView.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getLoginLabelDrawable(PlayerUtil.remapPosition(position)), null, null, null);
            activity.skilledPosView.setTextColor(activity.getResources().getColor(R.color.t1_black));
            activity.dirty = true;
        }
    }
}
