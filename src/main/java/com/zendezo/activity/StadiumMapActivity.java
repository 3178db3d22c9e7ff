/*
 * Shows one stadium on a Baidu map with the device's own position. readIntentExtras runs first and
 * fills stadiumName, latitude and longitude from the launching Intent, converting the coordinates
 * with CoordConverter.toGcj02. initMap then uses those fields to build the marker icon, place the
 * marker and start a LocationClient. The client reports a fix every 1000 ms to
 * MyLocationListenner, which moves the location dot on every fix and redraws and recenters the
 * stadium marker on the first fix only. The map view follows the activity's pause, resume and
 * destroy, and location updates stop in onStop.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zendezo.R;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.util.CoordConverter;

import java.util.ArrayList;
import java.util.List;

public class StadiumMapActivity extends TitleBarActivity {
    private MapView mapView = null;
    private LocationClient locationClient;
    private BaiduMap baiduMap;
    private BitmapDescriptor markerIcon;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared on the first location fix, so only that fix recenters the map and the marker is not
     * redrawn every second.
     */
    private boolean firstLocate = true;

    double defaultLatitude = 22.595789;
    double defaultLongitude = 113.951106;
    /**
     * Fallback stadium position, used when the Intent has no coordinates; readIntentExtras
     * overwrites it with the converted pair.
     */
    private double latitude = 22.533789;//默认球场纬度
    private double longitude = 113.926006;//默认球场经度

    /**
     * Keeps the coordinates exactly as read from the Intent, before conversion.
     */
    double intentLatitude = latitude;
    double intentLongitude = longitude;
    String stadiumName = "球场名字";

    /*****
     *
     * 定位结果回调
     *
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Returns when there is no fix or the map view has not been assigned yet.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (locData == null || baiduMap == null) {
                return;
            }
            baiduMap.setMyLocationData(locData);

            // The first fix re-adds the stadium marker and animates to it, so the camera ends on
            // the stadium rather than on the user.
            if (firstLocate) {
                firstLocate = false;
                addMarker(new LatLng(latitude, longitude), true);
            }
        }
    }

    /**
     * Clears every overlay before adding, so at most one marker exists. Does nothing until initMap
     * has built markerIcon. A 0.5/0.5 anchor centres the icon on the point.
     */
    private void addMarker(LatLng ll, boolean updateStatus) {
        if (ll == null || markerIcon == null) {
            return;
        }
        baiduMap.clear();// 先清除图层（清除marker）
        if (updateStatus) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(ll)
                .icon(markerIcon).anchor(0.5f, 0.5f);
// 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * Collects every installed package name and tests for an exact match. If the package manager
     * returns null, the list stays empty and the result is false.
     */
    boolean isAppInstalled(Context context, String packagename) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    @SuppressLint("InflateParams")
    private void initMap() {
        setTitle(R.string.stadium_address);
        showBackButton();
//        显示Marker底
        LinearLayout markerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_pop_location, null);
        TextView tv = (TextView) markerLayout.findViewById(R.id.location_name);
        tv.setText(stadiumName);
        // The icon is rendered once from the inflated view, so stadiumName must already be set;
        // readIntentExtras runs before initMap for this.
        markerIcon = BitmapDescriptorFactory.fromView(markerLayout);
        // 地图初始化
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(1);//设置地图类型
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        MapStatus ms = new MapStatus.Builder().zoom(17.0f).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        // The listener is called about once a second until onStop; only the first call moves the
        // camera.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        locationClient.setLocOption(option);
        locationClient.start();
// 加载Marker
        addMarker(new LatLng(latitude, longitude), true);
        baiduMap.setOnMarkerClickListener(new StadiumMarkerClickListener(StadiumMapActivity.this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.getStringExtra(NAME) != null) {
            stadiumName = intent.getStringExtra(NAME);
        }
        // A missing extra defaults to the current field value, so the fallback coordinates also
        // pass through the conversion below.
        intentLatitude = intent.getDoubleExtra(LATITUDE, latitude);
        intentLongitude = intent.getDoubleExtra(LONGITUDE, longitude);
        // 转换
        CoordConverter.Coord cC = CoordConverter.toGcj02(intentLatitude, intentLongitude);
        latitude = cC.lat;
        longitude = cC.lng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadium_map);
        readIntentExtras();
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    //    弹出地图列表
    public void onLocationClick() {
        ArrayList<String> mapList = new ArrayList<>();
        mapList.add(getString(R.string.stadium_baidu_map));
        mapList.add(getString(R.string.stadium_autonavi_map));
        DialogHelper2.showListDialog(this, getString(R.string.stadium_choose_map), mapList, new StadiumNavigationItemClickListener(this));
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
            locationClient.stop();
        }
    }

    /**
     * Intent extra keys: NAME carries a String, while LATITUDE and LONGITUDE carry doubles.
     */
    public static final String NAME = "name";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
}
