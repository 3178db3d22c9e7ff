/*
 * Lets the user pick a place on a Baidu map, either the device's own point (shown as a header row)
 * or one of up to twenty venues fetched near it, and returns the choice to the caller as an Intent
 * result. onCreate reads the launch extras and then handleBack builds the list and map and starts
 * the location client. The first location fix seeds the shared selection, asks for a reverse
 * geocode and loads nearby venues. List clicks, header clicks, search results and the edit dialog
 * each overwrite the same Selection object, which finishWithResult converts back with
 * CoordConverter.fromGcj02 before returning it.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.model.StadiumList;
import com.zendezo.model.Venue;
import com.zendezo.ui.adapter.LocationAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.CoordConverter;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles clicks on the header row, its edit button and the search bar itself. Map, geocoder and
 * list events go to separate listener objects that are built with this activity.
 */
public class ChooseFieldActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * 是否允许使用当前的点作为选择，默认为true，不为false时，只能选择返回的列表内容
     */
    public static final String EXTRA_ALOW_CUSTOM_LOCATION = "alow_custom_loc";
    /**
     * A value of 1 sends search_type 2 with the ladder id when one was passed in. It also
     * restricts the search screen and makes a search result close this screen at once. Any other
     * value, default 0, leaves the normal behaviour.
     */
    public static final String EXTRA_LIMIT_TYPE = "limit_type";

    private MapView mapView = null;
    StadiumList dataHolder;
    LocationAdapter fieldAdapter;
    ListView locationListView;
    private LinearLayout itemView, searchLayout;
    TextView nameView, detailView;

    private LocationClient locationClient;
    // 定位相关
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only the first fix recentres the map and seeds the selection; later fixes, arriving every
     * second, just move the location dot and refresh city.
     */
    boolean firstLocation = true;

    BaiduMap baiduMap;
    private LatLng myLatLng;
    private ImageView selectedIcon;
    private TextView editView;
    ArrayList<Venue> nearbyFields = new ArrayList<Venue>();
    /**
     * -1 means no venue is picked, so the header point is the choice. Otherwise this is an index
     * into nearbyFields, not a ListView position, and it is mirrored into the adapter.
     */
    private int selectedIndex = -1;

    boolean allowCustomLoc = true;
    private int limitType = 0;
    /**
     * Initial point from the launch intent, already passed through CoordConverter.toGcj02 in
     * onCreate.
     */
    private double savedLat, savedLng;
    private String city;
    private GeoCoder geoCoder;
    /**
     * Single record of the current choice; every pick path overwrites it and finishWithResult
     * reads it.
     */
    Selection selection = new Selection();
    /**
     * Shown in the header until real text arrives. It is returned as location_name when
     * selection.name is null, and a header click treats it like empty text.
     */
    private final String placeholder = "[位置]";
    private String initialName;
    private String initialLocation;
    private String initialField;
    private String ladderId;

    private BaiduMap.OnMapStatusChangeListener mapStatusListener =new ChooseFieldMapStatusListener(this);

    BaiduMap.OnMapTouchListener mapTouchListener=new ChooseFieldMapTouchListener(this);

    OnGetGeoCoderResultListener geoCoderListener =new ChooseFieldGeoCoderListener(this);

    /**
     * A null point does nothing. updateSelection makes the point the new header location: it
     * stores myLatLng, marks the header as chosen and scrolls the list to the top.
     */
    final void showLocation(LatLng latLng, boolean animate, boolean updateSelection) {
        if (latLng != null) {
            baiduMap.clear();

            if (animate) {
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(msu);

            }

            if (updateSelection) {
                myLatLng = latLng;
                clearSelection();
                locationListView.setSelection(0);
            }
        }
    }

    /**
     * Makes the first hasMovedFar call return true without storing the point, so lastLat and
     * lastLng stay 0 until a later call passes the threshold.
     */
    private boolean firstMapMove = true;
    /**
     * 地图上一次触发的位置
     */
    private double lastLat = 0;
    private double lastLng = 0;

    /**
     * Compared against coordinate differences scaled by 1,000,000. For example, a latitude change
     * of 0.0005 gives 500, which exceeds 447.58 and counts as moved.
     */
    private static double lngThreshold = 486.21699967767006;
    private static double latThreshold = 447.57671958096887;

    /**
     * Decides whether a new point is far enough from the last stored one to justify a new
     * nearby-venue request; null always gives false.
     */
    boolean hasMovedFar(LatLng latLng) {
        boolean ret = false;
        if (latLng != null) {
            if (firstMapMove) {
                firstMapMove = false;
                ret = true;
            } else {
                double lat = latLng.latitude;
                double lng = latLng.longitude;
                System.out.println("test lat:" + lat + " last_lat:" + lastLat);
                System.out.println("test log:" + lng + " lase_log:" + lastLng);
                // Either axis alone is enough. The point is stored only when it passes, so small
                // moves add up against the last stored point instead of resetting it.
                if (Math.abs(lat - lastLat) * 1000000 > latThreshold
                        || Math.abs(lng - lastLng) * 1000000 > lngThreshold) {
                    ret = true;
                    lastLat = lat;
                    lastLng = lng;
                }
            }
        }
        return ret;
    }

    /**
     * Builds the request from selection.latLng and sends it through ZendezoApi.fetchField, with
     * the reply going to ChooseFieldResponseHandler. When useGcjCoord is true the point is first
     * passed through fromGcj02; otherwise raw values are sent. No request is made if the point or
     * the conversion result is null.
     */
    void loadNearbyFields(boolean useGcjCoord) {
        if (selection.latLng != null) {
            CoordConverter.Coord c = CoordConverter.fromGcj02(selection.latLng.latitude,
                    selection.latLng.longitude);
            if (c != null) {
                JSONObject provider = new JSONObject();
                try {
                    CommonParams.putBaseParams(provider);
                    CommonParams.putUserInfo(provider);
                    CommonParams.putAppInfo(provider);
                    if (useGcjCoord) {
                        provider.put("longitude", "" + c.lng);
                        provider.put("latitude", "" + c.lat);
                    } else {
                        provider.put("longitude", "" + selection.latLng.longitude);
                        provider.put("latitude", "" + selection.latLng.latitude);
                    }
                    // search_type 2 with ladderid only when limitType is 1 and an id was passed
                    // in; every other case sends 1.
                    if (limitType == 1 && !TextUtils.isEmpty(ladderId)) {
                        provider.put("search_type", 2);
                        provider.put("ladderid",ladderId);
                    } else {
                        provider.put("search_type", 1);
                    }
                    // Asks for entries 0 to 20 of the result list.
                    provider.put("begin", 0);
                    provider.put("end", 20);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "getNearbgField, request:" + provider.toString());
                ZendezoApi.fetchField(provider.toString(), new ChooseFieldResponseHandler(this));
            }
        }
    }

    /**
     * Builds all views, the map and the location client, so it must run after setContentView and
     * after allowCustomLoc and limitType are read.
     */
    @SuppressLint("InflateParams")
    private void handleBack() {
        showBackButton();
        setTitle(R.string.choose_field);
        showRightLabel(R.string.sure);

        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        locationListView = (ListView) findViewById(R.id.location_listview);
        fieldAdapter = new LocationAdapter(this, nearbyFields);
        // Header row for the device or custom point; its tick and edit button are visible only
        // while it is the chosen item.
        itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_field_item, null);

        nameView = (TextView) itemView.findViewById(R.id.location_name);
        detailView = (TextView) itemView.findViewById(R.id.location_detail);
        selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
        editView = (TextView) itemView.findViewById(R.id.img_edit_location);
        View divideMargin = itemView.findViewById(R.id.list_divide_margin);
        divideMargin.setVisibility(View.GONE);
        View divide = itemView.findViewById(R.id.list_divide);
        divide.setVisibility(View.VISIBLE);
        // Without custom locations the header row is left out, so two header views sit above the
        // venues instead of three.
        if (allowCustomLoc) {
            locationListView.addHeaderView(itemView);
        }

        TextView titleTextView = new TextView(this);
        titleTextView.setText(R.string.nearly_field);
        titleTextView.setTextColor(getResources().getColor(R.color.t2_litegray));
        titleTextView.setTextSize(14);
        titleTextView.setBackgroundColor(getResources().getColor(R.color.b2_litegray));

        titleTextView.setPadding(DeviceInfo.dpToPx(this, 18.0f), DeviceInfo.dpToPx(this, 3.0f), 0,
                DeviceInfo.dpToPx(this, 3.0f));
        titleTextView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        locationListView.addHeaderView(titleTextView);

        LinearLayout line = new LinearLayout(this);
        line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(getResources().getColor(R.color.l2_gray));
        locationListView.addHeaderView(line);

        // The adapter is set only after all header views are added; older Android versions reject
        // addHeaderView once an adapter is set.
        locationListView.setAdapter(fieldAdapter);

        locationListView.setOnItemClickListener(new ChooseFieldItemClickListener(this));

        itemView.setOnClickListener(this);
        editView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        setViewTouchAlph(editView);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // NORMAL mode draws the location dot without making the map follow it.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

        MapStatus ms = new MapStatus.Builder()
                .zoom(16).build();
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newMapStatus(ms);
        baiduMap.setMapStatus(msu);

        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms in bd09ll coordinates, so MyLocationListenner runs
        // repeatedly until onStop.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        // 地理编码
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        baiduMap.setOnMapTouchListener(mapTouchListener);

        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

    }

    /**
     * Reverse-geocodes a copy of selection.latLng; the answer arrives later through
     * geoCoderListener. Nothing happens before handleBack creates the geocoder or when no point is
     * set.
     */
    final void reverseGeocode() {
        if (geoCoder != null) {
            if (selection.latLng != null) {
                LatLng l = new LatLng(selection.latLng.latitude, selection.latLng.longitude);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(l));
            }
        }
    }

    /**
     * index must be valid for nearbyFields. The header tick is hidden and the adapter marks the
     * venue. If toGcj02 returns null, the index is still stored but the selection keeps its
     * earlier point and text.
     */
    final void selectItem(int index) {
        selectedIcon.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);

        selectedIndex = index;
        fieldAdapter.setSelectedPosition((selectedIndex));

        selection.mode = 1;
        CoordConverter.Coord c = CoordConverter.toGcj02(nearbyFields.get(index).latitude,
                nearbyFields.get(index).longitude);
        if (c != null) {
            selection.latLng = new LatLng(c.lat, c.lng);
            selection.name = nearbyFields.get(index).name;
            selection.address = nearbyFields.get(index).location;
            selection.field = nearbyFields.get(index).venueId;
            // updateSelection is false so myLatLng and the header stay as they were.
            showLocation(selection.latLng, true, false);
        }

    }

    /**
     * With no chosen point the screen closes without calling setResult, so the caller sees a
     * cancelled result. Otherwise lat and lng are converted back with fromGcj02. field is added
     * only when non-empty.
     */
    private void finishWithResult() {
        if (selection != null && selection.latLng != null) {
            CoordConverter.Coord c = CoordConverter.fromGcj02(selection.latLng.latitude,
                    selection.latLng.longitude);
            Intent intent = new Intent();
            intent.putExtra("lat", c.lat);
            intent.putExtra("lng", c.lng);
            intent.putExtra("location_name", selection.name == null ? placeholder : selection.name);
            if (!TextUtils.isEmpty(selection.field)) {
                intent.putExtra("field", selection.field);
            }
            intent.putExtra("location", selection.address);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Does nothing when custom locations are off, so the venue mark stays in place.
     */
    private void clearSelection() {
        if (allowCustomLoc) {
            selectedIcon.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            selectedIndex = -1;
            fieldAdapter.setSelectedPosition(selectedIndex);
        }
    }

    @Override
    protected void onRightViewClick() {
        // With custom locations allowed, confirming always returns the current selection.
        // Otherwise a venue must have been picked first.
        if (allowCustomLoc || selectedIndex >= 0) {
            finishWithResult();
        } else {
            ToastUtils.getInstance().showToast("请选择场地");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode == RESULT_OK && data != null) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String addr = data.getStringExtra("location");
            String name = data.getStringExtra("location_name");
            String field = null;
            if (data.hasExtra("field")) {
                field = data.getStringExtra("field");
            }
            if (!TextUtils.isEmpty(addr)) {
                nameView.setText(name == null ? placeholder : name);
                detailView.setText(addr);

                selection.mode = 1;
                selection.field = field;
                selection.latLng = new LatLng(lat, lng);
                if (!TextUtils.isEmpty(name)) {
                    selection.name = name;
                } else {
                    selection.name = addr;
                }
                selection.address = addr;

                showLocation(selection.latLng, true, true);

                // In the restricted mode a search result is final and is returned immediately.
                if (limitType == 1) {
                    finishWithResult();
                } else {
                    if (hasMovedFar(selection.latLng)) {
                        loadNearbyFields(true);
                    }
                }

            }
        }
    }

    /**
     * Time of the last accepted click, passed to isValideToDoAction to drop rapid repeat clicks.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            lastClickTime = System.currentTimeMillis();
            // Header click: selects myLatLng with no field. The name comes from the header title
            // unless that is the placeholder or empty, in which case the address line is used.
            if (v == itemView) {

                clearSelection();

                selection.mode = 1;
                selection.field = null;
                if (placeholder.equals(nameView.getText().toString())
                        || TextUtils.isEmpty(nameView.getText().toString())) {
                    selection.name = detailView.getText().toString();
                } else {
                    selection.name = nameView.getText().toString();
                }
                selection.latLng = myLatLng;
                selection.address = detailView.getText().toString();
                showLocation(myLatLng, true, false);

            } else if (v == editView) {
                // Lets the user rename the header point; the entered text goes to
                // ChooseFieldInputListener.
                DialogHelper2.showEditDialog(this, "球场名称", nameView.getText().toString(), 1, 30,
                        new ChooseFieldInputListener(this));
            } else if (v == searchLayout) {
                Intent intent = new Intent(this, SearchFieldActivity.class);
                // city is only known after a location fix has reported one.
                if (!TextUtils.isEmpty(city)) {
                    intent.putExtra("POI_CITY", city);
                }
                if (limitType == 1) {
                    intent.putExtra("all_poi", false);
                    intent.putExtra(EXTRA_LIMIT_TYPE, 1);
                    intent.putExtra("ladderid",ladderId);
                }
                startActivityForResult(intent, 0);
            }
        }

    }

    /**
     * mode is 0 while the selection is the device's point at startup and 1 once something is
     * explicitly chosen. field is null for points that are not venues.
     */
    public static class Selection {
        String name;
        int mode;
        LatLng latLng;
        String address;
        String field;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
        // Custom locations are allowed when the extra is missing.
        allowCustomLoc = getIntent().getBooleanExtra(EXTRA_ALOW_CUSTOM_LOCATION, true);
        limitType = getIntent().getIntExtra(EXTRA_LIMIT_TYPE, 0);
        ladderId=getIntent().getStringExtra("ladderid");
        // Seeds the header point from LocationManager's stored coordinates so the header has a
        // point before the first fix.
        myLatLng = new LatLng(LocationManager.getInstance().getLatitude(),
                LocationManager.getInstance().getLongitude());
        selection.mode = 0;
        selection.latLng = myLatLng;

        initialName = getIntent().getStringExtra("location_name");
        // A saved point is used only when a non-empty location_name was passed. Its coordinates
        // are converted with toGcj02 to match what selection.latLng holds.
        if (!TextUtils.isEmpty(initialName)) {
            initialLocation = getIntent().getStringExtra("location");
            savedLat = getIntent().getDoubleExtra("lat", 0.0);
            savedLng = getIntent().getDoubleExtra("lng", 0.0);
            initialField = getIntent().getStringExtra("field");
            CoordConverter.Coord c = CoordConverter.toGcj02(savedLat, savedLng);
            savedLat = c.lat;
            savedLng = c.lng;
        }
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mapView is set to null so location fixes arriving after destruction return early in
        // onReceiveLocation.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mapView == null) {
                return;
            }
            // A null fix falls back to LocationManager's stored coordinates; city and address then
            // come from an otherwise empty BDLocation.
            if (location == null) {
                location = new BDLocation();
                location.setLatitude(LocationManager.getInstance().getLatitude());
                location.setLongitude(LocationManager.getInstance().getLongitude());
            }
            // Direction is fixed at 100 rather than taken from the fix.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100.0f).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

            if (locData == null || baiduMap == null) {
                return;
            }
            try {
                baiduMap.setMyLocationData(locData);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            city = location.getCity();

            if (firstLocation) {
                firstLocation = false;
                // 第一次定位，返回地图中心，搜索附近球场
                if (TextUtils.isEmpty(initialName)) {

                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate updateMap = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(updateMap);

                    selection.mode = 0;
                    selection.field = null;
                    selection.latLng = ll;
                    selection.name = location.getAddrStr();
                    selection.address = location.getAddrStr();
                    nameView.setText(placeholder);
                    detailView.setText(placeholder);
                    // Must come after selection.latLng is set, because reverseGeocode reads it.
                    reverseGeocode();

                    showLocation(selection.latLng, true, true);
                    if (hasMovedFar(selection.latLng)) {
                        loadNearbyFields(true);
                    }
                } else {
                    // Saved point from the launch intent: it is restored as an explicit choice
                    // (mode 1) with its field, name and address.
                    LatLng ll = new LatLng(savedLat, savedLng);
                    selection.latLng = ll;
                    selection.field = initialField;
                    selection.address = initialLocation;
                    selection.name = initialName;
                    selection.mode = 1;
                    nameView.setText(initialName);
                    detailView.setText(initialLocation);
                    showLocation(selection.latLng, true, true);
                    if (hasMovedFar(selection.latLng)) {
                        // The initial point is in GCJ-02, so it is converted back before it is
                        // sent.
                        loadNearbyFields(true);
                    }

                }
            }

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
        if (locationClient != null) {
            // Stops the periodic fixes; onResume only resumes the map and does not restart the
            // client.
            locationClient.stop(); // 取消定位
        }
    }
}
