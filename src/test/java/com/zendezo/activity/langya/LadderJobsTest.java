/*
 * Runs the ladder screens end to end under Robolectric, each test starting from the home screen of
 * a freshly started AppRun. Server state is prepared first, either by calling ZendezoApi as the
 * app's own forms would (teams, fields, sign-ups) or by writing records through StoreAccess
 * (ladder teams, scheduled matches); the test then opens the ladder from the discovery tab and
 * checks screens, dialogs and toasts, often ending by reading the server's records back.
 * openLadder and fillSignUp chain the taps that several tests share; the API helpers act for
 * whichever user signed up last.
 */
package com.zendezo.activity.langya;

import static com.zendezo.AppRun.dialogRoot;
import static com.zendezo.AppRun.findText;
import static com.zendezo.AppRun.tapAgain;
import static com.zendezo.AppRun.tapDialogRow;
import static com.zendezo.AppRun.tapRight;
import static com.zendezo.AppRun.tapText;
import static com.zendezo.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.ChooseFieldActivity;
import com.zendezo.activity.ChooseManageTeamActivity;
import com.zendezo.activity.ChooseMemberActivity;
import com.zendezo.activity.FrameDiscovery;
import com.zendezo.activity.HomeActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.manager.MatchCountManager;
import com.zendezo.manager.ResultCallback;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;
import com.zendezo.wxapi.WXPayEntryActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ladder jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LadderJobsTest {

	/**
	 * Created before and stopped after every test, so ladder records do not carry between tests.
	 */
	private AppRun app;

	@Before
	public void start() throws Exception {
		app = AppRun.start();
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	// ---- the user's taps ----

	/** From home, the discovery tab's ladder banner to the ladder's main page, loaded. */
	static LangYaMainActivity openLadder(HomeActivity home) throws Exception {
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// The discovery tab is chosen by its tag, the fragment's class name.
		tabs.setCurrentTabByTag(FrameDiscovery.class.getName());
		// the tab's page is outside the window, where a pager builds no pages: build the first
		ViewPager banners = (ViewPager) tabs.getCurrentView().findViewById(R.id.recommand_pager);
		// The banner page is built with instantiateItem, because the pager builds none while
		// outside the window; its photo click opens the ladder screen.
		AppRun.waitFor(() -> banners.getAdapter().getCount() > 0);
		((View) banners.getAdapter().instantiateItem(banners, 0)).findViewById(R.id.league_top_photo).performClick();
		LangYaMainActivity ladder = AppRun.next(home, LangYaMainActivity.class);
		// The ladder counts as loaded once ladderInfo holds a ladder id that is neither null nor
		// empty.
		AppRun.waitFor(() -> ladder.ladderInfo != null && ladder.ladderInfo.ladderId != null && !ladder.ladderInfo.ladderId.isEmpty());
		return ladder;
	}

	/** Drags the view's content down by dy pixels from its top quarter, as a finger pulls a list. */
	static void pullDown(View view, float dy) {
		// The gesture is one DOWN a quarter of the way down the view, five MOVEs each dy/5 further
		// at 20 ms steps, and an UP at 120 ms: dy 400 gives moves of 80 px each, ending 400 px
		// below the start.
		float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Idling for 0 runs the tasks the gesture posted.
		AppRun.idleFor(0);
	}

	/** Taps row (counted after the headers) of a list once it shows that row. */
	static void tapListRow(ListView list, int row) throws Exception {
		// The row's adapter position includes the headers. The wait needs the count to exceed that
		// position plus the footers, so the row exists as data and not only as a footer.
		int position = row + list.getHeaderViewsCount();
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position + list.getFooterViewsCount());
		// The row view is built from the adapter with no recycled view, and the position is passed
		// as the item id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The device stands in Nanshan (the location stand-ins report it). */
	static void deviceInNanshan() {
		Context context = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the location is read. The GPS provider is
		// enabled and given a last known fix with 10 m accuracy stamped at the current time.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(113.95);
		here.setAccuracy(10);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** A field made by the signed-in user as CreateFieldActivity sends it, taken into the ladder. */
	static String ladderField(AppRun app, String name) throws Exception {
		// The field is created by the signed-in user through noteField; the server's ladder "1"
		// then gets a fields list holding only this id, replacing any earlier list.
		JSONObject body = new JSONObject();
		CommonParams.putSignInfo(body);
		body.put("field", new JSONObject().put("name", name).put("location", "南山区" + name).put("latitude", "22.541")
				.put("longitude", "113.95").put("contactname", "王经理").put("contactphone", "13900000000"));
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.noteField(body.toString(), reply);
		String fieldId = reply.await().getJSONObject("data").getString("field_id");
		StoreAccess.ladder(app.server, "1").put("fields", new JSONArray().put(fieldId));
		return fieldId;
	}

	/** A ladder match of two teams, days from today at hour, as the ladder's scheduler keeps it. */
	public static void ladderMatch(AppRun app, String id, int pool, String home, String away, int days, int hour, String score)
			throws Exception {
		// begintime is today's start plus days and hours in seconds; the L suffixes keep the
		// products long. Example: days -1, hour 10 gives 10:00 on the day before today, 36000 −
		// 86400 seconds from today's start.
		JSONObject match = new JSONObject().put("matchid", id).put("ladderid", "1").put("pool_idx", pool)
				.put("home_team", StoreAccess.team(app.server, home).getJSONObject("team_simple"))
				.put("away_team", StoreAccess.team(app.server, away).getJSONObject("team_simple"))
				.put("begintime", DateUtil.getTodayStartSeconds() + days * 86400L + hour * 3600L).put("fieldname", "南山体育场");
		// A score such as "3:1" is split on the colon into home and away scores; null leaves the
		// match unscored.
		if (score != null) {
			match.put("home_score", Integer.parseInt(score.split(":")[0])).put("away_score", Integer.parseInt(score.split(":")[1]));
		}
		StoreAccess.putMatch(app.server, match);
	}

	/** The team signed up by the signed-in user as the sign-up form sends it (ladderSignup cmd 0): its trade id. */
	static String signUpByApi(String teamId) throws Exception {
		// cmd 0 sends a new sign-up for ladder "1" with the signed-in user as contact; the reply's
		// trade id names the unpaid order it opens.
		JSONObject request = new JSONObject().put("cmd", 0).put("ladderid", "1").put("teamid", teamId)
				.put("region_code", "440000 440300 440305").put("region", "深圳 南山区").put("mmode", 1)
				.put("field_name", "南山体育场").put("longitude", 113.95).put("latitude", 22.541).put("period_type", 0)
				.put("contact", new JSONArray().put(new JSONObject().put("qballid", BaseApplication.getInstance().getId())
						.put("mobileno", "13800000001").put("contactname", "阿强")));
		CommonParams.putBaseParams(request);
		CommonParams.putSignInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.ladderSignup(request.toString(), reply);
		return reply.await().getJSONObject("data").getString("trade_id");
	}

	/** A team made by the signed-in user through ZendezoApi as CreateTeamActivity sends it. */
	static String teamByApi(String compName, String abbrName) throws Exception {
		// Without a region code, teams get the same region code as signUpByApi sends.
		return teamByApi(compName, abbrName, "440000 440300 440305");
	}

	static String teamByApi(String compName, String abbrName, String regionCode) throws Exception {
		JSONObject team = new JSONObject().put("abbrname", abbrName).put("compname", compName)
				.put("logo", "http://cdn.example/badge/1.png").put("region_code", regionCode).put("region", "球队所在地")
				.put("field_name", "南山体育场").put("mmode", new JSONArray().put(11)).put("teamtype", 4);
		JSONObject request = new JSONObject().put("team", team);
		CommonParams.putBaseParams(request);
		CommonParams.putSignInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.createTeam(request.toString(), reply);
		// The reply's team id is what StoreAccess and the ladder helpers take.
		return reply.await().getJSONObject("data").getString("teamid");
	}

	// ---- the jobs ----

	@Test
	public void ladderHomeShowsTheLadderAndOpensARedPacket() throws Exception {
		String me = app.signUp("13800000001", "secret1", "阿强").getJSONObject("user").getString("qballid");
		// The fourth argument -1 is used where no pool move is to be shown.
		StoreAccess.putLadderTeam(app.server, "1", teamByApi("深圳南山足球俱乐部", "南山FC"), 1, -1);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		// Opening the ladder shows the sign-up dialog at once.
		assertNotNull(findText(dialogRoot(), "琅琊榜报名"));
		assertEquals("琅琊榜·深圳", text(ladder, R.id.langya_info_season_name_tv));
		assertEquals("新赛季报名开放中", text(ladder, R.id.langya_gonggao_tv));
		assertEquals(1, ladder.recommandItems.size());
		View pools = ladder.findViewById(R.id.langya_block_content_ly);
		assertNotNull(findText(pools, "A组"));
		assertNotNull(findText(pools, "C组(未开放)"));
		assertNotNull(findText(pools, "南山FC (排名1)"));
		assertEquals(View.VISIBLE, ladder.findViewById(R.id.langya_info_enrolled_tv).getVisibility());

		// The red packet dialog's open icon leads to a web page; after that ladderInfo.redPacks
		// becomes null, the packet row is hidden, and the server lists the user among the packet's
		// takers.
		ladder.findViewById(R.id.langya_redpkg_ly).performClick();
		assertNotNull(findText(dialogRoot(), "新赛季快乐，球场见！"));
		dialogRoot().findViewById(R.id.redpkg_open_ic).performClick();
		WebViewActivity page = AppRun.next(ladder, WebViewActivity.class);
		assertEquals("http://appsite.example/ladder/redpack/rp1.html", page.getIntent().getStringExtra("url"));
		AppRun.waitFor(() -> ladder.ladderInfo.redPacks == null);
		assertEquals(View.GONE, ladder.findViewById(R.id.langya_redpkg_ly).getVisibility());
		assertTrue(StoreAccess.ladder(app.server, "1").getJSONArray("redpack").getJSONObject(0).getJSONArray("takers").toString().contains(me));
	}

	@Test
	public void poolShowsTheDaysMatchesAndTheTeams() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String nanshan = teamByApi("深圳南山足球俱乐部", "南山FC");
		String luohu = teamByApi("深圳罗湖足球俱乐部", "罗湖队");
		// Both teams go in pool index 1, the pool shown as B组, with matches one day back, today
		// and one day ahead.
		StoreAccess.putLadderTeam(app.server, "1", nanshan, 1, -1);
		StoreAccess.putLadderTeam(app.server, "1", luohu, 1, -1);
		ladderMatch(app, "701", 1, nanshan, luohu, -1, 10, "3:1");
		ladderMatch(app, "702", 1, luohu, nanshan, 0, 12, null);
		ladderMatch(app, "703", 1, nanshan, luohu, 1, 19, null);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		tapText(ladder.findViewById(R.id.langya_block_content_ly), "B组");
		LangyaPoolActivity pool = AppRun.next(ladder, LangyaPoolActivity.class);
		AppRun.waitFor(() -> pool.poolData != null);
		// Item 0 of matchItems is taken up by something other than a match, so today's match 702
		// is item 1.
		assertEquals("702", pool.matchItems.get(1).match.info.matchId);
		// Clicking the gallery's item after today moves the day to tomorrow (today's start +
		// 86400), where 703 shows; the back-to-today button returns to 702 at once.
		pool.bannerGallery.performItemClick(null, pool.todayIndex + 1, 0);
		AppRun.waitFor(() -> pool.poolData.currentDay.time == DateUtil.getTodayStartSeconds() + 86400);
		assertEquals("703", pool.matchItems.get(1).match.info.matchId);
		pool.findViewById(R.id.top_backtotoday_tv).performClick();
		assertEquals("702", pool.matchItems.get(1).match.info.matchId);

		pool.findViewById(R.id.toptab_right_tv).performClick();
		// The team tab lists both teams; tapping the first team's row opens a dialog that fills
		// its pool rank after a load.
		AppRun.waitFor(() -> pool.teamMembers.size() == 2);
		assertEquals("南山FC", pool.teamMembers.get(0).team.abbrName);
		tapListRow(pool.teamList.getRefreshableView(), 0);
		View dialog = dialogRoot();
		assertNotNull(findText(dialog, "南山FC"));
		AppRun.waitFor(() -> findText(dialog, "B组第1名") != null);
		assertNotNull(findText(dialog, "3颗狼牙"));
		assertNotNull(findText(dialog, "100%"));
	}

	@Test
	public void racesPageOlderAndNewerMatchesAndMine() throws Exception {
		app.signUp("13800000002", "secret2", "阿明");
		String futian = teamByApi("深圳福田足球俱乐部", "福田队");
		String luohu = teamByApi("深圳罗湖足球俱乐部", "罗湖队");
		// The last sign-up is the signed-in user, so only matches of the third team count as the
		// user's own.
		app.signUp("13800000001", "secret1", "阿强");
		String nanshan = teamByApi("深圳南山足球俱乐部", "南山FC");
		for (String team : new String[] { futian, luohu, nanshan }) {
			StoreAccess.putLadderTeam(app.server, "1", team, 1, -1);
		}
		ladderMatch(app, "600", 1, nanshan, luohu, -2, 10, "2:0");
		ladderMatch(app, "601", 1, futian, luohu, -1, 10, "1:1");
		// 22 future matches, 610 to 631, one a day from tomorrow; only 610 involves the user's
		// team.
		for (int i = 0; i < 22; i++) {
			ladderMatch(app, String.valueOf(610 + i), 1, i == 0 ? nanshan : futian, luohu, 1 + i, 19, null);
		}
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		ladder.findViewById(R.id.langya_tab_race_ly).performClick();
		LangyaRaceActivity races = AppRun.next(ladder, LangyaRaceActivity.class);
		// The first load gives 21 items: a pool title and 20 matches from 610.
		AppRun.waitFor(() -> races.allRaceItems.size() == 21);
		assertEquals("B组", races.allRaceItems.get(0).title);
		assertEquals("610", races.allRaceItems.get(1).match.info.matchId);
		pullDown(races.allRaceListView, 400);
		AppRun.idleFor(2000);
		// The first pull adds the two past matches, 23 items with 600 right after the title; a
		// second pull from the top finds nothing earlier and shows a toast.
		AppRun.waitFor(() -> races.allRaceItems.size() == 23);
		assertEquals("600", races.allRaceItems.get(1).match.info.matchId);
		ListView list = races.allRaceListView.getRefreshableView();
		list.setSelection(0);
		AppRun.idleFor(500);
		pullDown(races.allRaceListView, 400);
		AppRun.idleFor(2000);
		AppRun.waitFor(() -> "没有更早的赛程了".equals(ShadowToast.getTextOfLatestToast()));
		list.setSelection(list.getCount() - 1);
		// Scrolling to the last row loads the rest, 25 items ending in 631.
		AppRun.waitFor(() -> races.allRaceItems.size() == 25);
		assertEquals("631", races.allRaceItems.get(24).match.info.matchId);

		races.findViewById(R.id.toptab_right_tv).performClick();
		// The user's list has four items: a title and 610 for unfinished, then a title and 600 for
		// ended.
		AppRun.waitFor(() -> races.myRaceItems.size() == 4);
		assertEquals("未结束", races.myRaceItems.get(0).title);
		assertEquals("610", races.myRaceItems.get(1).match.info.matchId);
		assertEquals("已结束", races.myRaceItems.get(2).title);
		assertEquals("600", races.myRaceItems.get(3).match.info.matchId);

		// a like on each of three matches, as the cards send them, leaves two pending; their flush
		// answers its callback once
		for (String match : new String[] { "610", "611", "612" }) {
			// MatchCountManager is a shared instance, so the callback is cleared after the flush
			// to keep it from counting answers in later code.
			MatchCountManager.getInstance().addCount(match, 1, true);
		}
		AtomicInteger answers = new AtomicInteger();
		MatchCountManager.getInstance().setCallback(new ResultCallback() {
			@Override
			public void onResult(int type, Object content) {
				answers.incrementAndGet();
			}
		});
		MatchCountManager.getInstance().flush();
		AppRun.settle();
		MatchCountManager.getInstance().setCallback(null);
		assertEquals(1, answers.get());
	}

	/** From the ladder home to a filled sign-up form of the team (the time booked on Saturdays at 19:00). */
	static LangyaEnrollInfoActivity fillSignUp(LangYaMainActivity ladder, boolean bookTime) throws Exception {
		View enroll = ladder.findViewById(R.id.langya_info_enroll_tv);
		// Whichever sign-up button is visible, enroll or enrolled, opens the form.
		tapAgain(enroll.getVisibility() == View.VISIBLE ? enroll : ladder.findViewById(R.id.langya_info_enrolled_tv));
		LangyaEnrollInfoActivity form = AppRun.next(ladder, LangyaEnrollInfoActivity.class);
		tapAgain(form.findViewById(R.id.enroll_team_ly));
		ChooseManageTeamActivity teams = AppRun.next(form, ChooseManageTeamActivity.class);
		// The form is filled in order: team row 0, contact row 0, mode dialog row 2, field row 0,
		// each chooser returning its pick through returnTo.
		tapListRow((ListView) teams.findViewById(R.id.activity_listview), 0);
		AppRun.waitFor(teams::isFinishing);
		AppRun.returnTo(form, teams);
		tapAgain(form.findViewById(R.id.enroll_contact_ly));
		ChooseMemberActivity members = AppRun.next(form, ChooseMemberActivity.class);
		tapListRow((ListView) members.findViewById(R.id.choose_member_list), 0);
		tapRight(members);
		AppRun.waitFor(members::isFinishing);
		AppRun.returnTo(form, members);
		tapAgain(form.findViewById(R.id.enroll_mode_ly));
		tapDialogRow(2);
		tapAgain(form.findViewById(R.id.enroll_field_ly));
		ChooseFieldActivity fields = AppRun.next(form, ChooseFieldActivity.class);
		tapListRow((ListView) fields.findViewById(R.id.location_listview), 0);
		tapRight(fields);
		AppRun.waitFor(fields::isFinishing);
		AppRun.returnTo(form, fields);
		// With bookTime, the field booking toggle is switched on; weekday row 6 and hour 19 on the
		// time wheel give the "每周六 19:00" time the sign-up test expects.
		if (bookTime) {
			form.findViewById(R.id.enroll_fieldbook_togglebtn).performClick();
			tapAgain(form.findViewById(R.id.enroll_time_ly));
			LangyaSetFieldTimeActivity time = AppRun.next(form, LangyaSetFieldTimeActivity.class);
			tapAgain(time.findViewById(R.id.frequence_week_ly));
			tapDialogRow(6);
			tapAgain(time.findViewById(R.id.frequence_time_ly));
			((WheelView) dialogRoot().findViewById(R.id.wheel_1)).setCurrentItem(19);
			dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
			tapRight(time);
			AppRun.waitFor(time::isFinishing);
		AppRun.returnTo(form, time);
		}
		return form;
	}

	@Test
	public void signUpAndPayTheFeeWhichStaysUnpaid() throws Exception {
		deviceInNanshan();
		String me = app.signUp("13800000001", "secret1", "阿强").getJSONObject("user").getString("qballid");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		String fieldId = ladderField(app, "南山体育场");
		LangyaEnrollInfoActivity form = fillSignUp(openLadder(AppRun.launchHome()), true);
		assertEquals("每周六 19:00  ", text(form, R.id.enroll_time_setting_tv));
		// The next step sends the sign-up, so the server already holds it when the pay screen
		// opens.
		tapAgain(form.findViewById(R.id.enroll_next_tv));

		LangyaEnrollPayActivity pay = AppRun.next(form, LangyaEnrollPayActivity.class);
		assertEquals("\u00a5200.00", text(pay, R.id.enroll_pay_money));
		assertEquals("南山FC", text(pay, R.id.enroll_team_name_tv));
		assertEquals("阿强", text(pay, R.id.enroll_man_tv));
		JSONObject signup = StoreAccess.ladderSignup(app.server, "1", teamId);
		assertEquals(fieldId, signup.getString("fieldid"));
		assertEquals(1, signup.getInt("mmode"));
		assertEquals("19:00", signup.getJSONArray("period").getJSONObject(0).getString("begintime"));
		assertEquals(me, signup.getJSONArray("contact").getJSONObject(0).getString("qballid"));

		// The agreement box starts checked, so the pay button can be tapped directly.
		assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.pay_agree_cb)).isChecked());
		tapAgain(pay.findViewById(R.id.enroll_pay_tv));
		// Only the result code is waited on, before the screen is resumed.
		AppRun.waitFor(() -> pay.payResultCode == 2001);
		// the user comes back from WeChat before it answers, and says the fee is paid
		pay.onResume();
		assertNotNull(findText(dialogRoot(), "是否支付成功"));
		dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> "重新支付".equals(text(pay, R.id.enroll_pay_tv)));
		assertEquals("支付失败,请重新支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StoreAccess.trade(app.server, signup.getString("trade_id")).getInt("order_state"));
		// WeChat's answer: not paid
		AppRun.next(pay, WXPayEntryActivity.class);
		AppRun.idleFor(0);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editASignedUpTeamsFormFromThePreferences() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String luohu = teamByApi("深圳罗湖足球俱乐部", "罗湖队");
		StoreAccess.putLadderTeam(app.server, "1", teamByApi("深圳南山足球俱乐部", "南山FC"), 1, -1);
		// The second team is put in with 0 as its third argument instead of 1.
		StoreAccess.putLadderTeam(app.server, "1", luohu, 0, -1);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		tapAgain(ladder.findViewById(R.id.langya_title_more));
		AppRun.tap(dialogRoot().findViewById(R.id.langya_setting_ly));
		LangyaPreferSettingActivity prefer = AppRun.next(ladder, LangyaPreferSettingActivity.class);
		tapListRow((ListView) prefer.findViewById(R.id.perfer_setting_lv1), 0);
		LangyaEnrollInfoEditActivity edit = AppRun.next(prefer, LangyaEnrollInfoEditActivity.class);
		AppRun.waitFor(() -> "编辑".equals(text(edit, R.id.top_bar_label_right)));
		assertEquals("南山体育场", text(edit, R.id.enroll_field_value_tv));
		assertEquals("约战中，接受比赛分配", text(edit, R.id.enroll_rest_value_tv));
		// The first right tap starts editing; the mode (row 4, shown as 9人制) and rest (row 1)
		// choices are made, and the second right tap submits.
		tapRight(edit);
		tapAgain(edit.findViewById(R.id.enroll_mode_ly));
		tapDialogRow(4);
		tapAgain(edit.findViewById(R.id.enroll_in_rest_ly));
		tapDialogRow(1);
		assertEquals("9人制", text(edit, R.id.enroll_mode_value_tv));
		tapRight(edit);

		AppRun.waitFor(edit::isFinishing);
		AppRun.returnTo(prefer, edit);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		AppRun.waitFor(prefer::isFinishing);
		AppRun.returnTo(ladder, prefer);
		assertEquals("罗湖队", text(edit, R.id.enroll_team_value_tv));
		// The edited sign-up is the second team's, and the server now holds mode 2 and state 1.
		JSONObject signup = StoreAccess.ladderSignup(app.server, "1", luohu);
		assertEquals(2, signup.getInt("mmode"));
		assertEquals(1, signup.getInt("state"));
	}

	@Test
	public void signUpFormChecksAndTheServersAnswers() throws Exception {
		deviceInNanshan();
		app.signUp("13800000001", "secret1", "阿强");
		StoreAccess.putLadderTeam(app.server, "1", teamByApi("深圳南山足球俱乐部", "南山FC"), 1, -1);
		String tianhe = teamByApi("广州天河足球俱乐部", "天河队", "440000 440100 440106");
		ladderField(app, "南山体育场");
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());
		// The form is opened empty first: asking for contacts before a team gives a toast, and the
		// next button stays disabled.
		tapAgain(ladder.findViewById(R.id.langya_info_enrolled_tv));
		LangyaEnrollInfoActivity empty = AppRun.next(ladder, LangyaEnrollInfoActivity.class);
		tapAgain(empty.findViewById(R.id.enroll_contact_ly));
		AppRun.idleFor(0);
		assertEquals("请先选择球队", ShadowToast.getTextOfLatestToast());
		assertTrue(!empty.findViewById(R.id.enroll_next_tv).isEnabled());
		empty.findViewById(R.id.enroll_fieldbook_togglebtn).performClick();
		tapAgain(empty.findViewById(R.id.enroll_time_ly));
		LangyaSetFieldTimeActivity time = AppRun.next(empty, LangyaSetFieldTimeActivity.class);
		// Saving the time screen with nothing set gives a toast; both screens are then closed with
		// their back buttons.
		tapRight(time);
		AppRun.idleFor(0);
		assertEquals("请先完成时间设定", ShadowToast.getTextOfLatestToast());
		time.findViewById(R.id.top_bar_layout_left).performClick();
		empty.findViewById(R.id.top_bar_layout_left).performClick();
		assertTrue(time.isFinishing() && empty.isFinishing());

		// the signed-up team is refused
		LangyaEnrollInfoActivity form = fillSignUp(ladder, false);
		tapAgain(form.findViewById(R.id.enroll_next_tv));
		AppRun.waitFor(() -> !form.submitting);
		AppRun.idleFor(0);
		assertEquals("该球队已报名", ShadowToast.getTextOfLatestToast());
		// a team from outside the ladder's region is asked to confirm
		tapAgain(form.findViewById(R.id.enroll_team_ly));
		ChooseManageTeamActivity teams = AppRun.next(form, ChooseManageTeamActivity.class);
		// Row 1 is the team from another region code; after choosing a contact, the submit asks
		// for confirmation, and accepting it opens the pay screen and leaves a sign-up on the
		// server.
		tapListRow((ListView) teams.findViewById(R.id.activity_listview), 1);
		AppRun.waitFor(teams::isFinishing);
		AppRun.returnTo(form, teams);
		assertTrue(!form.findViewById(R.id.enroll_next_tv).isEnabled());
		tapAgain(form.findViewById(R.id.enroll_contact_ly));
		ChooseMemberActivity members = AppRun.next(form, ChooseMemberActivity.class);
		tapListRow((ListView) members.findViewById(R.id.choose_member_list), 0);
		tapRight(members);
		AppRun.waitFor(members::isFinishing);
		AppRun.returnTo(form, members);
		tapAgain(form.findViewById(R.id.enroll_next_tv));
		AppRun.waitFor(() -> !form.submitting);
		assertNotNull(findText(dialogRoot(), "该排位赛目前仅在 深圳 开放赛区,其他城市的球队有可能匹配不到对手,你确定要报名吗？"));
		dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
		LangyaEnrollPayActivity pay = AppRun.next(form, LangyaEnrollPayActivity.class);
		assertEquals("天河队", text(pay, R.id.enroll_team_name_tv));
		assertNotNull(StoreAccess.ladderSignup(app.server, "1", tianhe));
	}

	@Test
	public void anUnpaidSignUpIsPaidAgainOrStartedOver() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		// The sign-up made through the API is unpaid, so the ladder shows the problem icon.
		String tradeId = signUpByApi(teamId);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());
		assertEquals(View.VISIBLE, ladder.findViewById(R.id.langya_info_enroll_problem_iv).getVisibility());

		tapAgain(ladder.findViewById(R.id.langya_info_enroll_tv));
		// The unpaid dialog's right button goes to payment with the same trade id; the other
		// payment method reports cancellation and paying goes back to false.
		assertNotNull(findText(dialogRoot(), "报名球队：南山FC\n未支付"));
		dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
		LangyaEnrollPayActivity pay = AppRun.next(ladder, LangyaEnrollPayActivity.class);
		assertEquals(tradeId, pay.enrollOrder.tradeNo);
		tapAgain(pay.findViewById(R.id.pay_by_zhifubao_ly));
		tapAgain(pay.findViewById(R.id.enroll_pay_tv));
		AppRun.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!pay.paying);

		tapAgain(ladder.findViewById(R.id.langya_info_enroll_tv));
		// The left button starts over: the form opens, and the server drops both the sign-up and
		// its trade.
		dialogRoot().findViewById(R.id.dialog_left_btn).performClick();
		AppRun.next(ladder, LangyaEnrollInfoActivity.class);
		AppRun.waitFor(() -> StoreAccess.ladderSignup(app.server, "1", teamId) == null);
		assertEquals(null, StoreAccess.trade(app.server, tradeId));
	}

	@Test
	public void aTeamsMoveLeadsToItsNewPoolAndAnEmptyRedPacketSaysSo() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		// Previous pool 0 with pool 1 makes the ladder report a move from A组 to B组; the red
		// packet's count is set to 0 ahead of time.
		StoreAccess.putLadderTeam(app.server, "1", teamByApi("深圳南山足球俱乐部", "南山FC"), 1, 0);
		StoreAccess.ladder(app.server, "1").getJSONArray("redpack").getJSONObject(0).put("count", 0);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		// The sign-up dialog is closed first so the move dialog can be read; its link opens pool
		// index 1.
		dialogRoot().findViewById(R.id.dialog_close_iv).performClick();
		assertNotNull(findText(dialogRoot(), "成功从 A组 升级到 B组"));
		tapText(dialogRoot(), "去B组看看");
		LangyaPoolActivity pool = AppRun.next(ladder, LangyaPoolActivity.class);
		assertEquals(1, pool.idx);
		AppRun.settle(); // the pool's loads answered (none of its dialogs comes after the packet's)

		// With count 0, tapping the packet row shows the empty-packet message instead of opening
		// anything.
		tapAgain(ladder.findViewById(R.id.langya_redpkg_ly));
		assertNotNull(findText(dialogRoot(), "红包被抢完了,亲下次早点来哟!"));
	}

	@Test
	public void anEmptyPoolsBannerEmptyDaysAndNoTeams() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		// No teams or matches are added, so pool A is loaded with no data.
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());
		tapText(ladder.findViewById(R.id.langya_block_content_ly), "A组");
		LangyaPoolActivity pool = AppRun.next(ladder, LangyaPoolActivity.class);
		AppRun.waitFor(() -> pool.poolData != null);

		ViewPager banner = (ViewPager) pool.topBanner.findViewById(R.id.langya_pool_banner_pager);
		((View) banner.getAdapter().instantiateItem(banner, 0)).findViewById(R.id.league_top_photo).performClick();
		WebViewActivity page = AppRun.next(pool, WebViewActivity.class);
		assertEquals("http://appsite.example/ladder/pool0.html", page.getIntent().getStringExtra("url"));
		View backToToday = pool.raceList.getRefreshableView().findViewById(R.id.list_backtotoday_tv);
		// The back-to-today button is hidden while today is shown; after moving to tomorrow it
		// appears, and clicking it sets currentTime back to today's start.
		assertTrue(backToToday.getVisibility() != View.VISIBLE);
		pool.bannerGallery.performItemClick(null, pool.todayIndex + 1, 0);
		AppRun.waitFor(() -> pool.currentTime == DateUtil.getTodayStartSeconds() + 86400 && backToToday.getVisibility() == View.VISIBLE);
		backToToday.performClick();
		assertEquals(DateUtil.getTodayStartSeconds(), pool.currentTime);

		pool.findViewById(R.id.toptab_right_tv).performClick();
		AppRun.waitFor(() -> pool.teamData != null);
		View empty = pool.teamList.getRefreshableView();
		// The empty team list shows its message, and its button opens the sign-up form.
		assertNotNull(findText(empty, "暂无球队参赛"));
		empty.findViewById(R.id.empty_btn).performClick();
		AppRun.next(pool, LangyaEnrollInfoActivity.class);
	}
}
