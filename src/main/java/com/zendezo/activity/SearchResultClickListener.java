/*
 * Opens a chat for a tapped row of contact search results. The type given at construction picks
 * which list of the search activity the row index is read from: 1 reads matchedTeams and opens a
 * group chat, 3 reads matchedPlayers and opens a one-to-one chat, and other types do nothing.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener{

    private final SearchIMContactActivity activity;
    private final int type;

    SearchResultClickListener(SearchIMContactActivity activity, int type){
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent;
        switch (type){
            case 1:
                // The team case also needs the team and its abbrName to be present, because
                // abbrName becomes the conversation name; otherwise the tap is ignored.
                if(activity.matchedTeams!=null&&activity.matchedTeams.size()>=i
                        &&activity.matchedTeams.get(i).team!=null
                        &&activity.matchedTeams.get(i).team.abbrName!=null){
                    intent = new Intent(activity, IMChatActivity.class);
                    intent.putExtra("conversation_name", activity.matchedTeams.get(i).team.abbrName);
                    intent.putExtra("conversation_peer", activity.matchedTeams.get(i).timGroupId);
                    intent.putExtra("teamid", activity.matchedTeams.get(i).teamId);
                    // conversation_type is 1 for a team chat, against 0 in the player case.
                    intent.putExtra("conversation_type", 1);
                    activity.startActivity(intent);
                }
                break;
            case 3:
                // Here the extras come from the player's badgeUrl and name fields, and only the
                // list itself is checked first.
                if(activity.matchedPlayers!=null&&activity.matchedPlayers.size()>=i){
                    intent = new Intent(activity, IMChatActivity.class);
                    intent.putExtra("conversation_name", activity.matchedPlayers.get(i).badgeUrl);
                    intent.putExtra("conversation_peer", activity.matchedPlayers.get(i).name);
                    intent.putExtra("conversation_type", 0);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
