/*
 * Turns a tap on the league member list into a selection toggle and then tells the activity.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class LeagueMemberItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseLeagueMemberActivity owner;
    
    LeagueMemberItemClickListener(ChooseLeagueMemberActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 被点击的索引
        final int clickedIndex = position - owner.listView2.getHeaderViewsCount();
        // Header rows are subtracted first, so with one header a tap on list position 3 toggles
        // member index 2.
        owner.memberAdapter.toggleSelection(clickedIndex);
        
        // 点击item的回调
        owner.onMemberToggled(clickedIndex);
    }

}
