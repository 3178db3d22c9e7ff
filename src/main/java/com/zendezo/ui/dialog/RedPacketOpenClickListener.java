/*
 * Starts the request that opens a red packet: a click hides the open button, shows a spinner,
 * builds a JSON body with common, user, sign, packet id and action fields, and sends it through
 * ZendezoApi.detachRedpack. The views, packet, handler, context and dialog are kept as fields
 * because RedPacketResponseCallback reads them back through this listener to update the UI when
 * the reply arrives.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.manager.ResultCallback;
import com.zendezo.model.RedPacket;

import org.json.JSONObject;

final class RedPacketOpenClickListener implements View.OnClickListener {
    final TextView openBtn;
    final ProgressBar progressBar;
    final RedPacket redPacketItem;
    final ResultCallback redPacketHandler;
    final TextView statusText;
    final View rootView;
    final TextView hintView;
    final Context context;
    final AlertDialog dialog;

    RedPacketOpenClickListener(TextView openBtn, ProgressBar progressBar, RedPacket redPacket, ResultCallback resultCallback, TextView statusText, View rootView, TextView hintView, Context context, AlertDialog alertDialog) {
        this.openBtn = openBtn;
        this.progressBar = progressBar;
        this.redPacketItem = redPacket;
        this.redPacketHandler = resultCallback;
        this.statusText = statusText;
        this.rootView = rootView;
        this.hintView = hintView;
        this.context = context;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // 8 is View.GONE; while the button is hidden a request is in flight, so further clicks are
        // ignored until the callback shows it again.
        if (this.openBtn.getVisibility() != 8) {
            this.openBtn.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                CommonParams.putBaseParams(params);
                CommonParams.putUserInfo(params);
                CommonParams.putSignInfo(params);
                params.put("redpack_id", this.redPacketItem.redpackId);
                params.put("action", 1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            ZendezoApi.detachRedpack(params.toString(), new RedPacketResponseCallback(this));
        }
    }
}
