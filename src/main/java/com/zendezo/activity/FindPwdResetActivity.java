/*
 * Last step of password recovery: takes the account number and verification code from the launch
 * extras, lets the user type a new password and sends all three to the password renewal API.
 * onCreate reads the extras before building the views, so both values are set before the done
 * button can fire. PwdTextWatcher enables the done button only while the field has text. The
 * six-character minimum is checked on tap, and a toast is shown if it fails. The eye icon switches
 * the field between masked and visible input.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**忘记密码-重置密码界面**/
public class FindPwdResetActivity extends TitleBarActivity implements View.OnClickListener {
	
	private EditText pwdEdit;//密码栏
	private ImageView pwdEyeIcon;//密码可见性图标
	private Button doneButton;//完成按钮
	
	/**
	 * Starts false, so the first eye tap switches the field to the visible-password input type.
	 */
	private boolean pwdVisible = false;//密码是否可见
	
	/**
	 * Both stay null when the intent has no extras bundle, and are then sent as-is in the request.
	 */
	private String userNo;//用户帐号
	private String verifyCode;//验证码
	LoadingDialog loadingDialog;
	public void onClick(View v) {
		// The gap since lastClickTime is judged by the base-class check. The timestamp moves
		// forward only for taps that pass.
		if(!isValideToDoAction(lastClickTime, System.currentTimeMillis()))//通过时间判断,特定时间内所有点击事件无效
			return;
		
		lastClickTime = System.currentTimeMillis();
		
		if(v==pwdEyeIcon){
			// The cursor position is saved so it can be put back after the input type changes.
			int selection = pwdEdit.getSelectionStart();//获取当前光标位置
			
			if(pwdVisible){//密码可见
				pwdVisible = false;
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdEdit.setSelection(selection);
				pwdEyeIcon.setImageResource(R.drawable.login_icon_eye);
			}
			else{//密码不可见
				pwdVisible = true;
				pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwdEdit.setSelection(selection);
				pwdEyeIcon.setImageResource(R.drawable.login_icon_eye);
			}
		}
		else if(v==doneButton){
			// Validation and the request happen inside doResetPwd. The keyboard is hidden even
			// when validation fails.
			doResetPwd();//操作重置密码
			hideKeyBoard();//隐藏键盘
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_reset);
		
		readIntentExtras();// 接收参数
		initView();
	}
	
	/**
	 * 接收参数
	 * @return boolean 始终返回true
	 */
	private boolean readIntentExtras(){
		// Always returns true. A missing bundle leaves userNo and verifyCode null rather than
		// failing.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			userNo=bundle.getString("no");
			verifyCode=bundle.getString("vericode");
		}
		return true;
	}
	
	/* 密码长度是否合法**/
	private boolean isPwdLengthValid() {
		String pwdV = pwdEdit.getText().toString();

		// Example: "12345" has length 5, so it shows the toast and returns false. "123456" passes.
		// An empty field also fails.
		if(TextUtils.isEmpty(pwdV) || pwdV.length()<6){
			ToastUtils.getInstance().showToast("密码长度至少为6位");
			return false;
		}
		
		return true;
	}
	
	/* 初始化界面**/
	private void initView() {
		/** TitleBar 相关 **/
		setTitle(getString(R.string.findpwd_reset_pwd));// 标题栏标题
		showCancelLabel();// 标题栏标签
		
		/** TitleBar 下面部分 **/
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);// 密码栏
		pwdEyeIcon = (ImageView)findViewById(R.id.pwd_eye);// 密码可见性图标
		doneButton = (Button)findViewById(R.id.done_button);//完成按钮
		
		((TextView)findViewById(R.id.pwd_title)).getPaint().setFakeBoldText(true);
		
		/** 事件监听 **/
		pwdEyeIcon.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		
		pwdEdit.addTextChangedListener(new PwdTextWatcher());
		// Starts disabled, and the watcher enables it at one character or more. Lengths 1 to 5 can
		// therefore be tapped and are rejected by isPwdLengthValid.
		doneButton.setEnabled(false);
		
		if(loadingDialog ==null){
			loadingDialog = new LoadingDialog(this);
		}
	}
	
	/** 重置密码 */
	private void doResetPwd(){
		// The loading dialog is shown before validation and dismissed again if the length check
		// fails. It is not shown on a finishing activity.
		if(loadingDialog !=null && !loadingDialog.isDialogShowing() && !isFinishing()){
			loadingDialog.setMessage(getString(R.string.findpwd_reset_pwd_ing));
			loadingDialog.showLoading();
		}
		
		if(!isPwdLengthValid()){
			if(loadingDialog !=null && loadingDialog.isDialogShowing()){
				loadingDialog.dismissLoading();
			}
			
			return;
		}
	    // The body holds the common device, app and user fields at top level, plus a nested "user"
	    // object with no, vericode and newpwd. A JSONException is only printed, and the partly
	    // built object is still sent.
	    JSONObject jsonobj = new JSONObject();
		try {
			CommonParams.putDeviceInfo(jsonobj);
			CommonParams.putAppInfo(jsonobj);
			CommonParams.putUserInfo(jsonobj);
			
			JSONObject jsonobj2 = new JSONObject();
			jsonobj2.put("no", userNo);
			jsonobj2.put("vericode", verifyCode);
			jsonobj2.put("newpwd", pwdEdit.getText().toString());
			
			jsonobj.put("user", jsonobj2);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		Logger.debug(TAG, "doResetPwd");
		// The response is handled asynchronously by FindPwdResetListener, which holds this
		// activity.
		ZendezoApi.renewPassword(jsonobj.toString(), new FindPwdResetListener(this));
	}
	
	/** 输入框监听器 **/
	private class PwdTextWatcher implements TextWatcher{
		public void afterTextChanged(Editable s) {
			// Reads the field length directly rather than from s. Any non-empty content enables
			// the button.
			int len1 = pwdEdit.length();
			
			if(len1<=0){
				doneButton.setEnabled(false);
			}
			else{
				doneButton.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	
	private long lastClickTime = 0;
}
