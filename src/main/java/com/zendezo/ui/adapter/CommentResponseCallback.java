/*
 * Handles the server reply to a comment request started by CommentSubmitCallback. It dismisses
 * that request's loading dialog in onFinish. On success it parses the JSON body and either adds
 * the comment to the topic or shows the server's error message.
 */
package com.zendezo.ui.adapter;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.News;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONObject;

class CommentResponseCallback extends HttpCallback {

    final CommentSubmitCallback submitter;
    final LoadingDialog loadingDialog;

    CommentResponseCallback(CommentSubmitCallback submitter, int position, LoadingDialog loadingDialog) {
        super(position);
        this.submitter = submitter;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onFinish() {
        loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            int code = json.optInt("code");
            if (code == 0) {
                ToastUtils.getInstance().showToast("评论成功");
                // getPosition returns the row index captured when the request was sent. The
                // submitter's text and reply target supply the comment body and the author it
                // answers, which is null for a top-level comment.
                News holderTopic = submitter.holder.adapter.topics.get(getPosition());
                submitter.holder.adapter.addComment(holderTopic, submitter.text, submitter.reply == null ? null : submitter.reply.author);
            } else {
                String failReason = json.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(failReason);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
