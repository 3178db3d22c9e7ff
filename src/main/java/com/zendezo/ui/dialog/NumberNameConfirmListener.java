/*
 * On confirm, checks that both the number and name fields are filled, packs them into a JSON
 * string for the input callback, and closes the dialog when the callback accepts the input or when
 * there is no callback.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

final class NumberNameConfirmListener implements View.OnClickListener {
    private final EditText etNumber;
    private final EditText etName;
    private final DialogHelper.InputCallback callback;
    private final Dialog dialog;

    NumberNameConfirmListener(EditText etNumber, EditText etName, DialogHelper.InputCallback callback, Dialog dialog) {
        this.etNumber = etNumber;
        this.etName = etName;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String num = etNumber.getText().toString();
        String name = etName.getText().toString();

        // An empty field shows a toast and returns with the dialog still open; the number is
        // checked first, so with both fields empty only the number toast appears.
        if(TextUtils.isEmpty(num)){
            ToastUtils.getInstance().showToast("号码为空");
            return;
        }

        if(TextUtils.isEmpty(name)){
            ToastUtils.getInstance().showToast("姓名为空");
            return;
        }

        // Without a callback, the dialog simply closes. With one, the callback decides through
        // isValid.
        if(callback != null){
            JSONObject json = new JSONObject();
            // If put throws, the error is printed and the JSON built so far is still passed to the
            // callback.
            try{
                json.put("num",num);
                json.put("name",name);
            }catch (Throwable e){
                e.printStackTrace();
            }

            callback.onInput(json.toString());

            // isValid is read after onInput, so the callback can judge the input it was just
            // given; a false result keeps the dialog open for correction.
            if(callback.isValid()){
                dialog.dismiss();
            }
        }else{
            dialog.dismiss();
        }

    }
};
