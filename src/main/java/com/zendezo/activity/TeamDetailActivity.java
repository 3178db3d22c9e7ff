/*
 * Shows a team's profile and lets a user with edit rights change and save it. onCreate reads the
 * team id and flags from the Intent, shows any cached MatchSetup at once through handleBack and
 * refreshView, then asks the server for fresh data with cmd 0. Tapping the right title label
 * switches into edit mode, where taps open pickers whose results return through onActivityResult
 * into pending fields such as coverPath, logoUrl, regionCode, abilityValues and labelValues.
 * Saving validates the form, uploads a cropped logo first when one is pending, and otherwise calls
 * saveTeam, which sends the form with cmd 1; cancelling clears the pending fields and redraws from
 * teamData.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.LocationManager;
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
import com.zendezo.ui.widget.view.NetChartView;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.Md5Util;
import com.zendezo.util.PlayerUtil;
import com.upyun.block.api.UpYunHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetailActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate; a caller must use these exact strings or the values fall
	 * back to null or false.
	 */
	public final static String EXTRA_PARAMS_SETTING_URL = "setting_url";
	public final static String EXTRA_PARAMS_SHARE_URL = "share_url";
	public final static String EXTRA_PARAMS_CANEDIT_BOOLEAN = "mIsCanEdit";
	public final static String EXTRA_PARAMS_SHOW_REDPOINT = "show_red";
	/**
	 * Team data shown on screen, first from the cache in onCreate; refreshView reads every
	 * displayed value from here, so redrawing throws away edits that were never saved.
	 */
	MatchSetup teamData;
	String teamId;
	private LinearLayout editModeLayout, showModeLayout;
	private LinearLayout showLayout1, showLayout2;
	ScrollView scrollView;
	private LinearLayout settingLayout;
	private ImageView settingEnter;
	private LinearLayout shareLayout;
	private LinearLayout logoLayout;
	private LinearLayout compNameLayout;
	private LinearLayout abbrNameLayout;
	private LinearLayout locationLayout;
	private LinearLayout fieldLayout;
	private ImageView logoImage;
	private ImageView logoEnter;
	private TextView compNameText;
	EditText compNameEdit;
	private TextView abbrNameText;
	EditText abbrNameEdit;
	TextView locationText;
	private ImageView locationEnter;
	TextView fieldValueText;
	private TextView fieldText;
	private TextView mode3Text, mode5Text, mode7Text, mode8Text, mode9Text,
			mode11Text;
	private LinearLayout mainColorLayout;
	private LinearLayout awayColorLayout;
	TextView mainColorText;
	TextView awayColorText;
	private LinearLayout teamTypeLayout;
	TextView teamTypeText;
	private ImageView teamTypeEnter;
	private LinearLayout netChartLayout;
	private LinearLayout abilityLayout;
	private TextView descText;
	private TextView abilityText;
	private ImageView abilityEnter;
	private NetChartView netChartView;
	private LinearLayout labelSettingLayout;
	private LinearLayout labelDataLayout;
	private TextView labelText;
	private ImageView labelEnter;
	private TextView labelText1, labelText2, labelText3, labelText4;
	ActionSheetDialog logoDialog;
	Bitmap mainColorBitmap;
	Bitmap awayColorBitmap;
	String fieldId;
	/**
	 * Last chosen field coordinates; saveTeam and the field picker treat a latitude of exactly 0
	 * as "no location chosen".
	 */
	double latitude = 0;
	double longitude = 0;
	private String fieldName;
	private String locationName;
	/**
	 * One circle bitmap per MatchSetup color name, in the same order as the names so the color
	 * dialog can pair them by index; built lazily and recycled in onDestroy.
	 */
	ArrayList<Bitmap> albumBitmaps;
	private String regionCode;
	/**
	 * Only onRightViewClick sets this to true, and only when canEdit holds, so editing being true
	 * implies canEdit.
	 */
	private boolean editing = false;
	private boolean canEdit = true;
	LoadingDialog loadingDialog;
	private File photoFile;
	/**
	 * Ability values returned by the ability editor; null means no edit since the last reset, and
	 * saveTeam and the editor then use teamData.radarMyData instead.
	 */
	ArrayList<Integer> abilityValues;
	/**
	 * Points left over from the ability editor; -1 means no edit since the last reset, and onClick
	 * then passes teamData.remainingPoints.
	 */
	int addPoint = -1;
	ArrayList<Integer> labelValues;
	ArrayList<String> labelNames;
	/**
	 * Local file of the cropped logo; when set and logoUrl is empty, saving uploads this file
	 * before the team is saved.
	 */
	private String coverPath;
	private String settingUrl;
	private String shareUrl;
	private Bitmap coverBitmap;
	String logoUrl;
	String uploadKey;
	private View abilityRedPoint;
	private boolean showRedPoint = false;
	int redPointMargin;
	/**
	 * Posted after a 40 ms delay from handleBack when the red point is shown, and removed in
	 * onDestroy so it cannot run after the activity is gone.
	 */
	Runnable redPointTask = new TeamDetailScrollRunnable(this);

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the results apart
	 * only by these values, so they must stay distinct.
	 */
	private int requestAlbum = 1;
	private int requestCamera = 2;
	private int requestCrop = 3;
	private int requestRegion = 4;
	int requestLogo = 5;
	private int requestField = 6;
	private int requestAbility = 7;
	private int requestLabel = 8;

	/**
	 * Builds the matchmode array for saveTeam from the selection tags that setModeSelected stores.
	 * A missing tag counts as not selected. Each text view maps to a fixed code (mode11Text to 3,
	 * mode3Text to 4, mode5Text to 0, mode7Text to 1, mode8Text to 5, mode9Text to 2), and
	 * refreshView and refreshModeLayout read the same codes back, so all three must change
	 * together.
	 */
	final JSONArray getMatchModes() {
		JSONArray array = new JSONArray();
		if (mode11Text.getTag() != null && (Boolean) mode11Text.getTag()) {
			array.put(3);
		}
		if (mode3Text.getTag() != null && (Boolean) mode3Text.getTag()) {
			array.put(4);
		}
		if (mode5Text.getTag() != null && (Boolean) mode5Text.getTag()) {
			array.put(0);
		}
		if (mode7Text.getTag() != null && (Boolean) mode7Text.getTag()) {
			array.put(1);
		}
		if (mode8Text.getTag() != null && (Boolean) mode8Text.getTag()) {
			array.put(5);
		}
		if (mode9Text.getTag() != null && (Boolean) mode9Text.getTag()) {
			array.put(2);
		}
		return array;
	}

	/**
	 * Writes a mode label into one of six read-only slots: indexes 1 to 4 fill the first row, 5
	 * and 6 the second row, and any other index is ignored.
	 */
	private void setModeText(int index, String modeStr) {
		TextView tv = null;
		switch (index) {
		case 1:
			tv = (TextView) showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_1);
			break;
		case 2:
			tv = (TextView) showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_2);
			break;
		case 3:
			tv = (TextView) showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_3);
			break;
		case 4:
			tv = (TextView) showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_4);
			break;
		case 5:
			tv = (TextView) showLayout2.findViewById(R.id.team_detail_mode_show_layout_2_1);
			break;
		case 6:
			tv = (TextView) showLayout2.findViewById(R.id.team_detail_mode_show_layout_2_2);
			break;
		}
		if (tv != null) {
			tv.setText(modeStr);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens CropImageActivity on the chosen image. The clip box comes from the logo dimension
	 * resources, the output target is 640 by 640 at quality 75, and the result comes back under
	 * requestCrop with the output path in the COVER_PATH extra.
	 */
	private void startCrop(Uri imageUri) {
		Intent intent = new Intent(this, CropImageActivity.class);
		int w = getResources().getDimensionPixelSize(R.dimen.team_logo_width);
		int h = getResources().getDimensionPixelSize(R.dimen.team_logo_height);
		intent.putExtra("PhotoConst.CLIP_WIDTH", w);
		intent.putExtra("PhotoConst.CLIP_HEIGHT", h);
		intent.putExtra("PhotoConst.TARGET_WIDTH", 640);
		intent.putExtra("PhotoConst.TARGET_HEIGHT", 640);
		intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", imageUri);
		intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.teamLogoTargetPath);
		intent.putExtra("PhotoConst.COMPRESS_QUALITY", 75);
		startActivityForResult(intent, requestCrop);
	}

	@SuppressLint("ResourceAsColor")
	private void setModeSelected(TextView tv, boolean selected) {
		if (tv != null) {
			tv.setTag(Boolean.valueOf(selected));
			if (selected) {
				tv.setTextColor(getResources().getColor(R.color.t1_black));
				tv.setBackgroundResource(R.drawable.page_bg_btn1_clicked);
			} else {
				tv.setTextColor(getResources().getColor(R.color.t2_litegray));
				tv.setBackgroundResource(R.drawable.page_bg_btn1_normal);
			}
		}
	}

	/**
	 * Shows at most the first four label names; extra names are not displayed. A null or empty
	 * list hides the label row and marks labels as "not set" (未设置); saveTeam checks that exact
	 * text and then sends an empty label array.
	 */
	private void showLabelNames(ArrayList<String> labelNames) {
		if (labelNames == null || labelNames.isEmpty()) {
			labelDataLayout.setVisibility(View.GONE);
			labelText.setText("未设置");
			return;
		}
		labelDataLayout.setVisibility(View.VISIBLE);
		labelText.setText("已设置");
		// All four slots are reset first so a shorter list does not leave earlier names visible;
		// for example, two names show slots 1 and 2 and leave 3 and 4 invisible.
		labelText1.setVisibility(View.INVISIBLE);
		labelText2.setVisibility(View.INVISIBLE);
		labelText3.setVisibility(View.INVISIBLE);
		labelText4.setVisibility(View.INVISIBLE);
		if (labelNames.size() > 0) {
			labelText1.setText(labelNames.get(0));
			labelText1.setVisibility(View.VISIBLE);
		}
		if (labelNames.size() > 1) {
			labelText2.setText(labelNames.get(1));
			labelText2.setVisibility(View.VISIBLE);
		}
		if (labelNames.size() > 2) {
			labelText3.setText(labelNames.get(2));
			labelText3.setVisibility(View.VISIBLE);
		}
		if (labelNames.size() > 3) {
			labelText4.setText(labelNames.get(3));
			labelText4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the full name, then the short name, then the field, and shows a toast for the first
	 * one that fails. Returns true only when all three pass.
	 */
	private boolean validateInput() {
		boolean valid = false;
		if (TextUtils.isEmpty(compNameEdit.getText().toString())) {
			ToastUtils.getInstance().showToast("球队全称不能为空");
		} else if (TextUtils.isEmpty(abbrNameEdit.getText().toString())) {
			ToastUtils.getInstance().showToast("球队简称不能为空");
		} else if (TextUtils.isEmpty(fieldValueText.getText().toString()
				.trim())
				|| getResources()
						.getString(R.string.team_detail_choose_field)
						.equals(fieldValueText.getText().toString())) {
			ToastUtils.getInstance().showToast("请选择球队常驻球场");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Binds every view, installs click listeners and input filters, builds the logo action sheet
	 * and the loading dialog, then draws the screen with refreshView. onCreate calls it after
	 * loading the cached teamData so that the first draw can show cached values.
	 */
	private void handleBack() {
		initTitleBar();
		scrollView = (ScrollView) findViewById(R.id.team_detail_scrollview);
		settingLayout = (LinearLayout) findViewById(R.id.team_detail_setting_ly);
		settingEnter = (ImageView) findViewById(R.id.team_detail_setting_enter);
		shareLayout = (LinearLayout) findViewById(R.id.team_detail_share_ly);
		logoLayout = (LinearLayout) findViewById(R.id.team_detail_logo_layout);
		compNameLayout = (LinearLayout) findViewById(R.id.team_detail_compname_layout);
		abbrNameLayout = (LinearLayout) findViewById(R.id.team_detail_abbrname_layout);
		locationLayout = (LinearLayout) findViewById(R.id.team_detail_location_layout);
		fieldLayout = (LinearLayout) findViewById(R.id.team_detail_field_layout);
		logoImage = (ImageView) findViewById(R.id.team_detail_logo);
		logoEnter = (ImageView) findViewById(R.id.team_detail_logo_enter);
		compNameText = (TextView) findViewById(R.id.team_detail_compname);
		compNameEdit = (EditText) findViewById(R.id.team_detail_compname_edittext);
		abbrNameText = (TextView) findViewById(R.id.team_detail_abbrname);
		abbrNameEdit = (EditText) findViewById(R.id.team_detail_abbrname_edittext);
		locationText = (TextView) findViewById(R.id.team_detail_location);
		locationEnter = (ImageView) findViewById(R.id.team_detail_location_enter);
		fieldText = (TextView) findViewById(R.id.team_detail_field);
		fieldValueText = (TextView) findViewById(R.id.team_detail_field_text);
		editModeLayout = (LinearLayout) findViewById(R.id.team_detail_mode_edit_layout);
		showModeLayout = (LinearLayout) findViewById(R.id.team_detail_mode_show_layout);
		showLayout1 = (LinearLayout) findViewById(R.id.team_detail_mode_show_layout_1);
		showLayout2 = (LinearLayout) findViewById(R.id.team_detail_mode_show_layout_2);
		mode3Text = (TextView) findViewById(R.id.team_detail_mode_3);
		mode5Text = (TextView) findViewById(R.id.team_detail_mode_5);
		mode7Text = (TextView) findViewById(R.id.team_detail_mode_7);
		mode8Text = (TextView) findViewById(R.id.team_detail_mode_8);
		mode9Text = (TextView) findViewById(R.id.team_detail_mode_9);
		mode11Text = (TextView) findViewById(R.id.team_detail_mode_11);
		mainColorLayout = (LinearLayout) findViewById(R.id.team_detail_maincolor_layout);
		awayColorLayout = (LinearLayout) findViewById(R.id.team_detail_awaycolor_layout);
		mainColorText = (TextView) findViewById(R.id.team_detail_maincolor);
		awayColorText = (TextView) findViewById(R.id.team_detail_awaycolor);
		teamTypeLayout = (LinearLayout) findViewById(R.id.team_type_layout);
		teamTypeText = (TextView) findViewById(R.id.team_type_tv);
		teamTypeEnter = (ImageView) findViewById(R.id.team_type_enter);
		abilityLayout = (LinearLayout) findViewById(R.id.team_ability_setting_layout);
		netChartLayout = (LinearLayout) findViewById(R.id.team_netchart_ly);
		abilityText = (TextView) findViewById(R.id.team_ability_tv);
		abilityEnter = (ImageView) findViewById(R.id.team_ability_enter);
		netChartView = (NetChartView) findViewById(R.id.netchart_view);
		descText = (TextView) findViewById(R.id.des_info_tv_1);
		descText.setText("球队能力值");
		abilityRedPoint = findViewById(R.id.team_ability_redpoint);
		// The red point is only set up when the Intent asked for it. Its margin is computed in dp
		// from a base of 72 plus eleven times the title bar height, and redPointTask runs 40 ms
		// later.
		if (showRedPoint) {
			abilityRedPoint.setVisibility(View.VISIBLE);
			float basePadding = 72;
			float actionBarHeight = getResources().getDimension(
					R.dimen.title_bar_height);
			redPointMargin = DeviceInfo.dpToPx(this, basePadding
					+ actionBarHeight * 11);
			MainThreadHandler.getMainHandler().postDelayed(redPointTask, 40);
		}
		labelSettingLayout = (LinearLayout) findViewById(R.id.team_label_setting_layout);
		labelDataLayout = (LinearLayout) findViewById(R.id.team_label_data_ly);
		labelText = (TextView) findViewById(R.id.team_label_tv);
		labelEnter = (ImageView) findViewById(R.id.team_label_enter);
		labelText1 = (TextView) findViewById(R.id.lebal_tv_1);
		labelText2 = (TextView) findViewById(R.id.lebal_tv_2);
		labelText3 = (TextView) findViewById(R.id.lebal_tv_3);
		labelText4 = (TextView) findViewById(R.id.lebal_tv_4);

		// Limits of 32 and 10 are handed to ByteLengthInputFilter for the full and short team
		// names.
		compNameEdit.setFilters(new InputFilter[] { new ByteLengthInputFilter(32) });
		abbrNameEdit.setFilters(new InputFilter[] { new ByteLengthInputFilter(10) });

		settingLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		logoLayout.setOnClickListener(this);
		compNameLayout.setOnClickListener(this);
		abbrNameLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		fieldLayout.setOnClickListener(this);
		mode3Text.setOnClickListener(this);
		mode5Text.setOnClickListener(this);
		mode7Text.setOnClickListener(this);
		mode8Text.setOnClickListener(this);
		mode9Text.setOnClickListener(this);
		mode11Text.setOnClickListener(this);
		mainColorLayout.setOnClickListener(this);
		awayColorLayout.setOnClickListener(this);
		teamTypeLayout.setOnClickListener(this);
		abilityLayout.setOnClickListener(this);
		netChartLayout.setOnClickListener(this);
		labelSettingLayout.setOnClickListener(this);
		labelDataLayout.setOnClickListener(this);

		// Action sheet opened from logoLayout in edit mode, with three entries: default logo,
		// camera and album.
		logoDialog = new ActionSheetDialog(this);
		logoDialog.addButton(R.string.default_teamlogo, R.drawable.fun_default_logo,
				new ChooseLogoClickListener(this));
		logoDialog.addButton(R.string.camera, R.drawable.fun_take_photo,
				new TeamDetailCameraClickListener(this));
		logoDialog.addButton(R.string.album, R.drawable.fun_local_photo,
				new TeamDetailAlbumClickListener(this));

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}

		refreshView();
	}

	private void initTitleBar() {
		showBackButton();
		setTitle(R.string.team_detail);
	}

	/**
	 * Redraws the whole screen from teamData and the edit flags. Edit mode needs both canEdit and
	 * editing: it shows the edit fields and chevrons and hides sharing. Show mode shows plain text
	 * and shows sharing only when shareUrl is set. The settings row is shown whenever canEdit
	 * holds and settingUrl is set, whichever mode is active.
	 */
	final void refreshView() {
		if (canEdit && editing) {
			logoEnter.setVisibility(View.VISIBLE);
			compNameEdit.setVisibility(View.VISIBLE);
			compNameText.setVisibility(View.GONE);
			abbrNameEdit.setVisibility(View.VISIBLE);
			abbrNameText.setVisibility(View.GONE);
			locationEnter.setVisibility(View.VISIBLE);
			fieldValueText.setVisibility(View.VISIBLE);
			fieldText.setVisibility(View.GONE);
			teamTypeEnter.setVisibility(View.VISIBLE);
			abilityEnter.setVisibility(View.VISIBLE);
			labelEnter.setVisibility(View.VISIBLE);
			settingEnter.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
		} else {
			logoEnter.setVisibility(View.GONE);
			compNameEdit.setVisibility(View.GONE);
			compNameText.setVisibility(View.VISIBLE);
			abbrNameEdit.setVisibility(View.GONE);
			abbrNameText.setVisibility(View.VISIBLE);
			locationEnter.setVisibility(View.GONE);
			fieldValueText.setVisibility(View.GONE);
			fieldText.setVisibility(View.VISIBLE);
			teamTypeEnter.setVisibility(View.GONE);
			abilityEnter.setVisibility(View.GONE);
			labelEnter.setVisibility(View.GONE);
			settingEnter.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(shareUrl)) {
				shareLayout.setVisibility(View.VISIBLE);
			} else {
				shareLayout.setVisibility(View.GONE);
			}
		}
		if (canEdit && !TextUtils.isEmpty(settingUrl)) {
			settingLayout.setVisibility(View.VISIBLE);
		} else {
			settingLayout.setVisibility(View.GONE);
		}
		if (teamData != null) {
			if (teamData.teamSimple != null) {
				ImageLoaderUtils.displayImage(teamData.teamSimple.thumbLogo, logoImage);
				// Null names are replaced with "" inside teamData itself, so later reads such as
				// onClick's share summary get an empty string and not null.
				if (teamData.teamSimple.compName == null) {
					teamData.teamSimple.compName = "";
				}
				compNameText.setText(teamData.teamSimple.compName);
				compNameEdit.setText(teamData.teamSimple.compName);
				if (teamData.teamSimple.abbrName == null) {
					teamData.teamSimple.abbrName = "";
				}
				abbrNameText.setText(teamData.teamSimple.abbrName);
				abbrNameEdit.setText(teamData.teamSimple.abbrName);
				if (teamData.teamSimple.region != null) {
					locationText.setText((teamData.teamSimple.region));
				}
			}
			if (teamData.fieldName == null) {
				teamData.fieldName = "";
			}
			fieldText.setText(teamData.fieldName);
			fieldValueText.setText(teamData.fieldName);
			// The field values are copied back into the local fields, so a redraw also throws away
			// a field picked but not saved; cancelEdit and onLeftViewClick rely on this to undo
			// field changes.
			fieldName = teamData.fieldName;
			fieldId = teamData.fieldId;
			latitude = teamData.latitude;
			longitude = teamData.longitude;
			ArrayList<Integer> modes = teamData.getModes();
			if (modes != null) {
				setModeSelected(mode3Text, modes.contains(4));
				setModeSelected(mode5Text, modes.contains(0));
				setModeSelected(mode7Text, modes.contains(1));
				setModeSelected(mode8Text, modes.contains(5));
				setModeSelected(mode9Text, modes.contains(2));
				setModeSelected(mode11Text, modes.contains(3));
			}
			teamTypeText.setText(PlayerUtil.getTeamTypeName(this,
					teamData.teamType));
			if (teamData.hasSetAbility) {
				abilityText.setText("已设置");
			} else {
				abilityText.setText("未设置");
			}
			netChartView.setData(teamData.radarNames, teamData.radarAverages,
					teamData.radarMyData);
			showLabelNames(teamData.labelNames);

			if (!TextUtils.isEmpty(teamData.hostColor)) {
				mainColorText.setText(MatchSetup.appendColorSuffix(teamData.hostColor));
				// The previous circle bitmap is recycled before a new one is made, so repeated
				// redraws do not pile up bitmaps; the diameter is the dp-converted title dimension
				// divided by 2.
				if (mainColorBitmap != null && !mainColorBitmap.isRecycled()) {
					mainColorBitmap.recycle();
					mainColorBitmap = null;
				}
				mainColorBitmap = BitmapUtils2.createCircleBitmap(
						MatchSetup.parseColor(teamData.hostColor),
						DeviceInfo.dpToPx(
								this,
								getResources().getDimension(
										R.dimen.common_top_bar_title)) / 2);
				mainColorText.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(mainColorBitmap), null, null, null);
			}
			if (!TextUtils.isEmpty(teamData.guestColor)) {
				awayColorText
						.setText(MatchSetup.appendColorSuffix(teamData.guestColor));
				if (awayColorBitmap != null && !awayColorBitmap.isRecycled()) {
					awayColorBitmap.recycle();
					awayColorBitmap = null;
				}
				awayColorBitmap = BitmapUtils2.createCircleBitmap(
						MatchSetup.parseColor(teamData.guestColor),
						DeviceInfo.dpToPx(
								this,
								getResources().getDimension(
										R.dimen.common_top_bar_title)) / 2);
				awayColorText.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(awayColorBitmap), null, null, null);
			}
		}

		// The right title label is hidden when there is no data yet or no edit right; otherwise it
		// reads "edit" or "save" to match the mode.
		if (teamData == null || !canEdit) {
			hideRightView();
		} else {
			if (!editing) {
				showRightLabel(R.string.edit);
			} else {
				showRightLabel(R.string.save);
			}
		}

		refreshModeLayout();
	}

	/**
	 * In edit mode shows the toggle buttons. In show mode it lists only the selected modes in
	 * packed slots: for example, codes [0, 3] put the mode-5 text in slot 1 and the mode-11 text
	 * in slot 2, with row 2 hidden.
	 */
	private void refreshModeLayout() {
		if (canEdit && editing) {
			editModeLayout.setVisibility(View.VISIBLE);
			showModeLayout.setVisibility(View.GONE);
		} else {
			editModeLayout.setVisibility(View.GONE);
			showModeLayout.setVisibility(View.VISIBLE);
			// All slots are made invisible first so that labels from an earlier, longer mode list
			// do not remain.
			hideModeTexts();
			showLayout1.setVisibility(View.GONE);
			showLayout2.setVisibility(View.GONE);
			if (teamData != null) {
				ArrayList<Integer> modes = teamData.getModes();
				int size = (modes == null ? 0 : modes.size());
				if (size > 0) {
					showLayout1.setVisibility(View.VISIBLE);
					// The second row is needed only past four entries; with five modes the fifth
					// label goes to slot 5, the first slot of row 2.
					if (size > 4) {
						showLayout2.setVisibility(View.VISIBLE);
					} else {
						showLayout2.setVisibility(View.GONE);
					}
					int index = 0;
					// The checks run in a fixed display order, and index counts only the codes
					// that match, so the slots stay packed with no gaps.
					if (modes.contains(4)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_3));
					}
					if (modes.contains(0)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_5));
					}
					if (modes.contains(1)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_7));
					}
					if (modes.contains(5)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_8));
					}
					if (modes.contains(2)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_9));
					}
					if (modes.contains(3)) {
						index++;
						setModeText(index,
								getString(R.string.team_detail_mode_11));
					}
				}
			}
		}
	}

	private void hideModeTexts() {
		showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_1)
				.setVisibility(View.INVISIBLE);
		showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_2)
				.setVisibility(View.INVISIBLE);
		showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_3)
				.setVisibility(View.INVISIBLE);
		showLayout1.findViewById(R.id.team_detail_mode_show_layout_1_4)
				.setVisibility(View.INVISIBLE);
		showLayout2.findViewById(R.id.team_detail_mode_show_layout_2_1)
				.setVisibility(View.INVISIBLE);
		showLayout2.findViewById(R.id.team_detail_mode_show_layout_2_2)
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads team info with cmd 0. The loading dialog, which can be cancelled, is shown only when
	 * no cached data is on screen. If building a parameter throws, the error is printed and the
	 * request still goes out with whatever was added; TeamDetailLoadCallback receives the reply.
	 */
	private void requestTeamData() {
		if (teamData == null) {
			// 显示loading
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(TeamDetailActivity.this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		JSONObject param = new JSONObject();
		try {
			CommonParams.putBaseParams(param);
			CommonParams.putSignInfo(param);
			CommonParams.putAppInfo(param);
			param.put("target", teamId);
			param.put("cmd", 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "updateData, request:" + param.toString());
		ZendezoApi.getTeamInfos(param.toString(), new TeamDetailLoadCallback(
				this));
	}

	@SuppressLint("SimpleDateFormat")
	final void startCamera() {
		try {
			if (!DeviceInfo.isExternalStorageMounted()) {
				ToastUtils.getInstance().showToast("无存储空间，无法拍照");
				return;
			}

			photoFile = new File(StoragePaths.teamLogoCameraTempPath);
			// The parent directory is created first because the camera app is asked to write into
			// it.
			if (!photoFile.getParentFile().exists()) {
				photoFile.getParentFile().mkdirs();
			}
			Uri picUri = Uri.fromFile(photoFile);

			Logger.info(TAG, "startSystemImageCapture, filePath = "
					+ photoFile.getAbsolutePath());

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
			startActivityForResult(intent, requestCamera);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastUtils.getInstance().showToast("没有找到系统照相机程序");
		}

	}

	/**
	 * Opens the image picker; the picked URI returns under requestAlbum and is then sent to
	 * startCrop.
	 */
	final void pickFromAlbum() {
		Intent pick = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.setType("image/*");
		startActivityForResult(pick, requestAlbum);
	}

	/**
	 * Builds the circle bitmaps only once, and only when color names exist, at half the
	 * dp-converted title dimension, matching the size refreshView uses for the color rows.
	 */
	private void loadAlbumBitmaps() {
		if (albumBitmaps == null && MatchSetup.getColorNames() != null) {
			albumBitmaps = new ArrayList<Bitmap>();
			for (String cName : MatchSetup.getColorNames()) {
				int cValue = MatchSetup.parseColor(cName);
				int size = DeviceInfo
						.dpToPx(this, getResources().getDimension(
								R.dimen.common_top_bar_title)) / 2;
				Bitmap b = BitmapUtils2.createCircleBitmap(cValue, size);
				albumBitmaps.add(b);
			}
		}
	}

	/**
	 * Sends the edited team with cmd 1, reading most values from the on-screen views and not from
	 * teamData. Coordinates and field_id are sent only when present, and region_code and logo
	 * prefer pending edits and fall back to the cached team. TeamSaveCallback handles the reply.
	 */
	final void saveTeam() {
		JSONObject param = new JSONObject();
		try {
			CommonParams.putBaseParams(param);
			CommonParams.putSignInfo(param);
			CommonParams.putAppInfo(param);
			param.put("target", teamId);
			param.put("cmd", 1);
			JSONObject data = new JSONObject();
			String locationName = fieldValueText.getText().toString();
			data.put("fieldname", locationName == null ? "" : locationName);
			if (Double.compare(latitude, 0) != 0
					&& latitude != Double.NaN) {
				data.put("longitude", "" + longitude);
				data.put("latitude", "" + latitude);
			}
			if (!TextUtils.isEmpty(fieldId)) {
				data.put("field_id", fieldId);
			}
			// Every "色" character is stripped from the displayed color name before sending.
			data.put("hostcolor", mainColorText.getText().toString()
					.replace("色", ""));
			data.put("guestcolor", awayColorText.getText().toString()
					.replace("色", ""));
			data.put("teamtype", PlayerUtil.getTeamTypeCode(this,
					teamTypeText.getText().toString()));
			data.put("matchmode", getMatchModes());
			JSONObject team_simple = new JSONObject();
			team_simple.put("teamid", teamId);
			team_simple.put("abbrname", abbrNameEdit.getText().toString());
			team_simple.put("compname", compNameEdit.getText().toString());
			team_simple.put("region", locationText.getText().toString());
			if (teamData != null && teamData.teamSimple != null) {
				// Uses the region code picked in this session, otherwise the cached one; it is
				// sent only when cached team data exists.
				String code = TextUtils.isEmpty(regionCode) ? teamData.teamSimple.regionCode : regionCode;
				team_simple.put("region_code", code);
			}
			// A logo URL set in this session, for example from the default-logo picker, wins;
			// otherwise the cached logo is sent unchanged.
			if (TextUtils.isEmpty(logoUrl)) {
				if (teamData != null && teamData.teamSimple != null
						&& teamData.teamSimple.logo != null) {
					team_simple.put("logo", teamData.teamSimple.logo);
				}
			} else {
				team_simple.put("logo", logoUrl);
			}
			data.put("team_simple", team_simple);

			// Radar data is sent only when ability is not "not set" and the cached values cover
			// every name. For each name, the edited value is used when abilityValues is long
			// enough; for example, with three names and two edited values, the third entry uses
			// radarMyData.get(2).
			if (!"未设置".equals(abilityText.getText().toString())
					&& teamData.radarNames != null && teamData.radarMyData != null
					&& teamData.radarMyData.size() >= teamData.radarNames.size()) {
				JSONArray rArray = new JSONArray();
				for (int i = 0; i < teamData.radarNames.size(); i++) {
					JSONObject radar = new JSONObject();
					radar.put("name", teamData.radarNames.get(i));
					if (abilityValues != null && abilityValues.size() > i) {
						radar.put("my_data", abilityValues.get(i));
					} else {
						radar.put("my_data", teamData.radarMyData.get(i));
					}
					rArray.put(radar);
				}
				data.put("radar", rArray);
			}
			// When labels are "not set" an empty array is sent, which lets the save clear labels;
			// otherwise edited label ids take priority over the cached ids.
			if (!"未设置".equals(labelText.getText().toString())) {
				JSONArray lArray = new JSONArray();
				if (labelValues != null) {
					for (Integer l : labelValues) {
						lArray.put(l.intValue());
					}
				} else if (teamData.labelIds != null) {
					for (Integer l : teamData.labelIds) {
						lArray.put(l.intValue());
					}
				}
				data.put("label", lArray);
			} else {
				data.put("label", new JSONArray());
			}
			param.put("data", data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "save, request:" + param.toString());
		ZendezoApi.getTeamInfos(param.toString(), new TeamSaveCallback(this));
	}

	/**
	 * Does the same reset as cancelling through the left label, and also closes any loading
	 * dialog. refreshView rewrites the views from teamData, and the pending edits are then cleared
	 * so the next edit session starts fresh.
	 */
	final void cancelEdit() {
		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.dismissLoading();
		}
		editing = false;// 结束编辑状态
		refreshView();
		showRightLabel(R.string.edit);
		showBackButton();
		coverPath = null;
		logoUrl = null;
		regionCode = null;
		addPoint = -1;
		abilityValues = null;
		labelValues = null;
		labelNames = null;
	}

	@Override
	protected void onRightViewClick() {
		if (canEdit) {
			if (editing) {
				// 保存编辑
				if (validateInput()) {
					// A cropped logo with no URL yet must be uploaded first, so saveTeam is not
					// called directly on this branch. The key is the MD5 of the team id plus the
					// time in units of 10 seconds, with "_team" appended; for example, 123456789
					// ms contributes 12345, so retries within the same 10 seconds reuse the key.
					if (TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(coverPath)) {
						//上传头像
						uploadKey = Md5Util.md5(teamId
								+ System.currentTimeMillis() / 10000)
								+ "_team";
						UpYunHelper.getInstance().upload(coverPath, uploadKey,
								upYunListener);
					} else {
						saveTeam();
					}
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(this);
					}
					loadingDialog.setMessage(getString(R.string.team_detail_saving));
					loadingDialog.setCancelable(false);
					loadingDialog.showLoading();
				}
			} else {
				// 开始编辑
				editing = true;
				refreshView();
				showRightLabel(R.string.save);
				showLeftLabel(R.string.cancel);
			}
		}
	}

	@Override
	protected void onLeftViewClick() {
		if (canEdit && editing) {// 可编辑且在编辑状态时取消编辑
			editing = false;// 结束编辑状态
			refreshView();
			showRightLabel(R.string.edit);
			showBackButton();
			coverPath = null;
			logoUrl = null;
			regionCode = null;
			addPoint = -1;
			abilityValues = null;
			labelValues = null;
			labelNames = null;
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode
				+ " resultCode:" + resultCode);

		if (resultCode == RESULT_OK) {
			if (requestCode == requestAlbum) {
				if (data == null) {
					Logger.info(TAG,
							"onActivityResult, you didn't select photo from album.");
					return;
				}

				Uri photoUri = data.getData();
				if (photoUri != null) {
					Logger.info(TAG, photoUri.toString());
					startCrop(photoUri);
					return;
				}
			} else if (requestCode == requestCamera) {
				// The camera result is checked through the temp file, not the Intent, because
				// EXTRA_OUTPUT makes the camera write the file directly. The file is then handed
				// to MediaScanUtils and sent to startCrop.
				if (photoFile == null || !photoFile.exists()) {
					Logger.info(TAG,
							"onActivityResult, you didn't take a photo.");
					return;
				}
				new MediaScanUtils.MediaScanClient(this, photoFile);
				Uri photoUri = Uri.fromFile(photoFile);
				startCrop(photoUri);
				return;
			} else if (requestCode == requestCrop) {
				// coverPath becomes the pending logo that onRightViewClick uploads. The new bitmap
				// is displayed before the old one is recycled, so the recycled one is no longer in
				// use.
				coverPath = data.getStringExtra("COVER_PATH");
				Bitmap	cBitmap = BitmapUtils2.decodeFileSafely(coverPath);
				if (cBitmap != null) {
					logoImage.setImageBitmap(cBitmap);
					if (coverBitmap != null) {
						if (!coverBitmap.isRecycled()) {
							coverBitmap.recycle();
							coverBitmap = null;
						}
					}
					coverBitmap = cBitmap;
				}
			} else if (requestCode == requestRegion) {
				String regionStr = data
						.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT);
				String code = data
						.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID);
				if (!TextUtils.isEmpty(regionStr)) {
					locationText.setText(regionStr);
				}
				if (!TextUtils.isEmpty(code)) {
					regionCode = code;
				}
			} else if (requestCode == requestLogo) {
				String logoId = data
						.getStringExtra("selected_url");
				if (!TextUtils.isEmpty(logoId)) {
					logoUrl = logoId;
					ImageLoaderUtils.displayImage(logoUrl, logoImage);
				}
			} else if (requestCode == requestField) {
				// 选择球场
				if (data != null) {
					// If the field picker returns no coordinates, the current location from
					// LocationManager is used.
					latitude = data.getDoubleExtra("lat",
							LocationManager.getInstance().getLatitude());
					longitude = data.getDoubleExtra("lng",
							LocationManager.getInstance().getLongitude());
					fieldId = data.getStringExtra("field");
					fieldName = data.getStringExtra("location_name");
					locationName = data.getStringExtra("location");
					if (fieldName != null) {
						fieldValueText.setText(fieldName);
					}
				}
			} else if (requestCode == requestAbility) {
				if (data != null && teamData != null) {
					abilityValues = data
							.getIntegerArrayListExtra("data_list");
					// Without an add_point extra, the cached remainingPoints becomes the pending
					// value, so it stops being -1.
					addPoint = data.getIntExtra(
							"add_point",
							teamData.remainingPoints);
					if (abilityValues != null) {
						netChartView.setData(null, null, abilityValues);
						abilityText.setText("已设置");
					}
				}
				// The red point is hidden after any successful return from the ability editor,
				// even when no data came back.
				abilityRedPoint.setVisibility(View.GONE);
			} else if (requestCode == requestLabel) {
				if (data != null && teamData != null) {
					ArrayList<Integer> values = data
							.getIntegerArrayListExtra("label_value");
					ArrayList<String> names = data
							.getStringArrayListExtra("level_label_name");
					// Labels are accepted only when there are at least as many names as values, so
					// showLabelNames has a name for every id.
					if (values != null && names != null
							&& names.size() >= values.size()) {
						labelValues = values;
						labelNames = names;
						showLabelNames(labelNames);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == shareLayout && teamData != null && teamData.teamSimple != null
				&& shareUrl != null) {
			String name = teamData.teamSimple.compName;
			String summy_1 = String.format(
					getString(R.string.share_leage_page_sumary),
					teamData.teamSimple.abbrName);
			String summy_2 = String.format(
					getString(R.string.share_team_page_sumary),
					teamData.teamSimple.abbrName);
			String logoId = teamData.teamSimple.thumbLogo;
			DialogHelper2.showShareDialog(this, name, summy_1, summy_2, shareUrl
					+ "&tabid=0", logoId);
			return;
		}
		if (!editing) {
			// 非编辑状态
			if (v == logoLayout && teamData != null && teamData.teamSimple != null) {
				// 查看大图
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("image_url", teamData.teamSimple.logo);
				startActivity(intent);
			}
			return;
		}
		if (canEdit && editing) {
			if (v == settingLayout) {
				if (!TextUtils.isEmpty(settingUrl)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", settingUrl);
					startActivity(intent);
				}
			} else if (v == logoLayout) {
				// 更换球队logo
				if (logoDialog != null) {
					logoDialog.show();
				}
			} else if (v == locationLayout) {
				// 选择地区
				Intent intent = new Intent(this, ChooseRegionActivity.class);
				startActivityForResult(intent, requestRegion);
			} else if (v == mainColorLayout) {
				if (albumBitmaps == null) {
					loadAlbumBitmaps();
				}
				DialogHelper.createColorListDialog(this,
						MatchSetup.getColorNames(), albumBitmaps,
						new TeamLogoItemClickListener(this));
			} else if (v == awayColorLayout) {
				if (albumBitmaps == null) {
					loadAlbumBitmaps();
				}
				DialogHelper.createColorListDialog(this,
						MatchSetup.getColorNames(), albumBitmaps,
						new TeamIconItemClickListener(this));
			} else if (v == mode3Text) {
				// A missing tag counts as unselected, so the first tap selects the mode.
				boolean selected = (mode3Text.getTag() != null ? ((Boolean) mode3Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode3Text, !selected);
			} else if (v == mode5Text) {
				boolean selected = (mode5Text.getTag() != null ? ((Boolean) mode5Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode5Text, !selected);
			} else if (v == mode7Text) {
				boolean selected = (mode7Text.getTag() != null ? ((Boolean) mode7Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode7Text, !selected);
			} else if (v == mode8Text) {
				boolean selected = (mode8Text.getTag() != null ? ((Boolean) mode8Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode8Text, !selected);
			} else if (v == mode9Text) {
				boolean selected = (mode9Text.getTag() != null ? ((Boolean) mode9Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode9Text, !selected);
			} else if (v == mode11Text) {
				boolean selected = (mode11Text.getTag() != null ? ((Boolean) mode11Text
						.getTag()).booleanValue() : false);
				setModeSelected(mode11Text, !selected);
			} else if (v == compNameLayout) {
				compNameEdit.requestFocus();
			} else if (v == abbrNameLayout) {
				abbrNameEdit.requestFocus();
			} else if (v == fieldLayout) {
				// 选择球场
				Intent intent = new Intent(this, ChooseFieldActivity.class);
				// The previous choice is passed to the field picker only when a nonzero latitude
				// is known; otherwise it opens with no preset.
				if (Double.compare(latitude, 0) != 0
						&& latitude != Double.NaN) {
					if (!TextUtils.isEmpty(fieldId)) {
						intent.putExtra("field", fieldId);
					}
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("location_name", fieldName);
					if (!TextUtils.isEmpty(locationName)) {
						intent.putExtra("location", locationName);
					}
				}
				startActivityForResult(intent, requestField);
			} else if (v == teamTypeLayout) {
				ArrayList<String> items = new ArrayList<String>();
				String[] teamTypes = getResources().getStringArray(
						R.array.team_type);
				for (int i = 0; i < teamTypes.length; i++) {
					items.add(teamTypes[i]);
				}
				DialogHelper2.showListDialog(this, "请选择球队类型", items,
						new TeamTypeSelectCallback(this, items));
			} else if (v == abilityLayout || v == netChartLayout) {
				// The editor is opened only when all three radar lists exist. Averages are copied
				// into a double array for the Intent, and pending values and points take priority
				// over the cached ones.
				if (teamData != null && teamData.radarNames != null
						&& teamData.radarAverages != null && teamData.radarMyData != null) {
					Intent intent = new Intent(this,
							AbilitySettingActivity.class);
					intent.putExtra("name_list",
							teamData.radarNames);
					double[] doubleAvgs = new double[teamData.radarAverages.size()];
					for (int i = 0; i < teamData.radarAverages.size(); i++) {
						doubleAvgs[i] = teamData.radarAverages.get(i);
					}
					intent.putExtra("avg_data_list",
							doubleAvgs);
					if (abilityValues != null && !abilityValues.isEmpty()) {
						intent.putExtra(
								"data_list",
								abilityValues);
					} else {
						intent.putExtra(
								"data_list",
								teamData.radarMyData);
					}
					if (addPoint < 0) {
						intent.putExtra("add_point",
								teamData.remainingPoints);
					} else {
						intent.putExtra("add_point",
								addPoint);
					}
					intent.putExtra("type", 1);
					startActivityForResult(intent, requestAbility);
				}
			} else if (v == labelDataLayout || v == labelSettingLayout) {
				if (teamData != null) {
					Intent intent = new Intent(this,
							LabelSettingActivity.class);
					intent.putExtra("type", 1);
					// Pending label ids take priority over cached ids so that the editor reopens
					// with the latest selection.
					if (labelValues != null) {
						intent.putExtra("label_value",
								labelValues);
					} else if (teamData.labelIds != null) {
						intent.putExtra("label_value",
								teamData.labelIds);
					}
					startActivityForResult(intent, requestLabel);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_detail);

		teamId = getIntent().getStringExtra("teamid");
		canEdit = getIntent().getBooleanExtra(EXTRA_PARAMS_CANEDIT_BOOLEAN, false);
		settingUrl = getIntent().getStringExtra(EXTRA_PARAMS_SETTING_URL);
		shareUrl = getIntent().getStringExtra(EXTRA_PARAMS_SHARE_URL);
		showRedPoint = getIntent()
				.getBooleanExtra(EXTRA_PARAMS_SHOW_REDPOINT, false);
		if (TextUtils.isEmpty(teamId)) {
			// 参数错误
			Logger.error(TAG, "no params teamid!");
			finish();
			return;
		}

		teamData = MatchSetup.loadFromCache(teamId);
		handleBack();
		requestTeamData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainColorBitmap != null && !mainColorBitmap.isRecycled()) {
			mainColorBitmap.recycle();
		}
		if (awayColorBitmap != null && !awayColorBitmap.isRecycled()) {
			awayColorBitmap.recycle();
		}
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		if (albumBitmaps != null) {
			for (Bitmap b : albumBitmaps) {
				if (!b.isRecycled()) {
					b.recycle();
				}
			}
			albumBitmaps.clear();
			albumBitmaps = null;
		}
		MainThreadHandler.getMainHandler().removeCallbacks(redPointTask);
	}

	/**
	 * Field initializers run when the object is built, whatever their place in the file, so this
	 * listener exists before onRightViewClick can start an upload.
	 */
	private UpYunHelper.OnUpYunListener upYunListener = new TeamUploadListener(this);
}
