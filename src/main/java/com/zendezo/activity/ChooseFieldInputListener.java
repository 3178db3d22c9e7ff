/*
 * Applies a name typed in a dialog to ChooseFieldActivity: any non-empty text is shown in the name
 * view, but selection.name is only replaced when the text differs from the placeholder "[位置]".
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.ui.dialog.DialogHelper;

class ChooseFieldInputListener implements DialogHelper.InputCallback {
    private String text;
    final ChooseFieldActivity activity;

    ChooseFieldInputListener(ChooseFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String text) {
        this.text = text;
        if (isValid()) {
            activity.nameView.setText(this.text);
            if (!"[位置]".equals(this.text) && !TextUtils.isEmpty(this.text)) {
                activity.selection.name = this.text;
            }
        }
    }

    @Override
    public boolean isValid() {
        // Checks the last text passed to onInput; before any input it is null and therefore
        // invalid.
        return !TextUtils.isEmpty(text);
    }
}
