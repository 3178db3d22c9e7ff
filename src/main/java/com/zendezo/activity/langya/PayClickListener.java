/*
 * Opens LangyaEnrollPayActivity for one trade order, passing the cost, trade id, description, team
 * name and nickname. The activity is started for a result with request code 0.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.model.Ladder.TradeOrder;

/**
 * 缴费按钮的listener
 */
class PayClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final TradeOrder payOrder;

    PayClickListener(LangYaMainActivity activity, TradeOrder payOrder) {
        this.activity = activity;
        this.payOrder = payOrder;
    }

    @Override
    public void onClick(View v) {
        // Both tradeId and tradeDesc must be non-null, or the click does nothing.
        if (payOrder.tradeId != null && payOrder.tradeDesc != null) {
            Intent intent = new Intent(activity, LangyaEnrollPayActivity.class);
            intent.putExtra("money", payOrder.signupCost);
            intent.putExtra("trade_id", payOrder.tradeId);
            intent.putExtra("pay_name", payOrder.tradeDesc);
            // payOrder.team is read without a check, so it must be set.
            intent.putExtra("team_name", payOrder.team.abbrName);
            intent.putExtra("nick", payOrder.nickname);
            // pay_detail is added only when tradeDetail is non-empty, so the pay screen may find
            // it absent.
            if (!TextUtils.isEmpty(payOrder.tradeDetail)) {
                intent.putExtra("pay_detail", payOrder.tradeDetail);
            }
            activity.startActivityForResult(intent, 0);
        }
    }
}
