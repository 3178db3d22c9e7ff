/*
 * Submits text typed into the comment dialog for the topic at the holder's position. For non-empty
 * input, onInput drops the saved draft and builds a JSON request with the common params. It then
 * shows a loading dialog and calls ZendezoApi.opFeeds with a CommentResponseCallback that shares
 * this object, the position and the dialog.
 */
package com.zendezo.ui.adapter;

import android.text.TextUtils;

import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.NewsReply;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONObject;

class CommentSubmitCallback implements DialogHelper.InputCallback {

    String text;
    final TopicAdapter.TopicHolder holder;
    final String draftKey;
    final NewsReply reply;

    CommentSubmitCallback(TopicAdapter.TopicHolder holder, String draftKey, NewsReply reply) {
        this.holder = holder;
        this.draftKey = draftKey;
        this.reply = reply;
    }

    @Override
    public void onInput(String input) {
        // Stored before the empty check so isValid can reject empty input.
        text = input;
        if (!TextUtils.isEmpty(input)) {
            holder.adapter.drafts.remove(draftKey);
            JSONObject params = new JSONObject();
            try {
                CommonParams.putBaseParams(params);
                CommonParams.putSignInfo(params);
                CommonParams.putAppInfo(params);
                // A reply target needs both a reply id and an author. If either is missing the
                // request sends cmd 4 without replyid; otherwise it sends cmd 6 with the reply's
                // id.
                if (reply == null || TextUtils.isEmpty(reply.replyId) || reply.author == null) {
                    params.put("cmd", 4);
                } else {
                    params.put("cmd", 6);
                    params.put("replyid", reply.replyId);
                }
                params.put("newsid", holder.adapter.topics.get(holder.position).newsId);
                params.put("text", input);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.debug(TopicAdapter.TAG, "comment topic,request:" + params.toString());

            final LoadingDialog dialog = new LoadingDialog(holder.adapter.activity);
            dialog.setMessage("请稍候");
            dialog.showLoading();
            // The response callback receives holder.position as it is now and later resolves the
            // topic by that index.
            ZendezoApi.opFeeds(holder.adapter.activity, params.toString(), new CommentResponseCallback(this, holder.position, dialog));
        }
    }

    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.getInstance().showToast("内容为空？");
            return false;
        }
        return true;
    }

}
