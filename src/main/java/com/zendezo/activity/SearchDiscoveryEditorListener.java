/*
 * Starts a keyword search when the keyboard's search key is pressed, hiding the keyboard first.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search key searches for the typed keyword.
 */
class SearchDiscoveryEditorListener implements TextView.OnEditorActionListener {
    final SearchDiscoveryActivity activity;

    SearchDiscoveryEditorListener(SearchDiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.hideKeyBoard();
            // Trimmed, so spaces around the word never reach search; true consumes only the search
            // action.
            activity.search(v.getText().toString().trim());
            return true;
        }
        return false;
    }
}
