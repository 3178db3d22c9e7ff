/*
 * Drives the discovery and league screens end to end under Robolectric against a fresh in-process
 * server for each test, seeding data through StoreAccess and then tapping views as a user would.
 * Each test opens a screen and waits on fields the activity fills as it loads. It then asserts on
 * rendered text and visibility, and on which activity was started and with what extras. Helpers
 * scroll lists, tap rows and capture the last started intent. The league page is always reached
 * through the discovery tab's first cell, which is for the seeded league 1.
 */
package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.langya.LangYaMainActivity;
import com.zendezo.server.StoreAccess;
import com.zendezo.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The discovery tab, search, a league's page and teams, and enrolling a team. */
@RunWith(RobolectricTestRunner.class)
public class LeagueJobsTest {

	/**
	 * Holds the running app and its server. setUp replaces it for every test, and
	 * discoveryListRetriesAfterFailure replaces it once mid-test, so tearDown always stops
	 * whichever instance is current.
	 */
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		// A fresh start per test keeps teams, follows and enrolments seeded by one test out of the
		// next.
		app = AppRun.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/** Puts a team into the server (another area's screens create them): members[0] created it. */
	private String addTeam(String name, String... members) throws Exception {
		// The first name passed gets a fixed suffix while the second stays bare, which is why team
		// rows are expected to show the suffixed form and the enrolment header the bare one.
		// Returns the server's id for the new team.
		return StoreAccess.addTeam(app.server, name + "足球俱乐部", name, members);
	}

	/** The intent `from` started last, of the given type. */
	private static Intent started(Activity from, Class<?> type) throws Exception {
		// A one-element array lets the lambda store its result, since locals captured by a lambda
		// must be effectively final.
		Intent[] found = new Intent[1];
		AppRun.waitFor(() -> {
			Intent i;
			// Drains the whole queue of started intents so the last one wins; earlier starts, such
			// as one left over from a previous tap, are discarded rather than matched.
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				found[0] = i;
			}
			// Keeps waiting until at least one start has been seen, since a start may be posted
			// after the tap itself returns.
			return found[0] != null;
		});
		// Fails with the actual class name if the last start went to a different activity.
		assertEquals(type.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	/** Scrolls the list to its top, then to its last row, as a user does to see more. */
	private static void scrollToEnd(ListView list) {
		// Jumping to the top first means each call moves the list even when it already sits at its
		// end. The 100 ms idles let layout and scroll callbacks run before the next step.
		list.setSelection(0);
		AppRun.idleFor(100);
		list.setSelection(list.getCount() - 1);
		AppRun.idleFor(100);
	}

	/** Scrolls to the row of a list that shows position. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		AppRun.idleFor(100);
		// Children are indexed from the first visible position, so subtracting it turns an adapter
		// position into a child index: position 12 with row 8 first visible gives child 4. Returns
		// null if that row is not laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row of a list that shows position. */
	private static void tapRow(ListView list, int position) {
		// Passes the row view, position and id as a real tap would, so the item click listener
		// sees the same arguments. Positions count the list's header rows; in
		// discoveryTeamsComeByPagesOfTen, position 2 opens the second team, ids[1].
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The app takes a second tap on one screen only 1.2 s (of the real clock) after the first. */
	private static void afterTapGuard() throws Exception {
		// Uses the real clock, because the guard measures real time. Waiting past 1300 ms leaves
		// 100 ms beyond the 1.2 s window.
		long tapped = System.currentTimeMillis();
		AppRun.waitFor(() -> System.currentTimeMillis() - tapped > 1300);
	}

	/** Opens the league page from the discovery tab's entry for the seeded league 1. */
	private static LeaguePageActivity openLeague() throws Exception {
		HomeActivity home = AppRun.launchHome();
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		// One banner means the discovery data has arrived, so the cell list below it is filled.
		AppRun.waitFor(() -> page.banners.size() == 1);
		ListView cells = (ListView) page.findViewById(R.id.cell_listview);
		// Cell 0 is built straight from the adapter and carries its own click handler, so the list
		// needs no layout before the tap.
		cells.getAdapter().getView(0, null, cells).performClick();
		LeaguePageActivity league = AppRun.next(home, LeaguePageActivity.class);
		// Waits for the page's league field, so callers can read the header and footer as soon as
		// this returns.
		AppRun.waitFor(() -> league.league != null);
		return league;
	}

	/** The last toast, once the app has posted it. */
	private static String latestToast() {
		// A short idle lets a toast posted to the main looper appear before it is read.
		AppRun.idleFor(10);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View root, int id) {
		// Throws if id is missing under root or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void discoveryTabShowsBannersAndEntries() throws Exception {
		HomeActivity home = AppRun.launchHome();
		// Robolectric's TabHost keeps no indicator views to tap
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		AppRun.waitFor(() -> page.banners.size() == 1);
		ListView cells = (ListView) page.findViewById(R.id.cell_listview);
		View row = cells.getAdapter().getView(0, null, cells);
		assertEquals("深圳业余联赛", text(row, R.id.cellitem_title_tv));
		row.performClick();
		// The cell opens the league page for league id "1", the seeded league.
		assertEquals("1", started(home, LeaguePageActivity.class).getStringExtra("leagueid"));

		// Robolectric's TabHost leaves the tab's page out of the window; TabHost puts it in tabcontent
		((ViewGroup) home.findViewById(android.R.id.tabcontent)).addView(page.findViewById(R.id.discovery_scrollview).getRootView());
		// Once attached, the pager can create its pages; the idle gives it a layout pass before
		// its top photo is looked up.
		AppRun.idleFor(100);
		View pager = page.findViewById(R.id.recommand_pager);
		pager.findViewById(R.id.league_top_photo).performClick();
		assertEquals("1", started(home, LangYaMainActivity.class).getStringExtra("ladderid"));

		// the leagues' list: those taking entries on top, all of them below
		page.findViewById(R.id.discovery_league_tv).performClick();
		DiscoveryActivity leagues = AppRun.next(home, DiscoveryActivity.class);
		// Two leagues are listed in all; the next assertions expect only one of them in the top
		// layout.
		AppRun.waitFor(() -> leagues.leagueList.size() == 2);
		ViewGroup top = (ViewGroup) leagues.findViewById(R.id.league_top_layout);
		assertEquals(1, top.getChildCount());
		assertEquals("深圳业余联赛", text(top.getChildAt(0), R.id.league_top_name));
		// Position 3 is the row the test expects to open league "2", counting the list's header
		// rows.
		tapRow(leagues.refreshListView.getRefreshableView(), 3);
		assertEquals("2", started(leagues, LeaguePageActivity.class).getStringExtra("leagueid"));
	}

	@Test
	public void discoveryTeamsComeByPagesOfTen() throws Exception {
		// One owner creates all twelve teams. Twelve is more than a page of ten, so a second page
		// of two must load.
		String owner = StoreAccess.addUser(app.server, "老王", "13800000099");
		String[] ids = new String[12];
		for (int i = 1; i <= 12; i++) {
			// ids keeps the server ids in creation order, so ids[i - 1] is team i.
			ids[i - 1] = addTeam("队" + i, owner);
		}
		HomeActivity home = AppRun.launchHome();
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		page.findViewById(R.id.discovery_team_tv).performClick();
		DiscoveryActivity teams = AppRun.next(home, DiscoveryActivity.class);
		// the second page comes when the last row shows
		ListView list = teams.refreshListView.getRefreshableView();
		scrollToEnd(list);
		// All 12 teams means both pages arrived: 10, then 2.
		AppRun.waitFor(() -> teams.teamList.size() == 12);
		// Position 12 is the twelfth team, with one header row at position 0.
		assertEquals("队12足球俱乐部", text(row(list, 12), R.id.team_name));
		scrollToEnd(list);
		// Waits until the second page's load is no longer in flight, so the next scroll reaches
		// the end-of-data toast instead of being ignored.
		AppRun.waitFor(() -> !teams.topicLoadingMore);
		scrollToEnd(list);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		tapRow(list, 2);
		assertEquals(ids[1], started(teams, TeamPageActivity.class).getStringExtra("teamid"));
	}

	/** The discovery lists: the server unreachable shows the error view, whose retry loads the list. */
	@Test
	public void discoveryListRetriesAfterFailure() throws Exception {
		HomeActivity home = AppRun.launchHome();
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		// Stopping the server before the venues list opens makes its first load fail.
		app.stop();
		page.findViewById(R.id.discovery_field_tv).performClick();
		DiscoveryActivity venues = AppRun.next(home, DiscoveryActivity.class);
		View empty = venues.findViewById(R.id.empty_layout);
		// The retry view is found inside empty_layout only once the failure has been shown.
		AppRun.waitFor(() -> empty.findViewById(R.id.err_connect_refresh) != null);

		// The new server replaces app, so tearDown stops this one. The field is seeded into it
		// before the retry is tapped.
		app = AppRun.start();
		StoreAccess.addField(app.server, new JSONObject().put("id", "f1").put("name", "湾区球场").put("location", "南山区")
				.put("latitude", 22.5).put("longitude", 113.9).put("contactphone", "075500000000"));
		empty.findViewById(R.id.err_connect_refresh).performClick();
		AppRun.waitFor(() -> venues.stadiumList.size() == 1);
		// The error view hides once the list has data.
		assertEquals(View.GONE, empty.getVisibility());
		tapRow(venues.refreshListView.getRefreshableView(), 1);
		// The venue's name is handed on under location_name.
		assertEquals("湾区球场", started(venues, FieldDetailActivity.class).getStringExtra("location_name"));
	}

	@Test
	public void searchShowsTwoOfEachKindAndMoreOpensTheFullList() throws Exception {
		// signUp returns a JSON whose user object holds qballid, the id the later calls take.
		String me = app.signUp("13800000013", "pass1234", "深圳小王").getJSONObject("user").getString("qballid");
		addTeam("深圳飞鹰", me);
		addTeam("深圳猛虎", me);
		String t3 = addTeam("深圳蛟龙", me);
		// Three team names contain the search text and one does not, so the team section should
		// count 3 while showing only two rows.
		addTeam("广州队", me);
		StoreAccess.addField(app.server, new JSONObject().put("id", "f1").put("name", "深圳湾球场").put("location", "南山区"));
		HomeActivity home = AppRun.launchHome();
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		page.findViewById(R.id.search_layout).performClick();
		SearchDiscoveryActivity search = AppRun.next(home, SearchDiscoveryActivity.class);
		TextView edit = (TextView) search.findViewById(R.id.discovery_search_edit_text);
		edit.setText("深圳");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// search.teams holds only the two rows shown, not the full count of three.
		AppRun.waitFor(() -> search.teams != null && search.teams.size() == 2);
		AppRun.idleFor(100);

		View teams = search.findViewById(R.id.discovery_search_team);
		assertEquals("球队（3）", text(teams, R.id.search_item_title));
		assertEquals(View.VISIBLE, teams.findViewById(R.id.search_item_more).getVisibility());
		View leagues = search.findViewById(R.id.discovery_search_league);
		// With one matching league there is nothing more to open, so its link stays hidden.
		assertEquals(View.GONE, leagues.findViewById(R.id.search_item_more).getVisibility());
		tapRow((ListView) leagues.findViewById(R.id.search_item_list_view), 0);
		assertEquals("1", started(search, LeaguePageActivity.class).getStringExtra("leagueid"));
		tapRow((ListView) search.findViewById(R.id.discovery_search_player).findViewById(R.id.search_item_list_view), 0);
		assertEquals(me, started(search, PlayerPageActivity.class).getStringExtra("qballid"));
		tapRow((ListView) search.findViewById(R.id.discovery_search_stadium).findViewById(R.id.search_item_list_view), 0);
		// The field screen gets the field's id under "field", here "f1".
		assertEquals("f1", started(search, FieldDetailActivity.class).getStringExtra("field"));

		teams.findViewById(R.id.search_item_more).performClick();
		SearchDetailActivity detail = AppRun.next(search, SearchDetailActivity.class);
		ListView all = (ListView) detail.findViewById(R.id.activity_listview);
		AppRun.idleFor(100);
		// The full list holds all three matching teams with no header row, so position 2 is the
		// third one created, t3.
		assertEquals(3, all.getCount());
		tapRow(all, 2);
		assertEquals(t3, started(detail, TeamPageActivity.class).getStringExtra("teamid"));
	}

	@Test
	public void leaguePageShowsTopicsFollowsAndShares() throws Exception {
		String me = app.signUp("13800000013", "pass1234", "小王").getJSONObject("user").getString("qballid");
		// Feed times are in seconds, and topic i is i minutes old. Topic 1 is therefore the newest
		// and topic 12 the oldest, the order the page lists them in.
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 12; i++) {
			StoreAccess.addFeed(app.server, "n" + i, me, 2, "1", now - i * 60, "话题" + i);
		}
		LeaguePageActivity league = openLeague();
		assertEquals("深圳业余联赛", text(league.headerView, R.id.leaguepage_name));
		assertEquals("粉丝 0人", text(league.headerView, R.id.leaguepage_fans));
		// The first page holds ten of the twelve topics.
		assertEquals(10, league.topics.size());
		ListView list = league.listView.getRefreshableView();
		assertNotNull(AppRun.findText(list, "话题1"));
		scrollToEnd(list);
		AppRun.waitFor(() -> league.topics.size() == 12);
		assertEquals("话题12", league.topics.get(11).content);
		scrollToEnd(list);
		assertEquals("没有更多话题了～", ShadowToast.getTextOfLatestToast());

		league.headerView.findViewById(R.id.leaguepage_follow).performClick();
		AppRun.waitFor(() -> "粉丝 1人".equals(text(league.headerView, R.id.leaguepage_fans)));
		// The later check of follows.size() after unfollowing expects this same list to reflect
		// the server's changes.
		List<JSONObject> follows = StoreAccess.follows(app.server);
		assertEquals(1, follows.size());
		assertEquals(View.GONE, league.headerView.findViewById(R.id.leaguepage_follow).getVisibility());

		// the operations dialog: unfollow (after confirming), then share to WeChat
		afterTapGuard();
		league.findViewById(R.id.page_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.op_follow).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The message view carries the id being looked up, so text() finds it on the view itself.
		assertEquals("确定取消关注?", text(confirm.findViewById(R.id.dialog_msg), R.id.dialog_msg));
		confirm.findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> "粉丝 0人".equals(text(league.headerView, R.id.leaguepage_fans)));
		assertEquals(0, follows.size());

		// Installs a stub package under this name so the package manager reports it present; after
		// that, the share entry is expected to start WXEntryActivity.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(league.getPackageManager()).installPackage(weChat);
		// page_share was tapped just before, so the guard must pass again.
		afterTapGuard();
		league.findViewById(R.id.page_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_ly).performClick();
		started(league, WXEntryActivity.class);
	}

	@Test
	public void enrolATeamChoosingItsPlayers() throws Exception {
		String mate = app.signUp("13800000014", "pass1234", "小李").getJSONObject("user").getString("qballid");
		String me = app.signUp("13800000013", "pass1234", "小王").getJSONObject("user").getString("qballid");
		// A team with two members, so the player chooser has two rows to pick from.
		String t1 = addTeam("飞鹰", me, mate);
		LeaguePageActivity league = openLeague();
		league.findViewById(R.id.page_footer_enroll_league_layout).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		// The enrolment notice shows the league's type before the user continues.
		assertEquals("7人制", text(notice.findViewById(R.id.enroll_league_ltype), R.id.enroll_league_ltype));
		notice.findViewById(R.id.dialog_right_btn).performClick();
		ChooseMemberLimitTeamActivity chooseTeam = AppRun.next(league, ChooseMemberLimitTeamActivity.class);
		// Only one team is offered: the one me created with mate.
		AppRun.waitFor(() -> chooseTeam.teamAdapter.getCount() == 1);
		tapRow((ListView) chooseTeam.findViewById(R.id.choose_team_manage_listview), 0);
		chooseTeam.findViewById(R.id.top_bar_layout_right).performClick();

		ChooseLeagueMemberActivity choosePlayers = AppRun.next(chooseTeam, ChooseLeagueMemberActivity.class);
		AppRun.waitFor(() -> choosePlayers.members.size() == 2);
		// Positions 1 and 2 are the two members below a header row; both get picked.
		tapRow(choosePlayers.listView2, 1);
		tapRow(choosePlayers.listView2, 2);
		choosePlayers.findViewById(R.id.top_bar_layout_right).performClick();
		// Fetched before the submit finishes; the later get(0) relies on this list showing the
		// enrolment that the submit adds.
		List<JSONObject> enrolls = StoreAccess.enrolls(app.server);
		// the success notice stays up for 2 s, then the screen closes with the result
		AppRun.waitFor(() -> choosePlayers.pendingRunnable != null);
		AppRun.idleFor(2100);
		assertTrue(choosePlayers.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choosePlayers).getResultCode());
		assertEquals(t1, enrolls.get(0).getString("teamid"));
		assertEquals(2, enrolls.get(0).getJSONArray("member").length());

		// each screen hands the result back; the league page then offers to check the enrolment
		shadowOf(chooseTeam).receiveResult(new Intent(chooseTeam, ChooseLeagueMemberActivity.class), Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(chooseTeam).getResultCode());
		shadowOf(league).receiveResult(new Intent(league, ChooseMemberLimitTeamActivity.class), Activity.RESULT_OK, null);
		// After an OK result, the footer swaps from enrolling to checking the enrolment.
		AppRun.waitFor(() -> league.findViewById(R.id.page_footer_checkenroll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, league.findViewById(R.id.page_footer_enroll_league_layout).getVisibility());
	}

	/** Puts a team (created by leader, with players) as enrolled in league 1. */
	private void enrol(String leader, String... players) throws Exception {
		// The leader goes first, because addTeam treats members[0] as the creator.
		String[] members = new String[players.length + 1];
		members[0] = leader;
		System.arraycopy(players, 0, members, 1, players.length);
		String teamId = addTeam("飞鹰", members);
		JSONArray entries = new JSONArray();
		for (String player : members) {
			// Jersey numbers run from 10 in members order, because entries.length() grows with
			// each put: the leader gets 10 and the next player 11.
			entries.put(new JSONObject().put("qballid", player).put("jersey_no", 10 + entries.length()));
		}
		// Seeds the enrolment straight into the server, without going through any screen.
		StoreAccess.putEnroll(app.server, "1", teamId, entries);
	}

	@Test
	public void leagueTeamsListOpensATeamsEnrolment() throws Exception {
		String mate = app.signUp("13800000014", "pass1234", "小李").getJSONObject("user").getString("qballid");
		// Only mate's team is enrolled. The user who signs up next is not in it, and the check
		// screen is expected to hide its right-hand label for them.
		enrol(mate);
		app.signUp("13800000013", "pass1234", "小王");
		LeaguePageActivity league = openLeague();
		league.headerView.findViewById(R.id.leaguepage_teams_layout).performClick();
		LeagueTeamsActivity teams = AppRun.next(league, LeagueTeamsActivity.class);
		AppRun.waitFor(() -> teams.teams.size() == 1);
		ListView list = (ListView) teams.findViewById(R.id.activity_listview);
		assertEquals("飞鹰足球俱乐部", text(row(list, 0), R.id.team_name));
		tapRow(list, 0);
		// Tapping the team opens a dialog of choices; its row 1 leads to the enrolment check.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview), 1);

		CheckLeagueMemberActivity check = AppRun.next(teams, CheckLeagueMemberActivity.class);
		// One selected member: mate, the leader, since enrol was given no other players.
		AppRun.waitFor(() -> check.selectedMembers.size() == 1);
		assertEquals("飞鹰", text(check.listView, R.id.enroll_header2_team_name));
		assertEquals("参赛球员（1人）", text(check.listView, R.id.enroll_header2_team_member_count));
		assertEquals(View.GONE, check.findViewById(R.id.top_bar_label_right).getVisibility());
	}

	@Test
	public void myEnrolmentShowsItsCertificateAndCancels() throws Exception {
		String mate = app.signUp("13800000014", "pass1234", "小李").getJSONObject("user").getString("qballid");
		String me = app.signUp("13800000013", "pass1234", "小王").getJSONObject("user").getString("qballid");
		enrol(me, mate);
		LeaguePageActivity league = openLeague();
		// the operations dialog's certificate entry opens the player's certificate to edit
		league.findViewById(R.id.page_share).performClick();
		AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.op_certificate_card));
		Intent card = started(league, RealPhotoSettingActivity.class);
		// me led the enrolment, so it gets jersey 10 and the team's bare name.
		assertEquals(10, card.getIntExtra("jersey_no", 0));
		assertEquals("飞鹰", card.getStringExtra("team"));

		// page_share was tapped above, so the guard must pass before the footer tap.
		afterTapGuard();
		league.findViewById(R.id.page_footer_checkenroll).performClick();
		CheckLeagueMemberActivity check = AppRun.next(league, CheckLeagueMemberActivity.class);
		AppRun.waitFor(() -> check.selectedMembers.size() == 2);
		assertEquals("参赛球员（2人）", text(check.listView, R.id.enroll_header2_team_member_count));
		// Brings the list's last row into view before enroll_cancel is looked up and tapped.
		check.listView.setSelection(check.listView.getCount() - 1);
		AppRun.idleFor(100);
		check.findViewById(R.id.enroll_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// Cancelling removes the enrolment from the server.
		assertEquals(0, StoreAccess.enrolls(app.server).size());
	}

	/** Choosing the players to enrol: too few, a number twice, then the server's refusal of a team already in. */
	@Test
	public void enrolPlayersChecksAndTheServersRefusal() throws Exception {
		String mate = app.signUp("13800000014", "pass1234", "小李").getJSONObject("user").getString("qballid");
		String me = app.signUp("13800000013", "pass1234", "小王").getJSONObject("user").getString("qballid");
		String t1 = addTeam("飞鹰", me, mate);
		// Sets jersey 7 on the second stored member; the test then expects picking both members to
		// report 7 as taken twice.
		StoreAccess.team(app.server, t1).getJSONArray("members").getJSONObject(1).put("jersey_no", 7);
		Intent intent = new Intent(BaseApplication.getAppContext(), ChooseLeagueMemberActivity.class)
				.putExtra("leagueid", "1").putExtra("teamid", t1).putExtra("min_member_num", 1).putExtra("max_member_num", 12);
		// Built directly from an intent carrying the limits, skipping the league and team screens.
		// With a minimum of 1, submitting an empty choice fails.
		ChooseLeagueMemberActivity choose = Robolectric.buildActivity(ChooseLeagueMemberActivity.class, intent).setup().get();
		AppRun.waitFor(() -> choose.members.size() == 2);
		View submit = choose.findViewById(R.id.top_bar_layout_right);
		submit.performClick();
		assertEquals("选择队员不得少于1人!", latestToast());
		tapRow(choose.listView2, 1);
		tapRow(choose.listView2, 2);
		submit.performClick();
		assertEquals("7号重复了！", latestToast());
		// Enrols the team on the server behind the screen, so the next valid submit is refused.
		StoreAccess.putEnroll(app.server, "1", t1, new JSONArray());
		// Tapping row 2 again unpicks that member and ends the jersey clash.
		tapRow(choose.listView2, 2);
		submit.performClick();
		// The refusal comes back from the server, so the test waits for its toast instead of
		// reading it once.
		AppRun.waitFor(() -> "该球队已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!choose.isFinishing());
	}

	@Test
	public void leagueOwnerCannotUnfollow() throws Exception {
		String me = app.signUp("13800000013", "pass1234", "小王").getJSONObject("user").getString("qballid");
		// Makes me the league's creator in the stored record. The page should then refuse the
		// unfollow with a toast and keep the follow.
		StoreAccess.league(app.server, "1").put("creator", me);
		StoreAccess.follow(app.server, me, 2, "1");
		List<JSONObject> follows = StoreAccess.follows(app.server);
		LeaguePageActivity league = openLeague();
		league.findViewById(R.id.page_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.op_follow).performClick();
		assertEquals("管理员不能取消关注哦", latestToast());
		assertEquals(1, follows.size());
	}

	@Test
	public void searchWithoutResultsSaysSo() throws Exception {
		HomeActivity home = AppRun.launchHome();
		home.tabHost.setCurrentTab(HomeActivity.TAB_DISCOVERY);
		FrameDiscovery page = (FrameDiscovery) home.tabFragments.get(FrameDiscovery.class.getName());
		page.findViewById(R.id.search_layout).performClick();
		SearchDiscoveryActivity search = AppRun.next(home, SearchDiscoveryActivity.class);
		TextView edit = (TextView) search.findViewById(R.id.discovery_search_edit_text);
		edit.setText("火星");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View empty = search.findViewById(R.id.empty_layout);
		// With no matches, the empty layout shows the search term in its message.
		AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“火星”相关的结果", text(empty, R.id.empty_text));
	}
}
