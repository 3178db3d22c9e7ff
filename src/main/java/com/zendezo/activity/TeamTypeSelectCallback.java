/*
 * List click listener that writes the entry at the clicked position of the supplied list into the
 * activity's teamTypeText.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Shows the chosen team type. Entries in items are cast to CharSequence, so each must be text.
 */
class TeamTypeSelectCallback implements AdapterView.OnItemClickListener{

    /** Handle to an activity. */
    private final TeamDetailActivity activity;
    /** teamTypeArrays */
    private final ArrayList items;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    TeamTypeSelectCallback(TeamDetailActivity act, ArrayList list){
        activity = act;
        items = list;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ){
        // position indexes items directly, so the list must have one entry per shown row in the
        // same order; a position past its end throws IndexOutOfBoundsException.
        activity.teamTypeText.setText((CharSequence)items.get(position));
    }
}
