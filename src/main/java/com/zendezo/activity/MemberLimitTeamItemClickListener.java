/*
 * Records the tapped row as the chosen team and highlights it; the raw position is stored because
 * no header offset is subtracted.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class MemberLimitTeamItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseMemberLimitTeamActivity owner;
    
    MemberLimitTeamItemClickListener(ChooseMemberLimitTeamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedIndex is kept on the activity as well as in the adapter's highlight.
        owner.selectedIndex = position;
        
        owner.teamAdapter.setSelectedPosition(owner.selectedIndex);
    }

}
