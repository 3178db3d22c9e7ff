/*
 * Checks a jersey number typed into an edit dialog for one team member. When the activity's check
 * returns 0, the number is stored on that member and the list is refreshed; codes 1 and 2 each
 * show a toast. isValid reports whether the latest check returned 0.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

/**
 * 用户输入队服号码
 * */
class JerseyNumberInputCallback implements DialogHelper.InputCallback {
    final LeagueMemberNumberPickListener owner;
    final int position;
    // 0:输入的号码合法, 1:号码格式不对, 2:号码已被占用
    private int checkResult;

    JerseyNumberInputCallback(LeagueMemberNumberPickListener owner, int position) {
        this.owner = owner;
        this.position = position;
        // Starting at 0 means isValid reports true before any input has been checked.
        this.checkResult = 0;
    }

    @Override
    public void onInput(String number) {
        // 检查队服号码
        checkResult = owner.owner.checkJerseyNo(number, position);
        
        if(checkResult == 0) { // 队服号码合法
            try {
                // position indexes the activity's members list directly, as handed over by the
                // adapter's onCheck.
                owner.owner.members.get(position).jerseyNo = Integer.parseInt(number);
                owner.owner.memberAdapter.notifyDataSetChanged();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
        } else if(checkResult == 1) { // 格式不正确
            ToastUtils.getInstance().showToast("号码格式错误");
            
        } else if(checkResult == 2) { // 该号码已被占用
            ToastUtils.getInstance().showToast("该号码已被占用");
        }
    }

    @Override
    public boolean isValid() {
        return checkResult == 0;
    }

}
