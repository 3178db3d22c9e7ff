/*
 * Receives text typed into a FieldDetailActivity input dialog and submits it. inputType 0 stores
 * the text as contactPhone, inputType 2 stores it as fieldName, and then submitReport is called.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

class FieldInputCallback implements DialogHelper.InputCallback {
    final FieldDetailActivity activity;
    final int inputType;

    FieldInputCallback(FieldDetailActivity paramFieldDetailActivity, int paramInt) {
        this.activity = paramFieldDetailActivity;
        this.inputType = paramInt;
    }

    @Override
    public void onInput(String paramString) {
        // The emptiness check uses the trimmed text, but the value stored is the original
        // untrimmed string.
        if (TextUtils.isEmpty(paramString.trim())) {
            ToastUtils.getInstance().showToast("输入为空");
            return;
        }
        // pendingCall is set before submitReport and is not cleared in this class; while it is
        // set, further input is dropped.
        if (!this.activity.pendingCall) {
            this.activity.pendingCall = true;
            if (this.inputType == 0)
                this.activity.contactPhone = paramString;
            else if (this.inputType == 2)
                this.activity.fieldName = paramString;
            this.activity.submitReport();
        }
    }

    @Override
    public boolean isValid() {
        // The dialog treats every input as valid; emptiness is checked in onInput instead.
        return true;
    }
}
