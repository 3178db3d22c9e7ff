/*
 * Applies a jersey number typed for the member at position. validateJerseyNo returns 0 when the
 * number is acceptable, 1 for a bad format and 2 when it is taken. Only 0 writes the number into
 * manageMembers, refreshes the adapter and sets inviteCodeChanged.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

class MemberNumberListener implements DialogHelper.InputCallback {
    final TeamMemberNumberLongClickListener clickListener;
    final int position;
    /**
     * Starts at 0, so isValid reports true until the first input; a code other than 0, 1 or 2
     * shows no toast but makes isValid false.
     */
    private int validationResult;

    MemberNumberListener(TeamMemberNumberLongClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
        this.validationResult = 0;
    }

    @Override
    public void onInput(String input) {
        // 验证号码合法性和占用情况
        validationResult = clickListener.activity.validateJerseyNo(input, position);

        if (validationResult == 0) {
            // 验证通过，更新数据
            try {
                int no = Integer.parseInt(input);
                clickListener.activity.manageMembers.get(position).jerseyNo = no;
                clickListener.activity.manageAdapter.notifyDataSetChanged();
                clickListener.activity.inviteCodeChanged = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (validationResult == 1) {
            // 号码格式错误
            ToastUtils.getInstance().showToast("号码格式错误");
        } else if (validationResult == 2) {
            // 号码已被占用
            ToastUtils.getInstance().showToast("该号码已被占用");
        }
    }

    @Override
    public boolean isValid() {
        return validationResult == 0;
    }
}
