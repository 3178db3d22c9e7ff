/*
 * Opens TeamPageActivity for the topic at the holder's current position, passing the topic's
 * teamId as the "teamid" extra.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.TeamPageActivity;
import com.zendezo.model.News;

class TeamPageClickListener implements View.OnClickListener {

    final TopicAdapter.TopicHolder holder;

    TeamPageClickListener(TopicAdapter.TopicHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        News topic = holder.adapter.topics.get(holder.position);
        // Topics with a null or empty teamId ignore the click.
        if (!TextUtils.isEmpty(topic.teamId)) {
            Intent intent = new Intent(holder.adapter.activity, TeamPageActivity.class);
            intent.putExtra("teamid", topic.teamId);
            holder.adapter.activity.startActivity(intent);
        }
    }
}
