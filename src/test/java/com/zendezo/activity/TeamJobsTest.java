/*
 * Walks the team features through the real activities: creating a team, following and joining,
 * members and roles, switching and sorting teams, the cover, matches, evaluations and detail
 * edits, each test with its own AppRun. Setup that is not under test goes straight to the server:
 * teamByApi, inviteCodeByApi and joinByApi call ZendezoApi with the bodies the screens build,
 * while matchByStore and StoreAccess write records directly. Each signUp switches the session to
 * the new account and useLogin restores a kept one, so tests sign up the owner first, build the
 * data, then sign up or switch to the acting user. Results are checked both on screen and in the
 * stored team JSON.
 */
package com.zendezo.activity;

import static com.zendezo.AppRun.dialogRoot;
import static com.zendezo.AppRun.findList;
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.manager.PlayerManager;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.dragsort.DragSortListView;
import com.zendezo.util.PlayerUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The team jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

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

	static FrameTeam teamTab(HomeActivity home) {
		// tabFragments is keyed by fragment class name; the cast holds because the team tab is
		// stored under FrameTeam's name.
		return (FrameTeam) home.tabFragments.get(FrameTeam.class.getName());
	}

	/** The toast a tap shows at once (a check of the screen's own). */
	static String toastOf(Runnable tap) {
		// Resetting first keeps an earlier toast from passing for this tap's. Idling for zero time
		// after the tap means only a toast posted at once is read, so a check that needs the
		// server would return null here.
		ShadowToast.reset();
		tap.run();
		AppRun.idleFor(0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A team made by the signed-in user through ZendezoApi as CreateTeamActivity sends it. */
	static String teamByApi(String compName, String abbrName) throws Exception {
		// The values follow the create form: mmode holds the entry 3 that the form's mode 11
		// stores, and the logo ends in 1.png, whereas a team made through the form with the second
		// badge stores 2.png.
		JSONObject team = new JSONObject().put("abbrname", abbrName).put("compname", compName)
				.put("logo", "http://cdn.example/badge/1.png").put("region_code", "440000 440300 440305")
				.put("field_name", "南山体育场").put("homecolor", "红").put("awaycolor", "白")
				.put("mmode", new JSONArray().put(3)).put("teamtype", 4);
		JSONObject request = new JSONObject().put("team", team);
		// Base params and sign info, as the create screen sends them; the other helpers use
		// putUserInfo instead.
		CommonParams.putBaseParams(request);
		CommonParams.putSignInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.createTeam(request.toString(), reply);
		// await blocks until the callback answers and returns the body; the id comes from
		// data.teamid, and a missing key throws JSONException, which fails the test.
		return reply.await().getJSONObject("data").getString("teamid");
	}

	/** The signed-in manager sets the invite code as TeamMembersActivity saves it. */
	static void inviteCodeByApi(String teamId, String code) throws Exception {
		// The invite code is saved through the members call rather than a call of its own; any
		// reply code but 0 fails the setup.
		JSONObject request = new JSONObject().put("teamid", teamId).put("reqtype", 3)
				.put("data", new JSONObject().put("invite_code", code));
		CommonParams.putUserInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.getTeamMembers(request.toString(), reply);
		assertEquals(0, reply.await().getInt("code"));
	}

	/** The signed-in user joins with the invite code as TeamPageActivity sends it. */
	static void joinByApi(String teamId, String code) throws Exception {
		// A refused code fails here, at setup, instead of surfacing later as a missing member.
		JSONObject request = new JSONObject().put("cmd", 1).put("target", teamId).put("join_type", 1).put("invite_code", code);
		CommonParams.putUserInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.joinTeam(null, request.toString(), reply);
		assertEquals(0, reply.await().getInt("code"));
	}

	/** Uses a login kept earlier, as LoginCallback keeps it. */
	static void useLogin(JSONObject login) throws Exception {
		// Only the id and skey are restored from the kept sign-up reply; later API calls and
		// launched screens then act as that user.
		BaseApplication.getInstance().setId(login.getJSONObject("user").getString("qballid"));
		BaseApplication.getInstance().setSkey(login.getJSONObject("sign").getString("skey"));
	}

	static TeamMembersActivity openMembers(HomeActivity home) throws Exception {
		// The members screen loads its team after starting, so callers get it only once team is
		// set.
		tapAgain(loadedTeamTab(home).findViewById(R.id.function_member_ly));
		TeamMembersActivity members = AppRun.next(home, TeamMembersActivity.class);
		AppRun.waitFor(() -> members.team != null);
		return members;
	}

	/** From the discovery tab's teams to the page of the listed team at row. */
	static TeamPageActivity openTeamPage(HomeActivity home, int row) throws Exception {
		tapAgain(FieldJobsTest.tab(home, FrameDiscovery.class).findViewById(R.id.discovery_team_tv));
		DiscoveryActivity discovery = AppRun.next(home, DiscoveryActivity.class);
		// row indexes the data, but the list view counts header rows, so the click position is row
		// plus getHeaderViewsCount; for example, row 0 with one header clicks position 1. The wait
		// ensures the data list holds more than row entries first.
		AppRun.waitFor(() -> discovery.teamList.size() > row);
		ListView list = discovery.refreshListView.getRefreshableView();
		int position = row + list.getHeaderViewsCount();
		// The clicked row's view is built fresh from the adapter instead of taken from the list's
		// laid-out children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TeamPageActivity page = AppRun.next(discovery, TeamPageActivity.class);
		// mTeamPage is set once the page's data arrives, and callers read it straight away.
		AppRun.waitFor(() -> page.mTeamPage != null);
		return page;
	}

	// ---- the jobs ----

	/** Opens the create form from the team tab (its more menu once the user has a team) and fills the names. */
	static CreateTeamActivity openCreateForm(HomeActivity home, String compName, String abbrName) throws Exception {
		FrameTeam tab = teamTab(home);
		// The choice below depends on tab.teamData, so the mine-team load must finish and settle
		// before it is read; otherwise a team owner could be sent to the wrong button.
		AppRun.waitFor(() -> PlayerManager.getInstance().mineTeamLoaded);
		AppRun.settle();
		// A user with a default team reaches creation through the more menu; without one, the tab
		// shows its own create button.
		if (tab.teamData != null && tab.teamData.getDefaultTeam() != null) {
			tapAgain(tab.findViewById(R.id.page_more));
			tapText(dialogRoot(), home.getString(R.string.lay_create_team));
		} else {
			tapAgain(tab.findViewById(R.id.create_team_tv));
		}
		CreateTeamActivity create = AppRun.next(home, CreateTeamActivity.class);
		((EditText) create.findViewById(R.id.team_detail_compname_edittext)).setText(compName);
		((EditText) create.findViewById(R.id.team_detail_abbrname_edittext)).setText(abbrName);
		return create;
	}

	/** The rest of the form: the picked field, type, mode and colours. */
	static void fillCreateForm(CreateTeamActivity create) throws Exception {
		// Field first: the chooser's top-right confirms, and returnTo delivers the result back to
		// the form; without a field, submit stops with the field toast, as the refusal test shows.
		create.findViewById(R.id.team_detail_field_layout).performClick();
		ChooseFieldActivity field = AppRun.next(create, ChooseFieldActivity.class);
		tapRight(field);
		AppRun.returnTo(create, field);
		create.findViewById(R.id.team_type_layout).performClick();
		tapDialogRow(0);
		// Mode 11 is a toggle, so a second click deselects it; left selected, it is stored as
		// matchmode [3].
		create.findViewById(R.id.team_detail_mode_11).performClick();
		create.findViewById(R.id.team_detail_maincolor_layout).performClick();
		tapDialogRow(0);
		create.findViewById(R.id.team_detail_awaycolor_layout).performClick();
		// Home colour takes dialog row 0, and away colour takes row 8.
		tapDialogRow(8);
	}

	/** The second default badge as the team's logo. */
	static void pickDefaultLogo(CreateTeamActivity create) throws Exception {
		create.findViewById(R.id.team_detail_logo).performClick();
		tapText(dialogRoot(), create.getString(R.string.default_teamlogo));
		ChooseLogoActivity logos = AppRun.next(create, ChooseLogoActivity.class);
		// Badge URLs arrive from the server, so the grid is clicked only after they load; position
		// 1 is the second badge, stored as badge/2.png.
		AppRun.waitFor(() -> !logos.logoUrls.isEmpty());
		AdapterView<?> grid = (AdapterView<?>) logos.findViewById(R.id.select_logo_grid_view);
		grid.performItemClick(null, 1, 1);
		tapRight(logos);
		AppRun.returnTo(create, logos);
	}

	/** Fills the create form as a user does, a default badge for logo, and submits it. */
	static CreateTeamActivity createTeam(HomeActivity home, String compName, String abbrName) throws Exception {
		CreateTeamActivity create = openCreateForm(home, compName, abbrName);
		pickDefaultLogo(create);
		fillCreateForm(create);
		tapRight(create);
		// Submission is asynchronous: finishing marks success, while a refusal leaves the screen
		// open, as in the refusal test.
		AppRun.waitFor(create::isFinishing);
		return create;
	}

	@Test
	public void createTeamShowsItOnTheTeamTab() throws Exception {
		// The new user's id from the sign-up reply, later matched against the first stored member.
		String me = app.signUp("13800000001", "secret1", "阿强").getJSONObject("user").getString("qballid");
		CreateTeamActivity create = createTeam(AppRun.launchHome(), "深圳南山足球俱乐部", "南山FC");

		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// After success, the create screen starts a HomeActivity whose teamid extra holds the new
		// team's id.
		HomeActivity home = AppRun.next(create, HomeActivity.class);
		FrameTeam tab = teamTab(home);
		AppRun.waitFor(() -> tab.teamData != null && tab.teamData.getDefaultTeam() != null);
		assertEquals("南山FC", tab.teamNameText.getText().toString());
		String teamId = StoreAccess.teamIdByName(app.server, "深圳南山足球俱乐部");
		assertEquals(teamId, home.getIntent().getStringExtra("teamid"));
		JSONObject team = StoreAccess.team(app.server, teamId);
		assertEquals("http://cdn.example/badge/2.png", team.getJSONObject("team_simple").getString("logo"));
		assertEquals(me, team.getJSONArray("members").getJSONObject(0).getString("qballid"));
		// Only mode 11 was chosen, so the stored match modes are [3].
		assertEquals("[3]", team.getJSONArray("matchmode").toString());
		assertTrue(team.getString("fieldname").length() > 0);
	}

	@Test
	public void createTeamWithALogoFromTheAlbum() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		HomeActivity home = AppRun.launchHome();
		CreateTeamActivity create = openCreateForm(home, "深圳南山足球俱乐部", "南山FC");
		create.findViewById(R.id.team_detail_logo).performClick();
		tapText(dialogRoot(), create.getString(R.string.album));
		// The album row starts ACTION_PICK; answerSystemScreen plays the picker and returns a
		// temporary JPEG, and the crop screen opens next.
		answerSystemScreen(create, Intent.ACTION_PICK, new Intent().setData(albumPhoto()));
		CropImageActivity crop = AppRun.next(create, CropImageActivity.class);
		crop.findViewById(R.id.cut_btn_submit).performClick();
		AppRun.waitFor(crop::isFinishing);
		AppRun.returnTo(create, crop);
		fillCreateForm(create);
		tapRight(create);
		AppRun.waitFor(create::isFinishing);
		String logo = StoreAccess.team(app.server, StoreAccess.teamIdByName(app.server, "深圳南山足球俱乐部"))
				.getJSONObject("team_simple").getString("logo");
		// The stored logo is media_base_url followed by the name the screen uploaded under, and
		// the server must hold that upload.
		assertEquals(create.getString(R.string.media_base_url) + create.uploadName, logo);
		assertNotNull(app.server.uploaded(create.uploadName));
	}

	@Test
	public void createTeamChecksTheFormAndShowsTheRefusal() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		// A team with the same full name already exists, so the last submit passes every form
		// check and is refused by the server.
		teamByApi("深圳南山足球俱乐部", "南山FC");
		HomeActivity home = AppRun.launchHome();
		CreateTeamActivity create = openCreateForm(home, "", "");
		// The checks run in a fixed order, one toast per tap: full name, short name, logo, field,
		// mode. Each step fills only the failing part, which exposes the next check.
		assertEquals("球队全称不能为空", toastOf(() -> tapRight(create)));
		((EditText) create.findViewById(R.id.team_detail_compname_edittext)).setText("深圳南山足球俱乐部");
		assertEquals("球队简称不能为空", toastOf(() -> tapRight(create)));
		((EditText) create.findViewById(R.id.team_detail_abbrname_edittext)).setText("南山二队");
		assertEquals("请先设置球队logo", toastOf(() -> tapRight(create)));
		pickDefaultLogo(create);
		assertEquals("请选择球队常驻球场", toastOf(() -> tapRight(create)));
		fillCreateForm(create);
		// fillCreateForm already selected mode 11, so this click clears it and brings up the mode
		// toast; the later click selects it again.
		create.findViewById(R.id.team_detail_mode_11).performClick();
		assertEquals("请选择擅长赛制", toastOf(() -> tapRight(create)));
		create.findViewById(R.id.team_detail_mode_11).performClick();
		tapRight(create);
		// submitting clears once the server answers; the refusal toast is then the latest one, and
		// the screen stays open.
		AppRun.waitFor(() -> !create.submitting);
		assertEquals("球队全称已被使用", ShadowToast.getTextOfLatestToast());
		assertTrue(!create.isFinishing());
	}

	@Test
	public void teamPageFollowUnfollowAndJoinByInviteCode() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		inviteCodeByApi(teamId, "2468");
		String me = app.signUp("13800000002", "secret2", "小明").getJSONObject("user").getString("qballid");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		assertEquals("南山FC", text(page, R.id.simpleinfo_name));
		// The creator counts as the first fan; following raises the count to 2, and unfollowing
		// from the menu, confirmed with the dialog's right button, brings it back to 1.
		assertEquals("粉丝:1", text(page, R.id.simpleinfo_fans));

		tapAgain(page.findViewById(R.id.simpleinfo_follow));
		AppRun.waitFor(() -> "粉丝:2".equals(text(page, R.id.simpleinfo_fans)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.simpleinfo_follow_state).getVisibility());
		tapAgain(page.findViewById(R.id.page_more_ly));
		dialogRoot().findViewById(R.id.op_follow).performClick();
		dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> "粉丝:1".equals(text(page, R.id.simpleinfo_fans)));

		tapAgain(page.findViewById(R.id.page_addteam_layout));
		View join = dialogRoot();
		// The join dialog opens asking for a reason; this switch brings up the invite code field.
		join.findViewById(R.id.dialog_change_type_tocode).performClick();
		((EditText) join.findViewById(R.id.addteam_pwd_ET)).setText("2468");
		join.findViewById(R.id.dialog_right_btn).performClick();
		// role turns positive once the join succeeds; the roster then counts 2 and the join button
		// is hidden.
		AppRun.waitFor(() -> page.mTeamPage.role > 0);
		assertEquals("大名单(2)", text(page, R.id.member_count_tv));
		assertEquals(View.GONE, page.findViewById(R.id.page_addteam_layout).getVisibility());
		assertTrue(StoreAccess.team(app.server, teamId).getJSONArray("members").toString().contains(me));
	}

	@Test
	public void membersJerseyRoleAndInviteCode() throws Exception {
		// The leader's sign-up reply is kept so useLogin can switch back after the second user
		// joins.
		JSONObject leader = app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		inviteCodeByApi(teamId, "2468");
		String other = app.signUp("13800000002", "secret2", "小明").getJSONObject("user").getString("qballid");
		joinByApi(teamId, "2468");
		useLogin(leader);
		// the leader's topic and his 3 goals in a played match of the team, held by the server
		String me = leader.getJSONObject("user").getString("qballid");
		// The feed time is in seconds, and the topic makes the team tab's zone line name the
		// leader.
		StoreAccess.addFeed(app.server, "n1", me, 1, teamId, System.currentTimeMillis() / 1000, "本周六湖畔球场集合");
		// Match 501 is three days past and scored; the 3 goals stored for it appear on the
		// leader's row as the goal count.
		matchByStore(app, "501", teamId, -3, true);
		StoreAccess.putGoals(app.server, "501", new JSONArray().put(new JSONObject().put("qballid", me).put("goals", 3)));
		HomeActivity home = AppRun.launchHome();
		assertEquals("阿强发布了话题", ((TextView) loadedTeamTab(home).findViewById(R.id.function_zone_detail_tv)).getText().toString());
		TeamMembersActivity members = openMembers(home);
		assertEquals("球队成员(2)", members.getTitle().toString());
		ListView list = members.memberListView;
		// Row 0 is the creator and row 1 the member who joined; both rows are built from the
		// adapter.
		View mine = members.memberAdapter.getView(0, null, list);
		assertEquals("球队创建者", ((TextView) mine.findViewById(R.id.team_member_role)).getText().toString());
		assertEquals("进球:3", ((TextView) mine.findViewById(R.id.team_member_goal)).getText().toString());
		assertEquals("队员", ((TextView) members.memberAdapter.getView(1, null, list).findViewById(R.id.team_member_role)).getText().toString());

		// my jersey number
		mine.findViewById(R.id.team_member_shirt_num).performClick();
		View edit = dialogRoot();
		((EditText) edit.findViewById(R.id.dialog_edittext)).setText("10");
		edit.findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> StoreAccess.team(app.server, teamId).getJSONArray("members").getJSONObject(0).getInt("jersey_no") == 10);
		AppRun.settle(); // the screen takes the saved members before a manager edits them

		// manage: the other one becomes captain, a new invite code
		tapRight(members);
		ListView manage = members.manageListView;
		int row = 1 + manage.getHeaderViewsCount();
		manage.performItemClick(manage.getAdapter().getView(row, null, manage), row, row);
		members.manageAdapter.getView(1, null, manage).findViewById(R.id.team_member_manager_role).performClick();
		// Role row 2 makes the member captain, which the asserts read back as role 18 and the
		// captain label.
		tapDialogRow(2);
		// Row 0 of the manage list holds the invite code entry. The new code is confirmed on its
		// own screen and returned, and the second top-right tap on members saves the role and the
		// code.
		manage.getAdapter().getView(0, null, manage).findViewById(R.id.team_edit_invide_code_ly).performClick();
		SetInvidecodeActivity code = AppRun.next(members, SetInvidecodeActivity.class);
		code.inviteCodeInput.setText("1357");
		tapRight(code);
		AppRun.returnTo(members, code);
		tapRight(members);
		AppRun.waitFor(() -> "1357".equals(StoreAccess.team(app.server, teamId).getString("invite_code")));
		AppRun.waitFor(() -> members.team.getMembers().get(1).role == 18);
		assertEquals("队长", ((TextView) members.memberAdapter.getView(1, null, list).findViewById(R.id.team_member_role)).getText().toString());
		assertEquals(other, members.team.getMembers().get(1).userId);
	}

	@Test
	public void memberQuitsTheTeam() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		inviteCodeByApi(teamId, "2468");
		app.signUp("13800000002", "secret2", "小明");
		joinByApi(teamId, "2468");
		TeamMembersActivity members = openMembers(AppRun.launchHome());
		AppRun.waitFor(() -> members.team.getMembers().size() == 2);
		ListView list = members.memberListView;
		// The last row belongs to the signed-in member who joined and carries the quit button.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.team_member_quit).performClick();
		// Confirming makes the screen finish with RESULT_OK, and the stored team drops to one
		// member.
		dialogRoot().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(members::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		assertEquals(1, StoreAccess.team(app.server, teamId).getJSONArray("members").length());
	}

	/** The names the team tab's switcher shows, top first. */
	static String switcherNames(FrameTeam tab) throws Exception {
		// Each call opens the switcher and leaves its dialog showing, so a caller can use
		// tapDialogRow right after.
		tapAgain(tab.findViewById(R.id.page_team_name_click));
		AdapterView<?> list = findList(dialogRoot());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A comma goes before every name but the first; for example, two teams give "A,B".
			names.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.team_name)).getText());
		}
		return names.toString();
	}

	@Test
	public void myTeamsSwitchSortAndChooseManaged() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		teamByApi("深圳南山足球俱乐部", "南山FC");
		String second = teamByApi("深圳福田足球俱乐部", "福田联");
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = loadedTeamTab(home);
		assertEquals("南山FC", tab.teamNameText.getText().toString());

		// switch to the other team
		assertEquals("深圳南山足球俱乐部,深圳福田足球俱乐部", switcherNames(tab));
		// Row 1 switches the tab to the second team, which becomes defaultTeamId.
		tapDialogRow(1);
		AppRun.waitFor(() -> "福田联".equals(tab.teamNameText.getText().toString()));
		assertEquals(second, tab.teamData.defaultTeamId);

		// sort: drag the first team below the second
		tapAgain(tab.findViewById(R.id.page_team_name_click));
		dialogRoot().findViewById(R.id.set_sort_tv).performClick();
		SortTeamListActivity sort = AppRun.next(home, SortTeamListActivity.class);
		DragSortListView drag = (DragSortListView) sort.findViewById(R.id.dragsort_list);
		AppRun.waitFor(() -> drag.getChildCount() == 2);
		// Picks item 0, then moves it and releases it at the list's bottom edge, one pixel above
		// the height, which drops it below the other team.
		assertTrue(drag.startDragging(0, 8, 0, 0));
		drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, drag.getHeight() - 1, 0));
		drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, drag.getHeight() - 1, 0));
		tapRight(sort);
		AppRun.waitFor(sort::isFinishing);
		assertEquals("深圳福田足球俱乐部,深圳南山足球俱乐部", switcherNames(tab));
		// The saved order puts the second team first in the user's team_order.
		assertEquals(second, StoreAccess.user(app.server, BaseApplication.getInstance().getId()).getJSONArray("team_order").getString(0));

		// a managed team chosen for a new match
		tapDialogRow(0);
		tapAgain(tab.findViewById(R.id.page_more));
		dialogRoot().findViewById(R.id.create_match).performClick();
		CreateMatchActivity match = AppRun.next(home, CreateMatchActivity.class);
		match.findViewById(R.id.create_match_choose_team).performClick();
		ChooseManageTeamActivity choose = AppRun.next(match, ChooseManageTeamActivity.class);
		AppRun.waitFor(() -> choose.teams.size() == 2);
		int row = 1 + choose.listView.getHeaderViewsCount();
		choose.listView.performItemClick(choose.listView.getAdapter().getView(row, null, choose.listView), row, row);
		AppRun.returnTo(match, choose);
		assertEquals("南山FC", text(match, R.id.create_match_team));
	}

	/** A photo in the album: a picture file the picker answers with. */
	static Uri albumPhoto() throws Exception {
		// An 800x600 JPEG at quality 90, filled with one opaque colour, so the crop screen has a
		// decodable image; the file is deleted when the JVM exits.
		File file = File.createTempFile("album", ".jpg");
		file.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	/** Waits for from to start an intent with this action (a system screen) and answers it. */
	static void answerSystemScreen(Activity from, String action, Intent answer) throws Exception {
		// The one-element array lets the lambda keep a result, since a lambda can only capture
		// effectively final locals.
		final Intent[] started = new Intent[1];
		AppRun.waitFor(() -> {
			Intent i;
			// Each poll drains every recorded start and keeps the last one with this action; other
			// starts are discarded.
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (action.equals(i.getAction())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		// Delivers RESULT_OK and the answer to the activity's result handling, as the system
		// picker would.
		shadowOf(from).receiveResult(started[0], Activity.RESULT_OK, answer);
	}

	@Test
	public void teamCoverChangedFromTheAlbum() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = loadedTeamTab(home);
		// Cover row 0 leads to the album pick and the crop; fieldCover fills once the upload is
		// saved. It must equal the stored fcover, whose last path segment names the uploaded file.
		tapAgain(tab.findViewById(R.id.page_logo_background));
		tapDialogRow(0);
		answerSystemScreen(home, Intent.ACTION_PICK, new Intent().setData(albumPhoto()));
		CropImageActivity crop = AppRun.next(home, CropImageActivity.class);
		crop.findViewById(R.id.cut_btn_submit).performClick();
		AppRun.waitFor(crop::isFinishing);
		AppRun.returnTo(home, crop);
		AppRun.waitFor(() -> !tab.teamData.getDefaultTeam().fieldCover.isEmpty());
		String cover = StoreAccess.team(app.server, teamId).getString("fcover");
		assertEquals(cover, tab.teamData.getDefaultTeam().fieldCover);
		assertNotNull(app.server.uploaded(cover.substring(cover.lastIndexOf('/') + 1)));
	}

	/** A match of the team against another, days from now (negative: over), as createMatch keeps it. */
	static void matchByStore(AppRun app, String id, String teamId, int days, boolean scored) throws Exception {
		// begintime is in seconds, now plus days times 86400, and the long literal keeps the
		// product from overflowing int. The away team id is "9" followed by the match id, for
		// example "9501".
		JSONObject match = new JSONObject().put("matchid", id)
				.put("home_team", new JSONObject().put("teamid", teamId).put("abbrname", "南山FC"))
				.put("away_team", new JSONObject().put("teamid", "9" + id).put("abbrname", "罗湖队"))
				.put("begintime", System.currentTimeMillis() / 1000 + days * 86400L).put("fieldname", "南山体育场");
		if (scored) {
			// The tested team plays at home, so 3 to 1 makes a scored past match a win, which the
			// tab counts as one.
			match.put("home_score", 3).put("away_score", 1);
		}
		StoreAccess.putMatch(app.server, match);
	}

	@Test
	public void teamMatchesLeaguesAndFans() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		matchByStore(app, "501", teamId, -3, true);
		matchByStore(app, "502", teamId, 2, false);
		// League enrollment 1 with an empty list; the team's leagues screen then shows one ended
		// league.
		StoreAccess.putEnroll(app.server, "1", teamId, new JSONArray());
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = loadedTeamTab(home);
		assertEquals("胜(1)", ((TextView) tab.findViewById(R.id.achieve_winmatch_count_tv)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.matchcard_ly).getVisibility());
		tapAgain(tab.findViewById(R.id.achieve_allmatch_tv));
		TeamMatchActivity matches = AppRun.next(home, TeamMatchActivity.class);
		AppRun.waitFor(() -> matches.teamMatchData != null);
		// 502, two days ahead, is upcoming; 501, three days past, is finished.
		assertEquals("502", matches.upcomingMatches.get(0).match.matchId);
		assertEquals("501", matches.finishedMatches.get(0).matchId);
		assertNotNull(findText(matches.getWindow().getDecorView(), "已结束(1)"));

		// a fan follows the team and finds itself among the fans; the team's leagues
		app.signUp("13800000002", "secret2", "小明");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		tapAgain(page.findViewById(R.id.simpleinfo_follow));
		AppRun.waitFor(() -> "粉丝:2".equals(text(page, R.id.simpleinfo_fans)));
		tapAgain(page.findViewById(R.id.simpleinfo_fans));
		TeamLeagueFansActivity fans = AppRun.next(page, TeamLeagueFansActivity.class);
		AppRun.waitFor(() -> fans.fans.size() == 2);
		assertEquals("粉丝(2)", fans.getTitle().toString());
		// The asserts require the second fan's badgeUrl to hold the new follower's nickname.
		assertEquals("小明", fans.fans.get(1).badgeUrl);
		tapAgain(page.findViewById(R.id.league_allleague_tv));
		TeamLeagueActivity leagues = AppRun.next(page, TeamLeagueActivity.class);
		AppRun.waitFor(() -> findText(leagues.getWindow().getDecorView(), "已结束(1)") != null);
		assertEquals("深圳业余联赛", leagues.endedList.get(0).leagueName);
	}

	@Test
	public void evaluateATeamCountedOnReload() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		app.signUp("13800000002", "secret2", "小明");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		// The second user starts at zero evaluations. After a good rating, four stars on every row
		// and one label, the screen counts one good evaluation and the reloaded page shows one
		// evaluator.
		assertEquals("(0人评价)", text(page, R.id.evaluate_count_tv));
		tapAgain(page.findViewById(R.id.team_evaluate_ly));
		TeamEvaluateActivity evaluations = AppRun.next(page, TeamEvaluateActivity.class);
		AppRun.waitFor(() -> evaluations.teamEvaluation != null);
		assertEquals("我要评价", text(evaluations, R.id.wanna_comment_tv));
		tapAgain(evaluations.findViewById(R.id.wanna_comment_tv));
		TeamEvaluateEditActivity edit = AppRun.next(evaluations, TeamEvaluateEditActivity.class);
		edit.findViewById(R.id.good_evaluate_tv).performClick();
		ListView stars = (ListView) edit.findViewById(R.id.eval_star_listview);
		for (int i = 0; i < stars.getAdapter().getCount(); i++) {
			stars.getAdapter().getView(i, null, stars).findViewById(R.id.star_4_iv).performClick();
		}
		tapText(edit.findViewById(R.id.eval_label_ly), "技术流");
		tapRight(edit);
		AppRun.waitFor(edit::isFinishing);
		AppRun.returnTo(evaluations, edit);
		AppRun.waitFor(() -> evaluations.teamEvaluation.goodCount == 1);
		assertEquals("好评(1)", text(evaluations, R.id.good_evaluate_tv));
		assertEquals(4, evaluations.teamEvaluation.stars.get(0).score);
		evaluations.finish();
		AppRun.returnTo(page, evaluations);
		AppRun.waitFor(() -> "(1人评价)".equals(text(page, R.id.evaluate_count_tv)));
		JSONObject eval = StoreAccess.team(app.server, teamId).getJSONArray("evals").getJSONObject(0);
		// The chosen label is stored as code [101].
		assertEquals("[101]", eval.getJSONArray("label").toString());
	}

	@Test
	public void joinChecksRefusalAndApplication() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		inviteCodeByApi(teamId, "2468");
		String me = app.signUp("13800000002", "secret2", "小明").getJSONObject("user").getString("qballid");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		tapAgain(page.findViewById(R.id.page_addteam_layout));
		View join = dialogRoot();
		// With an empty reason the dialog refuses at once; in code mode, "24" is too short, and a
		// full wrong code is refused by the server, leaving role 0.
		assertEquals("请输入验证信息", toastOf(() -> join.findViewById(R.id.dialog_right_btn).performClick()));
		join.findViewById(R.id.dialog_change_type_tocode).performClick();
		((EditText) join.findViewById(R.id.addteam_pwd_ET)).setText("24");
		assertEquals("请输入完整邀请码", toastOf(() -> join.findViewById(R.id.dialog_right_btn).performClick()));
		((EditText) join.findViewById(R.id.addteam_pwd_ET)).setText("1111");
		join.findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, page.mTeamPage.role);

		// with a reason: an application for the managers
		tapAgain(page.findViewById(R.id.page_addteam_layout));
		View apply = dialogRoot();
		((EditText) apply.findViewById(R.id.dialog_edittext)).setText("我踢后卫");
		apply.findViewById(R.id.dialog_right_btn).performClick();
		// The result shows in a new dialog. The application is stored with the user's id and
		// reason, and the member count stays 1.
		AppRun.waitFor(() -> findText(dialogRoot(), "申请已发送") != null);
		JSONObject application = StoreAccess.team(app.server, teamId).getJSONArray("applications").getJSONObject(0);
		assertEquals(me, application.getString("qballid"));
		assertEquals("我踢后卫", application.getString("join_reason"));
		assertEquals(1, StoreAccess.team(app.server, teamId).getJSONArray("members").length());
	}

	@Test
	public void ownTeamCannotBeUnfollowedNorEvaluated() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		teamByApi("深圳南山足球俱乐部", "南山FC");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		tapAgain(page.findViewById(R.id.page_more_ly));
		// The creator cannot unfollow from the menu; the evaluations screen shows the
		// already-evaluated text with that button disabled.
		assertEquals("创建人不能取消关注哦", toastOf(() -> dialogRoot().findViewById(R.id.op_follow).performClick()));
		tapAgain(page.findViewById(R.id.team_evaluate_ly));
		TeamEvaluateActivity evaluations = AppRun.next(page, TeamEvaluateActivity.class);
		AppRun.waitFor(() -> evaluations.teamEvaluation != null);
		assertEquals("我已评价", text(evaluations, R.id.wanna_comment_tv));
		assertTrue(!evaluations.findViewById(R.id.wanna_comment_tv).isEnabled());
	}

	@Test
	public void evaluationFormChecks() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		teamByApi("深圳南山足球俱乐部", "南山FC");
		app.signUp("13800000002", "secret2", "小明");
		TeamPageActivity page = openTeamPage(AppRun.launchHome(), 0);
		tapAgain(page.findViewById(R.id.team_evaluate_ly));
		TeamEvaluateActivity evaluations = AppRun.next(page, TeamEvaluateActivity.class);
		AppRun.waitFor(() -> evaluations.teamEvaluation != null);
		tapAgain(evaluations.findViewById(R.id.wanna_comment_tv));
		TeamEvaluateEditActivity edit = AppRun.next(evaluations, TeamEvaluateEditActivity.class);
		// The checks come in order: the overall rating, then every star row (the toast names the
		// first unfinished item), then at least one label.
		assertEquals("请选择总体评价", toastOf(() -> tapRight(edit)));
		edit.findViewById(R.id.middle_evaluate_tv).performClick();
		assertEquals("请完成 球技 细项打分", toastOf(() -> tapRight(edit)));
		ListView stars = (ListView) edit.findViewById(R.id.eval_star_listview);
		for (int i = 0; i < stars.getAdapter().getCount(); i++) {
			stars.getAdapter().getView(i, null, stars).findViewById(R.id.star_3_iv).performClick();
		}
		assertEquals("请选择至少一个球队印象", toastOf(() -> tapRight(edit)));
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void managerFormChecks() throws Exception {
		JSONObject leader = app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		inviteCodeByApi(teamId, "2468");
		app.signUp("13800000002", "secret2", "小明");
		joinByApi(teamId, "2468");
		useLogin(leader);
		HomeActivity home = AppRun.launchHome();
		TeamMembersActivity members = openMembers(home);
		AppRun.waitFor(() -> members.team.getMembers().size() == 2);
		members.memberAdapter.getView(0, null, members.memberListView).findViewById(R.id.team_member_shirt_num).performClick();
		View edit = dialogRoot();
		((EditText) edit.findViewById(R.id.dialog_edittext)).setText("0");
		// For the creator's jersey, "0" is refused as taken and an empty value as malformed.
		assertEquals("该号码已被占用", toastOf(() -> edit.findViewById(R.id.dialog_right_btn).performClick()));
		((EditText) edit.findViewById(R.id.dialog_edittext)).setText("");
		assertEquals("号码格式错误", toastOf(() -> edit.findViewById(R.id.dialog_right_btn).performClick()));
		tapRight(members);
		// entering manage mode selects the first row, the creator's
		ListView manage = members.manageListView;
		View creator = members.manageAdapter.getView(0, null, manage);
		assertEquals("创建者不能被移除的呢", toastOf(() -> creator.findViewById(R.id.team_member_manager_remove).performClick()));
		manage.getAdapter().getView(0, null, manage).findViewById(R.id.team_edit_invide_code_ly).performClick();
		SetInvidecodeActivity code = AppRun.next(members, SetInvidecodeActivity.class);
		code.inviteCodeInput.setText("13");
		// Codes shorter than four digits are refused, and the screen stays open.
		assertEquals("邀请码不能少于4位", toastOf(() -> tapRight(code)));
		assertTrue(!code.isFinishing());

		// After finishing members, the team detail screen is opened; emptying the full name there
		// is refused, and the stored name is unchanged.
		members.finish();
		tapAgain(loadedTeamTab(home).findViewById(R.id.page_team_icon));
		TeamDetailActivity detail = AppRun.next(home, TeamDetailActivity.class);
		AppRun.waitFor(() -> detail.teamData != null);
		tapRight(detail);
		detail.compNameEdit.setText("");
		assertEquals("球队全称不能为空", toastOf(() -> tapRight(detail)));
		assertEquals("深圳南山足球俱乐部", StoreAccess.team(app.server, teamId).getJSONObject("team_simple").getString("compname"));
	}

	/** The team tab of a signed-in user, its default team loaded. */
	static FrameTeam loadedTeamTab(HomeActivity home) throws Exception {
		FrameTeam tab = teamTab(home);
		// Waits until the tab's default team exists, since the tab's buttons act on it.
		AppRun.waitFor(() -> tab.teamData != null && tab.teamData.getDefaultTeam() != null);
		return tab;
	}

	@Test
	public void teamDetailsReadAndSaved() throws Exception {
		app.signUp("13800000001", "secret1", "阿强");
		String teamId = teamByApi("深圳南山足球俱乐部", "南山FC");
		HomeActivity home = AppRun.launchHome();
		tapAgain(loadedTeamTab(home).findViewById(R.id.page_team_icon));
		TeamDetailActivity detail = AppRun.next(home, TeamDetailActivity.class);
		AppRun.waitFor(() -> detail.teamData != null);
		assertEquals("深圳南山足球俱乐部", text(detail, R.id.team_detail_compname));
		assertEquals("南山体育场", text(detail, R.id.team_detail_field));
		assertEquals("红色", text(detail, R.id.team_detail_maincolor));

		// The first top-right tap enters edit mode, and the second tap saves.
		tapRight(detail);
		detail.abbrNameEdit.setText("南山联");
		detail.findViewById(R.id.team_type_layout).performClick();
		tapDialogRow(1);
		String type = detail.teamTypeText.getText().toString();
		detail.findViewById(R.id.team_detail_mode_7).performClick();
		detail.findViewById(R.id.team_ability_setting_layout).performClick();
		AbilitySettingActivity ability = AppRun.next(detail, AbilitySettingActivity.class);
		ListView bars = (ListView) ability.findViewById(R.id.ability_setting_listview);
		SeekBar bar = (SeekBar) bars.getAdapter().getView(0, null, bars).findViewById(R.id.seekBar);
		// The seek bar listener is called directly as a user drag would call it: start, progress
		// 40 from the user, stop. Bar 0 is stored as the radar's first entry.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 40, true);
		drag.onStopTrackingTouch(bar);
		tapRight(ability);
		AppRun.returnTo(detail, ability);
		assertEquals("已设置", text(detail, R.id.team_ability_tv));
		tapRight(detail);
		AppRun.waitFor(() -> "南山联".equals(text(detail, R.id.team_detail_abbrname)));

		JSONObject team = StoreAccess.team(app.server, teamId);
		assertEquals("南山联", team.getJSONObject("team_simple").getString("abbrname"));
		assertEquals(PlayerUtil.getTeamTypeCode(detail, type), team.getInt("teamtype"));
		// Mode 7 added to the existing mode 11 is stored as [3,1].
		assertEquals("[3,1]", team.getJSONArray("matchmode").toString());
		assertEquals(40, team.getJSONObject("radar").getInt("速度"));
		// read again: a new visit shows what was saved
		detail.finish();
		tapAgain(loadedTeamTab(home).findViewById(R.id.page_team_icon));
		TeamDetailActivity again = AppRun.next(home, TeamDetailActivity.class);
		// Waits for two modes, so the reloaded screen reflects the save before its fields are
		// compared.
		AppRun.waitFor(() -> again.teamData != null && again.teamData.getModes().size() == 2);
		assertEquals(type, text(again, R.id.team_type_tv));
		assertEquals(40, (int) again.teamData.radarMyData.get(0));
	}
}
