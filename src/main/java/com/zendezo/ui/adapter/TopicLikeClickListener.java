/*
 * Click handler for a topic row's like control. It first asks PlayerManager to require a login,
 * then, for a topic not yet liked, builds the opFeeds request from the common base, sign and app
 * parameters plus the command and news id. The adapter marks the like locally before the request
 * is sent, and LikeResponseCallback receives the result together with the row position.
 */
package com.zendezo.ui.adapter;

import android.view.View;

import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;

import org.json.JSONObject;

/**
 * Likes the holder's topic after login; a topic already liked is skipped so a second tap sends
 * nothing.
 */
class TopicLikeClickListener implements View.OnClickListener {

    /**
     * Row holder; through it the listener reaches the adapter, its activity, its topic list and
     * the row's position.
     */
    final TopicAdapter.TopicHolder holder;

    TopicLikeClickListener(TopicAdapter.TopicHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The like proceeds only when requireLogin returns true.
        boolean success = PlayerManager.getInstance().requireLogin(holder.adapter.activity, null);
        if (success && !holder.adapter.topics.get(holder.position).hasLike) {
            JSONObject params = new JSONObject();
            try {
                // Shared fields go in before the request-specific cmd and newsid.
                CommonParams.putBaseParams(params);
                CommonParams.putSignInfo(params);
                CommonParams.putAppInfo(params);
                // Command 3 is the like operation for opFeeds.
                params.put("cmd", 3);
                params.put("newsid", holder.adapter.topics.get(holder.position).newsId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.debug(TopicAdapter.TAG, "like topic,request:" + params.toString());
            // The like is shown before the request returns; LikeResponseCallback removes it again
            // if the server rejects it or the call fails.
            holder.adapter.addLike(holder.adapter.topics.get(holder.position));

            // The position is captured now so the callback rolls back the same topic even if the
            // row is recycled meanwhile.
            ZendezoApi.opFeeds(holder.adapter.activity, params.toString(), new LikeResponseCallback(this, holder.position));
        }
    }
}
