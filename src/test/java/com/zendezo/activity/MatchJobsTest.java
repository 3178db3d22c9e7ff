/*
 * Drives the app's match screens end to end under Robolectric, from the app's start. Each test
 * signs up a user who creates a team, seeds the server through StoreAccess, then taps through the
 * activities and checks both what the screens show and what the server stored. The static helpers
 * chain the screens together. tap waits out the screens' guard against repeated taps, pick and
 * clickRow select rows in dialogs and lists, and back hands a finished child's result to the
 * activity that started it. The fields app, me and myTeam are set again before every test;
 * lastTaps is static and outlives each test.
 */
package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.activity.langya.LadderJobsTest;
import com.zendezo.activity.langya.LangyaRaceActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.ui.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/** Matches (create, invitations, edit, match cards, choose members), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	/** Tianhe stadium, Guangzhou: away from the app's default position (Shenzhen) */
	static final double FIELD_LAT = 23.1380, FIELD_LNG = 113.3240;

	/**
	 * The running app with its server; set in setUp and stopped in tearDown, so each test gets its
	 * own.
	 */
	private AppRun app;
	/**
	 * The signed-up user's qballid, used as team creator, voter, signer-in and team member.
	 */
	private String me;
	/**
	 * The id of the team the user creates; the createMatch helper puts it in as the home team.
	 */
	private String myTeam;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		// The user id sits at user.qballid in the sign-up reply. The team is added after sign-up
		// so that this user is its creator.
		me = app.signUp("13800000011", "secret11", "Alice").getJSONObject("user").getString("qballid");
		myTeam = StoreAccess.addTeam(app.server, "Lions足球队", "Lions", me);
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs this even when a test fails, so a failed test does not leave its app running
		// into the next start.
		app.stop();
	}

	@Test
	public void createMatch() throws Exception {
		// The team belongs to user "1", and the signed-up user follows it, so it appears in the
		// opponent list next to the user's own team.
		String tigers = StoreAccess.addTeam(app.server, "Tigers足球队", "Tigers", "1");
		StoreAccess.follow(app.server, me, 1, tigers);
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		// The tab fills from the server after launch, so the test waits for the team name before
		// using the tab's controls.
		AppRun.waitFor(() -> "Lions".equals(text(tab.findViewById(R.id.page_team_name))));

		tap(tab.findViewById(R.id.page_more));
		// page_more opens a dialog, and the create_match entry in it starts the create screen.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.create_match));
		CreateMatchActivity create = AppRun.next(home, CreateMatchActivity.class);
		assertEquals("Lions", text(create, R.id.create_match_team));

		// opponent: a followed team
		tap(create.findViewById(R.id.create_match_add_oppotent));
		ChooseOpponentActivity opponents = AppRun.next(create, ChooseOpponentActivity.class);
		ListView list = (ListView) opponents.findViewById(R.id.activity_listview);
		// A count above 2 means the rows have loaded and there is more than the header and one
		// letter.
		AppRun.waitFor(() -> list.getAdapter().getCount() > 2);
		clickRow(list, 4); // header, letter L, Lions (my team: its creator follows it), letter T, Tigers
		// Without back the create screen never gets the chooser's result and the opponent field
		// stays empty.
		back(create, opponents);
		assertEquals("Tigers", text(create, R.id.create_match_oppotent_edittext));

		pickTime(create, R.id.create_match_time_layout);
		// The picker's result is kept so its lat and lng can be compared with the stored match.
		Intent picked = pickField(create, R.id.create_match_location_layout);
		String place = text(create, R.id.create_match_location_text);

		tap(create.findViewById(R.id.create_match_mode_layout));
		pick(2); // 7人制
		tap(create.findViewById(R.id.create_match_home_color_layout));
		pick(0); // 红色
		tap(create.findViewById(R.id.create_match_opponent_color_layout));
		pick(5); // 蓝色
		assertEquals("7人制", text(create, R.id.create_match_mode));
		assertEquals("红色", text(create, R.id.create_match_home_color));

		tap(create.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(create::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

		// The server stores dialog choices as codes. Mode row 2 ("7人制") becomes mmode 1, and the
		// colour rows "红色" and "蓝色" become "红" and "蓝".
		JSONObject match = StoreAccess.matches(app.server).getJSONObject(0);
		assertEquals(tigers, match.getJSONObject("away_team").getString("teamid"));
		assertEquals(1, match.getInt("mmode"));
		assertEquals("红", match.getString("homecolor"));
		assertEquals("蓝", match.getString("awaycolor"));
		assertEquals(place, match.getString("fieldname"));
		assertEquals(picked.getDoubleExtra("lat", 1), match.getDouble("latitude"), 1e-9);
		assertEquals(picked.getDoubleExtra("lng", 1), match.getDouble("longitude"), 1e-9);
		Calendar begin = Calendar.getInstance();
		// begintime is stored in seconds, while Calendar takes milliseconds, hence the factor of
		// 1000.
		begin.setTimeInMillis(match.getLong("begintime") * 1000);
		// One year on, because pickTime moves the year wheel forward by one item.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, begin.get(Calendar.YEAR));
		assertEquals(19, begin.get(Calendar.HOUR_OF_DAY));
		// Item 1 of the minute wheel shows up as 30, and item 19 of the hour wheel as 19.
		assertEquals(30, begin.get(Calendar.MINUTE));

		// the team tab shows it as the next match
		AppRun.waitFor(() -> "Tigers足球队".equals(text(tab.findViewById(R.id.matchcard_infoarea_oppo))));
		// The tab's card shows the mode as text, not as the stored code.
		assertEquals("7人制", text(tab.findViewById(R.id.matchcard_infoarea_model)));
	}

	@Test
	public void createInvitations() throws Exception {
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "Lions".equals(text(tab.findViewById(R.id.page_team_name))));

		// type 0 from the team tab: my team looks for an opponent
		tap(tab.findViewById(R.id.page_more));
		// create_appointmatch is the other entry of the dialog that page_more opens.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.create_appointmatch));
		CreateAppointMatchActivity invite = AppRun.next(home, CreateAppointMatchActivity.class);
		assertEquals("Lions", text(invite, R.id.create_match_team));
		tap(invite.findViewById(R.id.create_appointmatch_fee_layout));
		pick(2); // 客队免费
		tap(invite.findViewById(R.id.create_appointmatch_level_layout));
		pick(1); // 竞技赛
		tap(invite.findViewById(R.id.create_match_home_color_layout));
		pick(0); // 红色
		pickTime(invite, R.id.create_match_time_layout);
		pickField(invite, R.id.create_match_location_layout);
		tap(invite.findViewById(R.id.create_match_mode_layout));
		pick(1); // 5人制
		((EditText) invite.findViewById(R.id.create_appointmatch_phonenumber)).setText("13800000011");
		((EditText) invite.findViewById(R.id.create_appointmatch_note_et)).setText("周六下午");
		tap(invite.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(invite::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Index 0 is the first and only invitation at this point.
		JSONObject sent = StoreAccess.invitations(app.server).getJSONObject(0);
		assertEquals(0, sent.getInt("type"));
		assertEquals(myTeam, sent.getString("htid"));
		// Fee row 2 is stored as paytype 2 and level row 1 as level 1, so those two dialogs map
		// rows straight to codes.
		assertEquals(2, sent.getInt("paytype"));
		assertEquals(1, sent.getInt("level"));
		assertEquals("红", sent.getString("homecolor"));
		// Mode row 1 ("5人制") is stored as mmode 0; unlike fee and level, mode rows do not map
		// straight to codes.
		assertEquals(0, sent.getInt("mmode"));
		assertEquals("周六下午", sent.getString("remark"));
		// After submitting, the screen opens the invitation's web page, keyed by the invitationid
		// the server returned.
		WebViewActivity page = AppRun.next(invite, WebViewActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("invitation.html?id=" + sent.getString("invitationid")));
		// The page gets a back_command list of three entries; only its size is checked.
		assertEquals(3, ((List<?>) page.getIntent().getSerializableExtra("back_command")).size());

		// type 1, as the web page's command opens it: players wanted, with a fee each
		invite = Robolectric.buildActivity(CreateAppointMatchActivity.class,
				new Intent(page, CreateAppointMatchActivity.class).putExtra("open_type", 2)).setup().get();
		((EditText) invite.findViewById(R.id.create_appointmatch_partinum_et)).setText("6");
		((EditText) invite.findViewById(R.id.create_appointmatch_partifee_et)).setText("30");
		// This form, opened with open_type 2, is stored with type 1. It takes a player count and a
		// fee each as text instead of the fee and level dialogs.
		pickTime(invite, R.id.create_match_time_layout);
		pickField(invite, R.id.create_match_location_layout);
		tap(invite.findViewById(R.id.create_match_mode_layout));
		pick(0); // 3人制
		((EditText) invite.findViewById(R.id.create_appointmatch_phonenumber)).setText("13800000011");
		tap(invite.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(invite::isFinishing);
		// Index 1 because the first invitation is still stored at 0.
		sent = StoreAccess.invitations(app.server).getJSONObject(1);
		assertEquals(1, sent.getInt("type"));
		assertEquals(6, sent.getInt("maxnum"));
		assertEquals(30, sent.getInt("cost"));
		// Mode row 0 ("3人制") is stored as mmode 4.
		assertEquals(4, sent.getInt("mmode"));
		page = AppRun.next(invite, WebViewActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("invitation.html?id=" + sent.getString("invitationid")));
	}

	@Test
	public void editMatch() throws Exception {
		// The match begins 86400 s (one day) from now, so it is upcoming and the tab shows it as
		// the next match.
		String matchId = createMatch("Pumas", System.currentTimeMillis() / 1000 + 86400, FIELD_LAT, FIELD_LNG);
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "Pumas".equals(text(tab.findViewById(R.id.matchcard_infoarea_oppo))));

		// the match's page asks the app to edit it
		EditMatchActivity edit = Robolectric.buildActivity(EditMatchActivity.class,
				new Intent(home, EditMatchActivity.class).putExtra("matchid", matchId)).setup().get();
		// The screen loads the match from the server. mmode 1 and awaycolor "白" from the
		// createMatch helper come back as "7人制" and "白色".
		AppRun.waitFor(() -> "Pumas".equals(text(edit, R.id.create_match_oppotent_edittext)));
		assertEquals("7人制", text(edit, R.id.create_match_mode));
		assertEquals("白色", text(edit, R.id.create_match_opponent_color));
		((EditText) edit.findViewById(R.id.create_match_oppotent_edittext)).setText("Bears");
		tap(edit.findViewById(R.id.create_match_mode_layout));
		pick(5); // 11人制
		tap(edit.findViewById(R.id.create_match_opponent_color_layout));
		pick(7); // 黑色
		tap(edit.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK tells the caller that the match changed.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// the team tab reloads the match; opened again, the screen shows the change
		AppRun.waitFor(() -> "Bears".equals(text(tab.findViewById(R.id.matchcard_infoarea_oppo))));
		assertEquals("11人制", text(tab.findViewById(R.id.matchcard_infoarea_model)));
		// A new screen reads the match from the server again, so these checks see the stored
		// change, not the first screen's state.
		EditMatchActivity again = Robolectric.buildActivity(EditMatchActivity.class,
				new Intent(home, EditMatchActivity.class).putExtra("matchid", matchId)).setup().get();
		AppRun.waitFor(() -> "Bears".equals(text(again, R.id.create_match_oppotent_edittext)));
		assertEquals("黑色", text(again, R.id.create_match_opponent_color));
		assertEquals("11人制", text(again, R.id.create_match_mode));
	}

	@Test
	public void voteInTheMatchSurvey() throws Exception {
		// The helper sends send_survey 1; the card then asks whether the user takes part.
		createMatch("Pumas", System.currentTimeMillis() / 1000 + 86400, FIELD_LAT, FIELD_LNG);
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "你是否参加比赛？".equals(text(tab.findViewById(R.id.matchcard_status_enroll_lefttv))));

		tap(tab.findViewById(R.id.matchcard_status_enroll_enrollbtn));
		AppRun.waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Votes are keyed by user id, and choosing to take part is stored as 0.
		assertEquals(0, StoreAccess.matches(app.server).getJSONObject(0).getJSONObject("votes").getInt(me));
		assertEquals("我选择\"参加\"", text(tab.findViewById(R.id.matchcard_status_enroll_lefttv)));
		// Once the user has voted, the enrol button is hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.matchcard_status_enroll_enrollbtn).getVisibility());
		// pulled to refresh, the card counts me in
		pullToRefresh(tab.findViewById(R.id.team_scrollview));
		// After the refresh the card's count includes the user's own vote.
		AppRun.waitFor(() -> "1人报名".equals(text(tab.findViewById(R.id.matchcard_status_enroll_enrolledtv))));
		assertEquals("我选择\"参加\"", text(tab.findViewById(R.id.matchcard_status_enroll_lefttv)));
	}

	@Test
	public void signInAtTheField() throws Exception {
		// The device is placed at the field before the app starts.
		placeDevice(FIELD_LAT, FIELD_LNG);
		// The match starts 1800 s from now, soon enough for the card to show its sign-in button.
		createMatch("Pumas", System.currentTimeMillis() / 1000 + 1800, FIELD_LAT, FIELD_LNG);
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		View signIn = tab.findViewById(R.id.matchcard_status_enroll_signinbtn);
		AppRun.waitFor(() -> signIn.getVisibility() == View.VISIBLE);

		// the app still has its default position: the server refuses, the app locates the device
		tap(signIn);
		AppRun.waitFor(() -> "你不在比赛场地附近，不能签到".equals(ShadowToast.getTextOfLatestToast()));
		// Gives the app time to take in the device's position before the second tap.
		AppRun.idleFor(100);
		// tap waits about 1.25 s since the first tap on this window.
		tap(signIn);
		AppRun.waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Sign-ins are an array of user ids, here only the signed-up user.
		assertEquals(me, StoreAccess.matches(app.server).getJSONObject(0).getJSONArray("signins").getString(0));
		assertEquals("我已签到", text(tab.findViewById(R.id.matchcard_status_enroll_lefttv)));
		pullToRefresh(tab.findViewById(R.id.team_scrollview));
		AppRun.waitFor(() -> "1人签到".equals(text(tab.findViewById(R.id.matchcard_status_enroll_signinedtv))));
		// the app's position (a singleton) back at its default for the tests that follow
		placeDevice(22.520484, 113.950329);
		// The manager is a singleton, so without a new request it would keep the field's position
		// for later tests.
		com.zendezo.manager.LocationManager.getInstance().requestLocation();
		AppRun.idleFor(10);
	}

	@Test
	public void likeALadderMatch() throws Exception {
		String tigers = StoreAccess.addTeam(app.server, "Tigers足球队", "Tigers", "1");
		// The team is put on ladder "1", the ladder the race screen is opened with below.
		StoreAccess.putLadderTeam(app.server, "1", myTeam, 0, -1);
		String matchId = "m1";
		// Sets up match "m1" between the user's team and the other team on the ladder.
		LadderJobsTest.ladderMatch(app, matchId, 0, myTeam, tigers, 1, 10, null);
		HomeActivity home = AppRun.launchHome();
		// the ladder's race list, on my matches, as the ladder home opens it
		ActivityController<LangyaRaceActivity> races = Robolectric.buildActivity(LangyaRaceActivity.class,
				new Intent(home, LangyaRaceActivity.class).putExtra("ladderid", "1").putExtra("init_tab", 1)).setup();
		ListView list = matchList(races.get());
		// Waits until a match row has appeared in the list.
		AppRun.waitFor(() -> matchRow(list) >= 0);
		// the screen's other loads done too: a later reply would bind new rows with the server's count
		AppRun.settle();
		// The row is looked up again after settling, since later loads may have rebuilt the rows.
		int row = matchRow(list);
		// A null convertView makes the adapter build a new row view for that item, which the test
		// then taps.
		View card = list.getAdapter().getView(row, null, list);
		TextView likes = (TextView) card.findViewById(R.id.langya_mymatch_like_tv);
		// The row view is not attached, so it is its own root view. tap therefore waits about 1.25
		// s between these taps, and the three take about 2.5 s.
		tap(likes);
		tap(likes);
		tap(likes);
		// Three taps give "3", so each tap counted once, starting from none.
		assertEquals("3", likes.getText().toString());
		// the counts are reported when the list is left
		races.pause();
		// pause triggers the report; the test waits until the server holds 3 likes.
		AppRun.waitFor(() -> StoreAccess.matches(app.server).getJSONObject(0).optInt("likes") == 3);
		assertEquals(matchId, StoreAccess.matches(app.server).getJSONObject(0).getString("matchid"));
	}

	@Test
	public void chooseMembers() throws Exception {
		String bob = StoreAccess.addUser(app.server, "Bob", "13800000012");
		String carl = StoreAccess.addUser(app.server, "Carl", "13800000013");
		StoreAccess.join(app.server, myTeam, bob);
		// With the creator, the team now has three members.
		StoreAccess.join(app.server, myTeam, carl);
		HomeActivity home = AppRun.launchHome();

		// contacts for a ladder sign-up: one to three members of the team
		ChooseMemberActivity members = Robolectric.buildActivity(ChooseMemberActivity.class,
				new Intent(home, ChooseMemberActivity.class).putExtra("teamid", myTeam).putExtra("max_count", 3)
						.putExtra("title_text", "请选择1～3名参赛联系人")).setup().get();
		ListView list = (ListView) members.findViewById(R.id.choose_member_list);
		// Three rows: the creator and the two members who joined.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3);
		clickRow(list, 1);
		clickRow(list, 2);
		tap(members.findViewById(R.id.top_bar_layout_right));
		// Checked at once: the selection stays on the screen, with no server round trip to wait
		// for.
		assertTrue(members.isFinishing());
		Intent picked = shadowOf(members).getResultIntent();
		// The ids, names and phone numbers come back as three parallel lists, in the same order as
		// the rows.
		assertEquals(Arrays.asList(bob, carl), picked.getStringArrayListExtra("selected_player"));
		assertEquals(Arrays.asList("Bob", "Carl"), picked.getStringArrayListExtra("selected_name"));
		assertEquals(Arrays.asList("13800000012", "13800000013"), picked.getStringArrayListExtra("selected_phone"));

		// a team for a league: the team goes on to the league's member picker
		ChooseMemberLimitTeamActivity teams = Robolectric.buildActivity(ChooseMemberLimitTeamActivity.class,
				new Intent(home, ChooseMemberLimitTeamActivity.class).putExtra("leagueid", "1").putExtra("min_member_num", 1)
						.putExtra("max_member_num", 11)).setup().get();
		ListView teamList = (ListView) teams.findViewById(R.id.choose_team_manage_listview);
		// Only one team is listed, the user's own.
		AppRun.waitFor(() -> teamList.getAdapter().getCount() == 1);
		clickRow(teamList, 0);
		tap(teams.findViewById(R.id.top_bar_layout_right));
		// Reads the intent the screen started without launching that activity.
		Intent next = shadowOf(teams).getNextStartedActivity();
		assertEquals(ChooseLeagueMemberActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(myTeam, next.getStringExtra("teamid"));
		assertEquals("1", next.getStringExtra("leagueid"));
	}

	@Test
	public void createMatchChecksItsForm() throws Exception {
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = TeamJobsTest.teamTab(home);
		AppRun.waitFor(() -> "Lions".equals(text(tab.findViewById(R.id.page_team_name))));
		tap(tab.findViewById(R.id.create_match_tv)); // on the card shown while the team has no match
		CreateMatchActivity create = AppRun.next(home, CreateMatchActivity.class);
		// The form's checks stop at the first failure: the opponent comes first, then the time.
		tap(create.findViewById(R.id.top_bar_layout_right));
		assertEquals("请输入或选择比赛对手", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.create_match_oppotent_edittext)).setText("Pumas");
		tap(create.findViewById(R.id.top_bar_layout_right));
		assertEquals("请设置比赛时间", ShadowToast.getTextOfLatestToast());
		tap(create.findViewById(R.id.create_match_time_layout));
		ChooseTimeActivity time = AppRun.next(create, ChooseTimeActivity.class);
		tap(time.findViewById(R.id.top_bar_layout_right));
		// The time screen refuses to confirm until a date is picked, and neither screen closes.
		assertEquals("请设置比赛日期", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
		assertFalse(create.isFinishing());
		// No match reached the server.
		assertEquals(0, StoreAccess.matches(app.server).length());
	}

	@Test
	public void invitationChecksAndRefusal() throws Exception {
		HomeActivity home = AppRun.launchHome();
		CreateAppointMatchActivity invite = Robolectric.buildActivity(CreateAppointMatchActivity.class,
				new Intent(home, CreateAppointMatchActivity.class).putExtra("open_type", 2)).setup().get();
		// The checks run in this order: player count, then fee each, then time.
		tap(invite.findViewById(R.id.top_bar_layout_right));
		assertEquals("请填写邀请人数", ShadowToast.getTextOfLatestToast());
		((EditText) invite.findViewById(R.id.create_appointmatch_partinum_et)).setText("0");
		// "0" passes the screen's check because the field is filled; the server refuses it later.
		tap(invite.findViewById(R.id.top_bar_layout_right));
		assertEquals("请填写人均费用", ShadowToast.getTextOfLatestToast());
		((EditText) invite.findViewById(R.id.create_appointmatch_partifee_et)).setText("30");
		tap(invite.findViewById(R.id.top_bar_layout_right));
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		pickTime(invite, R.id.create_match_time_layout);
		pickField(invite, R.id.create_match_location_layout);
		tap(invite.findViewById(R.id.create_match_mode_layout));
		pick(0);
		((EditText) invite.findViewById(R.id.create_appointmatch_phonenumber)).setText("13800000011");
		// nobody wanted: the server refuses, the screen stays
		tap(invite.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(() -> "邀请人数必须大于0".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses, the screen stays open and nothing is stored.
		assertFalse(invite.isFinishing());
		assertEquals(0, StoreAccess.invitations(app.server).length());
	}

	@Test
	public void editMatchErrors() throws Exception {
		HomeActivity home = AppRun.launchHome();
		// Match "999" was never created, so loading it fails with a toast.
		Robolectric.buildActivity(EditMatchActivity.class,
				new Intent(home, EditMatchActivity.class).putExtra("matchid", "999")).setup();
		AppRun.waitFor(() -> "比赛不存在".equals(ShadowToast.getTextOfLatestToast()));

		// The match began a day ago (−86400 s), so a score can be entered for it.
		String matchId = createMatch("Pumas", System.currentTimeMillis() / 1000 - 86400, FIELD_LAT, FIELD_LNG);
		// With a score of 2 to 1 entered, the time row refuses to open.
		StoreAccess.score(app.server, matchId, 2, 1);
		EditMatchActivity edit = Robolectric.buildActivity(EditMatchActivity.class,
				new Intent(home, EditMatchActivity.class).putExtra("matchid", matchId)).setup().get();
		AppRun.waitFor(() -> "Pumas".equals(text(edit, R.id.create_match_oppotent_edittext)));
		tap(edit.findViewById(R.id.create_match_time_layout));
		assertEquals("已录入了比分，不能修改时间了", ShadowToast.getTextOfLatestToast());
		// no longer in the team: the server refuses the change
		StoreAccess.leave(app.server, myTeam, me);
		// The user has left the team, so the server refuses the save and the screen stays open.
		tap(edit.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(() -> "你不是该球队的成员".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void chooseMembersChecksTheCount() throws Exception {
		StoreAccess.join(app.server, myTeam, StoreAccess.addUser(app.server, "Bob", "13800000012"));
		StoreAccess.join(app.server, myTeam, StoreAccess.addUser(app.server, "Carl", "13800000013"));
		HomeActivity home = AppRun.launchHome();
		// min_count and max_count are both 2, so exactly two members must be picked.
		ChooseMemberActivity members = Robolectric.buildActivity(ChooseMemberActivity.class,
				new Intent(home, ChooseMemberActivity.class).putExtra("teamid", myTeam).putExtra("min_count", 2)
						.putExtra("max_count", 2)).setup().get();
		ListView list = (ListView) members.findViewById(R.id.choose_member_list);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3);
		// One member is below the minimum of 2, so submitting is refused.
		clickRow(list, 0);
		tap(members.findViewById(R.id.top_bar_layout_right));
		assertEquals("请选择相应数量的成员", ShadowToast.getTextOfLatestToast());
		clickRow(list, 1);
		clickRow(list, 2);
		// Rows 0 and 1 make two picks; the third click on row 2 is refused with the maximum toast.
		assertEquals("最多只能选择2个成员", ShadowToast.getTextOfLatestToast());
		assertFalse(members.isFinishing());
	}

	/** A finger pulling the view down and letting go. */
	static void pullToRefresh(View view) {
		// One base time for the whole gesture; each event's time is offset from it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Six moves at y 150, 300 … 900, timed t+15 to t+90 ms (y/10), drag the view 800 px down
		// from the touch at y 100.
		for (int y = 150; y <= 900; y += 150) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The lift comes at t+100 ms, after the last move at t+90, at the gesture's lowest point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
		// Lets the refresh that the release started begin running.
		AppRun.idleFor(10);
	}

	/** The first row of the list that shows a match, or -1. */
	static int matchRow(ListView list) {
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			// Rows of view type 1 are taken as match rows; other row types are skipped.
			if (list.getAdapter().getItemViewType(row) == 1) {
				return row;
			}
		}
		return -1;
	}

	/** The ladder race screen's list of my matches. */
	static ListView matchList(Activity races) {
		ViewGroup pager = (ViewGroup) races.findViewById(R.id.activity_common_pager);
		PullToRefreshListView mine = null;
		// The loop does not stop at the first match, so if several pages hold a refresh list the
		// last one wins.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(R.id.activity_refresh_listview);
			if (list != null) {
				mine = (PullToRefreshListView) list;
			}
		}
		// getRefreshableView gives the plain ListView inside the pull-to-refresh view.
		return mine.getRefreshableView();
	}

	/** The time picker with its wheels: next year, the same day, 19:30. */
	static void pickTime(Activity screen, int layout) throws Exception {
		tap(screen.findViewById(layout));
		ChooseTimeActivity time = AppRun.next(screen, ChooseTimeActivity.class);
		tap(time.findViewById(R.id.choose_date_layout));
		Dialog date = ShadowDialog.getLatestDialog();
		WheelView years = (WheelView) date.findViewById(R.id.wheel_1);
		// Only the year wheel moves, by one item; the month and day wheels keep their current
		// values.
		years.setCurrentItem(years.getCurrentItem() + 1);
		tap(date.findViewById(R.id.dialog_right_btn));
		tap(time.findViewById(R.id.choose_time_layout));
		Dialog clock = ShadowDialog.getLatestDialog();
		((WheelView) clock.findViewById(R.id.wheel_1)).setCurrentItem(19);
		((WheelView) clock.findViewById(R.id.wheel_2)).setCurrentItem(1);
		tap(clock.findViewById(R.id.dialog_right_btn));
		tap(time.findViewById(R.id.top_bar_layout_right));
		// Confirming finishes the time screen; back passes its result to the form.
		back(screen, time);
	}

	/** The field picker, confirming the place it opens on; returns its result. */
	static Intent pickField(Activity screen, int layout) throws Exception {
		tap(screen.findViewById(layout));
		ChooseFieldActivity field = AppRun.next(screen, ChooseFieldActivity.class);
		// Waits 500 ms so the picker has settled on the place it opens with before that place is
		// confirmed.
		AppRun.idleFor(500);
		tap(field.findViewById(R.id.top_bar_layout_right));
		// The result is read before back, because the caller returns it.
		Intent picked = shadowOf(field).getResultIntent();
		back(screen, field);
		return picked;
	}

	/** A match of my team made as CreateMatchActivity sends it; returns its id. */
	String createMatch(String opponent, long begin, double lat, double lng) throws Exception {
		JSONObject json = new JSONObject();
		// Adds the same common parameters, sign info and device info that the app's own requests
		// carry.
		CommonParams.putBaseParams(json);
		CommonParams.putSignInfo(json);
		CommonParams.putDeviceInfo(json);
		// Coordinates and begin time go as strings and mode and survey flags as numbers; mmode 1
		// and awaycolor "白" come back as "7人制" and "白色".
		json.put("notify", 1).put("send_survey", 1).put("match", new JSONObject().put("htid", myTeam)
				.put("atname", opponent).put("field_name", "天河体育场").put("latitude", "" + lat).put("longitude", "" + lng)
				.put("begintime", "" + begin).put("mmode", 1).put("homecolor", "红").put("awaycolor", "白").put("is_schedule", 1));
		// The reply object takes the API callback; await returns its JSON, from which data.matchid
		// is read.
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.createMatch(json.toString(), reply);
		return reply.await().getJSONObject("data").getString("matchid");
	}

	/** Where the device's location service puts it (the location stand-ins read this). */
	static void placeDevice(double lat, double lng) {
		Application context = RuntimeEnvironment.getApplication();
		// Without these permissions the app could not read the device position.
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Sets the provider's last known location, which is where the device's position is read
		// from.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		// EditText is a TextView, so this reads form fields as well as labels.
		return ((TextView) view).getText().toString();
	}

	/**
	 * Wall-clock time of the last tap, keyed by the tapped view's root view (one per window);
	 * static, so it carries across tests.
	 */
	private static final Map<Object, Long> lastTaps = new HashMap<>();

	/**
	 * A user's tap. Screens ignore a tap within 1.2 s of their previous one (by
	 * System.currentTimeMillis, the real clock in the app's code), so a second tap on the same
	 * window waits for that.
	 */
	static void tap(View view) throws InterruptedException {
		Long last = lastTaps.get(view.getRootView());
		if (last != null) {
			// Sleeps until 1250 ms after the last tap, 50 ms past the 1.2 s guard; for example, a
			// last tap at 10000 ms and now at 10400 ms means sleeping 850 ms.
			Thread.sleep(Math.max(0, last + 1250 - System.currentTimeMillis()));
		}
		AppRun.idleFor(10);
		// Fails if the view is not on screen.
		AppRun.assertShown(view);
		// performClick returns true only if a click listener handled the tap.
		assertTrue(view.performClick());
		// The time is taken after the click, so the next wait counts from when this tap ended.
		lastTaps.put(view.getRootView(), System.currentTimeMillis());
		AppRun.idleFor(10);
	}

	static void clickRow(ListView list, int position) {
		AppRun.idleFor(10);
		// Fires the list's item-click listener with a newly built row view and that row's id, as a
		// user tap on the row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		AppRun.idleFor(10);
	}

	/** Taps a row of the list dialog now shown. */
	static void pick(int position) {
		// The dialog opened last must hold a list under dialog_listview.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview), position);
	}

	/** The finished child's result delivered to the activity that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult matches the child's own intent to the parent's pending request and calls
		// the parent's onActivityResult with the child's code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
