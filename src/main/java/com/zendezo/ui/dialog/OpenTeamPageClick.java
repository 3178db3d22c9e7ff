/*
 * Click listener that opens TeamPageActivity for one team and then dismisses the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.TeamPageActivity;

final class OpenTeamPageClick implements View.OnClickListener {
    final Context context;
    final String teamId;
    final AlertDialog dialog;

    OpenTeamPageClick(Context context, String teamId, AlertDialog dialog) {
        this.context = context;
        this.teamId = teamId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, TeamPageActivity.class);
        // The team id is stored under the key "teamid", so whatever reads this intent has to use
        // that exact key.
        intent.putExtra("teamid", teamId);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
