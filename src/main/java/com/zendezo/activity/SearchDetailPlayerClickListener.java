/*
 * Opens PlayerPageActivity for the tapped player of the SearchResult2 singleton's players list.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.SearchResult2;
import com.zendezo.model.FollowTarget;

import java.util.ArrayList;

/**
 * Opens the page of the tapped player of the full search result.
 */
class SearchDetailPlayerClickListener implements AdapterView.OnItemClickListener {
    final SearchDetailActivity activity;

    SearchDetailPlayerClickListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<FollowTarget> players = SearchResult2.getInstance().players;
        // A null list or a position outside it opens nothing; the position indexes players
        // directly, so the shown rows must follow that list's order.
        if (players != null && position >= 0 && position < players.size()) {
            Intent intent = new Intent(activity, PlayerPageActivity.class);
            // The qballid extra is filled from the player's name field.
            intent.putExtra("qballid", players.get(position).name);
            activity.startActivity(intent);
        }
    }
}
