/*
 * Stores the row position through the HttpCallback constructor and the click listener whose holder
 * leads to the adapter. Both the error reply and onFailure resolve the topic by that position and
 * call removeLike on it.
 */
package com.zendezo.ui.adapter;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.News;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Undoes the optimistic like from TopicLikeClickListener when the server answers with a nonzero code or
 * the request fails.
 */
class LikeResponseCallback extends HttpCallback {

    final TopicLikeClickListener clickListener;

    LikeResponseCallback(TopicLikeClickListener listener, int position) {
        super(position);
        clickListener = listener;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            int code = json.optInt("code");
            // A code of 0 leaves the like in place. Any other code shows errmsg, or the
            // unknown_reason string when errmsg is absent, and then removes the like.
            if (code != 0) {
                String failReason = json.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(failReason);
                News holderTopic = clickListener.holder.adapter.topics.get(getPosition());
                clickListener.holder.adapter.removeLike(holderTopic);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        // super.onFailure runs first, then the like is rolled back.
        super.onFailure(result);

        News holderTopic = clickListener.holder.adapter.topics.get(getPosition());
        clickListener.holder.adapter.removeLike(holderTopic);
    }
}
