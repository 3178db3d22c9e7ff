/*
 * On the keyboard's search key, trims the typed text once and uses it for both the venue search
 * and the map suggestion request, after hiding the keyboard.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search key starts both the venue search and the map suggestions for the typed keyword.
 */
class SearchFieldEditorListener implements TextView.OnEditorActionListener {
    final SearchFieldActivity activity;

    SearchFieldEditorListener(SearchFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();
            activity.hideKeyBoard();
            activity.search(keyword);
            // Both requests get the same trimmed keyword; their results fill the separate stadiums
            // and poiResults lists.
            activity.requestSuggestions(keyword);
            return true;
        }
        return false;
    }
}
