/*
 * Starts a contact search in SearchIMContactActivity from the text of its searchEdit field.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 键盘上的“搜索”键：用输入框的内容搜索通讯录
 */
class SearchIMContactEditorListener implements TextView.OnEditorActionListener {
    final SearchIMContactActivity activity;

    SearchIMContactEditorListener(SearchIMContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the IME search action is consumed; an empty keyword is left to search(), which ignores it.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is read from searchEdit rather than the passed TextView, sent untrimmed,
            // and the keyboard stays open.
            activity.search(activity.searchEdit.getText().toString());
            return true;
        }
        return false;
    }
}
