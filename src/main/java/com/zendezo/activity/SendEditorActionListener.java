/*
 * Sends the contents of messageInput when the editor's send action fires or an Enter key event
 * arrives. Empty text sends nothing, but the event is still reported as handled; other actions
 * return false.
 */
package com.zendezo.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendEditorActionListener implements TextView.OnEditorActionListener {
    final IMChatActivity activity;

    SendEditorActionListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int action, KeyEvent event) {
        boolean action_done = action == EditorInfo.IME_ACTION_SEND;
        // event can be null for editor actions, so it is checked before its key code is read. The
        // key action is not tested.
        boolean enter_down = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (action_done || enter_down) {
            String text = this.activity.messageInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                activity.sendText(text);
            }
            return true;
        }
        return false;
    }
}
