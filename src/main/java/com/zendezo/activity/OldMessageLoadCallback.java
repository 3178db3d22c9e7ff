/*
 * Completes a MessageOldActivity history request. On code 0 the data array becomes the activity's
 * session and updateMessages receives the inverted refresh flag; a nonzero code toasts errmsg. The
 * finally block then restores list state. After a pull refresh it removes the footer, resets the
 * footer offset set by OldMessageRefreshTask, clears loading and positions the list; otherwise it
 * selects the row past the last message.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.ChatMessage;
import com.zendezo.model.ChatSession;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description: 加载历史消息回调类。
 */
class OldMessageLoadCallback extends HttpCallback {
    final boolean refresh;
    final MessageOldActivity activity;

    OldMessageLoadCallback(MessageOldActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    /**
     * 上拉时候removeFooterview(),可以用来修改footerView的offset值
     */
    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                activity.session = ChatSession.parseList(object.getJSONArray("data"), activity.sessionId, true);
                activity.updateMessages(!refresh);
            } else {
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // This runs even when parsing throws, so loading is cleared for every refresh response
            // that reaches onSuccess.
            if (refresh) {
                activity.listView.removeFooterView(activity.footerView);
                if (activity.session != null) {
                    ArrayList<ChatMessage> tmp = activity.session.getMessages();
                    // Selection lands just past the loaded batch. For example, with 20 loaded, 50
                    // in total and 1 header, row 21 is selected. It is skipped when the list holds
                    // no more than the batch.
                    if (tmp != null && activity.messages.size() > tmp.size()) {
                        activity.listView.setSelection(activity.session.getMessages().size()
                                + activity.listView.getHeaderViewsCount());
                    }
                }
                activity.listView.setFooterOffset(0);
                activity.loading = false;
                // A null session after a refresh is taken as the end of history. noMoreMessages
                // then makes OldMessageRefreshTask stop the chain early.
                if (activity.session == null) {
                    ToastUtils.getInstance().showToast("没有更多消息了");
                    activity.noMoreMessages = true;
                }
            } else if (activity.messages.size() > 0) {
                activity.listView.setSelection(activity.messages.size()
                        + activity.listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * 上拉后失败需要恢复视图状态
     */
    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (refresh) {
            activity.listView.removeFooterView(activity.footerView);
            activity.listView.setFooterOffset(0);
            activity.loading = false;
        }
    }
}
