/*
 * Opens PlayerPageActivity for a user picked from a topic's list of likers, passing that user's
 * zendezoId as the "qballid" extra. The AdapterView position indexes topic.likeUsers directly.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.model.News;

class PlayerItemClickListener implements AdapterView.OnItemClickListener {

    final TopicAdapter adapter;
    final News topic;

    PlayerItemClickListener(TopicAdapter adapter, News topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A null list, a position past its end, a null entry or a null id all end the click
        // without starting anything.
        if (topic.likeUsers != null && topic.likeUsers.size() > position
                && topic.likeUsers.get(position) != null) {
            String zendezoId = topic.likeUsers.get(position).zendezoId;
            if (zendezoId != null) {
                Intent intent = new Intent(adapter.activity, PlayerPageActivity.class);
                intent.putExtra("qballid", zendezoId);
                adapter.activity.startActivity(intent);
            }
        }
    }
}
