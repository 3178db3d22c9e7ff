/*
 * Completes a MessageActivity request for one session's messages. onSuccess parses the data array
 * into sessionData and hands control to onMessagesLoaded with the retry flag, or toasts errmsg on
 * a nonzero code. onFinish resets the refresh and load-more state shared with
 * MessageRefreshListener and MessageLoadMoreListener.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.ChatSession;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class MessageLoadCallback extends HttpCallback {
    final boolean retry;
    final MessageActivity activity;

    MessageLoadCallback(MessageActivity activity, boolean retry) {
        this.activity = activity;
        this.retry = retry;
    }

    /**
     * It ends the pull-refresh state, removes the load-more footer, clears loadingMore, and closes the
     * loading dialog after every request.
     */
    @Override
    public void onFinish() {
        // The refresh and load-more flags are cleared only when the list view exists; the loading
        // dialog check below does not depend on it.
        if (activity.listView != null) {
            activity.listView.onRefreshComplete();
            activity.refreshing = false;

            // This removes the footer that MessageLoadMoreListener adds. The null check covers
            // requests made before any load-more inflated it.
            if (activity.footerView != null) {
                activity.listView.removeFooterView(activity.footerView);
            }

            activity.loadingMore = false;
        }

        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                activity.sessionData = ChatSession.parseList(object.getJSONArray("data"), activity.sessionId, true);
                activity.onMessagesLoaded(retry);
            } else {
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
            }
        } catch (Throwable e) {
            // Parse errors are only logged, so the user sees no message.
            e.printStackTrace();
        }
    }
}
