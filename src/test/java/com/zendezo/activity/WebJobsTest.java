/*
 * Drives the in-app web page under Robolectric by playing the browser's part by hand: each test
 * signs up through app, launches home, reaches a WebViewActivity and then feeds it browser events.
 * The static helpers all work on the ShadowWebView of the page's inner web view. load replays
 * history, page start, title and finish for the URL the app last loaded; tapLink and send hand
 * URLs to the app's WebViewClient through shouldOverrideUrlLoading; script reads back the last URL
 * the app loaded, which after a command is the javascript: callback. A page must be loaded before
 * tapLink, because tapLink reads the current history entry that load pushes.
 */
package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.MediaStandIn;
import com.zendezo.ParcelledStarts;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.activity.langya.LangyaEnrollPayActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.activity.webview.ZendezoWebview;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app web page and the commands its script sends (JsBridge), from the app's start. */
@RunWith(RobolectricTestRunner.class)
// the back commands handed on to the next page are cleared once it is started
@Config(shadows = ParcelledStarts.class)
public class WebJobsTest {

	/**
	 * Per-test handle on the running app; its server field is what StoreAccess reads and writes in
	 * the tests below.
	 */
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		// A fresh AppRun for every test and stopped in tearDown, so each test signs up its own
		// user before launching home.
		app = AppRun.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	static ZendezoWebview view(WebViewActivity web) {
		// The web view sits inside a PullToRefreshWebView, so the ZendezoWebview whose shadow the
		// helpers drive is its refreshable view, not the container found by id.
		return ((PullToRefreshWebView) web.findViewById(R.id.webview_container)).getRefreshableView();
	}

	/** The page at url as the server stand-in serves the web site (appsite.example under /pages/). */
	static String html(String url) throws Exception {
		// Only the path of url is kept: a url whose path is /wallet/index.html is read from the
		// base URL plus "pages/wallet/index.html", its host and query dropped, so the base string
		// must end with a slash.
		String base = BaseApplication.getAppContext().getString(R.string.server_base_url);
		try (InputStream in = new URL(base + "pages" + new URL(url).getPath()).openStream()) {
			// Read as UTF-8 so the Chinese titles and link texts that load and tapLink search for
			// match byte for byte.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The browser loads the page the web view was sent to: history, start, the page's title, finish. */
	static void load(WebViewActivity web) throws Exception {
		ZendezoWebview view = view(web);
		ShadowWebView browser = shadowOf(view);
		String url = browser.getLastLoadedUrl();
		// Pushed before the callbacks so copyBackForwardList's current item is this url; tapLink
		// reads the page to tap from there, and the back button tests count on the history holding
		// each loaded page.
		browser.pushEntryToHistory(url);
		browser.getWebViewClient().onPageStarted(view, url, null);
		// Non-greedy, so only the first title element is taken; a page with no title falls back to
		// the url itself as the received title.
		Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html(url));
		browser.getWebChromeClient().onReceivedTitle(view, title.find() ? title.group(1) : url);
		browser.getWebViewClient().onPageFinished(view, url);
		// Lets work the callbacks posted run before the test reads the top bar.
		AppRun.idleFor(10);
	}

	/** The user taps the page's link that reads `text`: the browser asks the app before it goes there. */
	static void tapLink(WebViewActivity web, String text) throws Exception {
		ZendezoWebview view = view(web);
		// text goes into the pattern unquoted, and the href must be the anchor's first attribute
		// in double quotes; the page searched is the current history entry, so load must have run
		// first.
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(html(view.copyBackForwardList().getCurrentItem().getUrl()));
		assertTrue("no link " + text, link.find());
		// Only the client is asked; a following load reads getLastLoadedUrl, so the linked page is
		// only loaded if the app's client loads it itself.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
	}

	static String title(WebViewActivity web) {
		// The page title as the app shows it in the top bar's middle label, not the web view's own
		// title.
		return ((TextView) web.findViewById(R.id.top_bar_label_middle)).getText().toString();
	}

	/**
	 * The page's script sends a command: it goes to jsbridge://order/key=value&...#sn, which the
	 * browser hands to the app.
	 */
	static void send(WebViewActivity web, String order, int sn, String... keyValues) throws Exception {
		StringBuilder url = new StringBuilder("jsbridge://" + order + "/");
		for (int i = 0; i < keyValues.length; i += 2) {
			url.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		ZendezoWebview view = view(web);
		// The serial number rides in the fragment; the app's callbacks echo it, as in
		// javascript:f_done(1).
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url.append('#').append(sn).toString());
		AppRun.idleFor(10);
	}

	/** The script the app ran last in the page. */
	static String script(WebViewActivity web) {
		// Idles first so scripts the app posts after a command have run before the last URL is
		// read.
		AppRun.idleFor(10);
		// Whatever was loaded last, page or script, so waitFor loops below poll this until the
		// expected callback prefix appears.
		return shadowOf(view(web)).getLastLoadedUrl();
	}

	/** The wallet page, as the user opens it from the "me" tab. */
	static WebViewActivity openWallet(HomeActivity home) throws Exception {
		FrameMe me = ProfileJobsTest.openMe(home);
		// The tap is only made once the wallet entry is visible on the "me" frame.
		AppRun.waitFor(() -> me.findViewById(R.id.wallet_layout).getVisibility() == View.VISIBLE);
		me.findViewById(R.id.wallet_layout).performClick();
		WebViewActivity web = AppRun.next(home, WebViewActivity.class);
		load(web);
		return web;
	}

	@Test
	public void openPage() throws Exception {
		app.signUp("13800000171", "secret17", "小七");
		HomeActivity home = AppRun.launchHome();
		WebViewActivity web = openWallet(home);
		// The wallet is the first page, with no history, so the close label stays hidden until a
		// second page is loaded.
		assertEquals("我的钱包", title(web));
		View close = web.findViewById(R.id.top_bar_label_left);
		assertEquals(View.GONE, close.getVisibility());

		tapLink(web, "账单明细");
		load(web);
		assertEquals("账单明细", title(web));
		// With two pages in history the close label shows.
		assertEquals(View.VISIBLE, close.getVisibility());
		MatchJobsTest.pullToRefresh(web.findViewById(R.id.webview_container));
		// A pull on the container asks the web view to reload exactly once.
		assertEquals(1, shadowOf(view(web)).getReloadInvocations());

		// back: to the wallet, then out of the page
		MatchJobsTest.tap(web.findViewById(R.id.top_bar_icon_left));
		// With history behind it the back icon calls goBack and keeps the activity; the second tap
		// has nothing to go back to and finishes it.
		assertEquals(1, shadowOf(view(web)).getGoBackInvocations());
		assertFalse(web.isFinishing());
		MatchJobsTest.tap(web.findViewById(R.id.top_bar_icon_left));
		assertTrue(web.isFinishing());

		// close leaves at once, whatever the history holds
		web = openWallet(home);
		tapLink(web, "账单明细");
		load(web);
		// Even with two pages in history the close label finishes at once, without any goBack.
		MatchJobsTest.tap(web.findViewById(R.id.top_bar_label_left));
		assertTrue(web.isFinishing());
	}

	@Test
	public void matchPageCommands() throws Exception {
		app.signUp("13800000172", "secret17", "小七");
		String team = TeamJobsTest.teamByApi("Lions足球队", "Lions");
		// Made through the API before home launches, so the team tab's match card already has it.
		String match = createMatch(team, "Pumas");
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "Pumas".equals(MatchJobsTest.text(tab.findViewById(R.id.matchcard_infoarea_oppo))));
		MatchJobsTest.tap(tab.findViewById(R.id.matchcard_ly));
		WebViewActivity web = AppRun.next(home, WebViewActivity.class);
		load(web);
		// Right after the page loads the app runs f_onLoad with no arguments.
		assertEquals("javascript:f_onLoad()", script(web));

		send(web, "setTitle", 1, "title", "Lions 对 Pumas", "callback", "f_done");
		assertEquals("Lions 对 Pumas", title(web));
		// The callback named in the command gets the command's serial number, 1.
		assertEquals("javascript:f_done(1)", script(web));
		send(web, "setMenu", 2, "info", new JSONObject().put("name", "编辑").put("callback", "f_menu").put("seq", 7).toString());
		assertEquals("编辑", MatchJobsTest.text(web, R.id.top_bar_label_right));
		MatchJobsTest.tap(web.findViewById(R.id.top_bar_layout_right));
		// A menu tap calls the menu's own callback with its seq, 7, not the serial number 2 of the
		// setMenu command.
		assertEquals("javascript:f_menu(7)", script(web));

		// an app screen: the team's page
		send(web, "teampage", 3, "teamid", team);
		// teampage opens TeamPageActivity with the team id passed as the teamid extra.
		assertEquals(team, AppRun.next(web, TeamPageActivity.class).getIntent().getStringExtra("teamid"));
		// a share goes to the QQ stand-in: QQ is not installed here
		send(web, "shareQQ", 4, "callback", "f_shared");
		assertEquals("javascript:f_shared(4)", script(web));
		// The callback still runs with serial 4 while the error is shown as a toast.
		assertEquals("onError：未安装QQ", ShadowToast.getTextOfLatestToast());

		// a comment made on the page: the team tab hears it with the comment
		send(web, "didcomment", 5, "info", new JSONObject().put("newsid", "n1").put("text", "好球").toString());
		Intent heard = lastBroadcast("com.zendezo.action.team.update");
		// The comment reaches the team tab as a broadcast whose extra_data JSON carries order_key
		// "comment" and the comment's text.
		assertEquals("comment", new JSONObject(heard.getStringExtra("extra_data")).getString("order_key"));
		assertEquals("好球", new JSONObject(heard.getStringExtra("extra_data")).getString("text"));

		// the page deleted its match on the server and closes: the team tab reloads without it
		StoreAccess.deleteMatch(app.server, match);
		send(web, "matchdelete", 6);
		assertTrue(web.isFinishing());
		AppRun.waitFor(() -> tab.findViewById(R.id.empty_nomatch_ly).getVisibility() == View.VISIBLE);
	}

	/** The last broadcast the app sent with this action. */
	static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Walks from the end so the newest intent with the action wins; with none the test fails
		// naming the action.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no broadcast " + action);
	}

	/** A match of the team tomorrow, made as CreateMatchActivity sends it; returns its id. */
	static String createMatch(String team, String opponent) throws Exception {
		JSONObject json = new JSONObject();
		CommonParams.putBaseParams(json);
		CommonParams.putSignInfo(json);
		json.put("notify", 1).put("match", new JSONObject().put("htid", team).put("atname", opponent)
				.put("field_name", "天河体育场").put("latitude", "23.1380").put("longitude", "113.3240")
				.put("begintime", "" + (System.currentTimeMillis() / 1000 + 86400)).put("mmode", 1)
				.put("homecolor", "红").put("awaycolor", "白").put("is_schedule", 1));
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.createMatch(json.toString(), reply);
		// The match id is read from data.matchid of the server's reply.
		return reply.await().getJSONObject("data").getString("matchid");
	}

	@Test
	public void walletPageCommands() throws Exception {
		// The user's qballid, used to add a trade owned by this user.
		String me = app.signUp("13800000173", "secret17", "小七").getJSONObject("user").getString("qballid");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStandIn.install();
		HomeActivity home = AppRun.launchHome();
		WebViewActivity web = openWallet(home);

		// a comment: put aside, its draft comes back the next time, then sent
		send(web, "comment", 1, "placeholder", "说点什么", "commentid", "c1", "callback", "f_comment");
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_edittext)).setText("好球");
		input.findViewById(R.id.dialog_left_text).performClick();
		// The left button cancels: the callback gets code -1 and the typed text is kept as a draft
		// for commentid c1.
		assertEquals("javascript:f_comment(1, {\"code\":-1})", script(web));
		send(web, "comment", 2, "placeholder", "说点什么", "commentid", "c1", "callback", "f_comment");
		input = ShadowDialog.getLatestDialog();
		// A second comment command with the same commentid reopens with the kept draft.
		assertEquals("好球", ((EditText) input.findViewById(R.id.dialog_edittext)).getText().toString());
		input.findViewById(R.id.dialog_right_text).performClick();
		assertFalse(input.isShowing());
		// The right button sends: the dialog closes and the callback gets the text with code 0.
		assertEquals("javascript:f_comment(2, {\"text\":\"好球\",\"code\":0})", script(web));
		send(web, "comment", 3, "commentid", "c1", "callback", "f_comment");
		// After sending, the draft for c1 is gone, so a new command opens with an empty input.
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edittext)).getText().toString());
		// Dismissed so later checks on the latest dialog see this one closed.
		ShadowDialog.getLatestDialog().dismiss();

		// a picture from the album, cropped and uploaded under the page's name for it
		send(web, "uploadImage", 4, "path", "wallet/u1.jpg", "h", "200", "w", "200", "callback", "f_picture");
		ProfileJobsTest.tapSheet("相册");
		AppRun.answerAlbum(web);
		ProfileJobsTest.crop(web);
		AppRun.waitFor(() -> script(web).startsWith("javascript:f_picture(4, "));
		// The callback's argument holds the uploaded path URL-encoded, and the server stores the
		// picture under the path the page named.
		assertTrue(script(web).contains(URLEncoder.encode("/wallet/u1.jpg", "UTF-8")));
		assertNotNull(app.server.uploaded("wallet/u1.jpg"));

		// a payment: the order comes from the server, Alipay (the stand-in) leaves it unpaid
		String trade = StoreAccess.addTrade(app.server, me, 2000);
		send(web, "startPay", 5, "callback", "f_paid", "info",
				new JSONObject().put("trade_id", trade).put("pay_type", 2).put("cash_fee", 2000).toString());
		// With pay_type 2 the callback gets code 2 and a pay result page carrying the trade id,
		// while the trade stays unpaid on the server.
		AppRun.waitFor(() -> script(web).startsWith("javascript:f_paid(5, {\"code\":2,"));
		assertTrue(script(web).contains("pay_result.html?trade_id=" + trade));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertFalse(StoreAccess.paid(app.server, trade));
	}

	@Test
	public void invitationPageBackCommands() throws Exception {
		app.signUp("13800000174", "secret17", "小七");
		String team = TeamJobsTest.teamByApi("Lions足球队", "Lions");
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "Lions".equals(MatchJobsTest.text(tab.findViewById(R.id.page_team_name))));
		MatchJobsTest.tap(tab.findViewById(R.id.page_more));
		MatchJobsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.create_appointmatch));
		CreateAppointMatchActivity invite = AppRun.next(home, CreateAppointMatchActivity.class);
		MatchJobsTest.tap(invite.findViewById(R.id.create_appointmatch_fee_layout));
		MatchJobsTest.pick(2);
		MatchJobsTest.tap(invite.findViewById(R.id.create_appointmatch_level_layout));
		MatchJobsTest.pick(1);
		MatchJobsTest.tap(invite.findViewById(R.id.create_match_home_color_layout));
		MatchJobsTest.pick(0);
		MatchJobsTest.pickTime(invite, R.id.create_match_time_layout);
		MatchJobsTest.pickField(invite, R.id.create_match_location_layout);
		MatchJobsTest.tap(invite.findViewById(R.id.create_match_mode_layout));
		MatchJobsTest.pick(1);
		((EditText) invite.findViewById(R.id.create_appointmatch_phonenumber)).setText("13800000174");
		// The top bar's right button submits the invitation, which opens its details page.
		MatchJobsTest.tap(invite.findViewById(R.id.top_bar_layout_right));
		WebViewActivity page = AppRun.next(invite, WebViewActivity.class);
		load(page);
		assertEquals("约战详情", title(page));

		// back, with no history: the team's page, then the invitations, then the discovery tab
		MatchJobsTest.tap(page.findViewById(R.id.top_bar_icon_left));
		// With no history each back starts a new WebViewActivity and finishes the current one: the
		// team page, then the invitation list, then home.
		WebViewActivity next = AppRun.next(page, WebViewActivity.class);
		assertTrue(page.isFinishing());
		load(next);
		assertEquals("球队主页", title(next));
		// The team page is opened by a url ending in team.html with this team's id.
		assertTrue(next.getIntent().getStringExtra("url").endsWith("team.html?teamid=" + team));
		MatchJobsTest.tap(next.findViewById(R.id.top_bar_icon_left));
		WebViewActivity list = AppRun.next(next, WebViewActivity.class);
		load(list);
		assertEquals("约战列表", title(list));
		MatchJobsTest.tap(list.findViewById(R.id.top_bar_icon_left));
		// (Robolectric's TabHost has no tab views, so the tab asked for is read from the intent)
		assertEquals(HomeActivity.TAB_DISCOVERY, AppRun.next(list, HomeActivity.class).getIntent()
				.getIntExtra(HomeActivity.EXTRA_INIT_TAB, 0));
		assertTrue(list.isFinishing());
	}

	@Test
	public void ladderPaymentPage() throws Exception {
		String me = app.signUp("13800000175", "secret17", "小七").getJSONObject("user").getString("qballid");
		// the enrolment's fee, which the server already knows as paid (the app was closed after paying)
		String trade = StoreAccess.addTrade(app.server, me, 20000);
		StoreAccess.markPaid(app.server, trade);
		HomeActivity home = AppRun.launchHome();
		// the pay screen as the ladder's enrolment opens it (LangyaEnrollInfoActivity.startPay)
		LangyaEnrollPayActivity pay = Robolectric.buildActivity(LangyaEnrollPayActivity.class,
				new Intent(home, LangyaEnrollPayActivity.class).putExtra("money", 20000).putExtra("trade_id", trade)
						.putExtra("pay_name", "琅琊榜报名费").putExtra("team_name", "Lions").putExtra("nick", "小七"))
				.setup().get();
		MatchJobsTest.tap(pay.findViewById(R.id.enroll_pay_tv));
		WebViewActivity web = AppRun.next(pay, WebViewActivity.class);
		// The already paid check shows this toast and goes straight to the result page.
		assertEquals("经系统检测，支付已完成", ShadowToast.getTextOfLatestToast());
		load(web);
		assertEquals("支付结果", title(web));
		// The back icon is hidden on the result page, so only the back key leaves, through a
		// question.
		assertEquals(View.GONE, web.findViewById(R.id.top_bar_icon_left).getVisibility());

		// no way back but through the question: stay, then leave
		web.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		// The left button keeps the page open.
		assertFalse(web.isFinishing());
		web.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.returnTo(pay, web);
		assertTrue(pay.isFinishing());
		// Leaving through the right button finishes the pay screen with RESULT_OK once the result
		// is delivered back.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void pageCommandChecks() throws Exception {
		app.signUp("13800000176", "secret17", "小七");
		// A trade owned by a second user, used to check that the server refuses it to the
		// signed-in user.
		String othersTrade = StoreAccess.addTrade(app.server, StoreAccess.addUser(app.server, "小八", "13800000177"), 2000);
		WebViewActivity web = openWallet(AppRun.launchHome());

		// an empty comment is not sent: the user is told, the input stays
		send(web, "comment", 1, "commentid", "c1", "callback", "f_comment");
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.dialog_right_text).performClick();
		AppRun.idleFor(10);
		assertEquals("没有内容？", ShadowToast.getTextOfLatestToast());
		// An empty comment is not sent: a toast says so and the input dialog stays open.
		assertTrue(input.isShowing());
		input.dismiss();

		// a picture without its size: nothing is asked
		send(web, "uploadImage", 2, "path", "wallet/u2.jpg", "h", "0", "w", "200", "callback", "f_picture");
		// The latest dialog is still the dismissed comment input, so its not showing proves no
		// picture sheet was opened for a height of 0.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// an order that is not the user's: the server's refusal is shown
		send(web, "startPay", 3, "callback", "f_paid", "info",
				new JSONObject().put("trade_id", othersTrade).put("pay_type", 1).put("cash_fee", 2000).toString());
		// The server refuses the other user's order and its message is shown as a toast; the trade
		// stays unpaid.
		AppRun.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(StoreAccess.paid(app.server, othersTrade));
	}
}
