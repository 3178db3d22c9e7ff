/*
 * Submit listener for a two-mode input dialog: DialogHelper.joinType decides which field is read
 * and validated, the text is wrapped as JSON with its type, and the callback receives that JSON
 * string.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

final class SubmitVerificationClick implements View.OnClickListener {
    final EditText verifyInput;
    final EditText inviteInput;
    final DialogHelper.InputCallback callback;
    final Dialog dialog;

    SubmitVerificationClick(EditText verifyInput, EditText inviteInput, DialogHelper.InputCallback callback, Dialog dialog) {
        this.verifyInput = verifyInput;
        this.inviteInput = inviteInput;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String result;
        // joinType 2 reads verifyInput and accepts any non-empty text; every other value reads
        // inviteInput and needs at least four characters, so "123" is rejected.
        if (DialogHelper.joinType == 2) {
            result = verifyInput.getText().toString();
            if (TextUtils.isEmpty(result)) {
                // On invalid input a toast is shown and the method returns, keeping the dialog
                // open.
                ToastUtils.getInstance().showToast("请输入验证信息");
                return;
            }
        } else {
            result = inviteInput.getText().toString();
            if (result.length() < 4) {
                ToastUtils.getInstance().showToast("请输入完整邀请码");
                return;
            }
        }
        if (callback != null) {
            // The output has the form {"type":1,"result":"1234"}; a put failure is only logged, so
            // the callback may receive a partial object.
            JSONObject response = new JSONObject();
            try {
                response.put("type", DialogHelper.joinType);
                response.put("result", result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onInput(response.toString());
            if (callback.isValid()) {
                dialog.dismiss();
            }
        }
        // This dismiss runs whether or not a callback exists or isValid returned true.
        dialog.dismiss();
    }
}
