/*
 * Opens an edit dialog to change the tapped member's jersey number, with a
 * JerseyNumberInputCallback that carries the row position.
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.TeamMemberSelectorAdapter;
import com.zendezo.ui.dialog.DialogHelper2;

/**
 * 选择队员球衣号码回调类
 * */
class LeagueMemberNumberPickListener implements TeamMemberSelectorAdapter.OnCheckListener {
    final ChooseLeagueMemberActivity owner;
    
    LeagueMemberNumberPickListener(ChooseLeagueMemberActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheck(int position) {
        // The input callback reaches the activity through this listener's owner, so both work on
        // the same activity.
        DialogHelper2.showEditDialog(owner, "修改队员队服号码", null, 3, 3, new JerseyNumberInputCallback(this, position));
    }
    
}
