/*
 * On a tap in the league teams list, shows a two-entry action dialog and passes the tapped
 * position to LeagueTeamsActionClickListener.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.ui.dialog.DialogHelper2;

import java.util.ArrayList;

class LeagueTeamsItemClickListener implements AdapterView.OnItemClickListener {
    final LeagueTeamsActivity activity;

    LeagueTeamsItemClickListener(LeagueTeamsActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        ArrayList<String> actions = new ArrayList<String>();
        // The order matters: the choice at index 0 opens the team page, and the choice at index 1
        // opens the sign-up details.
        actions.add("查看球队主页");
        actions.add("查看报名资料");
        DialogHelper2.showListDialog(activity, "选择操作:", actions, new LeagueTeamsActionClickListener(this, position));
    }
}
