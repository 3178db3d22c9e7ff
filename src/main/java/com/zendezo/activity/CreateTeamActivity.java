/*
 * Runs a form screen for creating a team, open only to logged-in players, that gathers names, a
 * logo, region, home field, team type, match formats and two kit colors, then sends them as one
 * JSON request. Logo, region and field pickers are other activities started for a result;
 * onActivityResult matches the request code and stores what comes back in fields that
 * validateInput and submitTeam later read. The logo comes either as a cropped local file, uploaded
 * before submitting, or as a remote URL used as is. Bitmaps held in fields are recycled in
 * onDestroy.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.MediaScanUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PlayerUtil;
import com.upyun.block.api.UpYunHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTeamActivity extends TitleBarActivity implements View.OnClickListener {
    public static final String EXTRA_GO_BACK = "go_back";
    private ImageView logoEnterView;
    private ImageView logoView;
    /**
     * Read from the EXTRA_GO_BACK intent extra in onCreate and defaults to false.
     */
    boolean goBack = false;
    ActionSheetDialog logoMenu;
    /**
     * Like tempBitmap, recycled in onDestroy if still live.
     */
    Bitmap pendingBitmap;
    /**
     * Bitmap currently shown in logoView from a cropped file; the activity owns it and recycles it
     * when it is replaced or destroyed.
     */
    private Bitmap logoBitmap;

    private EditText compNameEditText;
    private EditText abbrNameEditText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private LinearLayout fieldLayout;
    private TextView fieldText;
    private LinearLayout mainColorLayout, awayColorLayout;
    TextView mainColorText, awayColorText;
    private LinearLayout teamTypeLayout;
    TextView teamTypeText;

    private TextView mode3View;
    private TextView mode5View;
    private TextView mode7View;
    private TextView mode8View;
    private TextView mode9View;
    private TextView mode11View;
    /**
     * Space-separated area ids, three levels, as built by loadDefaultLocation or returned by the
     * region picker; validateInput rejects an empty value.
     */
    private String regionCode;
    /**
     * Path of the cropped logo image; this file is uploaded on submit unless remoteLogoUrl is set.
     */
    private String localLogoPath;
    private File photoFile;
    /**
     * Request codes 1 to 6 are distinct so onActivityResult can tell which picker returned.
     */
    private int pickAlbumRequest = 1;
    private int cameraRequest = 2;
    private int cropRequest = 3;
    private int regionRequest = 4;
    int logoSelectRequest = 5;
    private int fieldRequest = 6;
    /**
     * Stays 0 until a field is picked; submitTeam sends coordinates only when latitude is not
     * exactly 0.
     */
    private double latitude;
    private double longitude;
    private String fieldId;
    private String locationName;
    private String locationAddress;
    Bitmap tempBitmap;
    ArrayList<Bitmap> colorBitmaps;
    LoadingDialog loadingDialog;
    /**
     * Set before the upload or request starts, so further submit taps are ignored while it stays
     * true.
     */
    boolean submitting = false;
    String uploadName;
    /**
     * Set from the default-logo picker or after upload; when non-empty, submit skips the upload.
     */
    String remoteLogoUrl;

    /**
     * Fills in the region from the location manager's three stored levels, but only while no
     * region is set, so it never overwrites a user's choice. All three levels must be non-null.
     * With ids A, B, C the region code becomes "A B C", and the shown text is the second and third
     * names.
     */
    final void loadDefaultLocation() {
        if (!isFinishing() && TextUtils.isEmpty(regionCode)) {
            LocationManager.getInstance().loadLocations();
            AreaRepository.AreaNode primaryLocation = LocationManager.getInstance().primaryLocation;
            AreaRepository.AreaNode secondaryLocation = LocationManager.getInstance().secondaryLocation;
            AreaRepository.AreaNode tertiaryLocation = LocationManager.getInstance().tertiaryLocation;
            if (primaryLocation != null && secondaryLocation != null && tertiaryLocation != null) {
                setLocationAndRegion(secondaryLocation.name + " " + tertiaryLocation.name,
                        primaryLocation.id + " " + secondaryLocation.id + " " + tertiaryLocation.id);
            }
        }
    }

    /**
     * Receives the result of the logo upload that onRightViewClick starts.
     */
    private UpYunHelper.OnUpYunListener uploadListener = new CreateTeamLogoUploadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        // Without a login the screen closes at once and initViews never runs, so no view fields
        // are bound.
        if (!PlayerManager.getInstance().isLoggedIn()) {
            Logger.w(TAG, "nologin. finish.");
            finish();
        } else {
            goBack = getIntent().getBooleanExtra(EXTRA_GO_BACK, false);
            initViews();
        }
    }

    @SuppressLint("SimpleDateFormat")
    final void takePhoto() {
        try {
            if (!DeviceInfo.isExternalStorageMounted()) {
                ToastUtils.getInstance().showToast("无存储空间，无法拍照");
            } else {
                photoFile = new File(StoragePaths.teamLogoCameraTempPath);
                // Parent folders are created first so the camera app has a directory to write
                // into.
                if (!photoFile.getParentFile().exists()) {
                    photoFile.getParentFile().mkdirs();
                }

                Uri fileUri = Uri.fromFile(photoFile);
                Logger.i(TAG, "startSystemImageCapture, filePath = " + photoFile.getAbsolutePath());
                Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(startCameraIntent, cameraRequest);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.getInstance().showToast("没有找到系统照相机程序");
        }
    }

    /**
     * Opens the gallery limited to images; the chosen content URI comes back in onActivityResult
     * and is passed on to crop.
     */
    final void pickFromAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, pickAlbumRequest);
    }

    /**
     * Both camera and album results pass through this cropper. It gets the on-screen clip size
     * from dimension resources, a 640 by 640 output at quality 75, and the target path; the crop
     * result's COVER_PATH extra is read back in onActivityResult.
     */
    private void startCrop(Uri originalPhotoUri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        int width = getResources().getDimensionPixelSize(R.dimen.team_logo_width);
        int height = getResources().getDimensionPixelSize(R.dimen.team_logo_height);
        intent.putExtra("PhotoConst.CLIP_WIDTH", width);
        intent.putExtra("PhotoConst.CLIP_HEIGHT", height);
        intent.putExtra("PhotoConst.TARGET_WIDTH", 640);
        intent.putExtra("PhotoConst.TARGET_HEIGHT", 640);
        intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", originalPhotoUri);
        intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.teamLogoTargetPath);
        intent.putExtra("PhotoConst.COMPRESS_QUALITY", 75);
        startActivityForResult(intent, cropRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        // Any cancelled or failed result is ignored, which leaves earlier choices unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickAlbumRequest) {
                if (data == null) {
                    Logger.i(TAG, "onActivityResult, you didn't select photo from album.");
                } else {
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        Logger.i(TAG, photoUri.toString());
                        startCrop(photoUri);
                    }
                }
            } else if (requestCode == cameraRequest) {
                // A camera result can be OK with no file written, so existence is checked before
                // cropping.
                if (photoFile == null || !photoFile.exists()) {
                    Logger.i(TAG, "onActivityResult, you didn't take a photo.");
                } else {
                    // Registers the new photo with the media scanner before it goes to crop.
                    new MediaScanUtils.MediaScanClient(this, photoFile);
                    startCrop(Uri.fromFile(photoFile));
                }
            } else if (requestCode == cropRequest) {
                localLogoPath = data.getStringExtra("COVER_PATH");
                // A fresh local logo replaces any picked default, so submit will upload this file.
                remoteLogoUrl = null;
                Bitmap bitmap = BitmapUtils2.decodeFileSafely(localLogoPath);
                if (bitmap != null) {
                    // The new bitmap is shown before the old one is recycled, so the view never
                    // draws a recycled bitmap.
                    logoView.setImageBitmap(bitmap);
                    if (logoBitmap != null && !logoBitmap.isRecycled()) {
                        logoBitmap.recycle();
                        logoBitmap = null;
                    }
                    logoBitmap = bitmap;
                }
                // Hides the placeholder overlay once a logo exists.
                logoEnterView.setVisibility(View.GONE);
            } else if (requestCode == regionRequest) {
                setLocationAndRegion(data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT),
                        data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID));
            } else if (requestCode == logoSelectRequest) {
                // An empty URL leaves the current logo as it was.
                String url = data.getStringExtra("selected_url");
                if (!TextUtils.isEmpty(url)) {
                    remoteLogoUrl = url;
                    ImageLoaderUtils.displayImage(remoteLogoUrl, logoView);
                }
            } else if (requestCode == fieldRequest && data != null) {
                // If the picker returns no coordinates, the current device position from the
                // location manager is used.
                latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
                longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
                fieldId = data.getStringExtra("field");
                locationName = data.getStringExtra("location_name");
                locationAddress = data.getStringExtra("location");
                // fieldText changes only when a name comes back; the coordinates and id above are
                // still replaced.
                if (locationName != null) {
                    fieldText.setText(locationName);
                }
            }
        }
    }

    private void initViews() {
        showCancelLabel();
        setTitle(R.string.player_create_team);
        showRightLabel(R.string.submit);
        logoView = (ImageView) findViewById(R.id.team_detail_logo);
        logoEnterView = (ImageView) findViewById(R.id.team_detail_logo_enter);
        compNameEditText = (EditText) findViewById(R.id.team_detail_compname_edittext);
        abbrNameEditText = (EditText) findViewById(R.id.team_detail_abbrname_edittext);
        locationLayout = (LinearLayout) findViewById(R.id.team_detail_location_layout);
        locationText = (TextView) findViewById(R.id.team_detail_location);
        fieldLayout = (LinearLayout) findViewById(R.id.team_detail_field_layout);
        fieldText = (TextView) findViewById(R.id.team_detail_field_text);
        teamTypeLayout = (LinearLayout) findViewById(R.id.team_type_layout);
        teamTypeText = (TextView) findViewById(R.id.team_detail_teamtype);
        mode3View = (TextView) findViewById(R.id.team_detail_mode_3);
        mode5View = (TextView) findViewById(R.id.team_detail_mode_5);
        mode7View = (TextView) findViewById(R.id.team_detail_mode_7);
        mode8View = (TextView) findViewById(R.id.team_detail_mode_8);
        mode9View = (TextView) findViewById(R.id.team_detail_mode_9);
        mode11View = (TextView) findViewById(R.id.team_detail_mode_11);
        mainColorLayout = (LinearLayout) findViewById(R.id.team_detail_maincolor_layout);
        awayColorLayout = (LinearLayout) findViewById(R.id.team_detail_awaycolor_layout);
        mainColorText = (TextView) findViewById(R.id.team_detail_maincolor);
        awayColorText = (TextView) findViewById(R.id.team_detail_awaycolor);
        // ByteLengthInputFilter caps the full name at 32 and the short name at 16.
        compNameEditText.setFilters(new InputFilter[]{new ByteLengthInputFilter(32)});
        abbrNameEditText.setFilters(new InputFilter[]{new ByteLengthInputFilter(16)});
        logoView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        fieldLayout.setOnClickListener(this);
        teamTypeLayout.setOnClickListener(this);
        mode3View.setOnClickListener(this);
        mode5View.setOnClickListener(this);
        mode7View.setOnClickListener(this);
        mode8View.setOnClickListener(this);
        mode9View.setOnClickListener(this);
        mode11View.setOnClickListener(this);
        mainColorLayout.setOnClickListener(this);
        awayColorLayout.setOnClickListener(this);
        // The logo tap menu offers three sources: default logos, camera and album.
        logoMenu = new ActionSheetDialog(this);
        logoMenu.addButton(R.string.default_teamlogo, R.drawable.fun_default_logo, new CreateTeamLogoClickListener(this));
        logoMenu.addButton(R.string.camera, R.drawable.fun_take_photo, new CreateTeamCameraClickListener(this));
        logoMenu.addButton(R.string.album, R.drawable.fun_local_photo, new CreateTeamAlbumClickListener(this));

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // With stored location levels present, region text and code come straight from them in the
        // same format as loadDefaultLocation.
        if (LocationManager.getInstance().primaryLocation == null) {
            // area data still missing: load it off the main thread first
            if (AreaRepository.isNotLoaded()) {
                new Thread(new CreateTeamUploadTask(this)).start();
            } else {
                loadDefaultLocation();
            }
        } else {
            setLocationAndRegion(LocationManager.getInstance().secondaryLocation.name + " " + LocationManager.getInstance().tertiaryLocation.name,
                    LocationManager.getInstance().primaryLocation.id + " " + LocationManager.getInstance().secondaryLocation.id + " " + LocationManager.getInstance().tertiaryLocation.id);
        }
    }

    /**
     * Built lazily and only once: one circle bitmap per color name, in the same order as
     * getColorNames, which is the list the color dialog is given alongside it. The radius is half
     * of the title dimension after dpToPx.
     */
    private void loadColorBitmaps() {
        if (colorBitmaps == null && MatchSetup.getColorNames() != null) {
            colorBitmaps = new ArrayList<Bitmap>();
            for (String color : MatchSetup.getColorNames()) {

                Bitmap bitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(color),
                        DeviceInfo.dpToPx(this, getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
                colorBitmaps.add(bitmap);
            }
        }
    }

    /**
     * Each mode view keeps its state in its tag, where null means unselected. Codes are added in a
     * fixed order, not in tap order: the 11, 3, 5, 7, 8 and 9 views give 3, 4, 0, 1, 5 and 2. With
     * only the 3 and 9 views on, the result is [4, 2].
     */
    private JSONArray getModes() {
        JSONArray arr = new JSONArray();
        if (mode11View.getTag() != null && (Boolean) mode11View.getTag()) {
            arr.put(3);
        }

        if (mode3View.getTag() != null && (Boolean) mode3View.getTag()) {
            arr.put(4);
        }

        if (mode5View.getTag() != null && (Boolean) mode5View.getTag()) {
            arr.put(0);
        }

        if (mode7View.getTag() != null && (Boolean) mode7View.getTag()) {
            arr.put(1);
        }

        if (mode8View.getTag() != null && (Boolean) mode8View.getTag()) {
            arr.put(5);
        }

        if (mode9View.getTag() != null && (Boolean) mode9View.getTag()) {
            arr.put(2);
        }

        return arr;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false. A logo counts as set if either a local path or a remote URL exists. A color still
     * showing the set-color placeholder text counts as unset.
     */
    private boolean validateInput() {
        boolean r = false;
        if (TextUtils.isEmpty(compNameEditText.getText().toString().trim())) {
            ToastUtils.getInstance().showToast("球队全称不能为空");
        } else if (TextUtils.isEmpty(abbrNameEditText.getText().toString().trim())) {
            ToastUtils.getInstance().showToast("球队简称不能为空");
        } else if (TextUtils.isEmpty(localLogoPath) && TextUtils.isEmpty(remoteLogoUrl)) {
            ToastUtils.getInstance().showToast("请先设置球队logo");
        } else if (TextUtils.isEmpty(regionCode)) {
            ToastUtils.getInstance().showToast("请先设置球队地区");
        } else if (TextUtils.isEmpty(fieldText.getText().toString().trim())) {
            ToastUtils.getInstance().showToast("请选择球队常驻球场");
        } else if (TextUtils.isEmpty(teamTypeText.getText().toString().trim())) {
            ToastUtils.getInstance().showToast("请选择球队类型");
        } else if (getModes().length() <= 0) {
            ToastUtils.getInstance().showToast("请选择擅长赛制");
        } else if (TextUtils.isEmpty(mainColorText.getText().toString()) || getString(R.string.create_team_set_color).equals(mainColorText.getText().toString())) {
            ToastUtils.getInstance().showToast("请选择主队服颜色");
        } else if (TextUtils.isEmpty(awayColorText.getText().toString()) || getString(R.string.create_team_set_color).equals(awayColorText.getText().toString())) {
            ToastUtils.getInstance().showToast("请选择客场队服颜色");
        } else
            r = true;
        return r;
    }

    /**
     * The right title-bar label (submit) first validates, then blocks repeat taps. Without a
     * remote URL the local logo is uploaded under uploadName with uploadListener, and the team
     * request is not sent here; with a URL the request goes out at once.
     */
    @Override
    protected void onRightViewClick() {
        if (validateInput() && !submitting) {
            submitting = true;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(getString(R.string.create_team_saving));
            loadingDialog.setCancelable(false);
            loadingDialog.showLoading();
            if (TextUtils.isEmpty(remoteLogoUrl)) {
                // The name joins the user id, the time in whole seconds and "_team" with no
                // separator. Id "42" at 5,000,999 ms gives "425000_team".
                uploadName = BaseApplication.getInstance().getId() + System.currentTimeMillis() / 1000 + "_team";
                UpYunHelper.getInstance().upload(localLogoPath, uploadName, uploadListener);
            } else {
                submitTeam();
            }
        }
    }

    /**
     * Builds the request as base, sign and device params plus a nested "team" object and posts it
     * with CreateTeamCallback. Any exception while filling the JSON is only printed, and the
     * request is still sent with whatever fields were already put.
     */
    final void submitTeam() {
        JSONObject baseJSON = new JSONObject();
        try {
            CommonParams.putBaseParams(baseJSON);
            CommonParams.putSignInfo(baseJSON);
            CommonParams.putDeviceInfo(baseJSON);

            JSONObject teamJSON = new JSONObject();
            teamJSON.put("abbrname", abbrNameEditText.getText().toString());
            teamJSON.put("compname", compNameEditText.getText().toString());
            teamJSON.put("logo", remoteLogoUrl);
            teamJSON.put("region_code", regionCode);
            teamJSON.put("principal", "");
            teamJSON.put("contacts", "");
            // Creation time is sent as a string of whole seconds.
            teamJSON.put("creat_time", "" + System.currentTimeMillis() / 1000);
            String fieldName = fieldText.getText().toString();
            teamJSON.put("field_name", fieldName == null ? "" : fieldName);
            if (Double.compare(latitude, 0) != 0) {
                teamJSON.put("longitude", "" + longitude);
                teamJSON.put("latitude", "" + latitude);
            }
            if (!TextUtils.isEmpty(fieldId)) {
                teamJSON.put("field_id", fieldId);
            }

            // Kit colors are sent as their shown text with every "色" character removed.
            teamJSON.put("homecolor", mainColorText.getText().toString().replace("色", ""));
            teamJSON.put("awaycolor", awayColorText.getText().toString().replace("色", ""));
            teamJSON.put("mmode", getModes());
            // The shown team type label is turned into a code by PlayerUtil.
            teamJSON.put("teamtype", PlayerUtil.getTeamTypeCode(this, teamTypeText.getText().toString()));
            baseJSON.put("team", teamJSON);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "save, request:" + baseJSON.toString());
        ZendezoApi.createTeam(baseJSON.toString(), new CreateTeamCallback(this));
    }

    /**
     * Empty arguments leave the current text or code in place, so one value can be updated without
     * the other.
     */
    private void setLocationAndRegion(String locStr, String regCode) {
        if (!TextUtils.isEmpty(locStr)) {
            locationText.setText(locStr);
        }
        if (!TextUtils.isEmpty(regCode)) {
            regionCode = regCode;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setModeSelected(TextView tv, boolean selected) {
        if (tv != null) {
            tv.setTag(selected);
            if (selected) {
                tv.setBackgroundResource(R.drawable.page_bg_btn1_clicked);
                tv.setTextColor(getResources().getColor(R.color.t1_black));
            } else {
                tv.setBackgroundResource(R.drawable.page_bg_btn1_normal);
                tv.setTextColor(getResources().getColor(R.color.t2_litegray));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == logoView) {
            if (logoMenu != null) {
                logoMenu.show();
            }
        } else if (v == locationLayout) {
            Intent locationIntent = new Intent(this, ChooseRegionActivity.class);
            if (regionCode != null) {
                locationIntent.putExtra(ChooseRegionActivity.EXTRA_REGION_INIT, regionCode);
            }
            startActivityForResult(locationIntent, regionRequest);
        } else if (v == mode3View) {
            // Each mode button toggles, and a missing tag counts as unselected.
            boolean selected = mode3View.getTag() != null ? (Boolean) mode3View.getTag() : false;
            setModeSelected(mode3View, !selected);
        } else if (v == mode5View) {
            boolean selected = mode5View.getTag() != null ? (Boolean) mode5View.getTag() : false;
            setModeSelected(mode5View, !selected);
        } else if (v == mode7View) {
            boolean selected = mode7View.getTag() != null ? (Boolean) mode7View.getTag() : false;
            setModeSelected(mode7View, !selected);
        } else if (v == mode8View) {
            boolean selected = mode8View.getTag() != null ? (Boolean) mode8View.getTag() : false;
            setModeSelected(mode8View, !selected);
        } else if (v == mode9View) {
            boolean selected = mode9View.getTag() != null ? (Boolean) mode9View.getTag() : false;
            setModeSelected(mode9View, !selected);
        } else if (v == mode11View) {
            boolean selected = mode11View.getTag() != null ? (Boolean) mode11View.getTag() : false;
            setModeSelected(mode11View, !selected);
        } else if (v == mainColorLayout) {
            // Home and away colors share one bitmap list and differ only in the listener that
            // receives the pick.
            if (colorBitmaps == null) {
                loadColorBitmaps();
            }
            DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps, new CreateTeamSportItemClickListener(this));
        } else if (v == awayColorLayout) {
            if (colorBitmaps == null) {
                loadColorBitmaps();
            }
            DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps, new CreateTeamVenueItemClickListener(this));
        } else if (v == fieldLayout) {
            Intent intent = new Intent(this, ChooseFieldActivity.class);
            // The picker gets the current field only when one is really set, meaning the text is
            // non-empty and not the hint, so it can open on that field.
            if (!TextUtils.isEmpty(fieldText.getText().toString().trim()) && !getResources().getString(R.string.create_match_location_hint).equals(fieldText.getText().toString())) {
                if (!TextUtils.isEmpty(fieldId)) {
                    intent.putExtra("field", fieldId);
                }
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("location_name", locationName);
                if (!TextUtils.isEmpty(locationAddress)) {
                    intent.putExtra("location", locationAddress);
                }
            }
            startActivityForResult(intent, fieldRequest);
        } else if (v == teamTypeLayout) {
            // The team type labels come from a string array resource, and the same list is handed
            // to the click listener so it can look up the chosen entry.
            ArrayList<String> dataList = new ArrayList<String>();
            String[] teamTypes = getResources().getStringArray(R.array.team_type);
            for (int i = 0; i < teamTypes.length; i++) {
                dataList.add(teamTypes[i]);
            }
            DialogHelper2.showListDialog(this, "请选择球队类型", dataList, new CreateTeamSpinnerItemClickListener(this, dataList));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is checked with isRecycled first, since recycling twice is not allowed.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            pendingBitmap.recycle();
        }
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        // The list is cleared and nulled after recycling, so no recycled bitmap stays reachable
        // through it.
        if (colorBitmaps != null) {
            for (Bitmap bitmap : colorBitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            colorBitmaps.clear();
            colorBitmaps = null;
        }
    }
}
