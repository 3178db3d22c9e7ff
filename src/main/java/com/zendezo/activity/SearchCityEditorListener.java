/*
 * Runs the city filter when the keyboard's search key is pressed, hiding the keyboard first and
 * passing the raw, untrimmed text to filterCities.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search key filters the cities by the typed name.
 */
class SearchCityEditorListener implements TextView.OnEditorActionListener {
    final SearchCityActiity activity;

    SearchCityEditorListener(SearchCityActiity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.hideKeyBoard();
            activity.filterCities(v.getText().toString());
            // True consumes the search action; any other action returns false and gets the default
            // handling.
            return true;
        }
        return false;
    }
}
