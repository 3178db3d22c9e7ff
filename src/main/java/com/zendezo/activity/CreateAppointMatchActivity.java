/*
 * Collects the details of a match invitation and submits it to the server, in one of three modes
 * chosen by the EXTRA_OPEN_TYPE extra. onCreate reads the mode and any team passed in, then
 * initViews shows only the rows that mode needs. Row taps open picker screens (request codes 0 to
 * 2) or list dialogs, and their results land in fields and TextViews. The submit label runs
 * validateInput and then saveMatch, which turns those fields into one JSON request and hands the
 * result to CreateAppointMatchCallback.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateAppointMatchActivity extends TitleBarActivity implements View.OnClickListener{
	/**
	 * Intent extra holding one of the TYPE_ constants; when it is absent, onCreate falls back to
	 * TYPE_CHALLENGE.
	 */
	public static final String EXTRA_OPEN_TYPE = "open_type";
	public static final int TYPE_CHALLENGE = 0;
	public static final int TYPE_FINDOPPONENT = 1;
	/**
	 * TYPE_SANCHANG uses the alternate form (invite count and per-person cost) and hides the fee,
	 * level and colour rows; it is sent as invitation type 1, while both other modes send type 0.
	 */
	public static final int TYPE_SANCHANG = 2;
	
	private LinearLayout typeZeroLayout,typeOneLayout,chooseTeamLayout,chooseOpponentLayout,timeLayout,modeLayout,locationLayout;
	private EditText contactEdit,noteEdit,partiNumEdit,partiFeeEdit;
	private LinearLayout feeLayout,levelLayout,colorLayout;
	private TextView teamText,opponentText,locationText,timeText;
	TextView modeText,feeText,levelText,homeColorText;
	/**
	 * One circle bitmap per colour name from MatchSetup, in the same order, built lazily the first
	 * time the colour row is tapped.
	 */
	private ArrayList<Bitmap> colorBitmaps;
	ArrayList<String> feeModes;
	ArrayList<String> levels;
	ArrayList<String> modes = com.zendezo.model.League.allTypeNames();
	/**
	 * Epoch value from the time picker; -1 means not chosen yet, and validateInput rejects any
	 * value of 0 or below.
	 */
	private long matchTime = -1;
	/**
	 * Sent as "paytype"; it stays 0 unless the fee dialog's listener changes it.
	 */
	int payType = 0;
	
	private double latitude;
	private double longitude;
	private String locationName2,location,fieldId2;
	/**
	 * homeTeamId becomes "htid" and challengeTeamId becomes "atid"; in challenge mode the second
	 * one comes from the launching Intent and must be present.
	 */
	private String homeTeamId,challengeTeamId;
	private String opponentTeamName,teamName;
	int level = 0;
	private int openType = 0;
	private long lastClickTime = 0;
	
	com.zendezo.ui.widget.LoadingDialog savingDialog;
	/**
	 * Set before the request is built, so a second tap on submit while a save is under way sends
	 * nothing.
	 */
	boolean saving = false;
	Bitmap bitmap;
	
	
	private final int zeroValue = 0;
	private final int oneValue = 1;
	private final int twoValue = 2;
	
	/**
	 * Returns false at the first missing or invalid input and shows a toast for it. Picker rows
	 * start out showing their hint string, so text equal to that hint resource means nothing was
	 * picked yet.
	 */
	private boolean validateInput(){
		if(openType == TYPE_SANCHANG){
			if(TextUtils.isEmpty(partiNumEdit.getText().toString())){
				ToastUtils.getInstance().showToast("请填写邀请人数");
				return false;
			}
			// Only checks that the text parses as an int; saveMatch parses it again when it builds
			// the request.
			try {
				Integer.parseInt(partiNumEdit.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtils.getInstance().showToast("请正确填写邀请人数");
				return false;
			}
			if(TextUtils.isEmpty(partiFeeEdit.getText().toString())){
				ToastUtils.getInstance().showToast("请填写人均费用");
				return false;
			}
			try {
				Integer.parseInt(partiFeeEdit.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtils.getInstance().showToast("请正确填写人均费用");
				return false;
			}
		}else{
			if(TextUtils.isEmpty(homeTeamId)){
				ToastUtils.getInstance().showToast("请选择主队");
				return false;
			}
			if(TextUtils.isEmpty(feeText.getText().toString()) || getResources().getString(R.string.create_match_fee_hint).equals(feeText.getText().toString())){
				ToastUtils.getInstance().showToast("请选择费用方式");
				return false;
			}
			if(TextUtils.isEmpty(levelText.getText().toString()) || getResources().getString(R.string.create_match_level_hint).equals(levelText.getText().toString())){
				ToastUtils.getInstance().showToast("请选择比赛级别");
				return false;
			}
			if(TextUtils.isEmpty(homeColorText.getText().toString()) || getResources().getString(R.string.create_team_set_color).equals(homeColorText.getText().toString())){
				ToastUtils.getInstance().showToast("请选择本队队服颜色");
				return false;
			}
		}
		
		
		// Checked after the mode-specific block, so every mode needs a time, field, match format
		// and contact phone.
		if(matchTime <= 0){
			ToastUtils.getInstance().showToast("请选择时间");
			return false;
		}
		if(TextUtils.isEmpty(locationText.getText().toString().trim()) || getResources().getString(R.string.create_appointmatch_location_hint).equals(locationText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择场地");
			return false;
		}
		if(TextUtils.isEmpty(modeText.getText().toString()) || getResources().getString(R.string.create_match_mode_hint).equals(modeText.getText().toString())){
			ToastUtils.getInstance().showToast("请选择赛制");
			return false;
		}
		
		if(TextUtils.isEmpty(contactEdit.getText().toString())){
			ToastUtils.getInstance().showToast("请填写联系电话");
			return false;
		}
		return true;
	}
	
	/**
	 * Must run after onCreate has read the mode and the Intent extras, because the title, the
	 * prefilled names and which rows are hidden all depend on them.
	 */
	private void initViews(){
		showCancelLabel();
		if(openType == TYPE_SANCHANG){
			setTitle("约散场");
		}else if(openType == TYPE_FINDOPPONENT){
			setTitle("约对手");
		}
		else if(openType == TYPE_CHALLENGE){
			setTitle("发起挑战");
		}
		showRightLabel(R.string.submit);
		typeZeroLayout = (LinearLayout) findViewById(R.id.create_appointmatch_type0_ly);
		typeOneLayout = (LinearLayout) findViewById(R.id.create_appointmatch_type1_ly);
		
		chooseTeamLayout = (LinearLayout) findViewById(R.id.create_match_choose_team);
		chooseOpponentLayout = (LinearLayout) findViewById(R.id.create_match_choose_oppotent);
		timeLayout = (LinearLayout) findViewById(R.id.create_match_time_layout);
		modeLayout = (LinearLayout) findViewById(R.id.create_match_mode_layout);
		locationLayout = (LinearLayout) findViewById(R.id.create_match_location_layout);
		feeLayout = (LinearLayout) findViewById(R.id.create_appointmatch_fee_layout);
		levelLayout = (LinearLayout) findViewById(R.id.create_appointmatch_level_layout);
		colorLayout = (LinearLayout) findViewById(R.id.create_match_home_color_layout);
		
		
		teamText = (TextView) findViewById(R.id.create_match_team);
		opponentText = (TextView) findViewById(R.id.create_match_oppotent_tv);
		locationText = (TextView) findViewById(R.id.create_match_location_text);
		modeText = (TextView) findViewById(R.id.create_match_mode);
		timeText = (TextView) findViewById(R.id.create_match_time);
		feeText = (TextView) findViewById(R.id.create_match_fee);
		levelText = (TextView) findViewById(R.id.create_match_level);
		homeColorText = (TextView) findViewById(R.id.create_match_home_color);
		
		contactEdit = (EditText) findViewById(R.id.create_appointmatch_phonenumber);
		noteEdit = (EditText) findViewById(R.id.create_appointmatch_note_et);
		partiNumEdit = (EditText) findViewById(R.id.create_appointmatch_partinum_et);
		partiFeeEdit = (EditText) findViewById(R.id.create_appointmatch_partifee_et);
		
		chooseTeamLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		modeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		feeLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		colorLayout.setOnClickListener(this);
		
		// In challenge mode the team passed in is the opponent, so its name fills the opponent
		// row.
		if(teamName!=null && challengeTeamId!=null){
			opponentText.setText(teamName);
		}
		// In find-opponent mode the team passed in, kept in opponentTeamName, is the user's own
		// side and fills the home-team row.
		if(opponentTeamName!= null && homeTeamId!= null){
			teamText.setText(opponentTeamName);
			teamText.setTextColor(getResources().getColor(R.color.t1_black));
		}
		
		if(openType == TYPE_FINDOPPONENT){
			chooseOpponentLayout.setVisibility(View.GONE);
		}else if(openType == TYPE_SANCHANG){
			typeZeroLayout.setVisibility(View.GONE);
			typeOneLayout.setVisibility(View.VISIBLE);
			feeLayout.setVisibility(View.GONE);
			levelLayout.setVisibility(View.GONE);
			colorLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * The circle radius is half of the title dimension run through dpToPx. Nothing is built when
	 * MatchSetup returns no colour names, and then colorBitmaps stays null.
	 */
	private void initColorBitmaps(){
		if(colorBitmaps==null && com.zendezo.model.MatchSetup.getColorNames()!=null){
			colorBitmaps = new ArrayList<Bitmap>();
			for(String s : com.zendezo.model.MatchSetup.getColorNames()){
				Bitmap bitmap = BitmapUtils2.createCircleBitmap(com.zendezo.model.MatchSetup.parseColor(s),
						DeviceInfo.dpToPx(this,getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
				colorBitmaps.add(bitmap);
			}
		}
	}
	
	/**
	 * The loading dialog is created once and reused on later saves.
	 */
	private void saveMatch(){
		if(!saving){
			saving = true;
			if(savingDialog==null){
				savingDialog = new com.zendezo.ui.widget.LoadingDialog(this);
			}
			savingDialog.setMessage(getString(R.string.create_match_saving));
			savingDialog.setCancelable(true);
			savingDialog.showLoading();
			
			JSONObject jo = new JSONObject();
			// The envelope carries the common app, device and sign fields plus cmd 1; the form
			// data goes under "invitation".
			try {
				CommonParams.putAppInfo(jo);
				CommonParams.putDeviceInfo(jo) ;
				CommonParams.putSignInfo(jo);
				jo.put("cmd", 1);
				
				JSONObject info = new JSONObject();
				if(openType == TYPE_SANCHANG){
					info.put("type", 1);
					info.put("cost", Integer.parseInt(partiFeeEdit.getText().toString()));
					info.put("maxnum", Integer.parseInt(partiNumEdit.getText().toString()));
				}else{
					info.put("type", 0);
					info.put("paytype", payType);
					info.put("htid", homeTeamId);
					if(!TextUtils.isEmpty(challengeTeamId)){
						info.put("atid", challengeTeamId);
					}
					// Sends the picked colour name with the character "色" removed, for example
					// "红色" becomes "红".
					info.put("homecolor", homeColorText.getText().toString().replace("色", ""));
					info.put("level", level);
				}
				
				info.put("begintime", ""+matchTime);
				// "mmode" is added only when the shown text maps to a format; a negative result
				// leaves the key out.
				int modeValue = com.zendezo.model.League.typeFromName(modeText.getText().toString());
				if(modeValue >=0 ){
					info.put("mmode", modeValue);
				}
				String location = locationText.getText().toString();
				info.put("field_name", location == null ? "" : location);
				// Coordinates and begintime are sent as strings, not as numbers.
				info.put("longitude", ""+longitude);
				info.put("latitude", ""+latitude);
				if(!TextUtils.isEmpty(fieldId2)){
					info.put("field_id", fieldId2);
				}
				
				info.put("contact",contactEdit.getText().toString());
				info.put("remark", noteEdit.getText().toString());
				jo.put("invitation", info);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Logger.info(TAG,"save:"+ jo.toString());
			ZendezoApi.opInvitation(this, jo.toString(), new CreateAppointMatchCallback(this));
		}
	}
	
	@Override
	protected void onRightViewClick() {
		if(validateInput()){
			saveMatch();
		}
	}
	/**
	 * Request codes match onClick: 0 is the team picker, 1 the time picker and 2 the field picker.
	 * Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG,"onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);
		if(resultCode== Activity.RESULT_OK){
			if(requestCode==0){
				if(data!=null){
					String tmpId = data.getStringExtra("teamid"); 
					this.homeTeamId = tmpId;
					String name = data.getStringExtra("team_name");
					if(!TextUtils.isEmpty(name)){
						teamText.setText(name);
						teamText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}else if(requestCode == 1){ //时间
				if(data!=null){
					String  timestring = data.getStringExtra("time_string");
					// The -1 default marks the time as unset again when the picker returns no
					// "time_long", so validation then fails.
					matchTime = data.getLongExtra("time_long", -1);
					
					if(!TextUtils.isEmpty(timestring)){
						timeText.setText(timestring);
						timeText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}else if(requestCode == 2){
				if(data!=null){
					// When the picker omits coordinates, the device's current coordinates from
					// LocationManager are used instead.
					latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude()); 
					longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
					fieldId2 = data.getStringExtra("field");
					locationName2 = data.getStringExtra("location_name");
					location = data.getStringExtra("location");
					if(locationName2 != null){
						locationText.setText(locationName2);
						locationText.setTextColor(getResources().getColor(R.color.t1_black));
					}
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Taps are throttled: an action runs only when isValideToDoAction accepts the gap since
		// lastClickTime, and only then is the timestamp updated.
		if(isValideToDoAction(lastClickTime,System.currentTimeMillis())){
			lastClickTime = System.currentTimeMillis();
			 if(v == chooseTeamLayout){
				Intent intent = new Intent(this,ChooseManageTeamActivity.class);
				if(!TextUtils.isEmpty(homeTeamId)){
					intent.putExtra("teamid", homeTeamId);
				}
				startActivityForResult(intent, 0);
			}else if(v == timeLayout){
				Intent intent = new Intent(this,ChooseTimeActivity.class);
				// Once a time has been chosen, it is passed back to the picker and past times are
				// disallowed.
				if(matchTime > 0){
					intent.putExtra("time_long", matchTime);
					intent.putExtra("can_chose_past", false);
				}
				startActivityForResult(intent, 1);
			}else if(v == modeLayout){
				DialogHelper2.showListDialog(this, "选择赛制", modes, new CreateAppointSpinnerItemClickListener(this));
			}else if(v == locationLayout){
				Intent intent = new Intent(this,ChooseFieldActivity.class);
				// The earlier field selection is passed back only when a real location is shown
				// rather than the hint text.
				if(!TextUtils.isEmpty(locationText.getText().toString().trim()) && !getResources().getString(R.string.create_appointmatch_location_hint).equals(locationText.getText().toString())){
					if(!TextUtils.isEmpty(fieldId2)){
						intent.putExtra("field", fieldId2);
					}
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("location_name", locationName2);
					intent.putExtra("location", location);
				}
				startActivityForResult(intent, 2);
				
			}else if(v == feeLayout){
				// Built on first use only; the list order is what the fee listener receives.
				if(feeModes == null){
					feeModes = new ArrayList<String>();
					feeModes.add("AA制");
					feeModes.add("双方协商");
					feeModes.add("客队免费");
				}
				DialogHelper2.showListDialog(this, "选择费用方式", feeModes, new CreateAppointMatchTypeClickListener(this));
			}else if(v == levelLayout){
				if(levels == null){
					levels= new ArrayList<String>();
					levels.add("友谊赛");
					levels.add("竞技赛");
				}

				DialogHelper2.showListDialog(this, "选择比赛级别", levels, new CreateAppointLevelClickListener(this));
			}else if(v == colorLayout){
				if(colorBitmaps==null){
					initColorBitmaps();
				}
				DialogHelper.createColorListDialog(this, com.zendezo.model.MatchSetup.getColorNames(), colorBitmaps, new CreateMatchIconItemClickListener(this));
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_appointmatch);
		// The mode must be known before any team extras are read, because the same "teamid" extra
		// is the opponent in challenge mode and the home team in find-opponent mode.
		openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, TYPE_CHALLENGE);
		if(openType == TYPE_CHALLENGE){
			challengeTeamId = getIntent().getStringExtra("teamid");
			teamName =  getIntent().getStringExtra("team_name");
			// A challenge needs a target team; without one the screen closes before initViews
			// runs.
			if(TextUtils.isEmpty(challengeTeamId)){
				Logger.warn(TAG,"empty teamid!finish!");
				finish();
				return;
			}
		}else if(openType == TYPE_FINDOPPONENT){
			homeTeamId =  getIntent().getStringExtra("teamid");
			opponentTeamName = getIntent().getStringExtra("team_name");
		}
		initViews();
	}
	
}
