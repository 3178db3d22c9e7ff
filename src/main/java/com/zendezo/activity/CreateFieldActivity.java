/*
 * Lets the user register a new field: a name, a manager, a phone number, and an address picked in
 * ChoosePoiLocationActivity. The picker result fills the address row and can prefill the name.
 * Submitting validates the four inputs, sets the saving flag, and sends one JSON "field" object
 * through ZendezoApi.noteField, with the response handled by CreateFieldCallback.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

public class CreateFieldActivity extends TitleBarActivity implements View.OnClickListener{
	private EditText nameEdit,managerEdit,phoneEdit;
	private LinearLayout locationLayout;
	private TextView locationText;
	private double latitude,longitude;
	private String  locationName,location,fieldId;
	private long lastClickTime = 0;
	/**
	 * Only a result carrying this request code is read in onActivityResult.
	 */
	private int poiRequestCode = 0;
	com.zendezo.ui.widget.LoadingDialog savingDialog;
	/**
	 * Checked and set in onRightViewClick before saveField, so repeated taps during a save do not
	 * send duplicate requests.
	 */
	boolean saving = false;
	
	/**
	 * Each check compares the text with a hint resource as well as with empty, and the first
	 * failure shows a toast and stops.
	 */
	private boolean validateInput(){
		if(TextUtils.isEmpty(nameEdit.getText().toString().trim()) || getResources().getString(R.string.create_field_input_hint).equals(nameEdit.getText().toString())){
			ToastUtils.getInstance().showToast("请填写球场名称");
			return false;
		}
		if(TextUtils.isEmpty(locationText.getText().toString().trim())){
			ToastUtils.getInstance().showToast("请填写球场地址");
			return false;
		}
		if(TextUtils.isEmpty(managerEdit.getText().toString().trim())  || getResources().getString(R.string.create_team_hint_10).equals(managerEdit.getText().toString())){
			ToastUtils.getInstance().showToast("请填写球场负责人");
			return false;
		}
		if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())  || getResources().getString(R.string.create_team_hint_default).equals(phoneEdit.getText().toString())){
			ToastUtils.getInstance().showToast("请填写球场联系电话");
			return false;
		}
		return true;
	}
	private void initViews(){
		showBackButton();
		setTitle(R.string.creaet_field_title);
		showRightLabel(R.string.submit);
		
		locationText = (TextView) findViewById(R.id.create_field_location_text);
		nameEdit = (EditText) findViewById(R.id.create_field_name_edittext);
		managerEdit = (EditText) findViewById(R.id.create_field_manager_edittext);
		phoneEdit = (EditText) findViewById(R.id.create_field_phone_edittext);
		// Caps the manager's name with ByteLengthInputFilter(20).
		managerEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(20)});
		
		locationLayout = (LinearLayout) findViewById(R.id.create_field_location_layout);
		locationLayout.setOnClickListener(this);
	}
	
	
	
	private void saveField(){
		if(savingDialog==null){
			savingDialog = new com.zendezo.ui.widget.LoadingDialog(this);
		}
		savingDialog.setMessage(getResources().getString(R.string.create_field_saving));
		savingDialog.showLoading();
		
		
		JSONObject jo = new JSONObject();
		try {
			CommonParams.putAppInfo(jo);
			CommonParams.putDeviceInfo(jo) ;
			CommonParams.putSignInfo(jo);
			JSONObject info = new JSONObject();
			info.put("name", nameEdit.getText().toString());
			// "location" is the address string returned by the picker; the shown name can be
			// edited, but the address is sent as the picker gave it.
			info.put("location", location);
			info.put("latitude", String.valueOf(latitude));
			info.put("longitude", String.valueOf(longitude));
			info.put("contactname", managerEdit.getText().toString());
			info.put("contactphone", phoneEdit.getText().toString());
			jo.put("field", info);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.info(TAG,"field save, request:"+ jo.toString());
		ZendezoApi.noteField(jo.toString(), new CreateFieldCallback(this));
	}
	
	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		if(validateInput()){
			if(!saving){
				saving = true;
				saveField();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG,"onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);
		// Results are read only when they are RESULT_OK and carry poiRequestCode.
		if(resultCode== Activity.RESULT_OK && requestCode == poiRequestCode){
			if(data!=null){
				fieldId = data.getStringExtra("field");
				// Missing coordinates fall back to the device's current position from
				// LocationManager.
				latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude()); 
				longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
				locationName = data.getStringExtra("location_name");
				location = data.getStringExtra("location");
				// The picked place name prefills the name box, with the cursor moved to the end,
				// unless it is the literal placeholder "[位置]".
				if(locationName != null && !locationName.equals("[位置]")){
					nameEdit.setText(locationName);
					nameEdit.setSelection(locationName.length());
				}
				if(location != null){
					locationText.setText(location);
					locationText.setTextColor(getResources().getColor(R.color.t1_black));
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(isValideToDoAction(lastClickTime,System.currentTimeMillis())){
			lastClickTime = System.currentTimeMillis();
			if(v == locationLayout){
				Intent intent = new Intent(this,ChoosePoiLocationActivity.class);
				// Earlier picker values are passed back only after an address has been chosen.
				if(!TextUtils.isEmpty(locationText.getText().toString().trim())){
					if(!TextUtils.isEmpty(fieldId)){
						intent.putExtra("field", fieldId);
					}
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("location_name", locationName);
					intent.putExtra("location", location);
				}
				startActivityForResult(intent, poiRequestCode);
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_field);
		initViews();
	}

}
