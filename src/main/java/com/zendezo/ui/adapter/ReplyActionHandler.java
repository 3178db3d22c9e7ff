/*
 * Reacts to taps inside one topic's reply list. A tap on a reply's target name or on its author
 * opens PlayerPageActivity with that user's zendezoId as the "qballid" extra. A tap on the reply
 * text opens the holder's reply dialog aimed at that reply. Positions index topic.replyList, and
 * each callback first checks that the entry exists.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.model.News;
import com.zendezo.model.NewsReply;

class ReplyActionHandler implements ReplyListAdapter.ReplyActionListener {

    final TopicAdapter adapter;
    final News topic;
    final TopicAdapter.TopicHolder holder;

    ReplyActionHandler(TopicAdapter adapter, News topic, TopicAdapter.TopicHolder holder) {
        this.adapter = adapter;
        this.topic = topic;
        this.holder = holder;
    }

    @Override
    public void onReplyToClick(int position) {
        if (topic.replyList != null && topic.replyList.size() > position
                && topic.replyList.get(position).replyTo != null) {
            String zendezoId = topic.replyList.get(position).replyTo.zendezoId;
            if (zendezoId != null) {
                Intent intent = new Intent(adapter.activity, PlayerPageActivity.class);
                intent.putExtra("qballid", zendezoId);
                adapter.activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onReplyContentClick(int position) {
        if (topic.replyList != null && topic.replyList.size() > position) {
            NewsReply reply = topic.replyList.get(position);
            // Replies with no author or author id open no dialog, and neither do replies whose
            // author id equals BaseApplication's current id. Only replies by other users can be
            // answered.
            if (reply.author != null && reply.author.zendezoId != null && !reply.author.zendezoId.equals(BaseApplication.getInstance().getId())) {
                holder.showReplyDialog(reply);
            }
        }
    }

    @Override
    public void onReplyAuthorClick(int position) {
        if (topic.replyList != null && topic.replyList.size() > position &&
                topic.replyList.get(position).author != null) {
            String zendezoId = topic.replyList.get(position).author.zendezoId;
            if (zendezoId != null) {
                Intent intent = new Intent(adapter.activity, PlayerPageActivity.class);
                intent.putExtra("qballid", zendezoId);
                adapter.activity.startActivity(intent);
            }
        }
    }
}
