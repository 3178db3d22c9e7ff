/*
 * Click listener that starts SortTeamListActivity from the held context and then dismisses the
 * dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendezo.activity.SortTeamListActivity;

final class OpenSortTeamListClick implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    OpenSortTeamListClick(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The intent carries no extras, and the activity is started before the dismiss call.
        Intent intent = new Intent(context, SortTeamListActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
