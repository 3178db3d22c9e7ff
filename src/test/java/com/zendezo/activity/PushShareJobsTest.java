/*
 * Drives push delivery and taps, the notification switch, the update check and sharing through the
 * real screens, with a fresh AppRun built before each test and stopped after it. Push cases hand a
 * UMessage to the push agent, count posted notifications through Robolectric's notification
 * manager shadow, and follow whatever activity a tap starts with AppRun.next. Share cases first
 * have another user create a team, then sign up PHONE and open that team's page, and read the
 * toast or the WeChat reply screen that a share row produces.
 */
package com.zendezo.activity;

import static com.zendezo.AppRun.tapAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.widget.CompoundButton;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.wxapi.WXEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Push messages, the update check and sharing, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushShareJobsTest {

	/**
	 * The account every test signs in with; teamPage signs up a different number first and this
	 * one last, so the team page is opened as PHONE.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Built by AppRun.start before each test and stopped after it, so every test begins from its
	 * own run.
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

	private static Context context() {
		return BaseApplication.getAppContext();
	}

	/** What the push server sends: a notification whose extra "custom" holds the push expression. */
	private static UMessage notification(String custom) {
		UMessage msg = new UMessage();
		msg.title = "球队有新消息";
		// The app reads its push expression from this extra; "{}" names no target and sets no
		// flags, so the switch test uses it for a plain notification.
		msg.extra.put("custom", custom);
		return msg;
	}

	/**
	 * Counts every notification posted since the run began, not only those from the last delivery,
	 * which is why the switch test sees 0 and then exactly 1.
	 */
	private static int shownNotifications() {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}

	/**
	 * Signs PHONE up and opens home as that user; the push token check in the first test reads
	 * this user's server record.
	 */
	private static HomeActivity loggedInHome(AppRun app) throws Exception {
		app.signUp(PHONE, "secret1", "小明");
		return AppRun.launchHome();
	}

	// ---- push ----

	@Test
	public void aDeliveredPushOpensTheScreenItNames() throws Exception {
		HomeActivity home = loggedInHome(app);
		// the push registration's token reaches the server
		String id = BaseApplication.getInstance().getId();
		// The token upload is asynchronous, so the test polls the user record until dev_token
		// exists before comparing it with the registrar's id.
		AppRun.waitFor(() -> StoreAccess.user(app.server, id).has("dev_token"));
		assertEquals(UmengRegistrar.getRegistrationId(context()), StoreAccess.user(app.server, id).getString("dev_token"));

		UMessage msg = notification("{\"jump_type\":1}");
		assertTrue(PushAgent.getInstance(context()).deliver(msg));
		assertEquals(1, shownNotifications());
		// With jump_type 1, the click must start MsgSessionActivity from home, titled as the team
		// message session.
		PushAgent.getInstance(context()).clickNotification(msg);
		MsgSessionActivity session = AppRun.next(home, MsgSessionActivity.class);
		assertFalse(session.isFinishing());
		assertEquals("球队消息", session.getTitle().toString());
	}

	@Test
	public void aTapOpensEachKindOfTargetItHandles() throws Exception {
		HomeActivity home = loggedInHome(app);
		// jump_type 2 opens the same session screen with the match message title.
		PushAgent.getInstance(context()).clickNotification(notification("{\"jump_type\":2}"));
		assertEquals("赛事消息", AppRun.next(home, MsgSessionActivity.class).getTitle().toString());
		// any other target, or none, opens home on the message tab (Robolectric's TabHost has no tab
		// indicators, so ZendezoTabHost ignores the switch: the request is what is checked here)
		PushAgent.getInstance(context()).clickNotification(notification("{\"jump_type\":5}"));
		// The tab request travels in the new HomeActivity's EXTRA_INIT_TAB extra; getIntExtra
		// falls back to 0 when the extra is absent.
		HomeActivity again = AppRun.next(home, HomeActivity.class);
		assertEquals(HomeActivity.TAB_MSG, again.getIntent().getIntExtra(HomeActivity.EXTRA_INIT_TAB, 0));
	}

	@Test
	public void theNotifySwitchStopsAndRestartsNotifications() throws Exception {
		HomeActivity home = loggedInHome(app);
		// The path to the switch runs from the gear icon at the top right of the Me tab, through
		// the settings notification row, to the toggle.
		home.tabFragments.get(FrameMe.class.getName()).findViewById(R.id.top_bar_icon_right).performClick();
		SettingActivity settings = AppRun.next(home, SettingActivity.class);
		settings.findViewById(R.id.notify_setting_layout).performClick();
		NotifySettingActivity notify = AppRun.next(settings, NotifySettingActivity.class);
		CompoundButton push = (CompoundButton) notify.findViewById(R.id.toggle_new_msg_notify);
		// Notifications start enabled for a new user.
		assertTrue(push.isChecked());

		// The first click turns them off, so that delivery posts nothing; the second click turns
		// them back on, and the count reaches 1 because only the later delivery was shown.
		push.performClick();
		PushAgent.getInstance(context()).deliver(notification("{}"));
		assertEquals(0, shownNotifications());
		push.performClick();
		PushAgent.getInstance(context()).deliver(notification("{}"));
		assertEquals(1, shownNotifications());
	}

	@Test
	public void deliveryRules() throws Exception {
		loggedInHome(app);
		// a notification meant for the background only vibrates while the app is shown
		Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
		// just_show_bg with the app in front posts nothing and only vibrates for 300 ms, which the
		// vibrator shadow reports.
		PushAgent.getInstance(context()).deliver(notification("{\"just_show_bg\":1}"));
		assertEquals(0, shownNotifications());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		// a custom message sends the broadcasts of its update bits and opens nothing
		UMessage custom = new UMessage();
		// The body is set in the custom field rather than the extra; with update_type 6 the
		// asserts require the team and me update broadcasts, neither msg nor discovery, and no
		// notification.
		custom.custom = "{\"update_type\":6,\"jump_type\":1}";
		PushAgent.getInstance(context()).deliver(custom);
		List<String> actions = new ArrayList<>();
		for (Intent sent : shadowOf(BaseApplication.getInstance()).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		assertTrue(actions.contains("com.zendezo.action.team.update"));
		assertTrue(actions.contains("com.zendezo.action.me.update"));
		assertFalse(actions.contains("com.zendezo.action.msg.update.nored"));
		assertFalse(actions.contains("com.zendezo.action.discovery.update"));
		assertEquals(0, shownNotifications());
		Intent started;
		// Drains every start recorded on the application; none may be MsgSessionActivity, even
		// though the message carries jump_type 1.
		while ((started = shadowOf(BaseApplication.getInstance()).getNextStartedActivity()) != null) {
			assertFalse(MsgSessionActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	// ---- update check ----

	@Test
	public void checkForUpdateSaysThereIsNone() throws Exception {
		HomeActivity home = loggedInHome(app);
		home.tabFragments.get(FrameMe.class.getName()).findViewById(R.id.top_bar_icon_right).performClick();
		SettingActivity settings = AppRun.next(home, SettingActivity.class);
		// The check replies asynchronously, so the test polls for the no-update toast;
		// String.valueOf turns a missing toast into "null", so the comparison never throws.
		settings.findViewById(R.id.about_checknew_layout).performClick();
		AppRun.waitFor(() -> "没有更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	// ---- share ----

	private TeamPageActivity teamPage() throws Exception {
		// Another user creates the team, so the page opened later as PHONE belongs to someone
		// else; row 0 of the discovery list is that team.
		app.signUp("13800000009", "secret9", "阿强");
		TeamJobsTest.teamByApi("深圳南山足球俱乐部", "南山FC");
		app.signUp(PHONE, "secret1", "小明");
		return TeamJobsTest.openTeamPage(AppRun.launchHome(), 0);
	}

	/** Opens the team page's menu and taps a share row of it. */
	private static void shareFromMenu(TeamPageActivity page, int row) throws Exception {
		// tapAgain on the more button opens the menu, and the latest dialog is that menu, so the
		// share row id is looked up in it.
		tapAgain(page.findViewById(R.id.page_more_ly));
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	private static void awaitToast(String text) throws Exception {
		// Polls because a share's error toast can be posted after the click returns.
		AppRun.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void shareATeamFromItsPageMenu() throws Exception {
		TeamPageActivity page = teamPage();
		// No WeChat package is registered yet, so the WeChat row toasts the not-installed text and
		// the QQ row reports through its onError toast.
		shareFromMenu(page, R.id.share_wx_ly);
		awaitToast("亲，你不会还没有装微信吧？");
		shareFromMenu(page, R.id.share_qq_ly);
		awaitToast("onError：未安装QQ");
	}

	@Test
	public void shareTheTeamsDataPageToQzone() throws Exception {
		TeamPageActivity page = teamPage();
		// The data function opens a WebViewActivity whose top-right icon opens its own share
		// dialog.
		tapAgain(page.findViewById(R.id.function_data_ly));
		WebViewActivity web = AppRun.next(page, WebViewActivity.class);
		web.findViewById(R.id.top_bar_icon_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qzone_ly).performClick();
		awaitToast("onError：未安装QQ");
	}

	@Test
	public void withWeChatInstalledTheShareGoesToWeChatWithTheBadge() throws Exception {
		// Registering a package named com.tencent.mm in the package manager shadow lets the friend
		// row pass the installed check.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new android.content.pm.ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(context().getPackageManager()).installPackage(weChat);
		TeamPageActivity page = teamPage();
		shareFromMenu(page, R.id.share_wx_friend_ly);
		// the badge is fetched off the main thread, then WeChat is asked; it answers cancelled
		WXEntryActivity weChatReply = AppRun.next(page, WXEntryActivity.class);
		// The reply activity finishes itself after the cancelled answer, and the latest toast is
		// still null, so the flow showed no toast at all.
		assertTrue(weChatReply.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
