package com.zendezo.server;

/** What the web page tests put into the server stand-in directly: what the web site's own pages do on the server. */
public final class WebSeeds {

	private WebSeeds() {
	}

	/** A trade of the user to pay, as the server makes one when something is sold; returns its trade_id. */
	public static String trade(ZendezoServer server, String owner, int cashFee) throws Exception {
		synchronized (server.store) {
			return PayHandlers.newTrade(server.store, owner, cashFee).getString("trade_id");
		}
	}

	/** The payment's notice reached the server: the trade is paid. */
	public static void markPaid(ZendezoServer server, String tradeId) throws Exception {
		synchronized (server.store) {
			server.store.trades.get(tradeId).put("paid", true);
		}
	}

	/** Whether the server holds the trade as paid. */
	public static boolean paid(ZendezoServer server, String tradeId) {
		synchronized (server.store) {
			return server.store.trades.get(tradeId).optBoolean("paid");
		}
	}

	/** The match page deletes its match on the server (through the web site, not the app). */
	public static void deleteMatch(ZendezoServer server, String matchId) {
		synchronized (server.store) {
			server.store.matches.remove(matchId);
		}
	}
}
