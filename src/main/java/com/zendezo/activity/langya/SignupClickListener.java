/*
 * Holds the trade values from a signup reply and, on click, passes them unchanged to startPay on
 * the owning callback's activity, so payment waits for the user's confirmation.
 */
package com.zendezo.activity.langya;

import android.view.View;

class SignupClickListener implements View.OnClickListener {
	final SignupCallback owner;
	final String trade_id;
	final String playerName;
	final String trade_desc;
	final String trade_detail;
	final int signupCost;
	SignupClickListener(SignupCallback payloadowner, String tradeid, String playername, String desc, String 
										   detail, int cost) {
		owner = payloadowner;
		trade_id = tradeid;
		playerName = playername;
		trade_desc = desc;
		trade_detail = detail;
		signupCost = cost;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startPay(trade_id,playerName,trade_desc,trade_detail, signupCost);
	}
}
