package com.zendezo.activity.langya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
}
