/*
 * Routes a tap on a team row either to that team's group chat or to its team page, depending on
 * activity.sourceType.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class PlayerTeamsItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerTeamsActivity activity;

        PlayerTeamsItemClickListener(PlayerTeamsActivity activity){
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // sourceType 1 opens the chat and any other value opens the team page. The chat opens
            // only when the row has a team with an abbrName and a non-empty timGroupId; otherwise
            // the tap does nothing.
            if (activity.sourceType == 1) {
                // go to chat room
                if (activity.teamList.get(position).team != null
                        && activity.teamList.get(position).team.abbrName != null
                        && !TextUtils
                        .isEmpty(activity.teamList.get(position).timGroupId)) {
                    Intent intent = new Intent(activity,
                            IMChatActivity.class);
                    intent.putExtra("conversation_name",
                            activity.teamList.get(position).team.abbrName);
                    intent.putExtra("conversation_peer",
                            activity.teamList.get(position).timGroupId);
                    intent.putExtra("teamid", activity.teamList.get(position).teamId);
                    // Every team chat opened here passes the fixed conversation type 1.
                    intent.putExtra("conversation_type",
                            1);
                    activity.startActivity(intent);
                }
            } else {
                // go to team page
                Intent intent = new Intent(activity, TeamPageActivity.class);
                // position indexes teamList directly in both branches, so the list must have no
                // header rows.
                intent.putExtra("teamid", activity.teamList.get(position).teamId);
                activity.startActivity(intent);
            }

        }
    }
