/*
 * Robolectric tests for choosing and adding fields on the map, field details and navigation, and
 * choosing a city or a profile region, each driven from the screen a user starts on. setUp grants
 * location permissions and places a fresh GPS fix at LAT and LNG, which the screens use as the
 * device's position; AppRun runs the app and its in-process server per test. Fields are seeded and
 * read back through ZendezoApi with addField and fieldsNear, while tab, returnResult,
 * tapRowWithText and the touch helpers move between screens. Screens started for result get their
 * results only through returnResult, and openFieldChooser leaves the team form it opened in
 * teamForm for the test to inspect.
 */
package com.zendezo.activity;

import static com.zendezo.AppRun.findText;
import static com.zendezo.AppRun.settle;
import static com.zendezo.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.api.ZendezoApi;
import com.zendezo.util.CoordConverter;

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

/** Fields on the map, cities and regions, each from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class FieldJobsTest {

	/** The device's position (what the location stand-ins report). */
	static final double LAT = 22.5400, LNG = 113.9500;

	private AppRun app;
	/**
	 * Set by openFieldChooser and null until it runs; the chooser's result is handed to this form.
	 */
	private CreateTeamActivity teamForm;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		Context context = RuntimeEnvironment.getApplication();
		// Both location permissions are granted so the screens read the fix below instead of
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		here.setAccuracy(10);
		// A fix stamped with the current time, so it reads as recent.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		// The provider must be enabled as well as holding the last known fix.
		shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
	}

	/** Lets the requests still queued finish inside this test, then stops the server. */
	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void chooseFieldListsTheNearbyFieldAndReturnsThePick() throws Exception {
		app.signUp("13800120001", "pwd123", "阿球");
		// a field ~110 m north, stored as the app stores the points it is given
		CoordConverter.Coord at = CoordConverter.fromGcj02(LAT + 0.001, LNG);
		String fieldId = addField("深大球场", "南山区深大北门", at.lat, at.lng);
		ChooseFieldActivity choose = openFieldChooser();
		CreateTeamActivity create = teamForm;

		ListView list = (ListView) choose.findViewById(R.id.location_listview);
		// waitFor polls until the chooser's nearby search has returned the one field.
		AppRun.waitFor(() -> choose.nearbyFields.size() == 1);
		tapRowWithText(list, "深大球场");
		// The top bar's right button confirms the pick and finishes the chooser.
		choose.findViewById(R.id.top_bar_layout_right).performClick();

		Intent picked = returnResult(choose, create);
		assertEquals(fieldId, picked.getStringExtra("field"));
		assertEquals("南山区深大北门", picked.getStringExtra("location"));
		// The coordinates returned are the stored ones, not the device's.
		assertEquals(at.lat, picked.getDoubleExtra("lat", 0), 1e-6);
		assertEquals("深大球场", ((TextView) create.findViewById(R.id.team_detail_field_text)).getText().toString());

		// opened again, the chooser searches around the field picked, where it stands
		AppRun.idleFor(1300);
		create.findViewById(R.id.team_detail_field_layout).performClick();
		ChooseFieldActivity again = AppRun.next(create, ChooseFieldActivity.class);
		AppRun.waitFor(() -> again.nearbyFields.size() == 1);
		// Centred on the field itself, its distance is 0.
		assertEquals(0, again.nearbyFields.get(0).distance);
	}

	@Test
	public void chooseFieldReturnsTheDevicesPlaceUnderATypedName() throws Exception {
		app.signUp("13800120007", "pwd123", "阿名");
		ChooseFieldActivity choose = openFieldChooser();
		// firstLocation turns false once the chooser has its first fix.
		AppRun.waitFor(() -> !choose.firstLocation);
		choose.findViewById(R.id.img_edit_location).performClick();
		inputAndConfirm("楼下空地");
		choose.findViewById(R.id.top_bar_layout_right).performClick();
		Intent place = returnResult(choose, teamForm);
		assertEquals("楼下空地", place.getStringExtra("location_name"));
		// A place typed by name carries no field id.
		assertFalse(place.hasExtra("field"));
		// The returned point converts back to the device's latitude within 1e-6, i.e. the chooser
		// returns the device's position in the app's stored frame.
		assertEquals(LAT, CoordConverter.toGcj02(place.getDoubleExtra("lat", 0), place.getDoubleExtra("lng", 0)).lat, 1e-6);
		assertEquals("楼下空地", text(teamForm, R.id.team_detail_field_text));
	}

	@Test
	public void addAFieldPlacedOnTheMapThatTheNextNearbySearchFinds() throws Exception {
		app.signUp("13800120002", "pwd123", "阿场");
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameDiscovery.class).findViewById(R.id.discovery_field_tv).performClick();
		DiscoveryActivity fields = AppRun.next(home, DiscoveryActivity.class);
		fields.findViewById(R.id.top_bar_layout_right).performClick();
		CreateFieldActivity create = AppRun.next(fields, CreateFieldActivity.class);
		create.findViewById(R.id.create_field_location_layout).performClick();
		ChoosePoiLocationActivity poi = AppRun.next(create, ChoosePoiLocationActivity.class);

		// the map starts at the device's position; the user drags it 100 px left and up
		AppRun.waitFor(() -> !poi.firstLocation);
		// Dragging the content left and up moves the map's centre east and south, so the named
		// point has a smaller latitude and a larger longitude than the device.
		drag(poi.findViewById(R.id.bmapView), -100, -100);
		TextView named = (TextView) poi.locationDetailView;
		LatLngText centre = new LatLngText(named.getText().toString());
		assertTrue(centre.lat < LAT && centre.lng > LNG);
		poi.findViewById(R.id.top_bar_layout_right).performClick();
		Intent place = returnResult(poi, create);
		assertEquals(named.getText().toString(),
				((TextView) create.findViewById(R.id.create_field_location_text)).getText().toString());

		((EditText) create.findViewById(R.id.create_field_name_edittext)).setText("西丽新球场");
		((EditText) create.findViewById(R.id.create_field_manager_edittext)).setText("李四");
		((EditText) create.findViewById(R.id.create_field_phone_edittext)).setText("13911112222");
		// Lets queued work finish before submitting, so the form sees all three typed values.
		settle();
		create.findViewById(R.id.top_bar_layout_right).performClick();
		AppRun.waitFor(create::isFinishing);
		// Runs the queued work once more so the success toast is posted before it is read.
		AppRun.idleFor(0);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// A search around the point picked finds exactly the new field, with the name, location
		// text and phone the form sent.
		JSONArray near = fieldsNear(place.getDoubleExtra("lat", 0), place.getDoubleExtra("lng", 0));
		assertEquals(1, near.length());
		JSONObject field = near.getJSONObject(0);
		assertEquals("西丽新球场", field.getString("name"));
		assertEquals(named.getText().toString(), field.getString("location"));
		assertEquals("13911112222", field.getString("contactphone"));
	}

	@Test
	public void fieldDetailShowsTheFieldNavigatesFromItsMarkerAndReportsAWrongPhone() throws Exception {
		app.signUp("13800120003", "pwd123", "阿报");
		// The field stands exactly at the device's position.
		String fieldId = addField("大冲球场", "南山区大冲路", 22.5400, 113.9500);
		DiscoveryActivity fields = openFieldList();
		tapRowWithText(fields.refreshListView.getRefreshableView(), "大冲球场");
		FieldDetailActivity detail = AppRun.next(fields, FieldDetailActivity.class);
		assertEquals("大冲球场", text(detail, R.id.detail_field_location_name_tv));
		assertEquals("南山区大冲路", text(detail, R.id.detail_field_location_detail_tv));
		// addField gives every field the same contact phone, shown here.
		assertEquals("电话：13900000000", text(detail, R.id.detail_field_phone_tv));

		// the marker sits at the map's centre; a tap on it offers the navigation apps
		shadowOf(detail.getPackageManager()).installPackage(baiduMapApp());
		View map = detail.findViewById(R.id.detail_field_bmapView);
		// The map's centre, where the marker sits, since the map opens on the field.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
		tapRowWithText(dialogList(), "百度地图");
		Intent navigate = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navigate.getPackage());
		// Coordinates print as Java doubles, so 22.5400 appears as 22.54 and 113.9500 as 113.95.
		assertTrue(navigate.getDataString(), navigate.getDataString().contains("destination=latlng:22.54,113.95|name:大冲球场"));

		// a blank phone is refused before anything is sent
		View report = detail.findViewById(R.id.detail_field_reportError_layout);
		report.performClick();
		tapRowWithText(dialogList(), "电话错误");
		settle();
		// Two spaces count as blank input.
		inputAndConfirm("  ");
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
		// The refusal sent nothing to the server.
		assertTrue(StoreAccess.fieldReports(app.server).isEmpty());

		report.performClick();
		tapRowWithText(dialogList(), "电话错误");
		inputAndConfirm("0755-26000000");
		// The toast follows the server's reply, so this waits for it rather than reading it at
		// once.
		AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StoreAccess.fieldReports(app.server).size());
		JSONObject sent = StoreAccess.fieldReports(app.server).get(0);
		assertEquals(fieldId, sent.getString("field_id"));
		// The report carries the field's id and the phone typed into the dialog.
		assertEquals("0755-26000000", sent.getJSONObject("field").getString("contactphone"));
	}

	@Test
	public void fieldsOnAMapShowTheFieldWhoseMarkerOpensItInTheNavigationApp() throws Exception {
		app.signUp("13800120004", "pwd123", "阿图");
		addField("白石洲球场", "南山区白石洲", 22.5380, 113.9600);
		DiscoveryActivity fields = openFieldList();
		View row = rowWithText(fields.refreshListView.getRefreshableView(), "白石洲球场");
		// Each row of the field list has its own map button.
		row.findViewById(R.id.stadium_to_map).performClick();
		StadiumMapActivity map = AppRun.next(fields, StadiumMapActivity.class);

		shadowOf(map.getPackageManager()).installPackage(baiduMapApp());
		View mapView = map.findViewById(R.id.bmapView);
		// Lets queued work run before the centre of the map is tapped.
		AppRun.idleFor(0);
		tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
		tapRowWithText(dialogList(), "百度地图");
		Intent navigate = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navigate.getPackage());
		// As with the detail map, 22.5380 prints as 22.538 and 113.9600 as 113.96.
		assertTrue(navigate.getDataString(), navigate.getDataString().contains("destination=latlng:22.538,113.96|name:白石洲球场"));
	}

	@Test
	public void searchFieldsMoreOpensAllResultsWhosePickReturnsToTheFieldChooser() throws Exception {
		app.signUp("13800120005", "pwd123", "阿搜");
		addField("科技园一号场", "南山区科技园", 22.5400, 113.9500);
		addField("科技园二号场", "南山区科技园", 22.5410, 113.9500);
		String third = addField("科技园三号场", "南山区科技园南", 22.5420, 113.9510);
		// Three fields match the keyword; the fourth, further off and named otherwise, does not.
		addField("蛇口球场", "南山区蛇口", 22.4900, 113.9100);
		ChooseFieldActivity choose = openFieldChooser();
		CreateTeamActivity create = teamForm;
		choose.findViewById(R.id.search_layout).performClick();
		SearchFieldActivity search = AppRun.next(choose, SearchFieldActivity.class);

		EditText keyword = (EditText) search.findViewById(R.id.discovery_search_edit_text);
		keyword.setText("科技园");
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The search section lists two of the three matches; its title gives the full count, and
		// the more link opens the rest.
		AppRun.waitFor(() -> search.stadiums.size() == 2);
		assertEquals("球场（3）", text(search, R.id.search_item_title));
		View more = search.findViewById(R.id.search_item_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The POI section stays hidden in this search.
		assertEquals(View.GONE, search.poiLayout.getVisibility());
		more.performClick();
		SearchDetailActivity all = AppRun.next(search, SearchDetailActivity.class);
		tapRowWithText((ListView) all.findViewById(R.id.activity_listview), "科技园三号场");

		// The pick passes back two levels, from all results to the search and from the search to
		// the chooser, each by hand.
		returnResult(all, search);
		returnResult(search, choose);
		assertEquals("科技园三号场", choose.nameView.getText().toString());
		choose.findViewById(R.id.top_bar_layout_right).performClick();
		Intent picked = returnResult(choose, create);
		assertEquals(third, picked.getStringExtra("field"));
		// The chooser returns the coordinates addField stored for the third field.
		assertEquals(22.5420, picked.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(113.9510, picked.getDoubleExtra("lng", 0), 1e-6);
		assertEquals("科技园三号场", text(create, R.id.team_detail_field_text));
	}

	@Test
	public void chooseACityFromTheHotCitiesWithTheLetterIndexAndTheDefaultRegionAsCurrentCity() throws Exception {
		HomeActivity home = AppRun.launchHome();
		BasePage discovery = tab(home, FrameDiscovery.class);
		AppRun.tap(discovery.findViewById(R.id.top_bar_label_left));
		ChooseCityActivity cities = AppRun.next(home, ChooseCityActivity.class);
		// Waits for both the hot cities and the full list, which fill separately.
		AppRun.waitFor(() -> cities.hotCities.size() == 4 && !cities.listItems.isEmpty());
		// the default region 440305 (南山区) is in 深圳市
		assertEquals("深圳市", text(cities, R.id.choosecity_curcity_tv));

		// the letter index: touching "S" jumps the list to the cities under S
		cities.onWindowFocusChanged(true); // the window gains focus (Robolectric's setup does not say so)
		View index = cities.findViewById(R.id.search_pinyin_layout);
		// The strip is split into 27 equal letter bands; e.g. a 540 px strip gives 20 px bands.
		int letterHeight = index.getHeight() / 27;
		assertTrue("index strip not laid out", letterHeight > 0);
		// The touch lands in the middle of band 18, y = 370 for 20 px bands, which the test
		// expects to be S.
		long t = android.os.SystemClock.uptimeMillis();
		index.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN,
				5, letterHeight * 18 + letterHeight / 2f, 0));
		// Runs the queued work so the hint and the list's scroll follow the touch.
		AppRun.idleFor(0);
		assertEquals("S", cities.pinyinHintText.getText().toString());
		assertNotNull("the S group is not on screen", findText(cities.cityListView, "S"));

		View hotCities = cities.findViewById(R.id.hotcity_gridview);
		tapRowWithText((AbsListView) hotCities, "广州");
		// The city chosen updates the discovery tab's label and the saved location.
		returnResult(cities, home);
		assertEquals("广州", ((TextView) discovery.findViewById(R.id.top_bar_label_left)).getText().toString());
		assertEquals("440100", com.zendezo.manager.LocationManager.getInstance().savedLocation.id);
	}

	@Test
	public void searchACityByName() throws Exception {
		HomeActivity home = AppRun.launchHome();
		AppRun.tap(tab(home, FrameDiscovery.class).findViewById(R.id.top_bar_label_left));
		ChooseCityActivity cities = AppRun.next(home, ChooseCityActivity.class);
		AppRun.waitFor(() -> !cities.listItems.isEmpty());
		cities.findViewById(R.id.search_text_ly).performClick();
		SearchCityActiity search = AppRun.next(cities, SearchCityActiity.class);
		// One character is enough for a search; it finds one city.
		search.searchEdit.setText("广");
		search.searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(1, found.getCount());
		tapRowWithText(found, "广州市");
		// The result passes back two levels, to the city chooser and then home.
		returnResult(search, cities);
		Intent city = returnResult(cities, home);
		assertEquals("440100", city.getStringExtra("region_id"));
		// The city's latitude comes back with the result.
		assertEquals(23.1291, city.getDoubleExtra("region_lat", 0), 1e-6);
	}

	@Test
	public void chooseTheRegionOfMyProfile() throws Exception {
		app.signUp("13800120006", "pwd123", "阿区");
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameMe.class).findViewById(R.id.me_personal_data_layout).performClick();
		UserInfoSettingActivity profile = AppRun.next(home, UserInfoSettingActivity.class);
		// the screen shows my profile once loaded (it redraws the fields then)
		AppRun.waitFor(() -> "阿区".equals(text(profile, R.id.nickname_value)) && !com.zendezo.util.AreaRepository.isNotLoaded());
		profile.findViewById(R.id.region_setting_layout).performClick();
		ChooseRegionActivity region = AppRun.next(profile, ChooseRegionActivity.class);
		tapRowWithText((ListView) region.findViewById(R.id.chose_color_prince_listview), "广东省");
		tapRowWithText((ListView) region.findViewById(R.id.chose_color_city_listview), "深圳市");
		// Province, city and district are chosen in turn, each list filled by the pick before it.
		tapRowWithText((ListView) region.findViewById(R.id.chose_color_district_listview), "南山区");
		region.findViewById(R.id.top_bar_layout_right).performClick();
		Intent chosen = returnResult(region, profile);
		// The result joins the three region codes with spaces, and the screen shows only city and
		// district.
		assertEquals("440000 440300 440305", chosen.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID));
		assertEquals("深圳市 南山区", text(profile, R.id.region_setting_value));

		// Saving the profile sends the region; reading the user's rich info back shows the server
		// kept it.
		profile.findViewById(R.id.top_bar_layout_right).performClick();
		AppRun.waitFor(profile::isFinishing);
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.getUserRichInfo(new JSONObject().put("target", com.zendezo.BaseApplication.getInstance().getId())
				.put("user", new JSONObject().put("id", com.zendezo.BaseApplication.getInstance().getId())).toString(), reply);
		assertEquals("440000 440300 440305", reply.await().getJSONObject("data").getString("region_code"));
	}

	@Test
	public void theFieldFormNamesWhatIsMissingAndSendsNothing() throws Exception {
		app.signUp("13800120008", "pwd123", "阿缺");
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameDiscovery.class).findViewById(R.id.discovery_field_tv).performClick();
		DiscoveryActivity fields = AppRun.next(home, DiscoveryActivity.class);
		fields.findViewById(R.id.top_bar_layout_right).performClick();
		CreateFieldActivity create = AppRun.next(fields, CreateFieldActivity.class);
		View submit = create.findViewById(R.id.top_bar_layout_right);
		// Each submit names only the first empty field in the form's order, so filling one at a
		// time walks through all four.
		assertEquals("请填写球场名称", toastAfter(submit));
		((EditText) create.findViewById(R.id.create_field_name_edittext)).setText("无址球场");
		assertEquals("请填写球场地址", toastAfter(submit));
		((TextView) create.findViewById(R.id.create_field_location_text)).setText("南山区某处");
		assertEquals("请填写球场负责人", toastAfter(submit));
		((EditText) create.findViewById(R.id.create_field_manager_edittext)).setText("赵六");
		assertEquals("请填写球场联系电话", toastAfter(submit));
		// The form stays open and no field was stored near the device.
		assertFalse(create.isFinishing());
		assertEquals(0, fieldsNear(LAT, LNG).length());
	}

	@Test
	public void searchesThatFindNothingSaySo() throws Exception {
		app.signUp("13800120009", "pwd123", "阿空");
		addField("科技园一号场", "南山区科技园", 22.5400, 113.9500);
		ChooseFieldActivity choose = openFieldChooser();
		choose.findViewById(R.id.search_layout).performClick();
		SearchFieldActivity search = AppRun.next(choose, SearchFieldActivity.class);
		search.searchEditText.setText("火星");
		search.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The field search shows its empty view once the server's empty answer arrives.
		AppRun.waitFor(() -> search.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“火星”相关的结果", text(search, R.id.empty_text));
		// The field section is hidden when nothing matches.
		assertEquals(View.GONE, search.findViewById(R.id.discovery_search_stadium).getVisibility());

		HomeActivity home = AppRun.launchHome();
		AppRun.tap(tab(home, FrameDiscovery.class).findViewById(R.id.top_bar_label_left));
		ChooseCityActivity cities = AppRun.next(home, ChooseCityActivity.class);
		AppRun.waitFor(() -> !cities.listItems.isEmpty());
		cities.findViewById(R.id.search_text_ly).performClick();
		SearchCityActiity city = AppRun.next(cities, SearchCityActiity.class);
		city.searchEdit.setText("火星");
		city.searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The city search runs without waiting on anything, so its empty view is checked at once.
		assertEquals(View.VISIBLE, city.findViewById(R.id.search_empty_ly).getVisibility());
		assertEquals(0, ((ListView) city.findViewById(R.id.search_listview)).getCount());
	}

	@Test
	public void aRegionIsConfirmedOnlyWithItsDistrict() throws Exception {
		app.signUp("13800120010", "pwd123", "阿半");
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameMe.class).findViewById(R.id.me_personal_data_layout).performClick();
		UserInfoSettingActivity profile = AppRun.next(home, UserInfoSettingActivity.class);
		AppRun.waitFor(() -> !com.zendezo.util.AreaRepository.isNotLoaded());
		profile.findViewById(R.id.region_setting_layout).performClick();
		ChooseRegionActivity region = AppRun.next(profile, ChooseRegionActivity.class);
		tapRowWithText((ListView) region.findViewById(R.id.chose_color_prince_listview), "广东省");
		tapRowWithText((ListView) region.findViewById(R.id.chose_color_city_listview), "深圳市");
		// Without a district the confirm button does nothing and the screen stays open.
		region.findViewById(R.id.top_bar_layout_right).performClick();
		assertFalse(region.isFinishing());
	}

	// ---- helpers

	/** Clicks the view once the screens are settled; the toast this shows. */
	static String toastAfter(View view) throws Exception {
		// Settles first, so the click sees every value typed before it.
		settle();
		view.performClick();
		// Idling once lets the toast post; if none was shown, the text returned is an earlier
		// toast's.
		AppRun.idleFor(0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home, the team tab's "create a team" (kept in teamForm), its field row: the field chooser. */
	private ChooseFieldActivity openFieldChooser() throws Exception {
		// Launches home, opens the team form from the team tab, then the form's field row, keeping
		// the form in teamForm.
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameTeam.class).findViewById(R.id.create_team_tv).performClick();
		teamForm = AppRun.next(home, CreateTeamActivity.class);
		teamForm.findViewById(R.id.team_detail_field_layout).performClick();
		return AppRun.next(teamForm, ChooseFieldActivity.class);
	}

	/** Home, the discovery tab, its field entry: the field list (fetchField near the device). */
	private DiscoveryActivity openFieldList() throws Exception {
		HomeActivity home = AppRun.launchHome();
		tab(home, FrameDiscovery.class).findViewById(R.id.discovery_field_tv).performClick();
		DiscoveryActivity fields = AppRun.next(home, DiscoveryActivity.class);
		// Waits until the list has loaded at least one field near the device.
		AppRun.waitFor(() -> !fields.stadiumList.isEmpty());
		return fields;
	}

	private static android.content.pm.PackageInfo baiduMapApp() {
		// A package info with only its name, enough for the package manager to report the app as
		// installed.
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.baidu.BaiduMap";
		return info;
	}

	/** The list of the dialog shown last (DialogHelper2's list dialogs). */
	static ListView dialogList() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails if no dialog exists or the latest one is closed.
		assertNotNull("no dialog", dialog);
		assertTrue(dialog.isShowing());
		// Idling lets the list lay out its rows before callers look through them.
		AppRun.idleFor(0);
		return (ListView) dialog.findViewById(R.id.dialog_listview);
	}

	/** Types into the input dialog shown last and confirms it. */
	static void inputAndConfirm(String input) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(input);
		dialog.findViewById(R.id.dialog_right_btn).performClick();
		AppRun.idleFor(0);
	}

	/** A finger's tap at (x, y) in the view. */
	static void tap(View view, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart, then idling so the click is handled.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idleFor(0);
	}

	/** The point the reverse-geocode stand-in names a place by ("lat,lng"). */
	static class LatLngText {
		final double lat, lng;

		LatLngText(String text) {
			// Splits "lat,lng" on the comma; text without a comma or with a non-number part
			// throws.
			String[] parts = text.split(",");
			lat = Double.parseDouble(parts[0]);
			lng = Double.parseDouble(parts[1]);
		}
	}

	/** Drags the view's content by (dx, dy) pixels from its centre, as a finger does. */
	static void drag(View view, float dx, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of a fifth each, 20 ms apart: for dx = -100 the finger passes x - 20, x - 40
		// and so on to x - 100, then lifts there at 120 ms.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i,
					android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		AppRun.idleFor(0);
	}

	/** Adds a field through noteField as CreateFieldActivity sends it; returns its id. */
	private String addField(String name, String location, double lat, double lng) throws Exception {
		AppRun.Reply reply = new AppRun.Reply();
		JSONObject body = new JSONObject();
		// Signs the request with the logged-in user's session, so callers must sign up first.
		com.zendezo.api.CommonParams.putSignInfo(body);
		// Coordinates are sent as strings, and every field gets the same contact name and phone.
		body.put("field", new JSONObject().put("name", name).put("location", location)
				.put("latitude", String.valueOf(lat)).put("longitude", String.valueOf(lng))
				.put("contactname", "王经理").put("contactphone", "13900000000"));
		ZendezoApi.noteField(body.toString(), reply);
		JSONObject json = reply.await();
		// Any code but 0 fails the test, with the whole reply as the message.
		assertEquals(json.toString(), 0, json.getInt("code"));
		return json.getJSONObject("data").getString("field_id");
	}

	/** The fields the server lists near a point, as ChooseFieldActivity asks for them. */
	private JSONArray fieldsNear(double lat, double lng) throws Exception {
		AppRun.Reply reply = new AppRun.Reply();
		ZendezoApi.fetchField(new JSONObject().put("latitude", "" + lat).put("longitude", "" + lng)
				.put("search_type", 1).put("begin", 0).put("end", 20).toString(), reply);
		return reply.await().getJSONArray("data");
	}

	/**
	 * Shows home's tab of that page and returns the page (Robolectric's TabHost keeps the pages'
	 * views outside the window: look views up through the page).
	 */
	static BasePage tab(HomeActivity home, Class<? extends BasePage> page) {
		// Tags are page class names; switching to the tab and idling lets the page be shown before
		// it is returned.
		home.tabHost.setCurrentTabByTag(page.getName());
		AppRun.idleFor(0);
		return home.tabFragments.get(page.getName());
	}

	/** Hands the finished child's result to the activity that started it. */
	private static Intent returnResult(Activity child, Activity parent) {
		assertTrue("still open", child.isFinishing());
		// Only an OK result is handed on; any other code fails here.
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		Intent data = shadowOf(child).getResultIntent();
		// The child's own intent is passed as the request, so the parent's shadow matches it to
		// the start for result and delivers the data.
		shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_OK, data);
		return data;
	}

	/** Taps the list's row showing text. */
	static void tapRowWithText(AbsListView list, String text) {
		View row = rowWithText(list, text);
		// The row's adapter position, not its child index, is what the click reports.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRun.idleFor(0);
	}

	/** Scrolls the list to each row in turn; the first row showing text. */
	static View rowWithText(AbsListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			// Selecting each position brings that row on screen, so rows beyond the first screen
			// are checked too.
			list.setSelection(position);
			AppRun.idleFor(0);
			// Child views are indexed from the first visible position, e.g. position 12 with
			// position 10 first on screen is child 2.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row != null && findText(row, text) != null) {
				return row;
			}
		}
		// No row at any position shows the text.
		throw new AssertionError("no row shows " + text);
	}

}
