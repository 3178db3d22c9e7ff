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

            // Mode 1 opens the team chat; any other mode opens the team page.
            if (activity.mode == 1) {
                // go to chat room
                if (activity.teams.get(position).team != null
                        && activity.teams.get(position).team.name != null
                        && !TextUtils
                        .isEmpty(activity.teams.get(position).timGroupId)) {
                    Intent intent = new Intent(activity,
                            IMChatActivity.class);
                    intent.putExtra("conversation_name",
                            activity.teams.get(position).team.name);
                    intent.putExtra("conversation_peer",
                            activity.teams.get(position).timGroupId);
                    intent.putExtra("teamid", activity.teams.get(position).teamId);
                    // Conversation type 1 marks this chat as a group conversation.
                    intent.putExtra("conversation_type",
                            1);
                    activity.startActivity(intent);
                }
            } else {
                // go to team page
                Intent intent = new Intent(activity, TeamPageActivity.class);
                intent.putExtra("teamid", activity.teams.get(position).teamId);
                activity.startActivity(intent);
            }

        }
    }
