package com.zendezo.activity.langya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.activity.FrameDiscovery;
import com.zendezo.activity.HomeActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.manager.PlayerManager;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ladder jobs (issue 16), each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LadderJobsTest {

	private AppRun app;

	@Before
	public void start() throws Exception {
		app = AppRun.start();
		PlayerManager.getInstance().clearSession();
	}

	@After
	public void stop() {
		app.stop();
	}

	// ---- the user's taps ----

	/** From home, the discovery tab's ladder banner to the ladder's main page, loaded. */
	static LangYaMainActivity openLadder(HomeActivity home) throws Exception {
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(FrameDiscovery.class.getName());
		// the tab's page is outside the window, where a pager builds no pages: build the first
		ViewPager banners = (ViewPager) tabs.getCurrentView().findViewById(R.id.recommand_pager);
		AppRun.waitFor(() -> banners.getAdapter().getCount() > 0);
		((View) banners.getAdapter().instantiateItem(banners, 0)).findViewById(R.id.league_top_photo).performClick();
		LangYaMainActivity ladder = AppRun.next(home, LangYaMainActivity.class);
		AppRun.waitFor(() -> ladder.ladderInfo != null && ladder.ladderInfo.ladderId != null && !ladder.ladderInfo.ladderId.isEmpty());
		return ladder;
	}

	static View findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View dialogRoot() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog.getWindow().getDecorView();
	}

	/** Taps the view showing text (or its nearest clickable parent) under root. */
	static void tapText(View root, String text) {
		View view = findText(root, text);
		assertNotNull("no view shows " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps row (counted after the headers) of a pull-to-refresh list. */
	static void tapRow(PullToRefreshListView list, int row) {
		ListView inner = list.getRefreshableView();
		int position = row + inner.getHeaderViewsCount();
		inner.performItemClick(inner.getAdapter().getView(position, null, inner), position, position);
	}

	/** Drags the view's content down by dy pixels from its top quarter, as a finger pulls a list. */
	static void pullDown(View view, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppRun.idleFor(0);
	}

	/** A ladder match of two teams, days from today at hour, as the ladder's scheduler keeps it. */
	static void ladderMatch(AppRun app, String id, int pool, String home, String away, int days, int hour, String score)
			throws Exception {
		JSONObject match = new JSONObject().put("matchid", id).put("ladderid", "1").put("pool_idx", pool)
				.put("home_team", StoreAccess.team(app.server, home).getJSONObject("team_simple"))
				.put("away_team", StoreAccess.team(app.server, away).getJSONObject("team_simple"))
				.put("begintime", DateUtil.getTodayStartSeconds() + days * 86400L + hour * 3600L).put("fieldname", "南山体育场");
		if (score != null) {
			match.put("home_score", Integer.parseInt(score.split(":")[0])).put("away_score", Integer.parseInt(score.split(":")[1]));
		}
		StoreAccess.putMatch(app.server, match);
	}

	/** A team made by the signed-in user through ZendezoApi as CreateTeamActivity sends it. */
	static String teamByApi(String compName, String abbrName) throws Exception {
		JSONObject team = new JSONObject().put("abbrname", abbrName).put("compname", compName)
				.put("logo", "http://cdn.example/badge/1.png").put("region_code", "440000 440300 440305")
				.put("field_name", "南山体育场").put("mmode", new JSONArray().put(11)).put("teamtype", 4);
		JSONObject request = new JSONObject().put("team", team);
		CommonParams.putBaseParams(request);
		CommonParams.putSignInfo(request);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.createTeam(request.toString(), reply);
		return reply.await().getJSONObject("data").getString("teamid");
	}

	// ---- the jobs ----

	@Test
	public void ladderHomeShowsTheLadderAndOpensARedPacket() throws Exception {
		String me = app.signUp("13800000001", "secret1", "阿强").getJSONObject("user").getString("qballid");
		StoreAccess.putLadderTeam(app.server, "1", teamByApi("深圳南山足球俱乐部", "南山FC"), 1, -1);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		assertNotNull(findText(dialogRoot(), "琅琊榜报名"));
		assertEquals("琅琊榜·深圳", text(ladder, R.id.langya_info_season_name_tv));
		assertEquals("新赛季报名开放中", text(ladder, R.id.langya_gonggao_tv));
		assertEquals(1, ladder.recommandItems.size());
		View pools = ladder.findViewById(R.id.langya_block_content_ly);
		assertNotNull(findText(pools, "A组"));
		assertNotNull(findText(pools, "C组(未开放)"));
		assertNotNull(findText(pools, "南山FC (排名1)"));
		assertEquals(View.VISIBLE, ladder.findViewById(R.id.langya_info_enrolled_tv).getVisibility());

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
		StoreAccess.putLadderTeam(app.server, "1", nanshan, 1, -1);
		StoreAccess.putLadderTeam(app.server, "1", luohu, 1, -1);
		ladderMatch(app, "701", 1, nanshan, luohu, -1, 10, "3:1");
		ladderMatch(app, "702", 1, luohu, nanshan, 0, 12, null);
		ladderMatch(app, "703", 1, nanshan, luohu, 1, 19, null);
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		tapText(ladder.findViewById(R.id.langya_block_content_ly), "B组");
		LangyaPoolActivity pool = AppRun.next(ladder, LangyaPoolActivity.class);
		AppRun.waitFor(() -> pool.poolData != null);
		assertEquals("702", pool.matchItems.get(1).match.info.matchId);
		pool.bannerGallery.performItemClick(null, pool.todayIndex + 1, 0);
		AppRun.waitFor(() -> pool.poolData.currentDay.time == DateUtil.getTodayStartSeconds() + 86400);
		assertEquals("703", pool.matchItems.get(1).match.info.matchId);
		pool.findViewById(R.id.top_backtotoday_tv).performClick();
		assertEquals("702", pool.matchItems.get(1).match.info.matchId);

		pool.findViewById(R.id.toptab_right_tv).performClick();
		AppRun.waitFor(() -> pool.teamMembers.size() == 2);
		assertEquals("南山FC", pool.teamMembers.get(0).team.abbrName);
		tapRow(pool.teamList, 0);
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
		app.signUp("13800000001", "secret1", "阿强");
		String nanshan = teamByApi("深圳南山足球俱乐部", "南山FC");
		for (String team : new String[] { futian, luohu, nanshan }) {
			StoreAccess.putLadderTeam(app.server, "1", team, 1, -1);
		}
		ladderMatch(app, "600", 1, nanshan, luohu, -2, 10, "2:0");
		ladderMatch(app, "601", 1, futian, luohu, -1, 10, "1:1");
		for (int i = 0; i < 22; i++) {
			ladderMatch(app, String.valueOf(610 + i), 1, i == 0 ? nanshan : futian, luohu, 1 + i, 19, null);
		}
		LangYaMainActivity ladder = openLadder(AppRun.launchHome());

		ladder.findViewById(R.id.langya_tab_race_ly).performClick();
		LangyaRaceActivity races = AppRun.next(ladder, LangyaRaceActivity.class);
		AppRun.waitFor(() -> races.allRaceItems.size() == 21);
		assertEquals("B组", races.allRaceItems.get(0).title);
		assertEquals("610", races.allRaceItems.get(1).match.info.matchId);
		pullDown(races.allRaceListView, 400);
		AppRun.idleFor(2000);
		AppRun.waitFor(() -> races.allRaceItems.size() == 23);
		assertEquals("600", races.allRaceItems.get(1).match.info.matchId);
		ListView list = races.allRaceListView.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		AppRun.waitFor(() -> races.allRaceItems.size() == 25);
		assertEquals("631", races.allRaceItems.get(24).match.info.matchId);

		races.findViewById(R.id.toptab_right_tv).performClick();
		AppRun.waitFor(() -> races.myRaceItems.size() == 4);
		assertEquals("未结束", races.myRaceItems.get(0).title);
		assertEquals("610", races.myRaceItems.get(1).match.info.matchId);
		assertEquals("已结束", races.myRaceItems.get(2).title);
		assertEquals("600", races.myRaceItems.get(3).match.info.matchId);
	}
}
