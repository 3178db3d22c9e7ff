/*
 * Shows one sports field on a map with its name, address and phone, all taken from the launching
 * intent. The map receives the activity's resume, pause and destroy calls. A tap on the phone row
 * asks for confirmation before calling. A tap on the report row lists three error kinds, and
 * listener classes collect corrections that submitReport sends to the server. Other helpers open a
 * map-app chooser or a location picker, and these read the same latitude, longitude and name
 * fields.
 */
package com.zendezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.CoordConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 场地详情
 */
public class FieldDetailActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Intent keys; openLocationPicker passes the field id, name, address and coordinates under
     * these same keys.
     */
    public static final String EXTRA_FIELD_ID = "field";
    public static final String EXTRA_FIELD_PHONE = "phone";
    public static final String EXTRA_PARAMS_SHARE_URL = "share_url";
    public static final String EXTRA_FIELD_CONTACTNAME = "contactname";
    public static final String EXTRA_LOCATION_NAME = "location_name";
    public static final String EXTRA_LOCATION = "location";
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_LAT = "lat";

    private TextView locationNameText;
    private TextView locationDetailText;
    private TextView phoneText;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Rendered from a layout holding the location name; showMarker does nothing while it is null.
     */
    private BitmapDescriptor markerIcon;
    LoadingDialog progressDialog;

    double latitude;
    double longitude;
    private String fieldId;
    String locationName;
    String fieldName;
    private String locationDetail;
    private String contactName;
    String phone;
    private LinearLayout phoneLayout;
    private LinearLayout reportLayout;
    String contactPhone;

    /**
     * Fixed at 1 and used as the request code when the location picker is started.
     */
    private int requestCode = 1;
    boolean pendingCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_field);
        readIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must get the activity's lifecycle calls, so onResume, onPause and onDestroy
        // each pass them on.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    void showInputDialog(int type, String error) {
        // Type 0 opens a phone-number keypad and any other type a plain text keyboard;
        // FieldInputCallback gets the same type to know which value was entered.
        int inputType = (type == 0 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        DialogHelper2.showEditDialog(FieldDetailActivity.this, error, "", inputType, 20,
                new FieldInputCallback(this, type));
    }

    /**
     * Clears every overlay before adding the new one, so at most one marker is shown. The 0.5/0.5
     * anchor centres the icon on the point. The autoSize argument is not read.
     */
    private void showMarker(LatLng latLng, boolean animate, boolean autoSize) {
        if (latLng == null || markerIcon == null) {
            return;
        }
        // Pans the camera to the point only when animate is true.
        baiduMap.clear();

        if (animate) {
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(msu);
        }

        MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon).anchor(0.5f, 0.5f);
        baiduMap.addOverlay(options);
    }

    /**
     * Gathers the names of all installed packages (flags 0) and checks whether the list contains
     * packageName; a null list gives false.
     */
    boolean isPackageInstalled(Context ctx, String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> pakageList = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pakageList != null) {
            for (int i = 0; i < pakageList.size(); i++) {
                String pn = pakageList.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private void readIntent() {
        fieldId = getIntent().getStringExtra(EXTRA_FIELD_ID);
        locationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
        locationDetail = getIntent().getStringExtra(EXTRA_LOCATION);
        // Without coordinate extras, the fixed default latitude and longitude given here are used.
        latitude = getIntent().getDoubleExtra(EXTRA_LAT, 22.520484);
        longitude = getIntent().getDoubleExtra(EXTRA_LNG, 113.950329);
        phone = getIntent().getStringExtra(EXTRA_FIELD_PHONE);
        contactName = getIntent().getStringExtra(EXTRA_FIELD_CONTACTNAME);
    }

    private void initView() {
        showBackButton();
        setTitle(R.string.detail_field_title);

        LinearLayout locationLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_pop_location, null);
        TextView textView = (TextView) locationLayout.findViewById(R.id.location_name);
        textView.setText(locationName);
        // Made before showMarker is called below, since showMarker returns at once while
        // markerIcon is null.
        markerIcon = BitmapDescriptorFactory.fromView(locationLayout);

        locationNameText = (TextView) findViewById(R.id.detail_field_location_name_tv);
        locationDetailText = (TextView) findViewById(R.id.detail_field_location_detail_tv);
        phoneText = (TextView) findViewById(R.id.detail_field_phone_tv);
        phoneLayout = (LinearLayout) findViewById(R.id.detail_field_phone_layout);
        reportLayout = (LinearLayout) findViewById(R.id.detail_field_reportError_layout);
        mapView = (MapView) findViewById(R.id.detail_field_bmapView);
        baiduMap = mapView.getMap();
        // Map type 1 is passed to setMapType, and the zoom starts at level 17 before the marker is
        // placed.
        baiduMap.setMapType(1);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));

        // 先转换坐标，再移动过去并标记
        CoordConverter.Coord bd = CoordConverter.toGcj02(latitude, longitude);
        LatLng llA = new LatLng(bd.lat, bd.lng);
        showMarker(llA, true, false);

        // Marker taps go to FieldMarkerClickListener.
        baiduMap.setOnMarkerClickListener(new FieldMarkerClickListener(FieldDetailActivity.this));

        if (!TextUtils.isEmpty(locationName)) {
            locationNameText.setText(locationName);
        }

        if (!TextUtils.isEmpty(locationDetail)) {
            locationDetailText.setText(locationDetail);
        }

        if (!TextUtils.isEmpty(phone)) {
            // The phone is formatted into the discovery_stadium_call string; with no phone the row
            // keeps its layout text.
            phoneText.setText(String.format(this.getString(R.string.discovery_stadium_call), phone));
        }
        phoneLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
    }

    /**
     * Always sends field_id. The field object is added only when locationName is non-blank after
     * trimming. fieldName and contactPhone are not set in this file's code, and JSONObject.put
     * with a null value stores no entry for that key. FieldDetailSubmitListener handles the reply.
     */
    final void submitReport() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(this.getResources().getString(R.string.create_field_saving));
        progressDialog.showLoading();

        JSONObject request = new JSONObject();
        try {
            CommonParams.putBaseParams(request);
            CommonParams.putDeviceInfo(request);
            CommonParams.putSignInfo(request);

            request.put("field_id", fieldId);

            JSONObject field = new JSONObject();
            if (!TextUtils.isEmpty(locationName.trim())) {
                field.put("name", fieldName);
                field.put("contactname", contactName);
                field.put("contactphone", contactPhone);
                field.put("location", locationDetail);
                field.put("latitude", String.valueOf(latitude));
                field.put("longitude", String.valueOf(longitude));
                request.put("field", field);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "field feedback, request:" + request.toString());
        ZendezoApi.noteField(request.toString(), new FieldDetailSubmitListener(this));
    }

    /**
     * Offers two map apps in this order, and FieldNavigationItemClickListener receives the choice.
     */
    protected void showMapChooser() {
        ArrayList<String> items = new ArrayList<>();
        items.add(this.getString(R.string.stadium_baidu_map));
        items.add(this.getString(R.string.stadium_autonavi_map));

        DialogHelper2.showListDialog(this, this.getString(R.string.stadium_choose_map), items,
                new FieldNavigationItemClickListener(this));
    }

    /**
     * Passes the current field values under the same keys readIntent reads, plus this activity's
     * local class name under "preActivityClassName".
     */
    protected void openLocationPicker() {
        Intent intent = new Intent(this, ChoosePoiLocationActivity.class);
        intent.putExtra(EXTRA_FIELD_ID, fieldId);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_LOCATION, locationDetail);
        intent.putExtra(EXTRA_LAT, latitude);
        intent.putExtra(EXTRA_LNG, longitude);
        intent.putExtra("preActivityClassName", this.getLocalClassName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v == phoneLayout) {
            // With no phone number, a tap on the row does nothing.
            if (!TextUtils.isEmpty(phone)) {
                DialogHelper2.showCommonTextDialog(this, this.getString(R.string.discovery_stadium_confirm_call),
                        phone, null, this.getString(R.string.sure), new FieldCallClickListener(this), null, true);
            }
            return;
        }
        if (v == reportLayout) {
            // 我要报错 选择（错误 电话，错误 位置，错误 名字）
            String[] errors = { "电话错误", "位置错误", "名称错误" };
            ArrayList<String> items = new ArrayList<>();
            for (int i = 0; i < errors.length; i++) {
                items.add(errors[i]);
            }
            // FieldDetailItemClickListener gets the same item list, so the order phone, location,
            // name decides which error kind each position means.
            DialogHelper2.showBottomListDialog(this, items, new FieldDetailItemClickListener(this, items));
            return;
        }
    }
}
