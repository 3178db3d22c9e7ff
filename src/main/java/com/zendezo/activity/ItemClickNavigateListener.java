/*
 * Opens the chosen view of a league member from a two-item menu: either the player page, keyed by
 * qballid, or a web view of the member's certificate URL.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.TeamPlayer;

/**
 * Choice for a tapped member: 0 opens the personal page, 1 the entry certificate.
 */
class ItemClickNavigateListener implements AdapterView.OnItemClickListener {
    final CheckLeagueMemberItemClickListener outer;
    final TeamPlayer player;

    ItemClickNavigateListener(CheckLeagueMemberItemClickListener outer, TeamPlayer player) {
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // Any index other than 0 or 1 does nothing.
        if (which == 0) {
            // 查看个人主页
            Intent intent = new Intent(outer.activity, PlayerPageActivity.class);
            intent.putExtra("qballid", player.userId);
            // outer.activity serves as both the intent context and the launcher, so the new screen
            // opens above that activity.
            outer.activity.startActivity(intent);
        } else if (which == 1) {
            // 查看参赛证
            Intent intent = new Intent(outer.activity, WebViewActivity.class);
            intent.putExtra("url", player.certificateUrl);
            outer.activity.startActivity(intent);
        }
    }
}
