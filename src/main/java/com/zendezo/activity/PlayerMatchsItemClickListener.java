/*
 * Opens a tapped ended match in the web view with its url and the same refresh action the
 * unfinished list uses.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

// the list view item click listener
class PlayerMatchsItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerMatchsActivity activity;
        PlayerMatchsItemClickListener(PlayerMatchsActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            // Reads endedMatches, so this listener belongs on the ended list, and position maps
            // one to one onto that list.
            intent.putExtra("url", this.activity.endedMatches.get(position).url);
            intent.putExtra("refresh_action", "com.zendezo.action.me.update.match");

            this.activity.startActivity(intent);
        }
    };
