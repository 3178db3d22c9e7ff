/*
 * Lets the user pick a place on a Baidu map and lists points of interest near it. The pick starts
 * either at the device location or at a field whose name, address and coordinates come in the
 * Intent. onCreate reads those extras and converts the field coordinates with
 * CoordConverter.toGcj02. It then creates the POI search, and handleBack builds the list headers,
 * map, location client and reverse geocoder. The first location callback fills selectedLocation,
 * moves the map, reverse geocodes it and searches nearby with the default keyword. After that,
 * list clicks, search results and the listener classes rewrite that same shared selectedLocation.
 * The right title button either returns it to the caller, with coordinates converted by fromGcj02,
 * or, for field detail callers, posts it as field feedback through ZendezoApi.noteField.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.model.Venue;
import com.zendezo.ui.adapter.LocationAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.CoordConverter;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 在地图上选择位置，并展示周边信息
 */
public class ChoosePoiLocationActivity extends TitleBarActivity implements OnClickListener{

	/**
	 * These limits are compared in shouldUpdateLocation against coordinate differences multiplied
	 * by 1E6.
	 */
	private static double latThreshold = 447.57671958096887;
	private static double lngThreshold = 486.21699967767006;
	
	/**
	 * Placeholder name used until a real name is known; onClick compares the header text against
	 * the same literal.
	 */
	private final String defaultLocationName = "[位置]";
	private MapView mapView = null;
	private LinearLayout searchLayout;
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * Makes the first shouldUpdateLocation call pass regardless of distance.
	 */
	private boolean isFirstUpdate = true;
	private LatLng currentLatLng;
	public MyLocationListenner myListener;
	private LocationClient locationClient;
	BaiduMap baiduMap;
	private GeoCoder geoCoder;
	ArrayList<Venue> poiList = new ArrayList<Venue>();
	PoiSearch poiSearch;
	private String defaultSearchKeyword = "足球";		//自动定位之后读取其周边默认关键词为“足球”

	ListView listView;
	LoadingDialog progressDialog;
	LocationAdapter poiAdapter;
	boolean firstLocation = true;
	/**
	 * -1 means no POI row is chosen and the header row, the user's own location, holds the tick.
	 */
	private int selectedIndex = -1;
	
	private String fieldId;
	private String locationName;
	private String locationAddress;
	private double fieldLatitude;
	private double fieldLongitude;
	//球场纠错反馈时提交的联系人信息
	private String contactName;
	private String contactPhone;
	
	private String preActivityName;
	
	/**
	 * 展现位置获取的选择效果
	 */
	public static class SelectedLocation {
		int type; 			//标识类型，0：自动定位，1：选择位置
		LatLng latLng;
		String name;		//位置名称
		String address;		//位置详情
		String fieldId;
		String phone;		//联系电话
	}
	
	private LinearLayout locationItemView;
	TextView locationNameView;
	TextView locationDetailView;
	private ImageView selectedIcon;
	private TextView editLocationView;
	/**
	 * Single shared instance mutated in place by the location listener, list clicks and search
	 * results, and read by saveAndFinish and submitFieldFeedback.
	 */
	SelectedLocation selectedLocation = new SelectedLocation();
	
	/**
	 * 地图状态变化监听
	 */
	private BaiduMap.OnMapStatusChangeListener mapStatusListener = new PoiMapStatusListener(this);
	/**
	 * 地图触摸监听
	 */
	BaiduMap.OnMapTouchListener mapTouchListener = new PoiMapTouchListener(this);
	
	/**
	 * 地理编码返回监听
	 */
	OnGetGeoCoderResultListener geoCoderListener = new ChoosePoiGeoCoderListener(this);
	
	public ChoosePoiLocationActivity(){
		
	}
	
	/**
	 * 移动到某位置
	 * @param latLng
	 * @param anim
	 * @param clearCache		更新当前位置并重置已选结果
	 */
	final void moveToLocation(LatLng latLng, boolean anim, boolean clearCache){
		// A null target is a no-op: the map is not cleared and the selection is kept.
		if(latLng == null){
			return;
		}
		
		// Overlays are cleared on every move, animated or not.
		baiduMap.clear();
		if(anim){
			// 更新地图位置
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.animateMapStatus(mapStatusUpdate);
		}

		// With clearCache the target becomes the header's location, any POI highlight is cleared
		// and the list scrolls back to its top.
		if(clearCache){
			currentLatLng = latLng;
			resetSelection();
			listView.setSelection(0);
		}
	}

	/**
	 * 检索某位置周边内容
	 * @param query
	 * @param location
	 */
	private void searchNearby(String query, LatLng location) {
		if (poiSearch == null || location == null) {
			return;
		}
		// 查询周边地址等信息
		try{
			// Asks for at most 10 results within 3000 m; results arrive through the listener set
			// in initPoiSearch, and any thrown error is only printed, leaving the list as it was.
			poiSearch.searchNearby(new PoiNearbySearchOption().keyword(query).location(location).pageCapacity(10).radius(3 * 1000));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 首次或位置移动足够远时，才真正去更新数据
	 * @param latLng
	 * @return
	 */
	private boolean shouldUpdateLocation(LatLng latLng) {
		// Example: last latitude 39.9000 and new 39.9005 give 0.0005 × 1E6 = 500 > 447.58, so the
		// new point is stored and a search follows. The first accepted call does not store the
		// point, so the next call is measured against lastLatitude and lastLongitude as they
		// stand, which is 0 until then.
		boolean shouldUpdate = false;
		if (latLng != null) {
			if (isFirstUpdate) {
				isFirstUpdate = false;
				shouldUpdate = true;
			} else {
				double latitude = latLng.latitude;
				double longitude = latLng.longitude;
				System.out.println("test lat1:"+ latitude+" last_lat:"+lastLatitude);
				System.out.println("test log2:"+ longitude+" lase_log:"+lastLongitude);
				if (Math.abs(latitude - lastLatitude) * 1E6 > latThreshold
						|| Math.abs(longitude - lastLongitude) * 1E6 > lngThreshold) {
					lastLatitude = latitude;
					lastLongitude = longitude;
					shouldUpdate = true;
				}
			}
		}
		return shouldUpdate;
	}

	/**
	 * 以选中位置为中心，查询新的周边信息
	 */
	void searchAroundSelected(boolean needFocus) {
		// The converted coord is used only as a null check; the search itself runs on the
		// unconverted latLng.
		if (shouldUpdateLocation(selectedLocation.latLng)) {
			CoordConverter.Coord coord = CoordConverter
					.fromGcj02(selectedLocation.latLng.latitude, selectedLocation.latLng.longitude);
			if (coord != null) {
				searchNearby(defaultSearchKeyword, selectedLocation.latLng);
			}
		}
	}

	/**
	 * 自定义定位信息监听
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (mapView == null) {
				return;
			}
			// When the SDK reports no fix, the cached coordinates from LocationManager stand in,
			// so the location dot still gets a position.
			if (location == null) {
				location = new BDLocation();
				location.setLatitude(LocationManager.getInstance().getLatitude());
				location.setLongitude(LocationManager.getInstance().getLongitude());

			}
			// Direction is fixed at 100 degrees, so the dot's heading does not follow the device.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			if (locData == null || baiduMap == null) {
				return;
			}
			try {
				baiduMap.setMyLocationData(locData);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			//记录当前城市，搜索
			city = location.getCity();
			// Only the first callback sets the selection and moves the map; the 1000 ms scan span
			// keeps callbacks coming, but later ones only update the location dot.
			if(firstLocation){
				firstLocation = false;

				// No field name in the Intent means the pick starts at the device location with
				// the placeholder name, and reverseGeocode later supplies the real name and
				// address.
				if(TextUtils.isEmpty(locationName)){
					LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u7 =  MapStatusUpdateFactory.newLatLng(cenpt);
					baiduMap.animateMapStatus(u7);
					selectedLocation.type = 0;
					selectedLocation.fieldId = null;
					selectedLocation.latLng = cenpt;
					selectedLocation.name = defaultLocationName;
					selectedLocation.address = location.getAddrStr();
					locationNameView.setText(defaultLocationName);
					locationDetailView.setText(defaultLocationName);
					//地址反编译
					reverseGeocode();
					//设置标注位置，周边自动搜索
					moveToLocation(selectedLocation.latLng, true, true);
					searchAroundSelected(false);
				}else{
					//否则表示取球场
					selectedLocation.latLng = new LatLng(fieldLatitude, fieldLongitude);
					selectedLocation.fieldId = fieldId;
					selectedLocation.address = locationAddress;
					selectedLocation.name = locationName;
					selectedLocation.type = 1;
					locationNameView.setText(locationName);
					locationDetailView.setText(locationAddress);
					//设置标注位置，周边自动搜索
					moveToLocation(selectedLocation.latLng, true, true);
					searchAroundSelected(false);
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void handleBack() {
		showBackButton();
		setTitle(R.string.choose_field_title);
		showRightLabel(R.string.sure);
		
		// Callers whose class name contains FieldDetailActivity get the error-report title and a
		// submit button instead of confirm.
		if(preActivityName!=null&&preActivityName.contains("FieldDetailActivity")){
			setTitle(R.string.report_loc_error);
			showRightLabel(R.string.submit);
		}
		
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		listView = (ListView) findViewById(R.id.location_listview);
		
		poiAdapter = new LocationAdapter(this, poiList);
		
		//定位置顶选择项初始化
		locationItemView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_field_item, null);
		locationNameView = (TextView)locationItemView.findViewById(R.id.location_name);
		locationDetailView = (TextView)locationItemView.findViewById(R.id.location_detail);
		selectedIcon = (ImageView)locationItemView.findViewById(R.id.img_selected);
		editLocationView = (TextView) locationItemView.findViewById(R.id.img_edit_location);
		// The edit view starts hidden, and the list divider is shown instead of the margin
		// divider.
		editLocationView.setVisibility(View.GONE);
		locationItemView.findViewById(R.id.list_divide_margin).setVisibility(View.GONE);
		locationItemView.findViewById(R.id.list_divide).setVisibility(View.VISIBLE);
		//listview顶部增加当前位置，可供用户选择
		listView.addHeaderView(locationItemView);
		//添加“附近位置”标头
		TextView nextTip = new TextView(this);
		nextTip.setText(R.string.nearby_location);		
		nextTip.setTextColor(getResources().getColor(R.color.t2_litegray));
		nextTip.setTextSize(14);
		nextTip.setBackgroundColor(getResources().getColor(R.color.b2_litegray));
		nextTip.setPadding(DeviceInfo.dpToPx(this, 18), DeviceInfo.dpToPx(this, 3), 0, DeviceInfo.dpToPx(this, 3));
		nextTip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(nextTip);
		
		//分割线
		LinearLayout divideView = new LinearLayout(this);
		divideView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		
		divideView.setBackgroundColor(getResources().getColor(R.color.l2_gray));
		listView.addHeaderView(divideView);
		listView.setAdapter(poiAdapter);
		listView.setOnItemClickListener(new PoiItemClickListener(this));
		// The header row has its own click handler, because the list's item listener is meant for
		// the POI rows.
		locationItemView.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		
		// ----------------------------百度定位初始化-----------------------------------
		
		baiduMap = mapView.getMap();
		// 普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		// 定位图层配置
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null));
		// The map starts at zoom level 18 before any location is known.
		MapStatus mapStatus = new MapStatus.Builder().zoom(18).build();
		
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		// 注册定位监听
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 设置是否需要地址信息，默认为无地址
		option.setIsNeedAddress(true);
		// 置是否打开gps进行定位
		option.setOpenGps(true);
		option.setAddrType("all");
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setCoorType("bd09ll");
		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setScanSpan(1000);				//过了时间之后，会定位当前位置，并不会移动标注
		locationClient.setLocOption(option);
		locationClient.start();
		// 反地理编码初始化
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		
		// 地图触摸事件监听
		baiduMap.setOnMapTouchListener(mapTouchListener);
		// 地图状态变化监听
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
	}

	private void initPoiSearch(){
		//初始化周边地址检索功能
		poiSearch = PoiSearch.newInstance();
		//获取POI检索结果监听
		poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(this));
	}

	/**
	 * 设置选择位置后的选中状态，及清空其他位置选择效果
	 */
	final void setSelectedIndex(int selectedIndex){
		// Choosing a POI row hides the tick on the header row so only one place shows as selected.
		selectedIcon.setVisibility(View.GONE);
		this.selectedIndex = selectedIndex;
		poiAdapter.setSelectedPosition(this.selectedIndex);
	}
	
	private String city;
	
	/**
	 * 对选中位置进行反地理编码
	 */
	final void reverseGeocode(){
		// The reverse geocode result is delivered to geoCoderListener; nothing happens without a
		// geocoder or a selected point.
		if(geoCoder!=null && selectedLocation.latLng!=null){
			LatLng reGeoCodeLatLng = new LatLng(selectedLocation.latLng.latitude, selectedLocation.latLng.longitude);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(reGeoCodeLatLng));
		}
	}

	private void saveAndFinish() {
			// Coordinates are converted with fromGcj02 before being returned as lat and lng; a
			// missing name falls back to the placeholder. Without a selected point the screen
			// closes with no result.
			if(selectedLocation!=null&&selectedLocation.latLng!=null){
			//转换得到接口所需经纬度
			CoordConverter.Coord coord = CoordConverter.fromGcj02(selectedLocation.latLng.latitude, selectedLocation.latLng.longitude);
			Intent data = new Intent();
			data.putExtra("lat", coord.lat);
			data.putExtra("lng", coord.lng);
			data.putExtra("location_name", selectedLocation.name == null?defaultLocationName:selectedLocation.name);
			data.putExtra("location", selectedLocation.address);
			data.putExtra("phone", selectedLocation.phone);
			setResult(RESULT_OK, data);
			finish();
		}else{
			finish();
		}
	}
	
	/**
	 * Blocks a second feedback submission; it is set once and not cleared here.
	 */
	boolean isSaving = false;
	private long lastClickTime = 0;
	/**
	 * 漏洞反馈方式，提交漏洞提示，直接反馈给服务器
	 */
	private void finishWithFeedback(){
		// The activity finishes right after the request is sent, without waiting for
		// ChoosePoiSubmitCallback.
		if(selectedLocation!=null&&selectedLocation.latLng!=null){
			if(!isSaving){
				isSaving = true;
				submitFieldFeedback();
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 提交球场定位错误漏洞消息
	 */
	private void submitFieldFeedback(){
		if(progressDialog == null){
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setMessage(getResources().getString(R.string.create_field_saving));
		progressDialog.showLoading();
		
		// The same conversion as saveAndFinish turns the selected point into the coordinates the
		// server receives.
		CoordConverter.Coord coord = CoordConverter.fromGcj02(selectedLocation.latLng.latitude, selectedLocation.latLng.longitude);
		
		JSONObject data = new JSONObject();
		try {
			CommonParams.putUserInfo(data);
			CommonParams.putAppInfo(data);
			CommonParams.putAppInfo(data);
			// The nested field object is added only when the field name is not blank; otherwise
			// the request carries only field_id and the common parameters.
			data.put("field_id", fieldId);
			
		    JSONObject field = new JSONObject();
		    if (!TextUtils.isEmpty(locationName.trim())) {
		      field.put("name", locationName);
		      field.put("contactname", contactName);
		      field.put("contactphone", contactPhone);
		      field.put("location", selectedLocation.address);
		      field.put("latitude", coord.lat);
		      field.put("longitude", coord.lng);
		      data.put("field", field);
		    }
	    } catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.info(TAG, "field feedback, request:" + data.toString());
		ZendezoApi.noteField(data.toString(), new ChoosePoiSubmitCallback(this));
	}
	
	private void resetSelection() {
		// Puts the tick back on the header row and clears any POI highlight in the adapter.
		selectedIcon.setVisibility(View.VISIBLE);
		selectedIndex = -1;
		poiAdapter.setSelectedPosition(selectedIndex);
	}

	@Override
	protected void onRightViewClick() {
		// The class name check here runs the other way from the one in handleBack, testing whether
		// the full FieldDetailActivity name contains the caller's value.
		if(preActivityName!=null&&
				FieldDetailActivity.class.getName().contains(preActivityName)){
			finishWithFeedback();
		}else
			saveAndFinish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == RESULT_OK && data != null) {
			// Missing coordinates default to 0.
			double lat = data.getDoubleExtra("lat", 0d);
			double lng = data.getDoubleExtra("lng", 0d);
			String address = data.getStringExtra("location");
			String name = data.getStringExtra("location_name");
			String fieldId = null;
			if (data.hasExtra("field")) {
				fieldId = data.getStringExtra("field");
			}
			// Results without an address are ignored entirely, leaving the current selection and
			// map as they were.
			if(!TextUtils.isEmpty(address)){
				locationNameView.setText(name == null?defaultLocationName:name);
				locationDetailView.setText(address);
				
				selectedLocation.type = 1;
				selectedLocation.fieldId = fieldId;
				selectedLocation.latLng = new LatLng(lat, lng);
				
				// An empty name falls back to the address, so selectedLocation.name is not left
				// empty.
				if(!TextUtils.isEmpty(name)){
					selectedLocation.name = name;
				}else{
					selectedLocation.name = address;
				}
				selectedLocation.address = address;
				moveToLocation(selectedLocation.latLng, true, true);
				searchAroundSelected(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			// Tapping the header re-selects currentLatLng, the point of the last clearCache move,
			// and pans there without resetting it.
			if(v == locationItemView){
				resetSelection();
				selectedLocation.type = 1;
				selectedLocation.fieldId = null;
				// If the header still shows the placeholder or nothing, the detail text becomes
				// the name.
				if(!"[位置]".equals(locationNameView.getText().toString())&&!TextUtils.isEmpty(locationNameView.getText().toString())){
					selectedLocation.name = locationNameView.getText().toString();
				}else{
					selectedLocation.name = locationDetailView.getText().toString();
				}
				selectedLocation.latLng = currentLatLng;
				selectedLocation.address = locationDetailView.getText().toString();
				
				moveToLocation(currentLatLng, true, false);
			}else if(v == editLocationView){
				DialogHelper2.showEditDialog(this, "球场名称", locationNameView.getText().toString(), 1, 30, new ChoosePoiTextWatcher(this));
			}else if(v == searchLayout){
				// The search screen's result comes back through onActivityResult, which reads lat,
				// lng, location, location_name and field.
				Intent intent = new Intent(this, SearchFieldActivity.class);
				if(!TextUtils.isEmpty(city)){
					intent.putExtra("POI_CITY", city);
				}
				startActivityForResult(intent, 0);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map);
		// 获取手机经纬度数据
		currentLatLng = new LatLng(LocationManager.getInstance().getLatitude(), LocationManager.getInstance()
				.getLongitude());
		
		selectedLocation.type = 0;
		selectedLocation.latLng = currentLatLng;			//使用默认经纬度
		//判断是否含有默认球场，决定是否自动定位
		preActivityName = getIntent().getStringExtra("preActivityClassName");
		locationName = getIntent().getStringExtra("location_name");
		// The field extras are read only when a field name is present; otherwise the device
		// location drives the first selection.
		if(!TextUtils.isEmpty(locationName)){
			locationAddress = getIntent().getStringExtra("location");
			fieldLatitude = getIntent().getDoubleExtra("lat", 0);
			fieldLongitude = getIntent().getDoubleExtra("lng", 0);
			fieldId = getIntent().getStringExtra("field");
			//当为球场漏洞反馈时，需要获取联系人，等再次提交时使用
			contactName = getIntent().getStringExtra("contactname");
			contactPhone = getIntent().getStringExtra("phone");
			// Incoming field coordinates are converted for the map here and converted back with
			// fromGcj02 when returned or submitted.
			CoordConverter.Coord coord = CoordConverter.toGcj02(fieldLatitude, fieldLongitude);
			fieldLatitude = coord.lat;
			fieldLongitude = coord.lng;
		}
		initPoiSearch();
		// 布局初始化
		handleBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			mapView.onDestroy();
			// Clearing mapView makes MyLocationListenner ignore any fix that arrives after
			// destruction.
			mapView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The location client is stopped whenever the screen leaves view.
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
}
