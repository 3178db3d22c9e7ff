/*
 * Opens a tapped goals row in the in-app web view, taking the page address from that row's status
 * field.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;

// player goals list item click listener
class PlayerGoalsItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerGoalsActivity activity;
        PlayerGoalsItemClickListener(PlayerGoalsActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            // position indexes items directly, so the list must have no header rows or every tap
            // would open the wrong entry.
            intent.putExtra("url", this.activity.items.get(position).status);
            this.activity.startActivity(intent);
        }
    }
