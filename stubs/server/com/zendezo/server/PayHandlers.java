// Stand-in for the app's server: paying a trade (tradePrepay) and asking after it (queryTrade).
package com.zendezo.server;

import org.json.JSONObject;

/**
 * Trades are Store.trades records {trade_id, owner (qballid), cash_fee (cents), paycb_url, paid}; what
 * sells something (a ladder enrolment, a page of the web site) makes one with newTrade. No payment
 * reaches this stand-in (the WeChat and Alipay stand-ins answer unpaid), so a trade stays unpaid
 * unless its maker marked it paid.
 */
class PayHandlers {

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
				.put("paycb_url", PAY_RESULT_PAGE + id).put("paid", false);
		store.trades.put(id, trade);
		return trade;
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
	 * paycb_url and order_state (2 paid already, 1 to pay), and for a trade to pay the order the
	 * payment app takes: wx_data (its prepayid is "wx" + trade_id) or ali_data.
	 */
	static JSONObject tradePrepay(Request req) throws Exception {
		JSONObject trade = trade(req);
		JSONObject reply = Request.ok().put("paycb_url", trade.getString("paycb_url"));
		if (trade.optBoolean("paid")) {
			return reply.put("order_state", 2);
		}
		String id = trade.getString("trade_id");
		int payType = req.body.optInt("pay_type");
		if (payType == 1) {
			reply.put("wx_data", new JSONObject().put("appid", "wx_stand_in").put("partnerid", "1900000109")
					.put("prepayid", "wx" + id).put("package", "Sign=WXPay").put("noncestr", req.store.randomKey())
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", req.store.randomKey()));
		} else if (payType == 2) {
			String fee = String.format(java.util.Locale.ROOT, "%.2f", trade.getInt("cash_fee") / 100.0);
			reply.put("ali_data", new JSONObject().put("sign_type", "RSA").put("sign", req.store.randomKey())
					.put("sign_origin", "out_trade_no=\"" + id + "\"&total_fee=\"" + fee + "\""));
		} else {
			throw new Request.Failure(Request.BAD_PARAMS, "不支持的支付方式");
		}
		return reply.put("order_state", 1);
	}

	/** {trade_id}: data {order_state}: 2 paid, 0 not paid. */
	static JSONObject queryTrade(Request req) throws Exception {
		return Request.ok(new JSONObject().put("order_state", trade(req).optBoolean("paid") ? 2 : 0));
	}
}
