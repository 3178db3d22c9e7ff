// Stand-in for the app's server: paying a trade (tradePrepay) and asking after it (queryTrade).
package com.zendezo.server;

import org.json.JSONObject;

/**
 * Trades are Store.trades records {trade_id, owner (qballid), cash_fee (cents), paycb_url,
 * order_state (0 unpaid, 2 paid)}, plus what they sell (a ladder sign-up adds ladderid and teamid);
 * what sells something (a ladder sign-up, a page of the web site) makes one with newTrade. No
 * payment reaches this stand-in (the WeChat and Alipay stand-ins answer unpaid), so a trade stays
 * unpaid unless its maker marked it paid.
 */
class PayHandlers {

	static final int UNPAID = 0;
	static final int PAID = 2;
	/** The web site's page the app opens after a payment (served under /pages/, see ZendezoServer). */
	static final String PAY_RESULT_PAGE = "http://appsite.example/app/pay_result.html?trade_id=";

	static void register(ZendezoServer server) {
		server.on("tradePrepay", PayHandlers::tradePrepay);
		server.on("queryTrade", PayHandlers::queryTrade);
	}

	/** A new unpaid trade of owner over cashFee cents. */
	static JSONObject newTrade(Store store, String owner, int cashFee) throws Exception {
		String id = store.newId();
		JSONObject trade = new JSONObject().put("trade_id", id).put("owner", owner).put("cash_fee", cashFee)
				.put("paycb_url", PAY_RESULT_PAGE + id).put("order_state", UNPAID);
		store.trades.put(id, trade);
		return trade;
	}

	static boolean isPaid(JSONObject trade) {
		return trade != null && trade.optInt("order_state") == PAID;
	}

	/** The caller's trade named by trade_id, or a failure. */
	private static JSONObject trade(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		JSONObject trade = req.store.trades.get(req.require(req.body, "trade_id"));
		if (trade == null || !me.equals(trade.optString("owner"))) {
			throw new Request.Failure(Request.NOT_FOUND, "订单不存在");
		}
		return trade;
	}

	/**
	 * {trade_id, pay_type (1 WeChat, 2 Alipay), cash_fee, coupon_id?}: answers at the top level
	 * paycb_url and order_state; a paid trade answers order_state 2 alone, a trade to pay (its
	 * cash_fee sent as it is) the order the payment app takes: wx_data (its prepayid begins with
	 * "wx" + trade_id) or ali_data.
	 */
	static JSONObject tradePrepay(Request req) throws Exception {
		JSONObject trade = trade(req);
		JSONObject reply = Request.ok().put("paycb_url", trade.getString("paycb_url"))
				.put("order_state", trade.optInt("order_state"));
		if (isPaid(trade)) {
			return reply;
		}
		if (req.body.optInt("cash_fee") != trade.optInt("cash_fee")) {
			throw new Request.Failure(Request.BAD_PARAMS, "支付金额不符");
		}
		String id = trade.getString("trade_id");
		String nonce = req.store.randomKey();
		int payType = req.body.optInt("pay_type");
		if (payType == 1) {
			reply.put("wx_data", new JSONObject().put("appid", "wx_stand_in").put("partnerid", "1900000109")
					.put("prepayid", "wx" + id + nonce.substring(0, 8)).put("package", "Sign=WXPay").put("noncestr", nonce)
					.put("timestamp", String.valueOf(TeamHandlers.now())).put("sign", Store.hash(id + nonce)));
		} else if (payType == 2) {
			String fee = String.format(java.util.Locale.ROOT, "%.2f", trade.getInt("cash_fee") / 100.0);
			reply.put("ali_data", new JSONObject().put("sign_type", "RSA").put("sign", Store.hash(id + nonce))
					.put("sign_origin", "out_trade_no=\"" + id + "\"&total_fee=\"" + fee + "\""));
		} else {
			throw new Request.Failure(Request.BAD_PARAMS, "不支持的支付方式");
		}
		return reply;
	}

	/** {trade_id}: data {order_state}: 2 paid, 0 not paid. */
	static JSONObject queryTrade(Request req) throws Exception {
		return Request.ok(new JSONObject().put("order_state", trade(req).optInt("order_state")));
	}
}
