/*
 * Drives the profile screens end to end under Robolectric. Each test signs a user up through
 * AppRun, opens the home screen and taps through settings, pickers, camera, album and crop
 * screens, then checks both the text read back on screen and what StoreAccess finds on the server.
 * The static helpers wrap the repeated gestures: tap waits out the screens' double-tap guard,
 * AppRun.next and returnTo pass control between activities, and the list helpers populate rows
 * before clicking them. A fresh AppRun is started before and stopped after every test, so sign-ups
 * and server records made by one test are not seen by the next.
 */
package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.AppRun.Reply;
import com.zendezo.MediaStandIn;
import com.zendezo.R;
import com.zendezo.manager.PlayerManager;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.WrapContentGridView;
import com.zendezo.ui.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My profile, certificates, player pages and recommended follows, from the app's start. */
@RunWith(RobolectricTestRunner.class)
// instrumented, the screens' double-tap guards read the clock that AppRun moves
@Config(instrumentedPackages = "com.zendezo.activity")
public class ProfileJobsTest {

	/**
	 * Created in setUp and stopped in tearDown; the tests reach the server's records through its
	 * server field.
	 */
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		// External storage is reported as mounted before any screen starts, because the camera,
		// album and crop steps in these tests handle picture files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStandIn.install();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/** Taps a view once the screen's double-tap guard (1.2 s) has passed. */
	static void tap(Activity activity, int id) {
		// Idling 1300 ms moves the clock past the 1.2 s guard, so two taps in a row on one screen
		// are both taken; without the wait the guard could ignore the second tap.
		AppRun.idleFor(1300);
		AppRun.tap(activity.findViewById(id));
	}

	/**
	 * Both text overloads cast to TextView, so the id must name a TextView or a subclass, or the
	 * test ends in a ClassCastException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * This overload reads from a page such as FrameMe instead of from an activity.
	 */
	static String text(BasePage page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static FrameMe openMe(HomeActivity home) {
		// After the tab switch the fragment is looked up in home.tabFragments under its class
		// name, so callers get the live FrameMe that the tab shows.
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// Robolectric's TabHost keeps no tab views to tap; the tap on "me" selects tab 3
		tabs.setCurrentTab(3);
		return (FrameMe) home.tabFragments.get(FrameMe.class.getName());
	}

	/** Types into TextEditSettingActivity and saves. */
	static void editText(Activity caller, int row, String value) throws Exception {
		// The row opens the text screen, the field's text is replaced, the top bar's right button
		// saves, and returnTo hands the edit screen's result back to the caller so its row can
		// show the value.
		tap(caller, row);
		TextEditSettingActivity edit = AppRun.next(caller, TextEditSettingActivity.class);
		((EditText) edit.findViewById(R.id.text_edit)).setText(value);
		tap(edit, R.id.top_bar_layout_right);
		AppRun.returnTo(caller, edit);
	}

	static void pickItem(Activity caller, int row, int index) {
		tap(caller, row);
		// Item dialogs keep their list in AlertDialog itself; when that is null the list comes
		// from the custom layout's dialog_listview. The index is zero-based, so 1 picks the second
		// entry.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView() != null ? dialog.getListView()
				: (ListView) dialog.getWindow().findViewById(R.id.dialog_listview);
		shadowOf(list).performItemClick(index);
	}

	/** Taps the button of the action sheet now shown that reads `label`. */
	static void tapSheet(String label) {
		// Buttons are compared by their exact label, child by child; the first match is clicked,
		// and if none matches the AssertionError names the missing label rather than letting the
		// test fail later on an unrelated check.
		ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.customButtonContainer);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			if (label.equals(((TextView) button.findViewById(R.id.simple_button_text)).getText().toString())) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void clickRow(AbsListView list, int position) {
		// populateItems builds the child views first; getChildAt counts only laid-out rows, so the
		// adapter position is shifted by the first visible position. Example: position 3 with
		// first visible 0 gives child 3. The item id passed is always 0.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	@Test
	public void editMyProfile() throws Exception {
		// The qballid from the sign-up reply is kept so the user's server record can be read at
		// the end.
		String me = app.signUp("13800000001", "secret1", "老王").getJSONObject("user").getString("qballid");
		HomeActivity home = AppRun.launchHome();
		FrameMe frame = openMe(home);
		// Waiting for the signed-up nickname on the frame means the user data has loaded before
		// the personal data row is clicked.
		AppRun.waitFor(() -> "老王".equals(text(frame, R.id.playerpage_nickname)));
		frame.findViewById(R.id.me_personal_data_layout).performClick();
		UserInfoSettingActivity info = AppRun.next(home, UserInfoSettingActivity.class);
		AppRun.waitFor(() -> "老王".equals(text(info, R.id.nickname_value)));

		editText(info, R.id.nickname_setting_layout, "小王");
		editText(info, R.id.height_settting_layout, "178");
		editText(info, R.id.weight_setting_layout, "70");
		// Indices are zero-based: gender entry 1, foot entry 0 and position entry 2 are the values
		// read back after the reload.
		pickItem(info, R.id.gender_setting_layout, 1);
		pickItem(info, R.id.heavy_foot_layout, 0);
		pickItem(info, R.id.skilled_pos_layout, 2);

		// birthday: 29 February of the last leap year, the month's days counted in the year picked
		tap(info, R.id.birthday_setting_layout);
		// The loop steps back from the current year until Year.isLeap holds, taking no steps when
		// the current year is leap; a year three past a leap year gives a difference of 3.
		int thisYear = java.time.LocalDate.now().getYear(), leapYear = thisYear;
		while (!java.time.Year.isLeap(leapYear)) leapYear--;
		// The year wheel counts back from the current year, so index thisYear - leapYear selects
		// the leap year; month index 1 is February and day index 28 is day 29, since the month
		// listeners add one to the wheel index. The year is set before the month so that the
		// rebuilt February list can hold 29 days before day index 28 is chosen.
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.wheel_1)).setCurrentItem(thisYear - leapYear);
		((WheelView) date.findViewById(R.id.wheel_2)).setCurrentItem(1);
		((WheelView) date.findViewById(R.id.wheel_3)).setCurrentItem(28);
		date.findViewById(R.id.dialog_right_btn).performClick();
		String birthday = text(info, R.id.birthday_setting_value);
		// The expected text has no zero padding on month or day.
		assertEquals(leapYear + "-2-29", birthday);

		// avatar: the camera writes its picture where it was told, then the crop screen
		tap(info, R.id.avatar_setting_layout);
		// The action sheet button is found by the camera string resource; answerCamera supplies
		// the picture result and crop finishes it.
		tapSheet(info.getString(R.string.camera));
		AppRun.answerCamera(info);
		crop(info);

		// region
		tap(info, R.id.region_setting_layout);
		ChooseRegionActivity region = AppRun.next(info, ChooseRegionActivity.class);
		// The province list's adapter appears only once region data has loaded; then row 0 is
		// clicked in each of the province, city and district lists in that order.
		AppRun.waitFor(() -> ((ListView) region.findViewById(R.id.chose_color_prince_listview)).getAdapter() != null);
		clickRow((ListView) region.findViewById(R.id.chose_color_prince_listview), 0);
		clickRow((ListView) region.findViewById(R.id.chose_color_city_listview), 0);
		clickRow((ListView) region.findViewById(R.id.chose_color_district_listview), 0);
		tap(region, R.id.top_bar_layout_right);
		AppRun.returnTo(info, region);
		// The region name comes from loaded data, so it is kept here and only compared after the
		// reload and after the second save.
		String regionName = text(info, R.id.region_setting_value);

		// labels: one of the first group, one of the second
		tap(info, R.id.lable_setting_layout);
		LabelSettingActivity labels = AppRun.next(info, LabelSettingActivity.class);
		WrapContentGridView level = (WrapContentGridView) labels.findViewById(R.id.lebal_level_gridview);
		// The first group's grid is waited on until it has items; child 1 of the first group and
		// child 0 of the second are clicked, and they are later read back as the first and second
		// label on the info screen.
		AppRun.waitFor(() -> level.getAdapter().getCount() > 0);
		shadowOf(level).populateItems();
		level.getChildAt(1).findViewById(R.id.lebal_tv).performClick();
		WrapContentGridView tech = (WrapContentGridView) labels.findViewById(R.id.lebal_technology_gridview);
		shadowOf(tech).populateItems();
		tech.getChildAt(0).findViewById(R.id.lebal_tv).performClick();
		tap(labels, R.id.top_bar_layout_right);
		AppRun.returnTo(info, labels);

		// abilities: the first bar takes 40 of the points left
		tap(info, R.id.ability_setting_layout);
		AbilitySettingActivity ability = AppRun.next(info, AbilitySettingActivity.class);
		ListView bars = (ListView) ability.findViewById(R.id.ability_setting_listview);
		shadowOf(bars).populateItems();
		Bundle progress = new Bundle();
		// The SeekBar is moved with the accessibility set-progress action and value 40 instead of
		// a touch drag. The points counter then reads 260, and after the save the server's radar
		// holds 40 under the first bar's key.
		progress.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 40);
		bars.getChildAt(0).findViewById(R.id.seekBar).performAccessibilityAction(
				AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), progress);
		assertEquals("260", text(ability, R.id.ability_setting_point_tv));
		tap(ability, R.id.top_bar_layout_right);
		AppRun.returnTo(info, ability);

		tap(info, R.id.top_bar_layout_right);
		// Saving finishes the info screen; the test then waits for the success toast and for the
		// frame's nickname to change.
		AppRun.waitFor(info::isFinishing);
		AppRun.waitFor(() -> "资料修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		AppRun.waitFor(() -> "小王".equals(text(frame, R.id.playerpage_nickname)));

		// what the server holds is what the screen reads back
		frame.findViewById(R.id.me_personal_data_layout).performClick();
		// The settings are reopened from the same frame; the wait covers both the nickname and the
		// ability state, so every field below is read from loaded server data.
		UserInfoSettingActivity again = AppRun.next(home, UserInfoSettingActivity.class);
		AppRun.waitFor(() -> "小王".equals(text(again, R.id.nickname_value)) && "已设置".equals(text(again, R.id.ability_value_tv)));
		assertEquals("女", text(again, R.id.gender_value));
		assertEquals("178", text(again, R.id.height_settting_value));
		assertEquals("70", text(again, R.id.weight_setting_value));
		assertEquals("左脚", text(again, R.id.heavy_foot_value));
		assertEquals("中后卫", text(again, R.id.skilled_pos_value));
		assertEquals(regionName, text(again, R.id.region_setting_value));
		assertEquals(birthday, text(again, R.id.birthday_setting_value));
		assertEquals("远射", text(again, R.id.lebal_tv_1));
		assertEquals("拼抢积极", text(again, R.id.lebal_tv_2));
		JSONObject user = StoreAccess.user(app.server, me);
		assertEquals(40, user.getJSONObject("radar").getInt("速度"));
		// The avatar URL's last path segment must name an upload that the server kept.
		assertNotNull(app.server.uploaded(uploadKey(user.getString("avatar"))));

		// saving another change keeps the region that was not touched
		editText(again, R.id.nickname_setting_layout, "王哥");
		// A second save with only the nickname changed must leave the player's region in
		// PlayerManager equal to the one chosen earlier.
		tap(again, R.id.top_bar_layout_right);
		AppRun.waitFor(again::isFinishing);
		assertEquals(regionName, PlayerManager.getInstance().getPlayer().region);
	}

	/** Crops the picture the crop screen shows and hands the result back to its caller. */
	static void crop(Activity caller) throws Exception {
		// The crop screen's submit button finishes it, and returnTo passes its result back so the
		// calling screen receives the cropped picture.
		CropImageActivity crop = AppRun.next(caller, CropImageActivity.class);
		tap(crop, R.id.cut_btn_submit);
		AppRun.waitFor(crop::isFinishing);
		AppRun.returnTo(caller, crop);
	}

	static String uploadKey(String url) {
		// lastIndexOf('/') + 1 starts after the final slash, so "a/b/c.jpg" gives "c.jpg"; with no
		// slash, -1 + 1 is 0 and the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The certificate screen as the league page opens it for a player of an enrolled team. */
	static RealPhotoSettingActivity openCertificate(Activity from, String leagueId) throws Exception {
		// The extras match what the league page sends; real_name and photo are empty and jersey_no
		// is 0, so the jersey dialog must fill them. leagueId picks the server's league record,
		// and a league the server lacks ("99") is used for the refusal case.
		Intent intent = new Intent(from, RealPhotoSettingActivity.class).putExtra("source_type", 1)
				.putExtra("can_edit", true).putExtra("real_name", "").putExtra("photo", "")
				.putExtra("league_name", "深圳业余联赛").putExtra("pos", 2).putExtra("team", "红队")
				.putExtra("jersey_no", 0).putExtra("leagueid", leagueId);
		return Robolectric.buildActivity(RealPhotoSettingActivity.class, intent).setup().get();
	}

	static void enterJersey(RealPhotoSettingActivity cert, String number, String name) {
		// Number and name are typed into the dialog and confirmed with its right button; when a
		// check fails the dialog stays open, as the last test relies on.
		tap(cert, R.id.pos_and_realname_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_num)).setText(number);
		((EditText) dialog.findViewById(R.id.dialog_edit_name)).setText(name);
		dialog.findViewById(R.id.dialog_right_btn).performClick();
	}

	@Test
	public void realPhotoAndLeagueCertificate() throws Exception {
		String me = app.signUp("13800000002", "secret2", "阿杰").getJSONObject("user").getString("qballid");
		HomeActivity home = AppRun.launchHome();
		openMe(home).findViewById(R.id.me_personal_data_layout).performClick();
		UserInfoSettingActivity info = AppRun.next(home, UserInfoSettingActivity.class);
		tap(info, R.id.id_photo_layout);
		RealPhotoSettingActivity photo = AppRun.next(info, RealPhotoSettingActivity.class);
		// The real photo is taken from the album and cropped; the top bar's left button closes the
		// photo screen, and the name must then show on the info screen before the info save sends
		// it.
		tap(photo, R.id.real_photo);
		tapSheet(photo.getString(R.string.album));
		AppRun.answerAlbum(photo);
		crop(photo);
		((EditText) photo.findViewById(R.id.real_name)).setText("林杰");
		tap(photo, R.id.top_bar_layout_left);
		AppRun.waitFor(photo::isFinishing);
		AppRun.returnTo(info, photo);
		assertEquals("林杰", text(info, R.id.mine_setting_real_name_value));
		tap(info, R.id.top_bar_layout_right);
		AppRun.waitFor(info::isFinishing);
		JSONObject user = StoreAccess.user(app.server, me);
		assertEquals("林杰", user.getString("realname"));
		assertNotNull(app.server.uploaded(uploadKey(user.getString("face_photo"))));

		// the league's certificate: number and name by the dialog, the photo by the camera
		RealPhotoSettingActivity cert = openCertificate(home, "1");
		// The certificate screen is opened straight from home for league "1"; after the jersey,
		// camera photo and crop, its left button finishes with a result carrying jersey_no 10, and
		// the server keeps the certificate under key "1".
		enterJersey(cert, "10", "林杰");
		assertEquals("10号", text(cert, R.id.pos_textview));
		tap(cert, R.id.real_photo);
		tapSheet(cert.getString(R.string.camera));
		AppRun.answerCamera(cert);
		crop(cert);
		tap(cert, R.id.top_bar_layout_left);
		AppRun.waitFor(cert::isFinishing);
		assertEquals(10, shadowOf(cert).getResultIntent().getIntExtra("jersey_no", 0));
		JSONObject card = StoreAccess.user(app.server, me).getJSONObject("certificates").getJSONObject("1");
		assertEquals(10, card.getInt("jersey_no"));
		assertEquals("林杰", card.getString("realname"));
		assertNotNull(app.server.uploaded(uploadKey(card.getString("realphoto"))));
	}

	@Test
	public void idCopies() throws Exception {
		String me = app.signUp("13800000003", "secret3", "小陈").getJSONObject("user").getString("qballid");
		HomeActivity home = AppRun.launchHome();
		openMe(home).findViewById(R.id.me_personal_data_layout).performClick();
		UserInfoSettingActivity info = AppRun.next(home, UserInfoSettingActivity.class);
		tap(info, R.id.id_copy_layout);
		IDCopySettingActivity ids = AppRun.next(info, IDCopySettingActivity.class);
		// The front copy comes from the camera and the back copy from the album, each through the
		// crop screen; the back press closes the ID screen, and the info save must then store both
		// pictures.
		tap(ids, R.id.id_front_copy);
		tapSheet(ids.getString(R.string.camera));
		AppRun.answerCamera(ids);
		crop(ids);
		tap(ids, R.id.id_back_copy);
		tapSheet(ids.getString(R.string.album));
		AppRun.answerAlbum(ids);
		crop(ids);
		ids.onBackPressed();
		AppRun.waitFor(ids::isFinishing);
		AppRun.returnTo(info, ids);
		tap(info, R.id.top_bar_layout_right);
		AppRun.waitFor(info::isFinishing);
		JSONObject user = StoreAccess.user(app.server, me);
		assertNotNull(app.server.uploaded(uploadKey(user.getString("front_photo"))));
		assertNotNull(app.server.uploaded(uploadKey(user.getString("back_photo"))));
	}

	/** The row of a list at index (after the list's headers). */
	static View row(ListView list, int index) {
		shadowOf(list).populateItems();
		// Headers come before the data rows, so the child index adds the header count and
		// subtracts the first visible position: index 0 with one header and first visible 0 gives
		// child 1.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	static void clickItem(ListView list, int index) {
		// The adapter position includes the headers, and the item id is read from the adapter at
		// that same position.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
	}

	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		shadowOf(list).populateItems();
		// Rows without a follow_name view, such as headers or footers, are skipped; an empty list
		// gives "".
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.follow_name);
			if (name != null) {
				sb.append(sb.length() > 0 ? "," : "").append(name.getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void recommendedFollowsAndAPlayersPage() throws Exception {
		// The second sign-up is the user signed in when home launches, so the recommended list is
		// expected to hold only the first user.
		String other = app.signUp("13800000004", "secret4", "大刘").getJSONObject("user").getString("qballid");
		String me = app.signUp("13800000005", "secret5", "小周").getJSONObject("user").getString("qballid");
		HomeActivity home = AppRun.launchHome();
		FrameMe frame = openMe(home);
		AppRun.waitFor(() -> frame.findViewById(R.id.cell_listview) != null);
		// Row 0 of the frame's cell list opens the recommended follows screen.
		row((ListView) frame.findViewById(R.id.cell_listview), 0).performClick();

		// recommended follows: the other player, followed from its row
		RecommandFollowActivity recommend = AppRun.next(home, RecommandFollowActivity.class);
		ListView list = ((com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView) recommend
				.findViewById(R.id.activity_refresh_listview)).getRefreshableView();
		// The wait is on the activity's own list size before its row is read; followChanged turns
		// true after the follow request is answered, and the server is then asked directly.
		AppRun.waitFor(() -> recommend.mRecommandList.size() == 1);
		assertEquals("大刘", ((TextView) row(list, 0).findViewById(R.id.recommand_name)).getText().toString());
		row(list, 0).findViewById(R.id.recommand_follow).performClick();
		AppRun.waitFor(() -> recommend.followChanged);
		assertTrue(followed(me, other));

		// its page: followed, one fan; unfollow by the menu, follow again by the button
		clickItem(list, 0);
		PlayerPageActivity page = AppRun.next(recommend, PlayerPageActivity.class);
		AppRun.waitFor(() -> "粉丝:1".equals(text(page, R.id.playerpage_fans)));
		assertEquals("大刘", text(page, R.id.playerpage_nickname));
		// The page's more menu cancels the follow and its confirm dialog accepts; the follow
		// button then reappears with 0 fans, and tapping it hides it again with 1 fan.
		tap(page, R.id.page_more_ly);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_follow_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
		AppRun.waitFor(() -> page.findViewById(R.id.follow_tv).getVisibility() == View.VISIBLE
				&& "粉丝:0".equals(text(page, R.id.playerpage_fans)));
		assertTrue(!followed(me, other));
		tap(page, R.id.follow_tv);
		AppRun.waitFor(() -> page.findViewById(R.id.follow_tv).getVisibility() == View.GONE
				&& "粉丝:1".equals(text(page, R.id.playerpage_fans)));

		// the follow shows in its fans and in my follows
		tap(page, R.id.playerpage_fans);
		PlayerFollowsActivity fans = AppRun.next(page, PlayerFollowsActivity.class);
		ListView fanList = (ListView) fans.findViewById(R.id.activity_listview);
		AppRun.waitFor(() -> "小周".equals(names(fanList)));
		AppRun.waitFor(() -> "1".equals(text(frame, R.id.playerpage_follows)));
		frame.findViewById(R.id.playerpage_follows_layout).performClick();
		PlayerFollowsActivity follows = AppRun.next(home, PlayerFollowsActivity.class);
		ListView followList = (ListView) follows.findViewById(R.id.activity_listview);
		AppRun.waitFor(() -> "大刘".equals(names(followList)));
	}

	private boolean followed(String follower, String target) throws Exception {
		Reply fans = new Reply();
		// The target's fans are fetched through the API and Reply.await blocks for the answer;
		// JSONArray.toString writes no spaces, so the exact "qballid":"id" pair can be searched as
		// text.
		com.zendezo.api.ZendezoApi.getFans(new JSONObject().put("target", target).toString(), fans);
		return fans.await().getJSONArray("data").toString().contains("\"qballid\":\"" + follower + "\"");
	}

	/** What the other player's own profile screen sends for birthday, height and weight (updateUser). */
	static void saveBodyOfCurrentUser(String birthday, String height, String weight) throws Exception {
		JSONObject json = new JSONObject();
		// putUserInfo and putSignInfo add the signed-in user's identity and signature; richinfo is
		// left empty and only moreinfo carries the body fields, and a reply code of 0 is required.
		com.zendezo.api.CommonParams.putUserInfo(json);
		com.zendezo.api.CommonParams.putSignInfo(json);
		json.put("richinfo", new JSONObject()).put("moreinfo", new JSONObject().put("birthday", birthday)
				.put("height", height).put("weight", weight));
		Reply saved = new Reply();
		com.zendezo.api.ZendezoApi.updateUser(json.toString(), saved);
		assertEquals(0, saved.await().getInt("code"));
	}

	/** A match as createMatch keeps it, beginning at begin (seconds). */
	void putMatch(String id, JSONObject home, JSONObject away, long begin) throws Exception {
		// The match is written straight into the server's store, with begin in seconds, without
		// going through any screen.
		StoreAccess.putMatch(app.server, new JSONObject().put("matchid", id).put("home_team", home)
				.put("away_team", away).put("begintime", begin).put("fieldname", "南山体育场"));
	}

	static JSONObject opponent(String name) throws Exception {
		// An empty teamid marks an opponent that is not a team kept by the server.
		return new JSONObject().put("teamid", "").put("abbrname", name).put("compname", name);
	}

	@Test
	public void aPlayersDataAndGoals() throws Exception {
		String zhao = app.signUp("13800000006", "secret6", "老赵").getJSONObject("user").getString("qballid");
		// This runs right after the first sign-up and before the second, so the body fields go to
		// the first account. A birthday on 1 January thirty years back gives age 30 on any day of
		// the current year.
		saveBodyOfCurrentUser((java.time.LocalDate.now().getYear() - 30) + "-1-1", "181", "76");
		app.signUp("13800000007", "secret7", "小孙");
		// his two teams, one enrolled in league 1; two matches played in June 2025 and one to come
		String nanshan = StoreAccess.addTeam(app.server, "深圳南山足球俱乐部", "南山FC", zhao);
		// Two teams are added for the first user, and only the first is enrolled in league 1, with
		// jersey 7.
		String luohu = StoreAccess.addTeam(app.server, "罗湖联队", "罗湖队", zhao);
		StoreAccess.putEnroll(app.server, "1", nanshan,
				new JSONArray().put(new JSONObject().put("qballid", zhao).put("jersey_no", 7)));
		// Match 601 has the first team at home and 602 the second team away; 603 begins two days
		// from now (2 × 86400 s), so it has not been played.
		putMatch("601", StoreAccess.team(app.server, nanshan).getJSONObject("team_simple"), opponent("福田队"), 1748772000L);
		putMatch("602", opponent("宝安队"), StoreAccess.team(app.server, luohu).getJSONObject("team_simple"), 1749376800L);
		putMatch("603", StoreAccess.team(app.server, nanshan).getJSONObject("team_simple"), opponent("龙岗队"),
				System.currentTimeMillis() / 1000 + 2 * 86400);
		// 601 ends 3:1 for the home side and 602 1:1; the goals give 2 + 1 = 3 goals and one
		// assist in total.
		StoreAccess.score(app.server, "601", 3, 1);
		StoreAccess.score(app.server, "602", 1, 1);
		StoreAccess.putGoals(app.server, "601", new JSONArray().put(new JSONObject().put("qballid", zhao).put("goals", 2)));
		StoreAccess.putGoals(app.server, "602",
				new JSONArray().put(new JSONObject().put("qballid", zhao).put("goals", 1).put("assists", 1)));

		HomeActivity home = AppRun.launchHome();
		FrameMe frame = openMe(home);
		AppRun.waitFor(() -> frame.findViewById(R.id.cell_listview) != null);
		row((ListView) frame.findViewById(R.id.cell_listview), 0).performClick();
		RecommandFollowActivity recommend = AppRun.next(home, RecommandFollowActivity.class);
		ListView list = ((com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView) recommend
				.findViewById(R.id.activity_refresh_listview)).getRefreshableView();
		AppRun.waitFor(() -> recommend.mRecommandList.size() == 1);
		clickItem(list, 0);
		PlayerPageActivity page = AppRun.next(recommend, PlayerPageActivity.class);
		AppRun.waitFor(() -> "老赵".equals(text(page, R.id.playerpage_nickname)));
		assertEquals("30岁", text(page, R.id.richinfo_age_tv));
		// Only the two scored matches count, 601 and 602, while 603 is still to come.
		assertEquals("2", text(page, R.id.perdata_match_tv));
		assertEquals("3", text(page, R.id.perdata_goal_tv));
		assertEquals("1", text(page, R.id.perdata_assist_tv));
		assertEquals("效力球队(2)", text(page, R.id.team_allteam_tv));
		assertNotNull(AppRun.findText(page.findViewById(R.id.team_content_ly), "罗湖联队"));
		assertEquals("参加赛事(1)", text(page, R.id.league_allleague_tv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.league_ly).getVisibility());

		tap(page, R.id.perdata_playerdata_tv);
		PlayerDataActivity data = AppRun.next(page, PlayerDataActivity.class);
		ListView rows = ((com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView) data
				.findViewById(R.id.playerdata_listview)).getRefreshableView();
		// The height field sits in a list row, so rows are populated on each check until it shows.
		AppRun.waitFor(() -> {
			shadowOf(rows).populateItems();
			TextView height = (TextView) data.findViewById(R.id.player_data_hight);
			return height != null && "181CM".equals(height.getText().toString());
		});
		assertEquals("76KG", text(data, R.id.player_data_weight));
		assertEquals("30岁", text(data, R.id.player_data_age));
		assertEquals("3", text(data, R.id.player_data_goal_tv));

		// the page's 比赛: the 2025 season, newest first
		tap(page, R.id.perdata_match_ly);
		PlayerDataActivity season = AppRun.next(page, PlayerDataActivity.class);
		ListView seasonRows = ((com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView) season
				.findViewById(R.id.playerdata_listview)).getRefreshableView();
		// The season list holds 601, a win, and 602, a draw; 602 comes first because its begintime
		// is the larger value.
		AppRun.waitFor(() -> season.matches.size() == 2);
		shadowOf(seasonRows).populateItems();
		assertEquals("2025赛季", text(season, R.id.playerdata_season_tv));
		assertEquals("2", text(season, R.id.achieve_totalmatch_tv));
		assertEquals("胜(1)", text(season, R.id.achieve_winmatch_count_tv));
		assertEquals("平(1)", text(season, R.id.achieve_tiematch_count_tv));
		assertEquals("602", season.matches.get(0).match.matchId);
		assertNotNull(AppRun.findText(seasonRows, "第2战"));
		assertNotNull(AppRun.findText(seasonRows, "进球×2"));

		tap(page, R.id.perdata_goal_ly);
		PlayerGoalsActivity goals = AppRun.next(page, PlayerGoalsActivity.class);
		// Two goal items are listed newest first, so index 1 is 601 with its 2 goals; the assists
		// list has only 602.
		AppRun.waitFor(() -> goals.items.size() == 2);
		assertNotNull(AppRun.findText(goals.getWindow().getDecorView(), "TA的进球(3)"));
		assertEquals("福田队", goals.items.get(1).opponentName);
		assertEquals(2, goals.items.get(1).goals);
		tap(page, R.id.perdata_assist_ly);
		PlayerGoalsActivity assists = AppRun.next(page, PlayerGoalsActivity.class);
		AppRun.waitFor(() -> assists.items.size() == 1);
		assertEquals("罗湖队", assists.items.get(0).teamName);
		assertEquals("宝安队", assists.items.get(0).opponentName);

		tap(page, R.id.league_allleague_tv);
		PlayerLeaguesActivity leagues = AppRun.next(page, PlayerLeaguesActivity.class);
		// The one league may be listed as ongoing or as ended, so the name is read from whichever
		// list is not empty.
		AppRun.waitFor(() -> leagues.ongoingLeagues.size() + leagues.endedLeagues.size() == 1);
		assertEquals("深圳业余联赛",
				(leagues.endedLeagues.isEmpty() ? leagues.ongoingLeagues : leagues.endedLeagues).get(0).leagueName);

		// his schedule, as a card of target_type 3 opens it
		com.zendezo.util.IntentRouter.navigateByType(page, "3", java.util.Collections.singletonMap("target", zhao));
		PlayerMatchsActivity matches = AppRun.next(page, PlayerMatchsActivity.class);
		AppRun.waitFor(() -> matches.endedMatches.size() == 2);
		assertEquals("602", matches.endedMatches.get(0).matchId);
		assertEquals("603", matches.unfinishedMatches.get(0).matchId);
	}

	@Test
	public void certificateChecksAndTheServersRefusal() throws Exception {
		app.signUp("13800000008", "secret8", "阿宝");
		HomeActivity home = AppRun.launchHome();
		// League "99" has no server record. The empty number and then the empty name are each
		// refused with a toast while the dialog stays open, and cancel closes it; with both
		// filled, the left button's save gets the server's refusal toast and the screen stays
		// open.
		RealPhotoSettingActivity cert = openCertificate(home, "99");
		enterJersey(cert, "", "阿宝");
		AppRun.waitFor(() -> "号码为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		enterJersey(cert, "7", "");
		AppRun.waitFor(() -> "姓名为空".equals(ShadowToast.getTextOfLatestToast()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		enterJersey(cert, "7", "阿宝");
		tap(cert, R.id.top_bar_layout_left);
		AppRun.waitFor(() -> "联赛不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!cert.isFinishing());
	}
}
