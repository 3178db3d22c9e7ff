/*
 * Handles the reply to the open-packet request, working through the fields of the
 * RedPacketOpenClickListener that created it. A zero code notifies the handler and then, by
 * rp_state, shows the sold-out notice, opens the packet url in WebViewActivity, or just closes the
 * dialog. A server error, a parse failure or a network failure restores the open button and hides
 * the spinner so the user can try again.
 */
package com.zendezo.ui.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class RedPacketResponseCallback extends HttpCallback {
    final RedPacketOpenClickListener listener;

    RedPacketResponseCallback(RedPacketOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject retObj = new JSONObject(result.content);
            if (retObj.optInt("code") == 0) {
                // A missing rp_state reads as 0 and a missing rp_url as empty; e.g.
                // {"code":0,"rp_state":1,"rp_url":""} falls back to the packet's own url, passes
                // it to the handler and opens it.
                int state = retObj.optInt("rp_state");
                String url = retObj.optString("rp_url");
                if (TextUtils.isEmpty(url)) {
                    url = this.listener.redPacketItem.url;
                }
                // The handler hears about every successful reply before the state branch,
                // including state 2.
                if (this.listener.redPacketHandler != null) {
                    this.listener.redPacketHandler.onResult(0, url);
                }
                // State 2: no red packets left, the dialog stays open with a notice
                if (state == 2) {
                    this.listener.redPacketItem.state = 2;
                    this.listener.statusText.setText("红包被抢完了,亲下次早点来哟!");
                    this.listener.rootView.findViewById(R.id.redpkg_anwen_tv).setVisibility(View.INVISIBLE);
                    this.listener.rootView.findViewById(R.id.redpkg_open_ly).setVisibility(View.GONE);
                    this.listener.hintView.setVisibility(View.VISIBLE);
                } else if (state == 1) {
                    this.listener.redPacketItem.state = 1;
                    Intent intent = new Intent(this.listener.context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    this.listener.context.startActivity(intent);
                    this.listener.dialog.dismiss();
                } else {
                    this.listener.dialog.dismiss();
                }
            } else {
                // Server error: show errmsg, or the unknown-reason string when it is absent, and
                // re-enable the button.
                String msg = retObj.optString("errmsg", this.listener.context.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(msg);
                this.listener.openBtn.setVisibility(View.VISIBLE);
                this.listener.progressBar.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            // A reply that fails to parse gets the same UI recovery as a server error, without a
            // toast.
            t.printStackTrace();
            this.listener.openBtn.setVisibility(View.VISIBLE);
            this.listener.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(TaskResult error) {
        super.onFailure(error);
        this.listener.openBtn.setVisibility(View.VISIBLE);
        this.listener.progressBar.setVisibility(View.GONE);
    }
}
