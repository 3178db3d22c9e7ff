/*
 * Switches ModifyPasswordActivity between changing the password with a phone code and with the old
 * password. Each tab clears both inputs, sets the code field hint, shows or hides the send-code
 * button and records modifyType 0 or 1.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.zendezo.R;

class PasswordTabChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ModifyPasswordActivity activity;

    PasswordTabChangeListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_phone:
                activity.codeEdit.setText("");
                activity.newPasswordEdit.setText("");
                activity.codeEdit.setHint(R.string.set_modify_pwd_via_phone);
                activity.codeButton.setVisibility(View.VISIBLE);
                activity.modifyType = 0;
                break;
            case R.id.tab_old_password:
                activity.codeEdit.setText("");
                activity.newPasswordEdit.setText("");
                activity.codeEdit.setHint(R.string.set_modify_pwd_via_password);
                activity.codeButton.setVisibility(View.GONE);
                activity.modifyType = 1;
                break;
        }
        // This runs for every checked id, including ids matched by neither case, which leave the
        // fields and modifyType unchanged.
        activity.codeEdit.setHintTextColor(activity.getResources().getColor(R.color.public_btn_text_gray));
    }
}
