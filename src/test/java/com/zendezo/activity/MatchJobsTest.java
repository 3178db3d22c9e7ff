package com.zendezo.activity;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.server.MatchSeeds;
import com.zendezo.ui.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Issue 11: matches (create, invitations, edit, match cards, choose members), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	/** Shenzhen Bay sports centre */
	static final double FIELD_LAT = 22.5163, FIELD_LNG = 113.9448;

	private AppRun app;
	private String me;
	private String myTeam;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		me = app.signUp("13800000011", "secret11", "Alice").getJSONObject("user").getString("qballid");
		myTeam = MatchSeeds.team(app.server, me, "Lions");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void createMatch() throws Exception {
		String tigers = MatchSeeds.team(app.server, "1", "Tigers");
		MatchSeeds.followTeam(app.server, me, tigers);
		HomeActivity home = AppRun.launchHome();
		FrameTeam tab = teamTab(home);
		AppRun.waitFor(() -> "Lions".equals(text(tab.findViewById(R.id.page_team_name))));

		tap(tab.findViewById(R.id.page_more));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.create_match));
		CreateMatchActivity create = AppRun.next(home, CreateMatchActivity.class);
		assertEquals("Lions", text(create, R.id.create_match_team));

		// opponent: a followed team
		tap(create.findViewById(R.id.create_match_add_oppotent));
		ChooseOpponentActivity opponents = AppRun.next(create, ChooseOpponentActivity.class);
		ListView list = (ListView) opponents.findViewById(R.id.activity_listview);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 2);
		clickRow(list, 2); // header, letter T, Tigers
		back(create, opponents);
		assertEquals("Tigers", text(create, R.id.create_match_oppotent_edittext));

		// time: next year, same day, 19:30
		tap(create.findViewById(R.id.create_match_time_layout));
		ChooseTimeActivity time = AppRun.next(create, ChooseTimeActivity.class);
		tap(time.findViewById(R.id.choose_date_layout));
		Dialog date = ShadowDialog.getLatestDialog();
		WheelView years = (WheelView) date.findViewById(R.id.wheel_1);
		years.setCurrentItem(years.getCurrentItem() + 1);
		tap(date.findViewById(R.id.dialog_right_btn));
		tap(time.findViewById(R.id.choose_time_layout));
		Dialog clock = ShadowDialog.getLatestDialog();
		((WheelView) clock.findViewById(R.id.wheel_1)).setCurrentItem(19);
		((WheelView) clock.findViewById(R.id.wheel_2)).setCurrentItem(1);
		tap(clock.findViewById(R.id.dialog_right_btn));
		tap(time.findViewById(R.id.top_bar_layout_right));
		back(create, time);

		// field: the place where the device is
		tap(create.findViewById(R.id.create_match_location_layout));
		ChooseFieldActivity field = AppRun.next(create, ChooseFieldActivity.class);
		AppRun.idleFor(500);
		tap(field.findViewById(R.id.top_bar_layout_right));
		Intent picked = shadowOf(field).getResultIntent();
		back(create, field);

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

		JSONObject match = MatchSeeds.matches(app.server).getJSONObject(0);
		assertEquals(tigers, match.getJSONObject("away_team").getString("teamid"));
		assertEquals(1, match.getInt("mmode"));
		assertEquals("红", match.getString("homecolor"));
		assertEquals("蓝", match.getString("awaycolor"));
		assertEquals(place, match.getString("fieldname"));
		assertEquals(picked.getDoubleExtra("lat", 1), match.getDouble("latitude"), 1e-9);
		assertEquals(picked.getDoubleExtra("lng", 1), match.getDouble("longitude"), 1e-9);
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(match.getLong("begintime") * 1000);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, begin.get(Calendar.YEAR));
		assertEquals(19, begin.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, begin.get(Calendar.MINUTE));

		// the team tab shows it as the next match
		AppRun.waitFor(() -> "Tigers足球队".equals(text(tab.findViewById(R.id.matchcard_infoarea_oppo))));
		assertEquals("7人制", text(tab.findViewById(R.id.matchcard_infoarea_model)));
	}

	/** Where the device's location service puts it (the location stand-ins read this). */
	static void placeDevice(double lat, double lng) {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static FrameTeam teamTab(HomeActivity home) {
		return (FrameTeam) home.tabFragments.get(FrameTeam.class.getName());
	}

	private static final Map<Object, Long> lastTaps = new HashMap<>();

	/**
	 * A user's tap. Screens ignore a tap within 1.2 s of their previous one (by
	 * System.currentTimeMillis, the real clock in the app's code), so a second tap on the same
	 * window waits for that.
	 */
	static void tap(View view) throws InterruptedException {
		Long last = lastTaps.get(view.getRootView());
		if (last != null) {
			Thread.sleep(Math.max(0, last + 1250 - System.currentTimeMillis()));
		}
		AppRun.idleFor(10);
		assertTrue(view.performClick());
		lastTaps.put(view.getRootView(), System.currentTimeMillis());
		AppRun.idleFor(10);
	}

	static void clickRow(ListView list, int position) {
		AppRun.idleFor(10);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Taps a row of the list dialog now shown. */
	static void pick(int position) {
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview), position);
	}

	/** The finished child's result delivered to the activity that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
