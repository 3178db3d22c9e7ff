/*
 * Opens a tapped unfinished match in the web view, passing its url together with a refresh action
 * string.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

// the list view item click listener for ongoing match list
class PlayerMatchsAltItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerMatchsActivity activity;
        PlayerMatchsAltItemClickListener(PlayerMatchsActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            // Indexes unfinishedMatches by raw position, so the list must have no header rows.
            intent.putExtra("url", this.activity.unfinishedMatches.get(position).url);
            // PlayerMatchsItemClickListener passes this same refresh_action value, so both match
            // lists hand the web view one shared action name.
            intent.putExtra("refresh_action", "com.zendezo.action.me.update.match");

            this.activity.startActivity(intent);
        }
    };
