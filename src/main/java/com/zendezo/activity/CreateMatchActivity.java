/*
 * Collects the details of a new match (own team, opponent, start time, field, match mode and both
 * kit colours), checks them and sends them to the server as a JSON request through
 * ZendezoApi.createMatch. Each picker row launches a child activity with its own request code, and
 * onActivityResult copies the returned values into fields and labels. Mode and colour rows open
 * list dialogs instead. Validation reads the labels back and treats a label still showing its hint
 * string as unset. The lazily built colour bitmaps are shared by both colour dialogs and recycled
 * in onDestroy.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.zendezo.manager.LocationManager;
import com.zendezo.model.League;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateMatchActivity extends TitleBarActivity implements View.OnClickListener{

	private LinearLayout chooseTeamLayout;
	private LinearLayout timeLayout;
	private LinearLayout modeLayout;
	private LinearLayout locationLayout;
	private LinearLayout homeColorLayout;
	private LinearLayout opponentColorLayout;
	private TextView locationText;
	private EditText opponentEditText;
	TextView modeText;
	private TextView teamText;
	private TextView timeText;
	TextView homeColorText;
	TextView opponentColorText;
	private ImageView addOpponentButton;
	
	/**
	 * Shown in the mode dialog; submitMatch turns the chosen label back into a numeric mode with
	 * League.typeFromName.
	 */
	ArrayList<String> modeNames = League.allTypeNames();
	
	/**
	 * -1 means no time chosen yet: isInputValid rejects any value <= 0, and onClick passes the
	 * time to the picker only when it is positive.
	 */
	private long matchTime = -1;
	
	Bitmap teamBitmap;
	Bitmap opponentBitmap;
	LoadingDialog loadingDialog;
	
	/**
	 * Passed to startActivityForResult in onClick and matched in onActivityResult, so each code
	 * must stay distinct.
	 */
	private final int REQUEST_CHOOSE_TEAM = 0;
	private final int REQUEST_CHOOSE_OPPONENT = 1;
	private final int REQUEST_CHOOSE_TIME = 2;
	private final int REQUEST_CHOOSE_FIELD = 3;
	
	private String teamId;
	/**
	 * Set only from the opponent picker; submitMatch sends opponentId only while the edit text
	 * still equals opponentName.
	 */
	private String opponentId;
	private String opponentName;
	private double latitude;
	private double longitude;
	private String locationName,location;
	private String fieldId;
	/**
	 * Built on first use by loadColorBitmaps, in the same order as MatchSetup.getColorNames(), so
	 * a dialog position maps to the same colour in both lists.
	 */
	private ArrayList<Bitmap> colorBitmaps;
	/**
	 * Time of the last accepted click, checked by isValideToDoAction so that rapid repeated taps
	 * open only one picker.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Checks the fields in screen order and stops at the first missing one, showing a toast for
	 * that field. A label that still equals its hint string counts as empty, because labels change
	 * only when a picker returns a value.
	 */
	private boolean isInputValid(){
		if(TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamText.getText().toString()) || getResources().getString(R.string.create_match_team_hint).equals(teamText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择球队");
			return false;
		}
		// The text is trimmed, so an opponent name made only of spaces is rejected.
		if(TextUtils.isEmpty(opponentEditText.getText().toString().trim())){
			ToastUtils.getInstance().showToast("请输入或选择比赛对手");
			return false;
		}
		if(matchTime <= 0){
			ToastUtils.getInstance().showToast("请设置比赛时间");
			return false;
		}
		if(TextUtils.isEmpty(locationText.getText().toString().trim()) || getResources().getString(R.string.create_match_location_hint).equals(locationText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择场地");
			return false;
		}
		if(TextUtils.isEmpty(modeText.getText().toString()) || getResources().getString(R.string.create_match_mode_hint).equals(modeText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择赛制");
			return false;
		}
		if(TextUtils.isEmpty(homeColorText.getText().toString()) || getResources().getString(R.string.create_team_set_color).equals(homeColorText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择本队队服颜色");
			return false;
		}
		if(TextUtils.isEmpty(opponentColorText.getText().toString()) || getResources().getString(R.string.create_team_set_color).equals(opponentColorText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择对手队服颜色");
			return false;
		}
		return true;
	}
	
	/**
	 * Sets up the title bar, binds every view and registers this activity as the click listener
	 * for each picker row. It must run after setContentView, since findViewById searches the
	 * inflated layout.
	 */
	private void handleBack(){
		showCancelLabel();
		setTitle(R.string.create_match_title);
		showRightLabel(R.string.create);
		

		chooseTeamLayout = (LinearLayout)findViewById(R.id.create_match_choose_team);
		timeLayout = (LinearLayout)findViewById(R.id.create_match_time_layout);
		modeLayout = (LinearLayout)findViewById(R.id.create_match_mode_layout);
		locationLayout = (LinearLayout)findViewById(R.id.create_match_location_layout);
		homeColorLayout = (LinearLayout)findViewById(R.id.create_match_home_color_layout);
		opponentColorLayout = (LinearLayout)findViewById(R.id.create_match_opponent_color_layout);
		
		opponentEditText = (EditText)findViewById(R.id.create_match_oppotent_edittext);
		locationText = (TextView)findViewById(R.id.create_match_location_text);
		modeText = (TextView)findViewById(R.id.create_match_mode);
		teamText = (TextView)findViewById(R.id.create_match_team);
		timeText = (TextView)findViewById(R.id.create_match_time);
		homeColorText = (TextView)findViewById(R.id.create_match_home_color);
		opponentColorText = (TextView)findViewById(R.id.create_match_opponent_color);
		addOpponentButton = (ImageView)findViewById(R.id.create_match_add_oppotent);
		
		chooseTeamLayout.setOnClickListener(this);
		addOpponentButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		modeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		homeColorLayout.setOnClickListener(this);
		opponentColorLayout.setOnClickListener(this);
		
		// Limits what can be typed as the opponent name with a ByteLengthInputFilter set to 16.
		opponentEditText.setFilters(new InputFilter[]{new ByteLengthInputFilter(16)});
		
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_match);
		handleBack();
		
		// A caller may preset the team. Without a team name the id is dropped, so the id and the
		// label stay in step and the team chooser is not sent an id the screen does not show.
		teamId = getIntent().getStringExtra("teamid");
		String teamName = getIntent().getStringExtra("team_name");
		if(TextUtils.isEmpty(teamName)){
			teamId = null;
		}else{
			teamText.setText(teamName);
			teamText.setTextColor(getResources().getColor(R.color.t1_black));
		}
	}
	
	/**
	 * Does nothing if the bitmaps already exist or no colour names are available; in the latter
	 * case colorBitmaps stays null.
	 */
	private void loadColorBitmaps(){
		if(colorBitmaps == null && MatchSetup.getColorNames() != null){
			colorBitmaps = new ArrayList<Bitmap>();
			for (String colorName : MatchSetup.getColorNames()) {
				// The radius is half the converted dimension: if dpToPx returns 60, each circle
				// has radius 30.
				Bitmap bitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(colorName), DeviceInfo.dpToPx(this, this.getResources().getDimension(R.dimen.common_top_bar_title))/2);
				colorBitmaps.add(bitmap);
			}
		}
	}
	
	/**
	 * Set before the first submitMatch call so that repeated taps on the create label send only
	 * one request.
	 */
	boolean isSubmitting = false;
	
	/**
	 * Shows a cancelable loading dialog, adds the common base, sign and device parameters, nests
	 * the match fields under "match" and hands the request to ZendezoApi.createMatch with a
	 * CreateMatchCallback.
	 */
	private void submitMatch(){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(this.getString(R.string.create_match_saving));
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading();
		JSONObject json = new JSONObject();
		try {
			CommonParams.putBaseParams(json);
			CommonParams.putSignInfo(json);
			CommonParams.putDeviceInfo(json);
			
			json.put("notify", 1);
			json.put("send_survey", 1);
			JSONObject matchJson = new JSONObject();
			matchJson.put("htid", teamId);
			// Example: if the picker returned "Tigers" and the user then edits the text to "Tigers
			// B", the typed name is sent as atname instead of the picked id.
			if(!TextUtils.isEmpty(opponentName) && opponentName.equals(opponentEditText.getText().toString())){
				matchJson.put("atid", opponentId);
			}else{
				matchJson.put("atname", opponentEditText.getText().toString());
			}
			String fieldName = locationText.getText().toString();
			if(fieldName == null){
				fieldName = "";
			}
			matchJson.put("field_name", fieldName);
			// The coordinates are sent as strings and come from the field picker result.
			matchJson.put("longitude", "" + longitude);
			matchJson.put("latitude", "" + latitude);
			
			if(!TextUtils.isEmpty(fieldId)){
				matchJson.put("field_id", fieldId);
			}
			
			matchJson.put("begintime", "" + matchTime);
			// The mode key is left out when the label does not map to a known type (a negative
			// result).
			int mode = League.typeFromName(modeText.getText().toString());
			if(mode >= 0){
				matchJson.put("mmode", mode);
			}
			
			// Removes the 色 character from each colour label, so "红色" is sent as "红".
			matchJson.put("homecolor", homeColorText.getText().toString().replace("色", ""));
			matchJson.put("awaycolor", opponentColorText.getText().toString().replace("色", ""));
			matchJson.put("is_schedule", 1);
			
			json.put("match", matchJson);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "save, request:" + json.toString());
		ZendezoApi.createMatch(json.toString(), new CreateMatchCallback(this));
	}
	
	/**
	 * Runs when the right title label (create) is tapped: it validates first, then sends the
	 * request only if no submission is already in progress.
	 */
	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		if(isInputValid()){
			if(!isSubmitting){
				isSubmitting = true;
				submitMatch();
			}
		}
	}
	
	/**
	 * Recycles every bitmap this screen may hold and drops the colour list, so nothing keeps
	 * pointing at recycled bitmaps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(teamBitmap != null && !teamBitmap.isRecycled()){
			teamBitmap.recycle();
		}
		if(opponentBitmap != null && !opponentBitmap.isRecycled()){
			opponentBitmap.recycle();
		}
		if(colorBitmaps != null){
			for (Bitmap bitmap : colorBitmaps) {
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			colorBitmaps.clear();
			colorBitmaps = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// Cancelled pickers are ignored, which leaves the earlier selection in place.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CHOOSE_TEAM){
				if(data != null){
					// The id is replaced even when no name comes back; in that case the label
					// keeps its previous text.
					teamId = data.getStringExtra("teamid");
					String teamName = data.getStringExtra("team_name");
					if(!TextUtils.isEmpty(teamName)){
						teamText.setText(teamName);
						teamText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}else if(requestCode == REQUEST_CHOOSE_OPPONENT){
				if(data != null){
					opponentId = data.getStringExtra("teamid");
					opponentName = data.getStringExtra("team_name");
					if(!TextUtils.isEmpty(opponentName)){
						opponentEditText.setText(opponentName);
					}
				}
			}else if(requestCode == REQUEST_CHOOSE_TIME){
				if(data != null){
					String timeString = data.getStringExtra("time_string");
					// If the extra is missing, matchTime becomes -1 and validation fails, even
					// when the label still shows an older time.
					matchTime = data.getLongExtra("time_long", -1);
					if(!TextUtils.isEmpty(timeString)){
						timeText.setText(timeString);
						timeText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}else if(requestCode == REQUEST_CHOOSE_FIELD){
				if(data != null){
					// If the picker returns no coordinates, the current location from
					// LocationManager is used.
					latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
					longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
					fieldId = data.getStringExtra("field");
					locationName = data.getStringExtra("location_name");
					location = data.getStringExtra("location");
					// The field id and address are always replaced, but the label changes only
					// when a name is returned.
					if(locationName != null){
						locationText.setText(locationName);
						locationText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Ignores the click when isValideToDoAction rejects the gap since the last accepted click.
		if(!isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			return;
		}
		lastClickTime = System.currentTimeMillis();
		
		if(v == chooseTeamLayout){
			Intent intent = new Intent(CreateMatchActivity.this, ChooseManageTeamActivity.class);
			// The current selection is passed on so the chooser can show it.
			if(!TextUtils.isEmpty(teamId)){
				intent.putExtra("teamid", teamId);
			}
			startActivityForResult(intent, REQUEST_CHOOSE_TEAM);
		}else if(v == addOpponentButton){
			Intent intent = new Intent(CreateMatchActivity.this, ChooseOpponentActivity.class);
			// The opponent chooser gets the current user id from BaseApplication and a type value
			// of 3.
			intent.putExtra("qballid", BaseApplication.getInstance().getId());
			intent.putExtra("type", 3);
			startActivityForResult(intent, REQUEST_CHOOSE_OPPONENT);
		}else if(v == timeLayout){
			Intent intent = new Intent(CreateMatchActivity.this, ChooseTimeActivity.class);
			if(matchTime > 0){
				intent.putExtra("time_long", matchTime);
			}
			startActivityForResult(intent, REQUEST_CHOOSE_TIME);
		}else if(v == modeLayout){
			DialogHelper2.showListDialog(this, "选择赛制", modeNames, new CreateMatchAdapterItemClickListener(CreateMatchActivity.this));
		}else if(v == locationLayout){
			Intent intent = new Intent(CreateMatchActivity.this, ChooseFieldActivity.class);
			// Earlier field data is sent only once a location has been chosen, meaning the label
			// no longer shows its hint.
			if(!TextUtils.isEmpty(locationText.getText().toString().trim()) && !getResources().getString(R.string.create_match_location_hint).equals(locationText.getText().toString())){
				if(!TextUtils.isEmpty(fieldId)){
					intent.putExtra("field", fieldId);
				}
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				intent.putExtra("location_name", locationName);
				intent.putExtra("location", location);
			}
			
			startActivityForResult(intent, REQUEST_CHOOSE_FIELD);
		}else if(v == homeColorLayout){
			// The colour bitmaps are built on the first open of either colour dialog and reused
			// after that.
			if(colorBitmaps == null){
				loadColorBitmaps();
			}
			DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps, new CreateMatchSportItemClickListener(CreateMatchActivity.this));
		}else if(v == opponentColorLayout){
			if(colorBitmaps == null){
				loadColorBitmaps();
			}
			// Uses a different listener from the home colour dialog so the chosen colour goes to
			// the opponent label.
			DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps, new CreateMatchVenueItemClickListener(CreateMatchActivity.this));
		}
	}

}
