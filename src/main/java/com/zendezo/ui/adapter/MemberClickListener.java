/*
 * Forwards a click on a row view to the owning member adapter's listener, passing the row position
 * captured when this object was built.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final TeamMemberListAdapter owner;
    final int position;

    MemberClickListener(TeamMemberListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.clickListener.onItemAction(v, position);
    }

}
