package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the app's start, home and the account screens, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static final String PHONE = "13800000001";

	private AppRun app;

	@Before
	public void start() throws Exception {
		app = AppRun.start();
	}

	@After
	public void stop() {
		app.stop();
	}

	private static String text(BasePage root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static BasePage tab(HomeActivity home, Class<? extends BasePage> type) {
		return home.tabFragments.get(type.getName());
	}

	@Test
	public void firstRunShowsTheGuidePagesThenHome() throws Exception {
		UserGuideActivity guide = AppRun.next(AppRun.launchFirstRun(), UserGuideActivity.class);
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
		guide.findViewById(R.id.jump_off_iv).performClick();
		AppRun.next(guide, HomeActivity.class);
	}

	@Test
	public void laterRunChecksTheStoredSessionAndGoesHome() throws Exception {
		app.signUp(PHONE, "secret1", "小明");
		AppRun.launchHome();
		String id = BaseApplication.getInstance().getId();
		assertEquals(app.server.user(PHONE).getString("qballid"), id);
		// an accepted session goes on to register the device for push
		AppRun.waitFor(() -> app.server.user(id).has("dev_token"));
	}

	@Test
	public void refusedSessionIsLoggedOut() throws Exception {
		app.signUp(PHONE, "secret1", "小明");
		BaseApplication.getInstance().setSkey("expired");
		AppRun.launchHome();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(BaseApplication.getInstance().getId() == null || BaseApplication.getInstance().getId().isEmpty());
	}

	@Test
	public void homeTabsLoadLoggedOut() throws Exception {
		HomeActivity home = AppRun.launchHome();
		FrameDiscovery discovery = (FrameDiscovery) tab(home, FrameDiscovery.class);
		AppRun.waitFor(() -> ((ListView) discovery.findViewById(R.id.cell_listview)).getCount() == 1);
		assertEquals("未登录", text(tab(home, FrameTeam.class), R.id.page_team_name));
		assertEquals("游客", text(tab(home, FrameMe.class), R.id.playerpage_nickname));
		assertEquals(View.GONE, tab(home, FrameMsg.class).findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void homeTabsLoadLoggedIn() throws Exception {
		app.signUp(PHONE, "secret1", "小明");
		HomeActivity home = AppRun.launchHome();
		BasePage me = tab(home, FrameMe.class);
		AppRun.waitFor(() -> "小明".equals(text(me, R.id.playerpage_nickname)));
		assertEquals("球宝号：" + BaseApplication.getInstance().getId(), text(me, R.id.playerpage_qballid));
		BasePage team = tab(home, FrameTeam.class);
		AppRun.waitFor(() -> "无球队".equals(text(team, R.id.page_team_name)));
		FrameDiscovery discovery = (FrameDiscovery) tab(home, FrameDiscovery.class);
		AppRun.waitFor(() -> ((ListView) discovery.findViewById(R.id.cell_listview)).getCount() == 1);
		FrameMsg msg = (FrameMsg) tab(home, FrameMsg.class);
		AppRun.waitFor(() -> msg.sessionStore != null);
	}
}
