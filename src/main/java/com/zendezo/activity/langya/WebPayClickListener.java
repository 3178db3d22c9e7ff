/*
 * When the order has a trade URL, clears the team status for the ladder and opens that URL in
 * WebViewActivity.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.Ladder.TradeOrder;

/**
 * 打开webview 缴费按钮的Listener
 */
class WebPayClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final TradeOrder payOrder;

    WebPayClickListener(LangYaMainActivity activity, TradeOrder payOrder) {
        this.activity = activity;
        this.payOrder = payOrder;
    }

    @Override
    public void onClick(View v) {
        // A null or empty tradeUrl makes the click do nothing, and no status is cleared.
        if (!TextUtils.isEmpty(payOrder.tradeUrl)) {
            // The status is cleared before the web page opens, and payOrder.team must be set
            // because it is read without a check.
            activity.clearTeamStatus(activity.ladderInfo.ladderId, payOrder.team.teamId);
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtra("url", payOrder.tradeUrl + "isuser=1");
            activity.startActivity(it);
        }
    }
}
