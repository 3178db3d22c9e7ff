/*
 * Collects a new user's profile after sign-in (name, position, gender, password and avatar, plus
 * optional birthday, height, weight, region, field and heavy foot) and submits it to
 * ZendezoApi.register. onCreate runs initData on the launching intent's extras and then initViews,
 * which binds views and fills defaults. Clicks go through onClick to pickers and child activities,
 * and their results come back in onActivityResult under the request codes below. An avatar goes
 * from camera or album through CropImageActivity and is then uploaded by UpYunHelper. doRegister
 * checks the input and submits, or first starts the avatar upload; saveUserInfo stores the session
 * and profile from a server reply.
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.net.DownloadToFileTask;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.MediaScanUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.Md5Util;
import com.zendezo.util.PlayerUtil;
import com.upyun.block.api.UpYunHelper;

import java.io.File;
import java.util.Calendar;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户个人信息页面
 *
 */
public class RegisterInfoActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Loaded from R.array.pos in initData; initViews shows entry 9 as the default position text.
     */
    String[] positionNames;
    /**
     * Loaded from R.array.heavy_foot; initViews shows entry 1 as the default, and
     * buildRegisterParams turns the shown text back into a code.
     */
    private String[] heavyFootNames;
    ActionSheetDialog actionSheet;
    LoadingDialog loadingDialog;
    private String userId;
    private String openId;
    private String openKey;
    private String loginType;
    private String wxUnionId;
    private String nickName;
    /**
     * Set from the field chooser's "lat"/"lng" result, defaulting to LocationManager's current
     * coordinates; sent only when a field name is shown.
     */
    private double latitude;
    private double longitude;
    private String fieldId;
    private String residentField;
    private String locationDetail;
    /**
     * Space-separated region ids, such as "1 2 3" for three levels with ids 1, 2 and 3; filled by
     * setRegion and passed back to ChooseRegionActivity so it can preselect.
     */
    private String regionCode;
    private String address;
    private LinearLayout avatarLayout;
    private LinearLayout genderLayout;
    private LinearLayout posLayout;
    private LinearLayout moreLayout;
    private LinearLayout secondBlockLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout regionLayout;
    private LinearLayout fieldLayout;
    private LinearLayout heavyFootLayout;
    private TextView moreInfoTextView;
    private TextView fieldTextView;
    private TextView locationTextView;
    private CircleImageView avatarImageView;
    private EditText nameEdit;
    TextView genderTextView;
    String genderValue;
    String avatarUrl;
    TextView posTextView;
    private EditText heightEdit;
    private EditText weightEdit;
    TextView heavyFootTextView;
    /**
     * Target of the camera's EXTRA_OUTPUT; onActivityResult checks that this file exists to tell
     * whether a photo was taken.
     */
    private File captureFile;
    /**
     * Local path of the cropped avatar; validateInput accepts it in place of an uploaded
     * avatarUrl, and doRegister uploads it first in that case.
     */
    private String coverPath;
    /**
     * The bitmap this activity owns for the avatar view; any old one is recycled before it is
     * replaced and again in onDestroy.
     */
    private Bitmap avatarBitmap;
    /**
     * -1 marks "not picked"; onClick sets the year to the current year minus 25 when no birthday
     * is shown, and the month and day stay -1 until the date dialog's listener changes them.
     */
    int birthYear = -1;
    int birthMonth = -1;
    int birthDay = -1;
    TextView birthdayTextView;
    String[] genderNames;
    int posIndex = 0;
    private EditText pwdEdit;
    private ImageView pwdEyeView;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView agreeFileTextView;
    private boolean pwdVisible = false;
    /**
     * Counts avatar downloads; downloadAvatar increments it, and loadAvatar re-downloads after a
     * failed decode only while it is at most 3.
     */
    private int avatarLoadRetries = 0;
    /**
     * Time of the last accepted click, which onClick passes to isValideToDoAction to drop rapid
     * repeat taps.
     */
    private long lastClickTime = 0;

    /**
     * Request codes must stay distinct, because onActivityResult picks its branch by comparing
     * against each of them.
     */
    private static int requestCodeCamera = 2;
    private static int requestCodeCrop = 3;
    private int requestCodeAlbum = 1;
    private int requestCodeRegion = 4;
    private int requestCodeField = 6;

    /**
     * MD5 of a fixed prefix plus the creation time, so each instance of the screen uploads under
     * its own key.
     */
    String avatarUploadKey;
    /**
     * doRegister starts no upload and sends no request while this is 1, and both upload paths set
     * it to 1 before calling UpYunHelper.
     */
    int uploadState = 0; // 0:初始状态，1:图片正在上传

    /**
     * Set through setReisterState; doRegister returns at once while it is true, so a second tap
     * sends no second request.
     */
    boolean registering = false;

    /**
     * Builds the register request as nested objects: login_type, then "user" (credentials),
     * "sign", "richinfo" (profile) and "moreinfo" (optional details), and finally the common base
     * and sign parameters. On a JSONException the stack trace is printed and the object filled so
     * far is returned.
     */
    JSONObject buildRegisterParams() {

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("login_type", this.loginType);

            JSONObject userObj = new JSONObject();
            // The id is written only when the intent supplied "no"; otherwise the key is left out.
            if (userId != null) {
                userObj.put("id", this.userId);
            }
            // The union id is sent only for login type "2", and only when the intent carried one.
            if ("2".equals(loginType)) {
                if (wxUnionId != null) {
                    userObj.put("unionid", this.wxUnionId);
                }
            }
            userObj.put("pwd", this.pwdEdit.getText().toString());
            // Missing openid or openkey values are sent as empty strings, not left out.
            userObj.put("openid", TextUtils.isEmpty(openId) ? "" : openId);
            userObj.put("openkey", TextUtils.isEmpty(openKey) ? "" : openKey);
            userObj.put("instance", "123321");
            paramObj.put("user", userObj);

            JSONObject signObj = new JSONObject();
            signObj.put("type", "1");
            signObj.put("session_appid", "8080");
            paramObj.put("sign", signObj);

            JSONObject richObj = new JSONObject();
            richObj.put("avatar", this.avatarUrl);
            richObj.put("nick", this.nameEdit.getText().toString());
            // The position index is turned into a code with PlayerUtil.remapPosition and sent as a
            // string, like the gender code below.
            richObj.put("pos", "" + PlayerUtil.remapPosition(posIndex));
            richObj.put("addr", "" + address);
            richObj.put("sex", "" + PlayerUtil.getGenderCode(this, genderValue));
            paramObj.put("richinfo", richObj);

            JSONObject moreObj = new JSONObject();
            // Each optional field is sent only when its view shows text. The birthday is built
            // without zero padding: year 1999, month 3, day 7 gives "1999-3-7".
            if (!TextUtils.isEmpty(birthdayTextView.getText().toString())) {
                moreObj.put("birthday", birthYear + "-" + birthMonth + "-" + birthDay);
            }
            if (!TextUtils.isEmpty(heightEdit.getText().toString())) {
                moreObj.put("height", Integer.parseInt(heightEdit.getText().toString()));
            }
            if (!TextUtils.isEmpty(weightEdit.getText().toString())) {
                moreObj.put("weight", Integer.parseInt(weightEdit.getText().toString()));
            }
            if (!TextUtils.isEmpty(locationTextView.getText().toString())) {
                moreObj.put("region_code", regionCode);
            }
            // The field name, id and coordinates are sent together, keyed on the field text being
            // non-empty.
            if (!TextUtils.isEmpty(fieldTextView.getText().toString())) {
                moreObj.put("resident_field", residentField);
                moreObj.put("field_id", fieldId);
                moreObj.put("latitude", latitude);
                moreObj.put("longitude", longitude);
            }

            if (!TextUtils.isEmpty(heavyFootTextView.getText().toString())) {
                moreObj.put("heavy_foot", PlayerUtil.getHeavyFootCode(this, heavyFootTextView.getText().toString()));
            }
            paramObj.put("moreinfo", moreObj);
            // The common parameters are added only after all payload fields are in place, base
            // parameters first and sign info second.
            CommonParams.putBaseParams(paramObj);
            CommonParams.putSignInfo(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramObj;
    }

    /**
     * Opens CropImageActivity on the picked or captured image. The crop area comes from the team
     * logo dimensions, and the output is written to StoragePaths.avatarTargetPath; the result
     * returns under requestCodeCrop with a "COVER_PATH" extra.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(RegisterInfoActivity.this, CropImageActivity.class);
        // 截图的区域大小
        int clipWidth = getResources().getDimensionPixelSize(R.dimen.team_logo_width);
        int clipHeight = getResources().getDimensionPixelSize(R.dimen.team_logo_height);
        intent.putExtra("PhotoConst.CLIP_WIDTH", clipWidth);
        intent.putExtra("PhotoConst.CLIP_HEIGHT", clipHeight);

        // The output is 640 by 640 pixels at compression quality 100, whatever the crop area's
        // on-screen size.
        intent.putExtra("PhotoConst.TARGET_WIDTH", 640);
        intent.putExtra("PhotoConst.TARGET_HEIGHT", 640);

        intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", uri);
        // 截图之后保存图片的路径
        intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.avatarTargetPath);
        intent.putExtra("PhotoConst.COMPRESS_QUALITY", 100);
        startActivityForResult(intent, requestCodeCrop);
    }

    /**
     * Each argument is applied only when non-empty, so an empty name or code leaves the earlier
     * value in place.
     */
    private void setRegion(String region, String code) {
        if (!TextUtils.isEmpty(region)) {
            locationTextView.setText(region);
        }

        if (!TextUtils.isEmpty(code)) {
            this.regionCode = code;
        }
    }

    /**
     * Stores the registration reply. The "tlssig" block is optional, but "sign.skey" and
     * "user.qballid" are required, and a missing one throws inside the broad catch, which stops
     * everything after it. The profile cache entry is removed before the new PlayerProfile2 is
     * handed to PlayerManager. Birthday, height, weight, region and field are copied only when the
     * extra block is expanded.
     */
    void saveUserInfo(JSONObject userInfoObj) {

        try {
            // 保存tlssig授权信息
            JSONObject tsslObj = userInfoObj.optJSONObject("tlssig");
            if (tsslObj != null) {
                String sigStr = tsslObj.optString("sig");
                String accountTypeStr = tsslObj.optString("acctype");
                int appId = tsslObj.optInt("sdkappid");

                BaseApplication.getInstance().setTSSL(sigStr, accountTypeStr, appId);
            }

            //保存Session信息
            JSONObject signObj = userInfoObj.optJSONObject("sign");
            JSONObject resultUserObj = userInfoObj.optJSONObject("user");

            // The session key and id go to BaseApplication before the profile is built, because
            // the profile is keyed by this id.
            String skeyStr = signObj.getString("skey");
            String zendezoId = resultUserObj.getString("qballid");
            BaseApplication.getInstance().setSkey(skeyStr);
            BaseApplication.getInstance().setId(zendezoId);

            // 保存个人信息
            PlayerProfile2 player = new PlayerProfile2(zendezoId);
            player.nickname = nameEdit.getText().toString();
            player.sex = "" + PlayerUtil.getGenderCode(this, genderValue);
            player.mobilePhone = this.userId;
            player.avatar = avatarUrl;
            player.skilledPos = PlayerUtil.remapPosition(posIndex);

            if (secondBlockLayout.getVisibility() == View.VISIBLE) { // 展开了更多信息
                if (!TextUtils.isEmpty(birthdayTextView.getText().toString())) {
                    player.birthday = birthdayTextView.getText().toString();
                }
                if (!TextUtils.isEmpty(heightEdit.getText().toString())) {
                    // A bad height or weight skips only that one field; the rest of the profile is
                    // still saved.
                    try {
                        player.height = Double.parseDouble(heightEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(weightEdit.getText().toString())) {
                    try {
                        player.weight = Double.parseDouble(weightEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(locationTextView.getText().toString())) {
                    player.regionCode = regionCode;
                    player.region = locationTextView.getText().toString();
                }

                if (!TextUtils.isEmpty(fieldTextView.getText().toString())) {
                    player.fieldId = fieldId;
                    player.latitude = latitude;
                    player.longitude = longitude;
                    player.residentField = fieldTextView.getText().toString();
                }
            }

            PlayerProfile2.removeCache(zendezoId);
            Logger.debug(this.TAG, "saveUserInfo, zendezoId:" + zendezoId);
            PlayerManager.getInstance().setPlayer(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first that fails. The
     * password must be at least 6 characters after trimming, so "  abc  " (7 characters) trims to
     * 3 and is rejected. An avatar counts if it is either uploaded (avatarUrl) or only cropped
     * (coverPath).
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.getInstance().showResToast(R.string.info_need_name);
        } else if (TextUtils.isEmpty(posTextView.getText())) {
            ToastUtils.getInstance().showResToast(R.string.info_need_pos);
        } else if (TextUtils.isEmpty(genderValue)) {
            ToastUtils.getInstance().showResToast(R.string.info_need_gender);
        } else {
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.getInstance().showResToast(R.string.info_need_pwd);
            } else if (pwd.trim().length() < 6) {
                ToastUtils.getInstance().showResToast(R.string.info_need_pwd_6);
            } else if (!agreeCheckBox.isChecked()) {
                ToastUtils.getInstance().showResToast(R.string.info_need_agree);
            } else if (!TextUtils.isEmpty(avatarUrl) || !TextUtils.isEmpty(coverPath)) {
                return true;
            } else {
                ToastUtils.getInstance().showResToast(R.string.info_need_head_icon);
            }
        }

        return false;

    }

    /**
     * cachePath is the cache file for avatarUrl. If the file is missing it is downloaded; if it
     * exists it is decoded into avatarBitmap, and the old bitmap is recycled first. A failed
     * decode triggers a new download while avatarLoadRetries is at most 3.
     */
    void loadAvatar(String cachePath) {
        if (!TextUtils.isEmpty(cachePath)) {
            File f = new File(cachePath);

            if (!f.exists()) {
                downloadAvatar(cachePath);
            } else {
                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    avatarBitmap.recycle();
                    avatarBitmap = null;
                }
                avatarBitmap = BitmapUtils2.decodeFileSafely(cachePath);
                if (avatarBitmap == null) {
                    if (avatarLoadRetries <= 3) {
                        downloadAvatar(cachePath);
                    }
                } else {
                    avatarImageView.setImageBitmap(avatarBitmap);
                }
            }
        }

    }

    /**
     * Built when the field is initialised and handed to every UpYunHelper.upload call on this
     * screen.
     */
    private UpYunHelper.OnUpYunListener upYunListener = new RegisterAvatarUploadListener(this);

    /**
     * If initData fails, finish() is called but setup still runs; initData loads the string arrays
     * before checking the extras, so initViews can still index them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.initData()) {
            ToastUtils.getInstance().showToast("参数错误");
            finish();
        }
        avatarUploadKey = Md5Util.md5("regisit_avatar" + System.currentTimeMillis());
        setContentView(R.layout.activity_register_info_2);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    /**
     * Binds every view, sets defaults, wires clicks to onClick and builds the avatar action sheet.
     * It also prefills the nick and avatar from the intent and fills in a region when one is
     * known.
     */
    private void initViews() {
        this.setTitle(getString(R.string.register_info));
        this.showPreviousLabel();

        avatarLayout = (LinearLayout) findViewById(R.id.avatar_setting_layout);
        genderLayout = (LinearLayout) findViewById(R.id.gender_setting_layout);
        posLayout = (LinearLayout) findViewById(R.id.skilled_pos_layout);
        avatarImageView = (CircleImageView) findViewById(R.id.user_avatar);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        genderTextView = (TextView) findViewById(R.id.gender_tv);
        posTextView = (TextView) findViewById(R.id.skilled_pos_value);
        moreInfoTextView = (TextView) findViewById(R.id.more_info);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        secondBlockLayout = (LinearLayout) findViewById(R.id.second_block_info);

        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_setting_layout);
        regionLayout = (LinearLayout) findViewById(R.id.region_setting_layout);
        fieldLayout = (LinearLayout) findViewById(R.id.field_setting_layout);
        heavyFootLayout = (LinearLayout) findViewById(R.id.heavy_foot_layout);

        birthdayTextView = (TextView) findViewById(R.id.birthday_tv);
        heightEdit = (EditText) findViewById(R.id.height_edit);
        weightEdit = (EditText) findViewById(R.id.weight_edit);
        locationTextView = (TextView) findViewById(R.id.mydetail_location_tv);
        fieldTextView = (TextView) findViewById(R.id.myfield_tv);
        heavyFootTextView = (TextView) findViewById(R.id.heavy_foot_value);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        pwdEyeView = (ImageView) findViewById(R.id.pwd_eye);
        registerButton = (Button) findViewById(R.id.register_btn);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
        agreeFileTextView = (TextView) findViewById(R.id.agree_file_tv);

        // The name is limited by ByteLengthInputFilter with a limit of 20.
        nameEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(20)});

        posTextView.setText(positionNames[9]);
        posTextView.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getLoginLabelDrawable(0), null, null, null);
        // genderValue gets the first gender entry together with the text, so validateInput's
        // gender check passes when the default is kept.
        genderTextView.setText(genderNames[0]);
        genderValue = genderNames[0];
        heavyFootTextView.setText(heavyFootNames[1]);

        setViewTouchAlph(moreInfoTextView);

        avatarLayout.setOnClickListener(this);
        posLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        moreInfoTextView.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        birthdayLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        fieldLayout.setOnClickListener(this);
        heavyFootLayout.setOnClickListener(this);

        pwdEyeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeFileTextView.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        actionSheet = new ActionSheetDialog(this);

        // The two buttons lead through their listeners to openCamera and openAlbum, which are
        // package-visible so those listeners can call them.
        actionSheet.addButton(R.string.camera,
                R.drawable.fun_take_photo,
                new RegisterCameraListener(this));
        actionSheet.addButton(R.string.album,
                R.drawable.fun_local_photo,
                new RegisterAlbumListener(this));

        if (!TextUtils.isEmpty(nickName)) {
            nameEdit.setText(nickName);
        }

        // The avatar is looked up under the cache dir by MD5 of its URL; loadAvatar downloads it
        // if that file is missing.
        if (!TextUtils.isEmpty(avatarUrl)) {
            loadAvatar(StoragePaths.cacheImageDir + Md5Util.md5(avatarUrl));
        }

        // With no primary location loaded, either RegisterInitRunnable runs on a new thread (area
        // data not yet loaded) or fillRegionFromCache runs here. Otherwise the region is shown as
        // the second and third level names, with the three ids joined by spaces as its code.
        if (LocationManager.getInstance().primaryLocation == null) {
            if (AreaRepository.isNotLoaded()) {
                new Thread(new RegisterInitRunnable(this)).start();
            } else {
                fillRegionFromCache();
            }
        } else {
            setRegion(LocationManager.getInstance().secondaryLocation.name + " " + LocationManager.getInstance().tertiaryLocation.name,
                    LocationManager.getInstance().primaryLocation.id + " " + LocationManager.getInstance().secondaryLocation.id + " " + LocationManager.getInstance().tertiaryLocation.id);
        }

        setViewTouchAlph(agreeFileTextView);
    }

    /**
     * Fetches avatarUrl into targetPath through DownloadToFileTask with a RegisterInfoCallback,
     * and counts the attempt for loadAvatar's retry limit.
     */
    private void downloadAvatar(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {

            DownloadToFileTask task = new DownloadToFileTask(new RegisterInfoCallback(this), targetPath);
            task.execute(new HttpRequestBase[] { new HttpGet(avatarUrl) });

            avatarLoadRetries++;
        }
    }

    /**
     * Returns early if the activity is finishing, and does nothing when a region code is already
     * set, so a region the user chose is not overwritten. After loadLocations it needs all three
     * levels, or it leaves the region empty.
     */
    final void fillRegionFromCache() {
        if (this.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(regionCode)) {
            LocationManager.getInstance().loadLocations();
            AreaRepository.AreaNode primaryLocation = LocationManager.getInstance().primaryLocation;
            AreaRepository.AreaNode secondaryLocation = LocationManager.getInstance().secondaryLocation;
            AreaRepository.AreaNode tertiaryLocation = LocationManager.getInstance().tertiaryLocation;
            if (primaryLocation == null || secondaryLocation == null || tertiaryLocation == null) {
                return;
            }
            setRegion(secondaryLocation.name + " " + tertiaryLocation.name,
                    primaryLocation.id + " " + secondaryLocation.id + " " + tertiaryLocation.id);
        }
    }

    /**
     * Requires mounted external storage, creates the temp file's parent directories, and passes
     * the file Uri as EXTRA_OUTPUT so the camera writes to captureFile. A missing camera app is
     * reported by toast.
     */
    @SuppressLint("SimpleDateFormat")
    final void openCamera() {
        try {
            if (!DeviceInfo.isExternalStorageMounted()) {
                ToastUtils.getInstance().showToast("无存储空间，无法拍照");
                return;
            }

            captureFile = new File(StoragePaths.avatarCameraTempPath);
            if (!captureFile.getParentFile().exists()) {
                captureFile.getParentFile().mkdirs();
            }

            Uri uri = Uri.fromFile(captureFile);

            Logger.info(this.TAG, "startSystemImageCapture, filePath = " + captureFile.getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, requestCodeCamera);

        } catch (ActivityNotFoundException x) {
            x.printStackTrace();
            ToastUtils.getInstance().showToast("没有找到系统照相机程序");
        }
    }

    /**
     * Picks an image from external media; the chosen Uri returns under requestCodeAlbum and is
     * passed on to startCrop.
     */
    final void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCodeAlbum);
    }

    private void showPosPicker() {
        DialogHelper.createPositionDialog(this, new PositionItemClickListener(this));
    }

    private void showGenderPicker() {
        DialogHelper2.showItemsDialog(this, R.array.gender, new RegisterOptionPickListener(this));
    }

    /**
     * Runs validation first and then the registering guard, disables the button and shows the
     * loading dialog. With an upload already running it returns here, leaving the button disabled
     * and the dialog showing. A cropped image that has no URL yet is uploaded instead of
     * submitting; otherwise the request is sent with a RegisterSubmitCallback.
     */
    final void doRegister() {
        if (!validateInput()) {
            return;
        }
        if (registering) {
            return;
        }

        setReisterState(true);

        if (!loadingDialog.isDialogShowing() && !isFinishing()) {
            loadingDialog.setMessage(this.getString(R.string.register_info_checking));
            loadingDialog.showLoading();
        }

        if (uploadState == 1) {
            //图片正在上传
        } else {
            if (uploadState == 0 && TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(coverPath)) {
                uploadState = 1;
                UpYunHelper.getInstance().upload(coverPath, avatarUploadKey, upYunListener);
            } else {
                JSONObject paramObj = buildRegisterParams();
                Logger.debug(this.TAG, "doRegister");
                ZendezoApi.register(paramObj.toString(), new RegisterSubmitCallback(this));
            }
        }
    }

    /**
     * Loads the picker string arrays, then copies the login extras into fields. It returns true
     * whenever an extras bundle exists, even if single keys are missing and left null. The debug
     * log prints "***" in place of openKey.
     */
    public boolean initData() {
        positionNames = getResources().getStringArray(R.array.pos);
        genderNames = getResources().getStringArray(R.array.gender);
        heavyFootNames = getResources().getStringArray(R.array.heavy_foot);

        boolean ret = false;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.userId = extras.getString("no");
            this.openId = extras.getString("openid");
            this.openKey = extras.getString("openkey");
            this.loginType = extras.getString("login_type");
            this.avatarUrl = extras.getString("avatar");
            this.nickName = extras.getString("nick");
            this.wxUnionId = extras.getString("wxunionid");

            Logger.debug(this.TAG, "bundle:" + this.userId + "|" + this.openId + "|***|" + this.loginType + "|" + this.avatarUrl + "|" + this.nickName);

            System.out.println("unionid:" + wxUnionId + " mLoginType:" + loginType);
            ret = true;
        }
        return ret;
    }

    /**
     * Results other than RESULT_OK are ignored. Album and camera results go on to cropping. A crop
     * result replaces the avatar and starts its upload at once, so the upload is usually done
     * before register is pressed. Region and field results update their rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info(this.TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == requestCodeAlbum) { //从相册里选择图片
            if (data == null) {
                Logger.info(this.TAG, "onActivityResult, you didn't select photo from album.");
            } else {
                Uri currentImageUri = data.getData();
                if (currentImageUri != null) {
                    Logger.info(this.TAG, currentImageUri.toString());
                    startCrop(currentImageUri);
                }
            }
        } else if (requestCode == requestCodeCamera) {
            if (captureFile != null && captureFile.exists()) {
                // The media scan client is only constructed, not kept, so the captured photo is
                // scanned into the media store.
                @SuppressWarnings("unused")
                MediaScanUtils.MediaScanClient helper = new MediaScanUtils.MediaScanClient(this, captureFile);
                Uri uri = Uri.fromFile(captureFile);
                startCrop(uri);
            } else {
                Logger.info(this.TAG, "onActivityResult, you didn't take a photo.");
            }
        } else if (requestCode == requestCodeCrop) { // 裁切图片
            coverPath = data.getStringExtra("COVER_PATH");
            Bitmap bitmap = BitmapUtils2.decodeFileSafely(coverPath);

            // The view gets the new bitmap before the old one is recycled, so it never holds a
            // recycled bitmap.
            if (bitmap != null) {
                avatarImageView.setImageBitmap(bitmap);

                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    avatarBitmap.recycle();
                    avatarBitmap = null;
                }
                avatarBitmap = bitmap;
                uploadState = 1;
                UpYunHelper.getInstance().upload(coverPath, avatarUploadKey, upYunListener);
            }
        } else if (requestCode == requestCodeRegion) {
            String result = data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT);
            String code = data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID);
            Logger.debug("testregioncode", "" + code);
            setRegion(result, code);
        } else if (requestCode == requestCodeField && null != data) {
            // Coordinates missing from the result fall back to LocationManager's current latitude
            // and longitude.
            latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
            longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
            fieldId = data.getStringExtra("field");
            residentField = data.getStringExtra("location_name");
            locationDetail = data.getStringExtra("location");
            if (residentField != null) {
                fieldTextView.setText(residentField);
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Taps that isValideToDoAction rejects are dropped before any branch runs, and
        // lastClickTime moves only for accepted taps.
        if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v == avatarLayout) {
            actionSheet.show();
        } else if (v == posLayout) {
            this.hideKeyBoard();
            showPosPicker();
        } else if (v == genderLayout) {
            this.hideKeyBoard();
            showGenderPicker();
        } else if (v == pwdEyeView) {
            // The cursor position is saved first because setInputType resets the selection, and it
            // is restored after each switch.
            int index = pwdEdit.getSelectionStart();
            if (pwdVisible) {
                pwdVisible = false;
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdEdit.setSelection(index);
                pwdEyeView.setImageResource(R.drawable.login_icon_eye);
            } else {
                pwdVisible = true;
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdEdit.setSelection(index);
                pwdEyeView.setImageResource(R.drawable.login_icon_eye);
            }
        } else if (v == registerButton) {
            doRegister();
        } else if (v == agreeFileTextView) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://app.example/h5/order.html");
            startActivity(intent);
        } else if (v == moreInfoTextView) {
            moreLayout.setVisibility(View.GONE);
            secondBlockLayout.setVisibility(View.VISIBLE);
        } else if (v == birthdayLayout) {
            // An empty birthday text means nothing has been picked, so the wheel opens at the
            // current year minus 25.
            if ("".equals(birthdayTextView.getText().toString())) {
                birthYear = Calendar.getInstance().get(Calendar.YEAR) - 25;
            }
            DialogHelper.resetYearList();
            DialogHelper.loadYearList(100);
            DialogHelper.createDateWheelDialog(this, birthYear, birthMonth, birthDay, new BirthdayPickListener(this), null);
        } else if (v == regionLayout) {
            Intent intent = new Intent(this, ChooseRegionActivity.class);
            if (this.regionCode != null) {
                intent.putExtra(ChooseRegionActivity.EXTRA_REGION_INIT, this.regionCode);
            }
            startActivityForResult(intent, requestCodeRegion);
        } else if (v == fieldLayout) {
            Intent intent = new Intent(this, ChooseFieldActivity.class);
            // An earlier field is passed to the chooser only when the field text is non-blank and
            // differs from the hint string, so the hint is never taken for a chosen field.
            if (!TextUtils.isEmpty(fieldTextView.getText().toString().trim()) && !getResources().getString(R.string.create_match_location_hint).equals(fieldTextView.getText().toString())) {
                if (!TextUtils.isEmpty(fieldId)) {
                    intent.putExtra("field", fieldId);
                }
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("location_name", residentField);
                if (!TextUtils.isEmpty(locationDetail)) {
                    intent.putExtra("location", locationDetail);
                }
            }
            startActivityForResult(intent, requestCodeField);
        } else if (v == heavyFootLayout) {
            DialogHelper2.showItemsDialog(this, R.array.heavy_foot, new FootTypeSelectListener(this));
        }
    }

    /**
     * Keeps the registering flag and the button in step: the button is enabled only while no
     * registration is running.
     */
    public void setReisterState(boolean isRegistering) {
        registering = isRegistering;
        registerButton.setEnabled(!isRegistering);
    }
}
