/*
 * Robolectric tests that drive the start, home, login, registration, password and settings screens
 * as a user would, against the in-process server that AppRun starts before each test and stops
 * after it. Taps go through tap, which idles past the screens' tap guard, and results are checked
 * both on screen and in the server's store through StoreAccess or direct ZendezoApi calls. The
 * logged-in state the tests set up and inspect is BaseApplication's id and skey. Helpers build on
 * each other: openLogin, login and verifyPhone compose the longer flows, and openSettings always
 * signs up first, so its callers start logged in.
 */
package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.api.ZendezoApi;
import com.zendezo.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.io.FileOutputStream;

/** The app's start, home and the account screens, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
// the screens' tap guards read System.currentTimeMillis: instrumented, it follows AppRun's clock
@Config(instrumentedPackages = "com.zendezo.activity")
public class AccountJobsTest {

	/**
	 * Eleven digits, so it passes the phone screen's format check, unlike the seven-digit number
	 * the refusal test types.
	 */
	private static final String PHONE = "13800000001";

	private AppRun app;

	@Before
	public void start() throws Exception {
		// A new app and server for every test; stop must run after each, or the next test would
		// inherit the previous one's state.
		app = AppRun.start();
		// a fresh process: no code countdown running
		RegisterPhoneActivity.countingDown = false;
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	/**
	 * Casts to TextView, so the id must name a TextView or one of its subclasses.
	 */
	private static String text(BasePage root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only looks the page up, keyed by its class name, without switching home to that tab.
	 */
	private static BasePage tab(HomeActivity home, Class<? extends BasePage> type) {
		return home.tabFragments.get(type.getName());
	}

	@Test
	public void firstRunShowsTheGuidePagesThenHome() throws Exception {
		// The first-run launch leads to the guide, not home; AppRun.next asserts which activity
		// the screen started.
		UserGuideActivity guide = AppRun.next(AppRun.launchFirstRun(), UserGuideActivity.class);
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
		guide.findViewById(R.id.jump_off_iv).performClick();
		AppRun.next(guide, HomeActivity.class);
	}

	@Test
	public void laterRunChecksTheStoredSessionAndGoesHome() throws Exception {
		// signUp leaves the account logged in, so the launch finds a stored session to check.
		app.signUp(PHONE, "secret1", "小明");
		AppRun.launchHome();
		String id = BaseApplication.getInstance().getId();
		// The id the app keeps is the server's qballid for this phone, proving the stored session
		// was accepted.
		assertEquals(StoreAccess.user(app.server, PHONE).getString("qballid"), id);
		// an accepted session goes on to register the device for push
		AppRun.waitFor(() -> StoreAccess.user(app.server, id).has("dev_token"));
	}

	@Test
	public void refusedSessionIsLoggedOut() throws Exception {
		app.signUp(PHONE, "secret1", "小明");
		// Replacing the stored skey makes the server refuse the session on launch.
		BaseApplication.getInstance().setSkey("expired");
		AppRun.launchHome();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Logout may clear the id to either null or an empty string, so both count.
		assertTrue(BaseApplication.getInstance().getId() == null || BaseApplication.getInstance().getId().isEmpty());
	}

	@Test
	public void homeTabsLoadLoggedOut() throws Exception {
		HomeActivity home = AppRun.launchHome();
		FrameDiscovery discovery = (FrameDiscovery) tab(home, FrameDiscovery.class);
		// The discovery list fills from the server even with no one logged in; waitFor polls until
		// it holds one row.
		AppRun.waitFor(() -> ((ListView) discovery.findViewById(R.id.cell_listview)).getCount() == 1);
		assertEquals("未登录", text(tab(home, FrameTeam.class), R.id.page_team_name));
		assertEquals("游客", text(tab(home, FrameMe.class), R.id.playerpage_nickname));
		// The message tab hides its empty view while logged out.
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
		// The message tab creates its session store only once login has been confirmed, so this
		// waits for the last of the four tabs.
		AppRun.waitFor(() -> msg.sessionStore != null);
	}

	/** A registered user who is logged out on this device. */
	private void registeredAndLoggedOut() throws Exception {
		// The account is created on the server, then the device forgets it by clearing id and
		// skey.
		app.signUp(PHONE, "secret1", "小明");
		BaseApplication.getInstance().setId(null);
		BaseApplication.getInstance().setSkey(null);
	}

	private LoginActivity openLogin(HomeActivity home) throws Exception {
		// This link is on the Me tab's logged-out view.
		tab(home, FrameMe.class).findViewById(R.id.playerpage_nologin_login_tv).performClick();
		return AppRun.next(home, LoginActivity.class);
	}

	private static void login(LoginActivity login, String account, String pwd) {
		type(login, R.id.account_edit, account);
		type(login, R.id.pwd_edit, pwd);
		// Through tap, so each login attempt is at least 1.3 s after the one before and is not
		// dropped.
		tap(login.findViewById(R.id.login_button));
	}

	private static void expectToast(String text) throws Exception {
		// Polls until the latest toast has exactly this text; a toast shown before the wait also
		// matches.
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		registeredAndLoggedOut();
		HomeActivity home = AppRun.launchHome();
		LoginActivity login = openLogin(home);
		login(login, PHONE, "secret1");
		// The login screen finishes itself on success, which is the signal that the reply came
		// back.
		AppRun.waitFor(login::isFinishing);
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
		assertEquals(StoreAccess.user(app.server, PHONE).getString("qballid"), BaseApplication.getInstance().getId());
		BasePage me = tab(home, FrameMe.class);
		AppRun.waitFor(() -> "小明".equals(text(me, R.id.playerpage_nickname)));
	}

	/** A tap as a user makes it: the screens drop taps closer than 1.2 s to the one before. */
	private static void tap(View view) {
		// Idling 1.3 s moves the clock past the 1.2 s guard; e.g. two taps back to back would
		// otherwise be 0 ms apart and the second would be ignored.
		AppRun.idleFor(1300);
		AppRun.assertShown(view);
		// performClick returns false when the view has no click listener, so a tap on a dead view
		// fails here.
		assertTrue(view.performClick());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view of the latest dialog that shows this text (or its parent, the row). */
	private static void tapInDialog(String text) {
		// The search covers the whole dialog window, not just its content view.
		View found = AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text, found);
		// Labels are often plain TextViews inside a clickable row, so this climbs to the nearest
		// ancestor with a listener.
		while (!found.hasOnClickListeners()) {
			found = (View) found.getParent();
		}
		tap(found);
	}

	/** Sends a code to the phone and types it, as the phone screen asks. */
	private void verifyPhone(RegisterPhoneActivity screen, String phone) throws Exception {
		type(screen, R.id.phone_edit, phone);
		TextView codeButton = (TextView) screen.findViewById(R.id.check_verify_button);
		tap(codeButton);
		// The button's text changes to the countdown's first tick only after the server accepted
		// the request, so the code exists by then.
		AppRun.waitFor(() -> codeButton.getText().toString().equals("59秒后重新获取"));
		// The server keeps the last code sent to each phone; the test types that one as the user
		// would read it.
		type(screen, R.id.verification_edit, app.server.lastCode(phone));
		tap(screen.findViewById(R.id.next_button));
	}

	@Test
	public void registerByPhone() throws Exception {
		HomeActivity home = AppRun.launchHome();
		LoginActivity login = openLogin(home);
		// The top bar's right button on the login screen opens registration.
		tap(login.findViewById(R.id.top_bar_layout_right));
		RegisterPhoneActivity phone = AppRun.next(login, RegisterPhoneActivity.class);
		verifyPhone(phone, PHONE);
		RegisterInfoActivity info = AppRun.next(phone, RegisterInfoActivity.class);

		type(info, R.id.name_edit, "小明");
		type(info, R.id.pwd_edit, "secret1");
		((CheckBox) info.findViewById(R.id.agree_cb)).setChecked(true);
		// the avatar: picked from the album, then cropped
		tap(info.findViewById(R.id.avatar_setting_layout));
		// The avatar dialog offers the album; its choice starts a pick activity for result.
		tapInDialog("相册");
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The picked image's result makes the screen start a crop activity, fetched next.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// A real 8x8 PNG in the cache dir stands for the crop's output, so the screen can read and
		// upload it.
		File cropped = new File(info.getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The crop's result carries the file's path under COVER_PATH.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("COVER_PATH", cropped.getPath()));
		// position, gender, birthday and stronger foot from their pickers
		tap(info.findViewById(R.id.skilled_pos_layout));
		ListView positions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// The first position in the list is stored as skilled_pos 3, checked below.
		positions.performItemClick(positions.getChildAt(0), 0, 0);
		tap(info.findViewById(R.id.gender_setting_layout));
		ShadowAlertDialog.getLatestAlertDialog();
		// The gender dialog's second item (index 1) is stored as sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// more_info is tapped before the birthday and foot rows are used.
		tap(info.findViewById(R.id.more_info));
		tap(info.findViewById(R.id.birthday_setting_layout));
		// The right button accepts the date the picker starts on, so only its format is checked
		// below.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
		tap(info.findViewById(R.id.heavy_foot_layout));
		// The first foot item (index 0) is stored as heavy_foot 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		tap(info.findViewById(R.id.register_btn));
		// Registration success goes straight home.
		AppRun.next(info, HomeActivity.class);
		JSONObject user = StoreAccess.user(app.server, PHONE);
		assertEquals(user.getString("qballid"), BaseApplication.getInstance().getId());
		assertEquals("小明", user.getString("nickname"));
		assertEquals("1", user.getString("sex"));
		assertEquals("3", user.getString("skilled_pos"));
		assertEquals(1, user.getInt("heavy_foot"));
		// the region the screen filled in from the device's location
		assertEquals("440000 440300 440305", user.getString("region_code"));
		// Month and day may be one or two digits, e.g. 2000-1-5 or 2000-12-25.
		assertTrue(user.getString("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
		// The avatar URL ends with the key the screen uploaded under, and the server holds an
		// upload for that key.
		assertTrue(user.getString("avatar").endsWith("/" + info.avatarUploadKey));
		assertNotNull(app.server.uploaded(info.avatarUploadKey));
	}

	/** The server's answer to a phone login (its code). */
	private static int loginCode(String phone, String pwd) throws Exception {
		// Reply collects the callback's answer; await blocks until it arrives.
		AppRun.Reply reply = new AppRun.Reply();
		// login_type "0" with the phone as id is the phone-and-password login the login screen
		// sends.
		ZendezoApi.login(new JSONObject().put("login_type", "0")
				.put("user", new JSONObject().put("id", phone).put("pwd", pwd)).toString(), reply);
		// Tests compare the code with 0 to learn which password the server accepts.
		return reply.await().getInt("code");
	}

	@Test
	public void findPasswordThenLogIn() throws Exception {
		registeredAndLoggedOut();
		HomeActivity home = AppRun.launchHome();
		LoginActivity login = openLogin(home);
		// The forget-password link reuses the phone verification screen, which then leads to the
		// reset screen.
		tap(login.findViewById(R.id.forget_pwd_tv));
		RegisterPhoneActivity phone = AppRun.next(login, RegisterPhoneActivity.class);
		verifyPhone(phone, PHONE);
		FindPwdResetActivity reset = AppRun.next(phone, FindPwdResetActivity.class);
		type(reset, R.id.pwd_edit, "newpass1");
		tap(reset.findViewById(R.id.done_button));
		// The reset screen finishes itself on success and returns to the same login screen object,
		// so it is reused below.
		AppRun.waitFor(reset::isFinishing);
		assertEquals("修改完毕，请输入账号密码进行登录", ShadowToast.getTextOfLatestToast());
		// Only the new password logs in after the reset.
		login(login, PHONE, "newpass1");
		AppRun.waitFor(login::isFinishing);
		assertEquals(StoreAccess.user(app.server, PHONE).getString("qballid"), BaseApplication.getInstance().getId());
	}

	/** Logged in, home, then the Me tab's settings button. */
	private SettingActivity openSettings() throws Exception {
		// Every caller starts from a signed-up, logged-in account.
		app.signUp(PHONE, "secret1", "小明");
		HomeActivity home = AppRun.launchHome();
		// On the Me tab the top bar's right icon is the settings button.
		tap(tab(home, FrameMe.class).findViewById(R.id.top_bar_icon_right));
		return AppRun.next(home, SettingActivity.class);
	}

	@Test
	public void changePasswordWithTheOldOne() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings.findViewById(R.id.security_setting_layout));
		SecuritySettingActivity security = AppRun.next(settings, SecuritySettingActivity.class);
		tap(security.findViewById(R.id.security_setting_modify_password_layout));
		ModifyPasswordActivity modify = AppRun.next(security, ModifyPasswordActivity.class);
		// On this screen verification_edit holds the old password.
		type(modify, R.id.verification_edit, "secret1");
		type(modify, R.id.new_password, "newpass1");
		tap(modify.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(modify::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The server now accepts the new password for a phone login.
		assertEquals(0, loginCode(PHONE, "newpass1"));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		SettingActivity settings = openSettings();
		// Kept before logout so the server can be asked about the old session afterwards.
		String skey = BaseApplication.getInstance().getSkey();
		tap(settings.findViewById(R.id.layout_logout));
		// The confirm dialog's right button confirms the logout.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
		LoginActivity login = AppRun.next(settings, LoginActivity.class);
		// A login screen opened by logout goes home after a successful login, which the end of the
		// test checks.
		assertTrue(login.shouldJumpHome);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertNull(BaseApplication.getInstance().getSkey());
		AppRun.Reply session = new AppRun.Reply();
		ZendezoApi.getAuthSession(new JSONObject().put("sign", new JSONObject().put("skey", skey)).toString(), session, 1850, 1850);
		// The server answers the old skey with -1006 instead of a session.
		assertEquals(-1006, session.await().getInt("code"));
		// logging in again from there goes home
		login(login, PHONE, "secret1");
		AppRun.next(login, HomeActivity.class);
	}

	@Test
	public void notificationSettingsAreReadAndSaved() throws Exception {
		SettingActivity settings = openSettings();
		// contact messages were turned off on another device
		AppRun.Reply saved = new AppRun.Reply();
		// reqtype 2 with data writes settings, here contact message pushes off, as another device
		// would.
		ZendezoApi.getUserSetting(new JSONObject().put("sign", new JSONObject().put("skey", BaseApplication.getInstance().getSkey()))
				.put("reqtype", 2).put("data", new JSONObject().put("im_msg_push_flag", 0)).toString(), saved);
		saved.await();
		tap(settings.findViewById(R.id.notify_setting_layout));
		NotifySettingActivity notify = AppRun.next(settings, NotifySettingActivity.class);
		CompoundButton contact = (CompoundButton) notify.findViewById(R.id.toggle_im_contact_notify);
		// The screen reads the setting from the server, so the contact toggle ends unchecked.
		AppRun.waitFor(() -> !contact.isChecked());
		CompoundButton group = (CompoundButton) notify.findViewById(R.id.toggle_im_group_notify);
		assertTrue(group.isChecked());
		// Group messages start on; one click turns them off.
		group.performClick();
		// Leaving the screen is what saves the changes.
		notify.onBackPressed();
		AppRun.waitFor(notify::isFinishing);
		assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = StoreAccess.user(app.server, PHONE);
		assertEquals(0, user.getInt("group_msg_push_flag"));
		// Both flags are off on the server: the one changed here and the one written beforehand.
		assertEquals(0, user.getInt("im_msg_push_flag"));
	}

	@Test
	public void bindPhoneInSecuritySettings() throws Exception {
		// a QQ user has no phone
		AppRun.Reply registered = new AppRun.Reply();
		// A QQ account is identified by openid and has no phone number.
		ZendezoApi.register(new JSONObject().put("login_type", "1").put("user", new JSONObject()
				.put("pwd", "secret1").put("openid", "qq-1")).put("richinfo", new JSONObject().put("nick", "QQ友")).toString(), registered);
		JSONObject reply = registered.await();
		// The reply's qballid and skey log the device in directly, with no login screen.
		BaseApplication.getInstance().setId(reply.getJSONObject("user").getString("qballid"));
		BaseApplication.getInstance().setSkey(reply.getJSONObject("sign").getString("skey"));
		HomeActivity home = AppRun.launchHome();
		tap(tab(home, FrameMe.class).findViewById(R.id.top_bar_icon_right));
		SettingActivity settings = AppRun.next(home, SettingActivity.class);
		tap(settings.findViewById(R.id.security_setting_layout));
		SecuritySettingActivity security = AppRun.next(settings, SecuritySettingActivity.class);
		TextView bound = (TextView) security.findViewById(R.id.security_setting_bind_phone_value);
		// The bind row is shown once the account's info has loaded.
		AppRun.waitFor(() -> bound.getVisibility() == View.VISIBLE);
		assertEquals("未绑定手机号", bound.getText().toString());
		tap(bound);
		RegisterPhoneActivity phone = AppRun.next(security, RegisterPhoneActivity.class);
		verifyPhone(phone, PHONE);
		// The phone screen finishes with its result once the server has bound the number.
		AppRun.waitFor(phone::isFinishing);
		// The finished screen's result is handed back by hand, matched against the intent security
		// started for result, after which the row shows the number.
		shadowOf(security).receiveResult(shadowOf(security).getNextStartedActivityForResult().intent,
				shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("已绑定 " + PHONE, bound.getText().toString());
		assertEquals(PHONE, StoreAccess.user(app.server, BaseApplication.getInstance().getId()).getString("mobilephoneno"));
	}

	@Test
	public void sendFeedback() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings.findViewById(R.id.product_feedback_layout));
		FeedBackActivity feedback = AppRun.next(settings, FeedBackActivity.class);
		type(feedback, R.id.feed_back_content, "地图加载慢");
		tap(feedback.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(feedback::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		// The server stored exactly one feedback, with the typed text.
		assertEquals(Collections.singletonList("地图加载慢"), StoreAccess.feedbacks(app.server));
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings.findViewById(R.id.about_layout));
		AboutActivity about = AppRun.next(settings, AboutActivity.class);
		assertEquals("V 1.0.0.1", text(about, R.id.version));
		// The app's name appears somewhere in the about screen's window.
		assertNotNull(AppRun.findText(about.getWindow().getDecorView(), about.getString(R.string.app_name)));
	}

	// The checks and refusals these screens already make.

	@Test
	public void loginRefusals() throws Exception {
		registeredAndLoggedOut();
		LoginActivity login = openLogin(AppRun.launchHome());
		// An empty account is checked first, so the password typed is not yet looked at.
		login(login, "", "secret1");
		expectToast("手机号");
		login(login, PHONE, "");
		expectToast("请输入密码");
		// A well-formed but wrong password reaches the server, which refuses it.
		login(login, PHONE, "wrong1");
		expectToast("密码错误");
		// QQ and WeChat are not on this device
		tap(login.findViewById(R.id.qq_login_tv));
		expectToast("QQ登录失败：未安装QQ");
		tap(login.findViewById(R.id.wx_login_tv));
		// The WeChat login shows a loading dialog while it hands over to WXEntryActivity.
		assertTrue(login.loadingDialog.isDialogShowing());
		AppRun.next(login, WXEntryActivity.class);
		// Once WXEntryActivity has started the dialog is gone and the login screen stays open,
		// still logged out.
		assertFalse(login.loadingDialog.isDialogShowing());
		assertFalse(login.isFinishing());
		assertNull(BaseApplication.getInstance().getId());
	}

	@Test
	public void phoneVerificationRefusalsAndCountdown() throws Exception {
		registeredAndLoggedOut();
		LoginActivity login = openLogin(AppRun.launchHome());
		tap(login.findViewById(R.id.top_bar_layout_right));
		RegisterPhoneActivity phone = AppRun.next(login, RegisterPhoneActivity.class);
		TextView codeButton = (TextView) phone.findViewById(R.id.check_verify_button);
		// Asking for a code with no number typed is refused.
		tap(codeButton);
		expectToast("请输入手机号码");
		// Seven digits fail the format check.
		type(phone, R.id.phone_edit, "1380000");
		tap(codeButton);
		expectToast("手机号码格式不正确");
		type(phone, R.id.phone_edit, PHONE);
		// With a valid number but no code typed, next is refused.
		tap(phone.findViewById(R.id.next_button));
		expectToast("请输入验证码");
		tap(codeButton);
		// A sent code also disables the button for the countdown.
		AppRun.waitFor(() -> app.server.lastCode(PHONE) != null && !codeButton.isEnabled());
		String code = app.server.lastCode(PHONE);
		// Types a code sure to differ from the real one: 222222 when the real code is 111111,
		// 111111 otherwise.
		type(phone, R.id.verification_edit, code.equals("111111") ? "222222" : "111111");
		tap(phone.findViewById(R.id.next_button));
		expectToast("验证码错误");
		type(phone, R.id.verification_edit, code);
		tap(phone.findViewById(R.id.next_button));
		// This number already has an account, so registration stops on this screen.
		expectToast("该手机号已注册，请直接登录");
		assertFalse(phone.isFinishing());
		// the code can be asked for again once the minute is over
		AppRun.idleFor(60000);
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());
	}

	@Test
	public void registerInfoChecksTheFormInOrder() throws Exception {
		LoginActivity login = openLogin(AppRun.launchHome());
		tap(login.findViewById(R.id.top_bar_layout_right));
		RegisterPhoneActivity phone = AppRun.next(login, RegisterPhoneActivity.class);
		verifyPhone(phone, PHONE);
		RegisterInfoActivity info = AppRun.next(phone, RegisterInfoActivity.class);
		View register = info.findViewById(R.id.register_btn);
		// The form is checked field by field; each tap fixes one problem and reveals the next
		// one's toast.
		tap(register);
		expectToast("请填写昵称");
		type(info, R.id.name_edit, "小明");
		tap(register);
		expectToast("请设置密码");
		// Five characters fail the six-character minimum; six pass.
		type(info, R.id.pwd_edit, "12345");
		tap(register);
		expectToast("密码不能少于6位");
		type(info, R.id.pwd_edit, "123456");
		((CheckBox) info.findViewById(R.id.agree_cb)).setChecked(false);
		tap(register);
		expectToast("请阅读并同意用户协议");
		((CheckBox) info.findViewById(R.id.agree_cb)).setChecked(true);
		tap(register);
		// With everything else valid the missing avatar is the last refusal.
		expectToast("请设置头像");
		// Nothing was registered on the server.
		assertNull(StoreAccess.user(app.server, PHONE));
	}

	@Test
	public void findPasswordRefusals() throws Exception {
		registeredAndLoggedOut();
		LoginActivity login = openLogin(AppRun.launchHome());
		tap(login.findViewById(R.id.forget_pwd_tv));
		RegisterPhoneActivity phone = AppRun.next(login, RegisterPhoneActivity.class);
		// A number with no account is refused when the code is requested, before any code is sent.
		type(phone, R.id.phone_edit, "13900000009");
		tap(phone.findViewById(R.id.check_verify_button));
		expectToast("该手机号未注册");
		// The same screen is reused with the registered number.
		verifyPhone(phone, PHONE);
		FindPwdResetActivity reset = AppRun.next(phone, FindPwdResetActivity.class);
		type(reset, R.id.pwd_edit, "12345");
		tap(reset.findViewById(R.id.done_button));
		// The short password is refused and the old password still logs in.
		expectToast("密码长度至少为6位");
		assertEquals(0, loginCode(PHONE, "secret1"));
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings.findViewById(R.id.security_setting_layout));
		SecuritySettingActivity security = AppRun.next(settings, SecuritySettingActivity.class);
		tap(security.findViewById(R.id.security_setting_modify_password_layout));
		ModifyPasswordActivity modify = AppRun.next(security, ModifyPasswordActivity.class);
		type(modify, R.id.verification_edit, "secret1");
		// The new password's length is checked before the old password is sent, so the correct old
		// one is typed here.
		type(modify, R.id.new_password, "123");
		tap(modify.findViewById(R.id.top_bar_layout_right));
		expectToast("新密码不能少于6位");
		type(modify, R.id.verification_edit, "wrong1");
		type(modify, R.id.new_password, "newpass1");
		// A wrong old password is refused by the server.
		tap(modify.findViewById(R.id.top_bar_layout_right));
		expectToast("原密码错误");
		// Neither attempt changed the password.
		assertEquals(0, loginCode(PHONE, "secret1"));
	}

	@Test
	public void settingsLoggedOutAndEmptyFeedback() throws Exception {
		HomeActivity home = AppRun.launchHome();
		tap(tab(home, FrameMe.class).findViewById(R.id.top_bar_icon_right));
		SettingActivity settings = AppRun.next(home, SettingActivity.class);
		// Logged out, the settings screen hides the logout and security rows.
		assertEquals(View.GONE, settings.findViewById(R.id.layout_logout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.security_setting_layout).getVisibility());
		tap(settings.findViewById(R.id.product_feedback_layout));
		FeedBackActivity feedback = AppRun.next(settings, FeedBackActivity.class);
		// Submitting with no text is refused and the server stores no feedback.
		tap(feedback.findViewById(R.id.top_bar_layout_right));
		expectToast("请输入反馈内容");
		assertTrue(StoreAccess.feedbacks(app.server).isEmpty());
	}
}
