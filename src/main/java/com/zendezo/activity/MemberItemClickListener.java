/*
 * Handles taps in the member chooser, which works in single or multi mode depending on maxCount.
 * With maxCount at most 1, the tapped member's user id, nickname and, if present, phone go back to
 * the caller and the screen finishes. Above 1, the tap toggles the member's selection within the
 * limit and tells the activity.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamPlayer;
import com.zendezo.ui.dialog.ToastUtils;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseMemberActivity owner;
    
    MemberItemClickListener(ChooseMemberActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 被点击的索引
        final int clickedIndex = position - owner.listView.getHeaderViewsCount();
        
        // Rows outside the members list, such as headers, are ignored.
        if(clickedIndex < 0 || clickedIndex >= owner.members.size()) {
            return;
        }
        
        // 被点击的队员
        TeamPlayer clickedMember = owner.members.get(clickedIndex);
        // 当该用户没有昵称时，该用户无法被选择
        if(clickedMember.user == null || clickedMember.user.nickname == null){
            return;
        }
        
        // A maxCount of 0 or below is also handled as a single choice.
        if(owner.maxCount <= 1) {
            // 将id和name传回上一页面
            Intent intent = new Intent();
            intent.putExtra("qballid", clickedMember.userId);
            intent.putExtra("nick", clickedMember.user.nickname);
            
            if(clickedMember.mobileNo != null) {
                intent.putExtra("phone", clickedMember.mobileNo);
            }
            
            owner.setResult(Activity.RESULT_OK, intent);
            owner.finish();
            
        } else { // 多选
            // 已经选到足够数量的球员，不能再选
            if(owner.memberAdapter.getSelectedCount() >= owner.maxCount) {
                // 不是之前已选择的球员，就不能进行选择
                if(!owner.memberAdapter.getSelectedPositions().contains(clickedIndex)) {
                    ToastUtils.getInstance().showToast("最多只能选择"+owner.maxCount+"个成员");
                    return;
                }
            }
            
            // This is reached only when under the limit or when the member was already picked.
            // With maxCount 3 and three picks, tapping a picked member unselects it and leaves
            // two, while a new member gets the toast above.
            owner.memberAdapter.toggleSelection(clickedIndex);
            
            owner.onMemberChecked(clickedIndex);
        }
    }

}
