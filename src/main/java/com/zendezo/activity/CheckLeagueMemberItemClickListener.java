/*
 * Handles a tap on a league member row by mapping the list position to an entry of
 * activity.selectedMembers, then either shows a two-entry choice dialog or opens that member's
 * player page.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamPlayer;
import com.zendezo.ui.dialog.DialogHelper2;

import java.util.ArrayList;
import java.util.List;

class CheckLeagueMemberItemClickListener implements AdapterView.OnItemClickListener {
        final CheckLeagueMemberActivity activity;
        CheckLeagueMemberItemClickListener(CheckLeagueMemberActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Header rows take the first list positions, so subtracting their count gives the
            // index into selectedMembers; with one header, position 3 maps to index 2.
            int dataOffset = position
                    - activity.listView.getHeaderViewsCount();

            // Taps on a header row (negative offset) or on anything past the last member are
            // ignored.
            if (dataOffset < 0
                    || dataOffset >= activity.selectedMembers.size()) {
                return;
            }

            TeamPlayer player = activity.selectedMembers.get(dataOffset);
            if (player != null) {
                // Only members with a certificate URL get the choice dialog; all others go
                // straight to the player page keyed by userId.
                if (!TextUtils.isEmpty(player.certificateUrl)) {

                    final ArrayList<String> choice_list = new ArrayList<String>();
                    choice_list.add("查看个人主页");
                    choice_list.add("查看参赛证");
                    DialogHelper2.showListDialog(activity, "选择操作:", choice_list, new ItemClickNavigateListener(this,player));
                } else {
                    Intent intent = new Intent(activity, PlayerPageActivity.class);
                    intent.putExtra("qballid", player.userId);
                    activity.startActivity(intent);
                }
            }
        }
    }
