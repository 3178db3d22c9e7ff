/*
 * Lets a logged-in player view and edit their profile: avatar, nickname, gender, birthday, region,
 * home field, position, height, weight, stronger foot, ability radar, labels, real name, ID
 * number, phone and identity photos. Each row click opens either a choice dialog or a child
 * activity started for a result, and onActivityResult copies the returned values into the row
 * TextViews or the profile, setting dirty when something changed. Leaving through the back key or
 * the title bar goes through saveAndExit, which, when dirty, first uploads a newly cropped avatar
 * through UpYunHelper and then sends JSON built from the on-screen text to ZendezoApi.updateUser.
 * The profile shown comes from PlayerManager or its disk cache and is re-read when
 * onFinGetUserInfo fires.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.UserInfoHandler;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.MediaScanUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.view.NetChartView;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.Md5Util;
import com.zendezo.util.PlayerUtil;
import com.upyun.block.api.UpYunHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most saved values live in the row TextViews rather than in userProfile, so the text of a view is
 * the working copy that buildSaveJson and saveEditsToProfile read back; region, field and photo
 * details that have no visible text are kept in the plain fields below.
 */
public class UserInfoSettingActivity extends TitleBarActivity implements View.OnClickListener, UserInfoHandler.OnUserInfoListener
{
  /**
   * Boolean intent extra; when true, initViews schedules scrollRunnable so the page opens scrolled
   * down by scrollOffset.
   */
  public final static String EXTRA_SCROLL_TO_ABILITY = "scroll_to_ability";
  /**
   * Camera and album choices for the avatar, built in initViews and shown when the avatar row is
   * clicked.
   */
  ActionSheetDialog actionSheet;
  /**
   * Shared by the initial load in handleBack, the save in saveAndExit and the upload callbacks;
   * created in initViews if still null, so handleBack must run after initViews.
   */
  LoadingDialog loadingDialog;
  /**
   * The profile being edited; null until PlayerManager or the disk cache supplies one, and several
   * methods return early while it is null.
   */
  PlayerProfile2 userProfile;
  private CircleImageView avatarView;
  private TextView nicknameView;
  TextView genderView;
  TextView birthdayView;
  TextView regionView;
  private TextView fieldView;
  TextView skilledPosView;
  private TextView heightView;
  private TextView weightView;
  TextView heavyFootView;
  private TextView abilityValueView;
  private NetChartView abilityChart;
  private TextView labelValueView;
  private TextView label1View;
  private TextView label2View;
  private TextView label3View;
  private TextView label4View;
  private TextView realNameView;
  private TextView idNumView;
  private TextView phoneView;
  private TextView idPhotoView;
  private TextView passportView;
  private LinearLayout avatarLayout;
  private LinearLayout nicknameLayout;
  private LinearLayout genderLayout;
  private LinearLayout birthdayLayout;
  private LinearLayout realNameLayout;
  private LinearLayout idNumLayout;
  private LinearLayout mobileLayout;
  private LinearLayout idCopyLayout;
  private LinearLayout regionLayout;
  private LinearLayout fieldLayout;
  private LinearLayout skilledPosLayout;
  private LinearLayout heightLayout;
  private LinearLayout weightLayout;
  private LinearLayout heavyFootLayout;
  private LinearLayout abilityLayout;
  private LinearLayout labelLayout;
  private LinearLayout labelDataLayout;
  private LinearLayout idPhotoLayout;
  private LinearLayout abilityDataLayout;
  
  /**
   * Request codes 1 to 15 are distinct and are the only way onActivityResult tells the child
   * screens apart, so a new editor needs its own unused value.
   */
  private int requestAlbum = 1;
  private int requestCamera = 2;
  private int requestCrop = 3;
  private int requestNickname = 4;
  private int requestRealName = 5;
  private int requestIdNum = 6;
  private int requestRealPhoto = 7;
  private int requestIdCopy = 8;
  private int requestPhone = 9;
  private int requestHeight = 10;
  private int requestWeight = 11;
  private int requestRegion = 12;
  private int requestField = 13;
  private int requestAbility = 14;
  private int requestLabel = 15;
  
  private String coverPath;// 上传的路径
  private String uploadName;// 上传到又拍云的名字
  private Bitmap avatarBitmap;
  private File cameraFile;// 调用系统相机拍照时生成的文件，路径存放到这里
  
  /**
   * One listener instance is reused across uploads; its finishOnSuccess flag is overwritten before
   * each upload starts.
   */
  private UploadListener uploadListener = new UploadListener();
  
  /**
   * Set whenever an editor returns a changed value; saveAndExit only contacts the server when it
   * is true, otherwise it just closes the screen.
   */
  boolean dirty;
  
  /**
   * Time in milliseconds of the last accepted click, used by onClick to ignore taps that come too
   * close together.
   */
  private long lastClickTime = 0;
  /**
   * The three photo URLs stay null until a photo editor returns; an empty string marks a removed
   * photo, and buildSaveJson sends any non-null value, including that empty one.
   */
  private String facePhotoUrl;
  private String backPhotoUrl;
  private String frontPhotoUrl;
  /**
   * Set to the CDN address of the uploaded avatar only after UploadListener.onSuccess, so a failed
   * upload leaves the old avatar in the saved JSON.
   */
  String avatarUrl;
  /**
   * Region and field selections that have no other place on screen; refreshViews seeds them from
   * the profile and the chooser results overwrite them.
   */
  private String regionName;
  private String regionCode;
  private String location;
  private String fieldId;
  private String locationName;
  private double latitude;
  private double longitude;
  ScrollView scrollView;
  /**
   * Pixel distance for scrollRunnable, computed once in initViews.
   */
  int scrollOffset;
  private boolean scrollToAbility;
  
  /**
   * Refuses to open for a logged-out user, then registers for user-info updates, finds a profile,
   * builds the views and starts a fresh load. Registration happens before loading so an early
   * update is not missed; onDestroy removes the same listener.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_user_info);
    // Returning right after finish keeps a logged-out session from reaching initViews, which would
    // read a null profile and build unused dialogs.
    if (!PlayerManager.getInstance().isLoggedIn())
    {
      ToastUtils.getInstance().showToast("请先登录");
      finish();
      return;
    }
    // Must be read before initViews, which decides from it whether to schedule the scroll.
    scrollToAbility = getIntent().getBooleanExtra(EXTRA_SCROLL_TO_ABILITY, false);
    UserInfoHandler.getInstance().addListener(this);
    // Falls back to the cached profile for the application's current id and, if that exists,
    // stores it in PlayerManager so other readers see the same object.
    userProfile = PlayerManager.getInstance().getPlayer();
    if (userProfile == null)
    {
      userProfile = PlayerProfile2.loadProfile(BaseApplication.getInstance().getId());
      if (userProfile != null)
        PlayerManager.getInstance().setPlayer(userProfile);
    }
    // initViews creates loadingDialog, which handleBack uses when there is no profile yet, so
    // these two calls must stay in this order.
    initViews();
    handleBack();
    // Area data is loaded on a minimum-priority background thread so the screen can appear without
    // waiting; it runs only when AreaRepository reports it is not loaded yet.
    if (AreaRepository.isNotLoaded())
    {
      Thread thread = new Thread(new UserInfoLoadTask(this));
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
  }
  
  /**
   * Opens the label editor with the current label ids, when present, as the starting selection;
   * the chosen ids and names come back under requestLabel.
   */
  private void editLabel()
  {
    if (userProfile == null) return;
    Intent intent = new Intent(this, LabelSettingActivity.class);
    if (userProfile.labelIds != null)
      intent.putExtra("label_value", userProfile.labelIds);
    startActivityForResult(intent, requestLabel);
  }
  
  /**
   * Opens the ability editor only when the radar names, averages and own values are all present.
   * The averages list is turned into a double array because the intent carries a primitive array
   * here; for example averages [3, 4.5] become {3.0, 4.5}. The remaining points to spend go along
   * as add_point and come back under requestAbility.
   */
  private void editAbility()
  {
    if (userProfile == null) return;
    if (userProfile.radarNames == null || userProfile.radarAverages == null || userProfile.radarMyData == null)
      return;
    Intent intent = new Intent(this, AbilitySettingActivity.class);
    intent.putExtra("name_list", userProfile.radarNames);
    double[] avgValues = new double[userProfile.radarAverages.size()];
    for (int k = 0; k < userProfile.radarAverages.size(); k++)
    {
      avgValues[k] = userProfile.radarAverages.get(k).doubleValue();
    }
    intent.putExtra("avg_data_list", avgValues);
    intent.putExtra("data_list", userProfile.radarMyData);
    intent.putExtra("add_point", userProfile.abilityLeft);
    startActivityForResult(intent, requestAbility);
  }
  
  /**
   * Shows the stronger-foot choices from the heavy_foot array; the listener receives this activity
   * so it can update the screen with the pick.
   */
  private void chooseHeavyFoot()
  {
    DialogHelper2.showItemsDialog(UserInfoSettingActivity.this, R.array.heavy_foot, new UserInfoHeavyFootDialogListener(this));
  }
  
  /**
   * Shows the position picker; the chosen position is handled by UserInfoPositionListener, which
   * is given this activity.
   */
  private void chooseSkilledPos()
  {
    DialogHelper.createPositionDialog(this, new UserInfoPositionListener(this));
  }
  
  /**
   * Shows the gender choices from the gender array through the listener that holds this activity.
   */
  private void chooseGender()
  {
    DialogHelper2.showItemsDialog(this, R.array.gender, new UserInfoGenderDialogListener(this));
  }
  
  /**
   * Returns false when the nickname text is empty after trimming. The toast appears only when
   * alertInvalid is false, which is the right title-bar path; the back paths pass true and close
   * quietly instead.
   */
  private boolean checkNickname(boolean alertInvalid)
  {
    if (TextUtils.isEmpty(nicknameView.getText().toString().trim()))
    {
      if (!alertInvalid)
        ToastUtils.getInstance().showToast("昵称不能为空.");
      return false;
    }
    return true;
  }
  
  /**
   * 点击左上角时，这个方法工作
   */
  @Override
  protected void onLeftViewClick()
  {
    // True means leave the screen even if the nickname is blank and close after a failed avatar
    // upload.
    saveAndExit(true);
  }
  
  /**
   * 点击右上角时，这个方法工作
   */
  @Override
  protected void onRightViewClick()
  {
    // False keeps the screen open with a toast when the nickname is blank or the avatar upload
    // fails.
    saveAndExit(false);
  }
  
  /**
   * Decides how to leave the screen. No profile: close. Blank nickname: close only when
   * alertInvalid is true, otherwise stay. Changes pending: show a non-cancelable saving dialog,
   * upload the cropped avatar first if there is one, and otherwise send the profile at once. No
   * changes: close. The saving paths do not call finish here; closing is left to the upload and
   * save callbacks.
   */
  private void saveAndExit(boolean alertInvalid)
  {
    if (userProfile == null)
    {
      if (loadingDialog != null && loadingDialog.isDialogShowing())
      {
        loadingDialog.dismissLoading();
      }
      finish();
    }
    else if (!checkNickname(alertInvalid))
    {
      if(alertInvalid)
        finish();
    }
    else if (dirty)
    {
      if (loadingDialog == null)
      {
        loadingDialog = new LoadingDialog(UserInfoSettingActivity.this);
      }
      loadingDialog.setMessage(getString(R.string.user_detail_saving));
      // Not cancelable so the user cannot dismiss the dialog while the upload or save request is
      // still running.
      loadingDialog.setCancelable(false);
      loadingDialog.showLoading();
      // A non-empty coverPath means a new avatar was cropped; the profile is sent only after the
      // upload succeeds, because the save JSON needs the resulting CDN address.
      if (!TextUtils.isEmpty(coverPath))
      {
        // The remote file name is the MD5 of the player id joined with the current time in whole
        // seconds, plus a fixed suffix, so each save gets a fresh name; onSuccess rebuilds the CDN
        // address from this same uploadName.
        uploadName = Md5Util.md5(userProfile.playerId + System.currentTimeMillis() / 1000) + "_user_avatar";
        // Carries alertInvalid into the asynchronous callbacks, which decide there whether to
        // close the screen.
        uploadListener.setFinishOnSuccess(alertInvalid);
        UpYunHelper.getInstance().upload(coverPath, uploadName, uploadListener);
      }
      else
        uploadProfile(alertInvalid);
    }
    else//无改动
    {
      if (loadingDialog != null && loadingDialog.isDialogShowing())
      {
        loadingDialog.dismissLoading();
      }
      finish();
    }
  }
  
  /**
   * Shows a loading message while no profile is available, then always asks PlayerManager to
   * reload the user; the refreshed data reaches this screen through onFinGetUserInfo.
   */
  private void handleBack()
  {
    if (userProfile == null)
    {
      loadingDialog.setMessage("数据加载中");
      loadingDialog.showLoading();
    }
    PlayerManager.getInstance().loadUser();
  }
  
  /**
   * Builds the save JSON from the current view text, logs it and sends it; the callback receives
   * this activity and alertInvalid to handle the reply.
   */
  private void uploadProfile(boolean alertInvalid)
  {
    JSONObject json = buildSaveJson();
    Logger.info(TAG, "save request:" + json.toString());
    ZendezoApi.updateUser(json.toString(), new UserInfoSaveCallback(this, alertInvalid));
  }
  
  /**
   * Looks up every row view, attaches the ability chart, sets this activity as the click handler
   * for each editable row, fills the rows from the profile and prepares the loading dialog and the
   * avatar action sheet.
   */
  private void initViews()
  {
    setupTitle();
    scrollView = (ScrollView)findViewById(R.id.user_setting_scrollview);
    avatarLayout = (LinearLayout)findViewById(R.id.avatar_setting_layout);
    nicknameLayout = (LinearLayout)findViewById(R.id.nickname_setting_layout);
    genderLayout = (LinearLayout)findViewById(R.id.gender_setting_layout);
    birthdayLayout = (LinearLayout)findViewById(R.id.birthday_setting_layout);
    regionLayout = (LinearLayout)findViewById(R.id.region_setting_layout);
    fieldLayout = (LinearLayout)findViewById(R.id.field_setting_layout);
    
    avatarView = (CircleImageView)findViewById(R.id.user_avatar);
    nicknameView = (TextView)findViewById(R.id.nickname_value);
    genderView = (TextView)findViewById(R.id.gender_value);
    birthdayView = (TextView)findViewById(R.id.birthday_setting_value);
    regionView = (TextView)findViewById(R.id.region_setting_value);
    fieldView = (TextView)findViewById(R.id.field_setting_value);
    skilledPosLayout = (LinearLayout)findViewById(R.id.skilled_pos_layout);
    heightLayout = (LinearLayout)findViewById(R.id.height_settting_layout);
    weightLayout = (LinearLayout)findViewById(R.id.weight_setting_layout);
    heavyFootLayout = (LinearLayout)findViewById(R.id.heavy_foot_layout);
    skilledPosView = (TextView)findViewById(R.id.skilled_pos_value);
    heightView = (TextView)findViewById(R.id.height_settting_value);
    weightView = (TextView)findViewById(R.id.weight_setting_value);
    heavyFootView = (TextView)findViewById(R.id.heavy_foot_value);
    abilityLayout = (LinearLayout)findViewById(R.id.ability_setting_layout);
    abilityDataLayout = (LinearLayout)findViewById(R.id.ability_data_layout);
    abilityValueView = (TextView)findViewById(R.id.ability_value_tv);
    LayoutInflater inflater = LayoutInflater.from(this);
    // The radar chart is inflated from its own layout with no parent and then added to the ability
    // data row, so the chart can be reached through abilityChart.
    LinearLayout netChartLayout = (LinearLayout)inflater.inflate(R.layout.activity_netchart, null);
    abilityChart = (NetChartView)netChartLayout.findViewById(R.id.netchart_view);
    abilityDataLayout.addView(netChartLayout);
    labelLayout = (LinearLayout)findViewById(R.id.lable_setting_layout);
    labelDataLayout = (LinearLayout)findViewById(R.id.label_data_ly);
    labelValueView = (TextView)findViewById(R.id.label_value_tv);
    label1View = (TextView)findViewById(R.id.lebal_tv_1);
    label2View = (TextView)findViewById(R.id.lebal_tv_2);
    label3View = (TextView)findViewById(R.id.lebal_tv_3);
    label4View = (TextView)findViewById(R.id.lebal_tv_4);
    realNameLayout = (LinearLayout)findViewById(R.id.real_name_layout);
    idNumLayout = (LinearLayout)findViewById(R.id.id_num_layout);
    mobileLayout = (LinearLayout)findViewById(R.id.mobilephone_layout);
    idCopyLayout = (LinearLayout)findViewById(R.id.id_copy_layout);
    idPhotoLayout = (LinearLayout)findViewById(R.id.id_photo_layout);
    realNameView = (TextView)findViewById(R.id.mine_setting_real_name_value);
    idNumView = (TextView)findViewById(R.id.mine_user_id_num_value);
    phoneView = (TextView)findViewById(R.id.mine_user_phone_value);
    idPhotoView = (TextView)findViewById(R.id.mine_user_id_photo_value);
    passportView = (TextView)findViewById(R.id.mine_user_passport_value);
    
    avatarLayout.setOnClickListener(this);
    nicknameLayout.setOnClickListener(this);
    genderLayout.setOnClickListener(this);
    birthdayLayout.setOnClickListener(this);
    regionLayout.setOnClickListener(this);
    fieldLayout.setOnClickListener(this);
    skilledPosLayout.setOnClickListener(this);
    heightLayout.setOnClickListener(this);
    weightLayout.setOnClickListener(this);
    heavyFootLayout.setOnClickListener(this);
    abilityLayout.setOnClickListener(this);
    // Both the ability header row and the chart row open the ability editor; the same pairing is
    // used for the label rows.
    abilityDataLayout.setOnClickListener(this);
    labelLayout.setOnClickListener(this);
    labelDataLayout.setOnClickListener(this);
    realNameLayout.setOnClickListener(this);
    idNumLayout.setOnClickListener(this);
    mobileLayout.setOnClickListener(this);
    idCopyLayout.setOnClickListener(this);
    idPhotoLayout.setOnClickListener(this);
    
    // Runs before loadingDialog exists, which is fine because refreshViews does not use it; with
    // no profile yet it returns at once and onFinGetUserInfo fills the rows later.
    refreshViews();
    
    if (loadingDialog == null)
    {
      loadingDialog = new LoadingDialog(this);
    }
    
    // Each button's listener is given this activity; the camera and album buttons lead to
    // startCamera and pickAlbum, both package-visible for that reason.
    actionSheet = new ActionSheetDialog(this);
    actionSheet.addButton(R.string.camera, R.drawable.fun_take_photo, new UserInfoCameraListener(this));
    actionSheet.addButton(R.string.album, R.drawable.fun_local_photo, new UserInfoAlbumListener(this));
    
    if(scrollToAbility)
    {
      // getDimension already returns pixels, and the sum 20 plus ten title-bar heights is passed
      // to dpToPx as a dp value; for a 48 pixel title bar that is 500 dp before conversion.
      scrollOffset = DeviceInfo.dpToPx(this, 20 + 10*getResources().getDimension(R.dimen.title_bar_height));
      // Delayed by 40 ms instead of run directly; onDestroy removes this callback so it cannot
      // fire after the screen is gone.
      MainThreadHandler.getMainHandler().postDelayed(scrollRunnable, 40);
    }
  }
  
  /**
   * Scrolls the page down by scrollOffset pixels from its current position; it is only posted when
   * EXTRA_SCROLL_TO_ABILITY was set.
   */
  Runnable scrollRunnable = new Runnable() 
  {
    @Override
    public void run()
    {
      scrollView.scrollBy(0, scrollOffset);
    }
  };
  
  private void setupTitle()
  {
    setTitle(R.string.title_setting_user_info);
    showBackButton();
    // Back presses are handled here through onBackPressed and onLeftViewClick instead of closing
    // right away, so unsaved edits can be sent first.
    setFinishOnBack(false);
  }
  
  /**
   * Copies the profile into the rows; optional text is written and darkened only when present, so
   * rows without a value keep their layout default text and color.
   */
  private void refreshViews()
  {
    if (userProfile == null) return;
    // An empty avatar URL shows the bundled default picture instead of loading from the network.
    if (!TextUtils.isEmpty(userProfile.avatar))
    {
      ImageLoaderUtils.displayImage(userProfile.avatar, avatarView);
    }
    else
      avatarView.setImageDrawable(getResources().getDrawable(R.drawable.icon_avatar_default));
    if (userProfile.nickname != null)
    {
      nicknameView.setText(userProfile.nickname);
      nicknameView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    if (userProfile.sex != null)
    {
      genderView.setText(PlayerUtil.getGenderName(this, userProfile.sex));
      genderView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    if(!TextUtils.isEmpty(userProfile.birthday))
    {
      birthdayView.setText(userProfile.birthday);
      birthdayView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    // regionCode and regionName are filled only when a region name is present, so a code without a
    // name stays out of the working fields.
    if(!TextUtils.isEmpty(userProfile.region))
    {
      regionView.setText(userProfile.region);
      regionView.setTextColor(getResources().getColor(R.color.t1_black));
      regionCode = userProfile.regionCode;
      regionName = userProfile.region;
    }
    // Coordinates and field id are taken together with the field name, keeping chooseField and
    // buildSaveJson consistent with what is displayed.
    if(!TextUtils.isEmpty(userProfile.residentField))
    {
      fieldView.setText(userProfile.residentField);
      fieldView.setTextColor(getResources().getColor(R.color.t1_black));
      fieldId = userProfile.fieldId;
      latitude = userProfile.latitude;
      longitude = userProfile.longitude;
      locationName = userProfile.residentField;
    }
    skilledPosView.setText(PlayerUtil.getPositionName(userProfile.skilledPos));
    skilledPosView.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getLoginLabelDrawable(userProfile.skilledPos), null, null, null);
    skilledPosView.setTextColor(getResources().getColor(R.color.t1_black));
    // A negative height or weight means unknown and shows as empty text; otherwise the value is
    // cut to a whole number, so 175.6 shows as 175.
    if(userProfile.height >= 0)
    {
      heightView.setText((int)userProfile.height + "");
    }
    else
    {
      heightView.setText("");
    }
    if(userProfile.weight >= 0)
    {
      weightView.setText((int)userProfile.weight + "");
    }
    else
    {
      weightView.setText("");
    }
    // The helper may return null for an unknown code, in which case the row keeps its default
    // text.
    String heavyFoot = PlayerUtil.getHeavyFootName(this, userProfile.heavyFoot);
    if (heavyFoot != null)
    {
      heavyFootView.setText(heavyFoot);
      heavyFootView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    // hasSetAbility only chooses the status text and color; the chart below is filled from the
    // radar lists either way.
    if(userProfile.hasSetAbility)
    {
      abilityValueView.setText("已设置");
      abilityValueView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    else
    {
      abilityValueView.setText("点击设置");
      abilityValueView.setTextColor(getResources().getColor(R.color.t2_litegray));
    }
    abilityChart.setData(userProfile.radarNames, userProfile.radarAverages, userProfile.radarMyData);
    refreshLabels();
    if (userProfile.realname != null)
    {
      realNameView.setText(userProfile.realname);
      realNameView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    if (userProfile.idNo != null)
    {
      idNumView.setText(userProfile.idNo);
      idNumView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    if (userProfile.realMobile != null)
    {
      phoneView.setText(userProfile.realMobile);
      phoneView.setTextColor(getResources().getColor(R.color.t1_black));
    }
    // The photo status texts come from PlayerManager rather than the profile fields, and are shown
    // in any case.
    idPhotoView.setText(PlayerManager.getInstance().getPhotoStatusText());
    passportView.setText(PlayerManager.getInstance().getUploadStatusText());
  }
  
  /**
   * Shows up to four label names in the four label views. The views are first made invisible, not
   * gone, then revealed in order; with two names, the first two show and the other two stay
   * invisible, and names after the fourth are not displayed. An empty or null list hides the whole
   * label data row.
   */
  private void refreshLabels()
  {
    if (userProfile == null) return;
    if (userProfile.labelNames != null && userProfile.labelNames.isEmpty() == false)
    {
      labelDataLayout.setVisibility(View.VISIBLE);
      labelValueView.setText("已设置");
      labelValueView.setTextColor(getResources().getColor(R.color.t1_black));
      label1View.setVisibility(View.INVISIBLE);
      label2View.setVisibility(View.INVISIBLE);
      label3View.setVisibility(View.INVISIBLE);
      label4View.setVisibility(View.INVISIBLE);
      if (userProfile.labelNames.size() > 0)
      {
        label1View.setText(userProfile.labelNames.get(0));
        label1View.setVisibility(View.VISIBLE);
      }
      if (userProfile.labelNames.size() > 1)
      {
        label2View.setText(userProfile.labelNames.get(1));
        label2View.setVisibility(View.VISIBLE);
      }
      if (userProfile.labelNames.size() > 2)
      {
        label3View.setText(userProfile.labelNames.get(2));
        label3View.setVisibility(View.VISIBLE);
      }
      if (userProfile.labelNames.size() > 3)
      {
        label4View.setText(userProfile.labelNames.get(3));
        label4View.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      labelDataLayout.setVisibility(View.GONE);
      labelValueView.setText("点击设置");
      labelValueView.setTextColor(getResources().getColor(R.color.t2_litegray));
    }
  }
  
  /**
   * 把界面上编辑的内容写回当前用户资料并更新缓存
   */
  final void saveEditsToProfile()
  {
    // The avatar and photo URLs replace the stored ones only when a new value is set; empty means
    // nothing new was chosen.
    if (!TextUtils.isEmpty(avatarUrl))
      userProfile.avatar = avatarUrl;
    userProfile.nickname = nicknameView.getText().toString();
    // Gender, position and stronger foot are turned back into codes by matching the displayed
    // text, so the text must be one the PlayerUtil helpers recognise.
    userProfile.sex = PlayerUtil.getGenderCode(this, genderView.getText().toString()) + "";
    userProfile.birthday = birthdayView.getText().toString();
    userProfile.regionCode = regionCode;
    userProfile.region = regionName;
    userProfile.fieldId = fieldId;
    userProfile.latitude = latitude;
    userProfile.longitude = longitude;
    userProfile.residentField = fieldView.getText().toString();
    userProfile.skilledPos = PlayerUtil.getPositionType(this, skilledPosView.getText().toString());
    // Both numbers share one try block: if height is empty or not numeric, parsing throws and
    // weight is not updated either, and both keep their old values.
    try
    {
      userProfile.height = Double.parseDouble(heightView.getText().toString());
      userProfile.weight = Double.parseDouble(weightView.getText().toString());
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }
    userProfile.heavyFoot = PlayerUtil.getHeavyFootCode(this, heavyFootView.getText().toString());
    userProfile.realname = realNameView.getText().toString();
    userProfile.realMobile = phoneView.getText().toString();
    userProfile.idNo = idNumView.getText().toString();
    if (!TextUtils.isEmpty(facePhotoUrl))
      userProfile.facePhoto = facePhotoUrl;
    if (!TextUtils.isEmpty(backPhotoUrl))
      userProfile.backPhoto = backPhotoUrl;
    if (!TextUtils.isEmpty(frontPhotoUrl))
      userProfile.frontPhoto = frontPhotoUrl;
    // Stores the updated profile in PlayerManager so other screens read the edited values.
    PlayerManager.getInstance().setPlayer(userProfile);
  }
  
  /**
   * Routes each editor result by request code. Results other than RESULT_OK are ignored. Text
   * editors return their value under "Value" and set dirty only when it differs from the current
   * text; the avatar flows album or camera, then crop, then coverPath.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
    if (resultCode != Activity.RESULT_OK) return;
    if (requestCode == requestAlbum)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, you didn't select photo from album.");
        return;
      }
      // The picked image Uri goes straight to the cropper; the original is not changed.
      Uri uri = data.getData();
      if (uri != null)
      {
        Logger.debug(TAG, uri.toString());
        cropAvatar(uri);
      }
    }
    else if (requestCode == requestCamera)
    {
      // The camera writes to cameraFile itself, so success is judged by the file existing rather
      // than by the returned data.
      if (cameraFile != null && cameraFile.exists())
      {
        // Constructing the scan client is enough to start the media scan of the new photo; the
        // object is not kept.
        new MediaScanUtils.MediaScanClient(this, cameraFile);
        cropAvatar(Uri.fromFile(cameraFile));
      }
      else
      {
        Logger.debug(TAG, "onActivityResult, you didn't take a photo.");
      }
    }
    else if (requestCode == requestCrop)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      // Marked dirty as soon as the crop screen returns data, even if decoding the file below
      // fails, so saveAndExit will still try to upload coverPath.
      dirty = true;
      coverPath = data.getStringExtra("COVER_PATH");
      // The new bitmap is shown before the previous one is recycled, so the view never draws a
      // recycled bitmap; the kept reference lets onDestroy recycle the last one.
      Bitmap coverBitmap = BitmapUtils2.decodeFileSafely(coverPath);
      if (coverBitmap != null)
      {
        avatarView.setImageBitmap(coverBitmap);
        // 删除之前的Bitmap
        if (avatarBitmap != null && !avatarBitmap.isRecycled())
        {
          avatarBitmap.recycle();
          avatarBitmap = null;
        }
        avatarBitmap = coverBitmap;
      }
    }
    
    else if (requestCode == requestNickname)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newNickname = data.getStringExtra("Value");
      // An empty nickname result is ignored here, which keeps the nickname from being cleared by
      // the editor.
      if (!TextUtils.isEmpty(newNickname) && !newNickname.equals(nicknameView.getText().toString()))
      {
        nicknameView.setText(newNickname);
        nicknameView.setTextColor(getResources().getColor(R.color.t1_black));
        dirty = true;
      }
    }
    else if (requestCode == requestRealName)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newRealName = data.getStringExtra("Value");
      // Unlike the nickname, real name, ID number and phone accept an empty string, which clears
      // the value.
      if (newRealName != null && !newRealName.equals(realNameView.getText().toString()))
      {
        realNameView.setText(newRealName);
        realNameView.setTextColor(getResources().getColor(R.color.t1_black));
        dirty = true;
      }
    }
    else if (requestCode == requestIdNum)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newId = data.getStringExtra("Value");
      if (newId != null && !newId.equals(idNumView.getText().toString()))
      {
        idNumView.setText(newId);
        idNumView.setTextColor(getResources().getColor(R.color.t1_black));
        dirty = true;
      }
    }
    else if (requestCode == requestRealPhoto)
    {
      if(data != null)
      {
        // Photo results edit userProfile directly, so they need a loaded profile.
        if(userProfile == null) return;
        String urlFile = data.getStringExtra("ExtraUrlSuffix");
        if (urlFile != null)
        {
          dirty = true;
          if(userProfile != null)
          {
            // The editor returns only a file suffix; the stored address is the CDN base string
            // plus that suffix, and the check status is reset to "0" because a new photo has not
            // been reviewed.
            facePhotoUrl = getString(R.string.cdn_base_url) + urlFile;
            userProfile.facePhoto = facePhotoUrl;
            userProfile.faceValid = "0";
          }
        }
        else
        {
          if (data.getBooleanExtra("Remove", false))
          {
            dirty = true;
            // A removal is stored as an empty string, which buildSaveJson still sends, so the
            // server receives the cleared value.
            facePhotoUrl = "";
            userProfile.facePhoto = "";
            userProfile.faceValid = "0";
          }
        }
        // The real-photo editor may also change the real name it was started with, so the name row
        // is updated from its result too.
        String newRealName = data.getStringExtra("real_name");
        if (newRealName != null && !newRealName.equals(realNameView.getText().toString()))
        {
          dirty = true;
          userProfile.realname = newRealName;
          realNameView.setText(newRealName);
          realNameView.setTextColor(getResources().getColor(R.color.t1_black));
        }
        // The cached copy is removed and the updated object is placed in PlayerManager, then the
        // status text is recomputed from it.
        PlayerProfile2.removeCache(userProfile.playerId);
        PlayerManager.getInstance().setPlayer(userProfile);
        passportView.setText(PlayerManager.getInstance().getUploadStatusText());
      }
    }
    else if (requestCode == requestIdCopy)
    {
      // The ID-copy result marks the profile dirty even when no data comes back.
      dirty = true;
      if (data != null)
      {
        if(userProfile == null) return;
        String frontUrl = data.getStringExtra("ExtraFrontSuffix");
        if (frontUrl != null)
        {
          if(userProfile != null)
          {
            // Front and back sides are handled independently; a side with neither a new suffix nor
            // its removed flag keeps its old value.
            frontPhotoUrl = getString(R.string.cdn_base_url) + frontUrl;
            userProfile.frontPhoto = frontPhotoUrl;
            userProfile.fpValid = "0";
          }
        }
        else
        {
          if (data.getBooleanExtra("ExtraFrontRemoved", false))
          {
            frontPhotoUrl = "";
            userProfile.frontPhoto = "";
            userProfile.fpValid = "0";
          }
        }
        String backUrl = data.getStringExtra("ExtraBackSuffix");
        if (backUrl != null)
        {
          if(userProfile != null)
          {
            backPhotoUrl = getString(R.string.cdn_base_url) + backUrl;
            userProfile.backPhoto = backPhotoUrl;
            userProfile.bpValid = "0";
          }
        }
        else
        {
          if (data.getBooleanExtra("ExtraBackRemoved", false))
          {
            backPhotoUrl = "";
            userProfile.backPhoto = "";
            userProfile.bpValid = "0";
          }
        }
        // Same cache handling as the real-photo result, with the ID photo status text refreshed
        // afterwards.
        PlayerProfile2.removeCache(userProfile.playerId);
        PlayerManager.getInstance().setPlayer(userProfile);
        idPhotoView.setText(PlayerManager.getInstance().getPhotoStatusText());
      }
    }
    else if(requestCode == requestPhone)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newId = data.getStringExtra("Value");
      if (newId != null && !newId.equals(phoneView.getText().toString()))
      {
        phoneView.setText(newId);
        phoneView.setTextColor(getResources().getColor(R.color.t1_black));
        dirty = true;
      }
    }
    else if(requestCode == requestHeight)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newId = data.getStringExtra("Value");
      // Height and weight keep their text color; only the text changes.
      if (newId != null && !newId.equals(heightView.getText().toString()))
      {
        heightView.setText(newId);
        dirty = true;
      }
    }
    else if(requestCode == requestWeight)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      String newId = data.getStringExtra("Value");
      if (newId != null && !newId.equals(weightView.getText().toString()))
      {
        weightView.setText(newId);
        dirty = true;
      }
    }
    else if(requestCode == requestRegion)
    {
      if (data == null)
      {
        Logger.debug(TAG, "onActivityResult, data is null.");
        return;
      }
      // Both region fields are overwritten from the result even when the name is unchanged, but
      // dirty is set only when the displayed name differs.
      regionName = data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT);
      regionCode = data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID);
      if (regionName != null && !regionName.equals(regionView.getText().toString()))
      {
        regionView.setText(regionName);
        regionView.setTextColor(getResources().getColor(R.color.t1_black));
        dirty = true;
      }
    }
    else if(requestCode == requestField)
    {
      if (data != null)
      {
        // Missing coordinates default to the device's current location from LocationManager.
        latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
        longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
        fieldId = data.getStringExtra("field");
        locationName = data.getStringExtra("location_name");
        location = data.getStringExtra("location");
        // Only a returned location name updates the row and marks a change; the other values are
        // stored either way.
        if (locationName != null)
        {
          fieldView.setText(locationName);
          fieldView.setTextColor(getResources().getColor(R.color.t1_black));
          dirty = true;
        }
      }
    }
    else if(requestCode == requestAbility)
    {
      if(data != null)
      {
        if(userProfile == null) return;
        // The add_point result defaults to the current remaining points when absent.
        ArrayList<Integer> dataList = data.getIntegerArrayListExtra("data_list");
        int addPoint = data.getIntExtra("add_point", userProfile.abilityLeft);
        if (dataList != null)
        {
          userProfile.radarMyData = dataList;
          userProfile.abilityLeft = addPoint;
          // Only the player's own values are passed to the chart here; the names and averages are
          // passed as null.
          abilityChart.setData(null, null, dataList);
          abilityValueView.setText("已设置");
          abilityValueView.setTextColor(getResources().getColor(R.color.t1_black));
          dirty = true;
        }
      }
    }
    else if(requestCode == requestLabel)
    {
      if(data != null)
      {
        if(userProfile == null) return;
        ArrayList<Integer> labels = data.getIntegerArrayListExtra("label_value");
        ArrayList<String> labelNames = data.getStringArrayListExtra("level_label_name");
        // Accepted only when there are at least as many names as ids, so each id has a name to
        // display.
        if (labels != null && labelNames != null && labelNames.size() >= labels.size())
        {
          userProfile.labelIds = labels;
          userProfile.labelNames = labelNames;
          refreshLabels();
          dirty = true;
        }
      }
    }
  }
  
  /**
   * Receives UpYun upload events for the avatar. On success it records the CDN address and
   * continues to the profile save; on failure it closes the dialog and either closes the screen or
   * shows a retry toast.
   */
  private class UploadListener implements UpYunHelper.OnUpYunListener
  {
    /**
     * Mirrors the alertInvalid value of the saveAndExit call that started the upload.
     */
    public boolean finishOnSuccess = false;
    
    public void setFinishOnSuccess(boolean finish)
    {
      finishOnSuccess = finish;
    }
    
    @Override
    public void onFailed(String path, String error)
    {
      Logger.debug(TAG, "upload finished" + error);
      if (loadingDialog != null && loadingDialog.isDialogShowing())
      {
        loadingDialog.dismissLoading();
      }
      // On the back paths a failed avatar upload closes the screen without saving the other edits.
      if (finishOnSuccess) finish();
      else ToastUtils.getInstance().showToast("头像上传失败，请稍候再试");
    }
    
    @Override
    public void onSuccess(String path)
    {
      // With no profile loaded nothing happens after the upload.
      if (userProfile != null)
      {
        // Built from uploadName, which saveAndExit set before starting this upload.
        avatarUrl = getString(R.string.cdn_base_url) + uploadName;
        Logger.debug(TAG, "uploadListener, upload finished" + path + avatarUrl);
        uploadProfile(finishOnSuccess);
      }
    }
    
    /**
     * Progress is not shown; the loading dialog keeps its saving message.
     */
    @Override
    public void onUploading(String path, long progress, long total)
    {
    }
  }
  
  /**
   * Builds the update request: common app, device and user parameters, plus "richinfo" for
   * identity fields and "moreinfo" for sporting fields. A row whose text still equals the
   * click_setting placeholder is left out, except height, weight, region_code and label, which are
   * always present. Any exception stops filling and returns what was built so far.
   */
  private JSONObject buildSaveJson()
  {
    JSONObject jsonData = new JSONObject();
    try
    {
      CommonParams.putAppInfo(jsonData);
      CommonParams.putDeviceInfo(jsonData);
      CommonParams.putUserInfo(jsonData);
      
      JSONObject richInfo = new JSONObject();
      // The placeholder text shown on unset rows; comparing each row with it is how unset values
      // are told apart from real ones.
      String tempStr = getString(R.string.click_setting);
      if (!TextUtils.isEmpty(avatarUrl))
        richInfo.put("avatar", avatarUrl);
      if (!tempStr.equals(nicknameView.getText().toString()))
        richInfo.put("nick", nicknameView.getText().toString());
      if (!tempStr.equals(genderView.getText().toString()))
        richInfo.put("sex", PlayerUtil.getGenderCode(this, genderView.getText().toString()) + "");
      if (!tempStr.equals(skilledPosView.getText().toString()))
        richInfo.put("pos", PlayerUtil.getPositionType(this, skilledPosView.getText().toString()) + "");
      if (!tempStr.equals(realNameView.getText().toString()))
        richInfo.put("realname", realNameView.getText().toString());
      if (!tempStr.equals(idNumView.getText().toString()))
        richInfo.put("id_no", idNumView.getText().toString());
      if (!tempStr.equals(phoneView.getText().toString()))
        richInfo.put("realmobile", phoneView.getText().toString());
      // Photo URLs are sent whenever they are non-null, including the empty string that marks a
      // removal.
      if(facePhotoUrl != null)
      {
        richInfo.put("face_photo", facePhotoUrl);
      }
      if(backPhotoUrl != null)
      {
        richInfo.put("back_photo", backPhotoUrl);
      }
      if(frontPhotoUrl != null)
      {
        richInfo.put("front_photo", frontPhotoUrl);
      }
      jsonData.put("richinfo", richInfo);
      
      JSONObject moreInfo = new JSONObject();
      if (!tempStr.equals(birthdayView.getText().toString()))
        moreInfo.put("birthday", birthdayView.getText().toString());
      // Height and weight are sent as raw text, so an empty row becomes an empty string.
      moreInfo.put("height", heightView.getText().toString());
      moreInfo.put("weight", weightView.getText().toString());
      // region_code is written even when null.
      moreInfo.put("region_code", regionCode);
      // Field name, id and both coordinates go together; latitude and longitude are sent as
      // strings.
      if (!tempStr.equals(fieldView.getText().toString()))
      {
        moreInfo.put("resident_field", fieldView.getText().toString());
        moreInfo.put("field_id", fieldId);
        moreInfo.put("latitude", String.valueOf(latitude));
        moreInfo.put("longitude", String.valueOf(longitude));
      }
      if (!tempStr.equals(heavyFootView.getText().toString()))
        moreInfo.put("heavy_foot", PlayerUtil.getHeavyFootCode(this, heavyFootView.getText().toString()));
      if (!tempStr.equals(abilityValueView.getText().toString()))
      {
        // Radar entries pair each name with the value at the same index, and are built only when
        // there are at least as many values as names; with six names and six values, six objects
        // are sent and extra values are ignored.
        if (userProfile.radarNames != null && userProfile.radarMyData != null && userProfile.radarMyData.size() >= userProfile.radarNames.size())
        {
          JSONArray radarArray = new JSONArray();
          for (int k = 0; k < userProfile.radarNames.size(); k++)
          {
            JSONObject radarObj = new JSONObject();
            radarObj.put("name", userProfile.radarNames.get(k));
            radarObj.put("my_data", userProfile.radarMyData.get(k));
            radarArray.put(radarObj);
          }
          moreInfo.put("radar", radarArray);
        }
      }
      // Label ids are sent only when the label row shows a set state and ids exist; otherwise an
      // empty array is sent.
      if (!tempStr.equals(labelValueView.getText().toString()) && userProfile.labelIds != null)
      {
        JSONArray labelArray = new JSONArray();
        for (int lb : userProfile.labelIds)
        {
          labelArray.put(lb);
        }
        moreInfo.put("label", labelArray);
      }
      else
        moreInfo.put("label", new JSONArray());
      jsonData.put("moreinfo", moreInfo);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
    }
    return jsonData;
  }
  
  /**
   * Starts the crop screen for the chosen image, using the team logo dimensions as the clip shape
   * and a 640 by 640 target at quality 100, written to the shared avatar path; the result path
   * comes back as COVER_PATH under requestCrop.
   */
  private void cropAvatar(Uri photoPath)
  {
    Intent intent = new Intent(UserInfoSettingActivity.this, CropImageActivity.class);
    int shortSide = getResources().getDimensionPixelSize(R.dimen.team_logo_width), 
        longSide = getResources().getDimensionPixelSize(R.dimen.team_logo_height);
    intent.putExtra("PhotoConst.CLIP_WIDTH", shortSide);
    intent.putExtra("PhotoConst.CLIP_HEIGHT", longSide);
    intent.putExtra("PhotoConst.TARGET_WIDTH", 640);
    intent.putExtra("PhotoConst.TARGET_HEIGHT", 640);
    intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", photoPath);
    intent.putExtra("PhotoConst.COMPRESS_QUALITY", 100);
    intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.avatarTargetPath);
    startActivityForResult(intent, requestCrop);
  }
  
  @Override
  public void onBackPressed()
  {
    // The system back key behaves like the left title-bar button.
    saveAndExit(true);
  }
  
  /**
   * Starts the system camera writing straight to the shared temporary avatar file, creating its
   * parent folders first. Without external storage it only shows a toast, and a missing camera app
   * is caught and reported the same way. The photo is then picked up in onActivityResult through
   * cameraFile.
   */
  @SuppressLint("SimpleDateFormat")
  final void startCamera()
  {
    try
    {
      if (DeviceInfo.isExternalStorageMounted())
      {
        cameraFile = new File(StoragePaths.avatarCameraTempPath);
        if (!cameraFile.getParentFile().exists())
        {
          cameraFile.getParentFile().mkdirs();
        }
        Uri picUri = Uri.fromFile(cameraFile);
        Logger.debug(TAG, "startSystemImageCapture, filePath = " + cameraFile.getAbsolutePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, requestCamera);
      }
      else
      {
        ToastUtils.getInstance().showToast("无存储空间，无法拍照");
      }
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
      ToastUtils.getInstance().showToast("没有找到系统照相机程序");
    }
  }
  
  /**
   * Opens the gallery picker limited to images; the selected Uri comes back under requestAlbum.
   */
  final void pickAlbum()
  {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");
    startActivityForResult(intent, requestAlbum);
  }
  
  /**
   * Weight is edited as digits only, at most 3 characters; height below uses the same limits and
   * phone allows 11.
   */
  private void editWeight()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.info_weight));
    intent.putExtra("Value", weightView.getText().toString());
    intent.putExtra("max_text_leagth", 3);
    intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
    startActivityForResult(intent, requestWeight);
  }
  
  private void editHeight()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.info_height));
    intent.putExtra("Value", heightView.getText().toString());
    intent.putExtra("max_text_leagth", 3);
    intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
    startActivityForResult(intent, requestHeight);
  }
  
  private void editPhone()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.mine_user_phone));
    intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
    intent.putExtra("Value", phoneView.getText().toString());
    intent.putExtra("max_text_leagth", 11);
    startActivityForResult(intent, requestPhone);
  }
  
  /**
   * Passes the current field to the chooser only when the field row has non-blank text; field id
   * and location are added only when non-empty, so the chooser starts blank otherwise.
   */
  private void chooseField()
  {
    Intent intent = new Intent(this, ChooseFieldActivity.class);
    if (!TextUtils.isEmpty(fieldView.getText().toString().trim()))
    {
      if (!TextUtils.isEmpty(fieldId))
        intent.putExtra("field", fieldId);
      intent.putExtra("lat", latitude);
      intent.putExtra("lng", longitude);
      intent.putExtra("location_name", locationName);
      if (!TextUtils.isEmpty(location))
        intent.putExtra("location", location);
    }
    startActivityForResult(intent, requestField);
  }
  
  /**
   * Passes the current region code as the starting point when one is known.
   */
  private void chooseRegion()
  {
    Intent intent = new Intent(this, ChooseRegionActivity.class);
    if (!TextUtils.isEmpty(regionCode))
      intent.putExtra(ChooseRegionActivity.EXTRA_REGION_INIT, regionCode);
    startActivityForResult(intent, requestRegion);
  }
  
  /**
   * Date parts handed to the wheel dialog; -1 is the initial value for month and day, and they
   * keep their last values between calls.
   */
  int birthYear = -1;
  int birthMonth = -1;
  int birthDay = -1;
  /**
   * Opens the date wheel at the current birthday, or at the year 25 years before now when no
   * birthday is shown. The birthday text is split on "-" into year, month and day, so "1990-5-12"
   * opens at 1990, 5, 12; the year list is rebuilt with 100 before the dialog is created.
   */
  private void chooseBirthday()
  {
    if ("".equals(birthdayView.getText().toString())
        || getString(R.string.click_setting).equals(birthdayView.getText().toString()))
    {
      Calendar current = Calendar.getInstance();
      birthYear = current.get(Calendar.YEAR) - 25;
    }
    else
    {
      String split[] = TextUtils.split(birthdayView.getText().toString(), "-");
      birthYear = Integer.parseInt(split[0]);
      birthMonth = Integer.parseInt(split[1]);
      birthDay = Integer.parseInt(split[2]);
    }
    DialogHelper.resetYearList();
    DialogHelper.loadYearList(100);
    DialogHelper.createDateWheelDialog(this, birthYear, birthMonth, birthDay, new UserInfoBirthdayListener(this), null);
  }
  
  /**
   * Nickname is limited to 20 characters; real name and ID number below pass no limit.
   */
  private void editNickname()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.mine_user_nick_name));
    intent.putExtra("Value", nicknameView.getText().toString());
    intent.putExtra("max_text_leagth", 20);
    startActivityForResult(intent, requestNickname);
  }
  
  private void editRealName()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.mine_user_real_name));
    intent.putExtra("Value", realNameView.getText().toString());
    startActivityForResult(intent, requestRealName);
  }
  
  private void editIdNum()
  {
    Intent intent = new Intent(this, TextEditSettingActivity.class);
    intent.putExtra("Title", getString(R.string.mine_user_id_num));
    intent.putExtra("Value", idNumView.getText().toString());
    startActivityForResult(intent, requestIdNum);
  }
  
  /**
   * Sends the current real name so the photo editor can show it; it may return a changed one.
   */
  private void editRealPhoto()
  {
    Intent intent = new Intent(this, RealPhotoSettingActivity.class);
    if (realNameView.getText() != null)
      intent.putExtra("real_name", realNameView.getText().toString());
    startActivityForResult(intent, requestRealPhoto);
  }
  
  private void editIdCopy()
  {
    Intent intent = new Intent(this, IDCopySettingActivity.class);
    startActivityForResult(intent, requestIdCopy);
  }
  
  /**
   * Dispatches row clicks by view identity. The debounce check uses the previous accepted click
   * time; a refused click leaves lastClickTime unchanged, so only accepted clicks restart the
   * interval.
   */
  @Override
  public void onClick(View view)
  {
    if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) return;
    lastClickTime = System.currentTimeMillis();
    if (view == avatarLayout)
    {
      // The action sheet exists only after initViews, so the null check covers clicks before that.
      if (actionSheet != null)
        actionSheet.show();
    }
    else if (view == nicknameLayout)
    {
      editNickname();
    }
    else if (view == genderLayout)
    {
      chooseGender();
    }
    else if (view == birthdayLayout)
    {
      chooseBirthday();
    }
    else if (view == regionLayout)
    {
      chooseRegion();
    }
    else if (view == fieldLayout)
    {
      chooseField();
    }
    else if (view == skilledPosLayout)
    {
      chooseSkilledPos();
    }
    else if (view == heightLayout)
    {
      editHeight();
    }
    else if (view == weightLayout)
    {
      editWeight();
    }
    else if (view == heavyFootLayout)
    {
      chooseHeavyFoot();
    }
    else if (view == abilityLayout || view == abilityDataLayout)
    {
      editAbility();
    }
    else if (view == labelLayout || view == labelDataLayout)
    {
      editLabel();
    }
    else if (view == realNameLayout)
    {
      editRealName();
    }
    else if (view == idNumLayout)
    {
      editIdNum();
    }
    else if (view == idCopyLayout)
    {
      editIdCopy();
    }
    else if (view == idPhotoLayout)
    {
      editRealPhoto();
    }
    else if (view == mobileLayout)
    {
      editPhone();
    }
  }
  
  /**
   * Undoes what onCreate and initViews set up: the user-info listener, the current avatar bitmap
   * and any scroll callback still waiting.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    UserInfoHandler.getInstance().removeListener(this);
    // The bitmap is recycled only here or when a newer crop replaces it, and the recycled check
    // prevents a second recycle.
    if (avatarBitmap != null && !avatarBitmap.isRecycled())
      avatarBitmap.recycle();
    MainThreadHandler.getMainHandler().removeCallbacks(scrollRunnable);
  }

  /**
   * Called through UserInfoHandler when user info has been fetched; it takes the player from
   * PlayerManager, which may replace the object edited so far, closes the loading dialog and
   * redraws the rows.
   */
  @Override
  public void onFinGetUserInfo()
  {
    userProfile = PlayerManager.getInstance().getPlayer();
    if (loadingDialog != null && loadingDialog.isDialogShowing())
      loadingDialog.dismissLoading();
    refreshViews();
  }
}
