/*
 * Changes the user's password with either the old password or an SMS verification code, and runs
 * the countdown for resending the code. The Save label calls submitNewPassword, which checks the
 * length and sends the JSON from buildRequestParams. The code button calls
 * requestVerificationCode, and a Handler ticks once a second through handleMessage to relabel and
 * disable that button. The countdown start time and the isCounting flag are static, so they
 * outlive a single activity instance; startCountdown resumes a countdown that is still running
 * when the screen is opened again.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.net.TaskCallback;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same codeEdit field holds either the old password or the verification code, depending on
 * modifyType.
 */
public class ModifyPasswordActivity extends TitleBarActivity implements Handler.Callback, View.OnClickListener {

	public static final String EXTRA_MOBILE = "mobile";

	Button codeButton;
	EditText codeEdit;
	EditText newPasswordEdit;
	ImageView eyeIcon;
	RadioGroup wayGroup;

	/**
	 * Elapsed-realtime start of the current countdown; shared across instances through the static
	 * field, and reset to 0 when the countdown ends.
	 */
	public static long mStartRefreshTime = 0;
	Handler handler;
	int modifyType = 1; // 0: 验证码修改密码，1: 旧密码修改密码（默认）
	int countdownSeconds;
	/**
	 * Static, so a countdown started on an earlier instance still blocks new code requests here;
	 * onClick checks it before sending.
	 */
	static boolean isCounting = false;

	private long lastClickTime = 0L;

	private void handleBack() {
		setTitle(R.string.title_setting_modify_password);
		showCancelLabel();
		showRightLabel(R.string.save);

		wayGroup = (RadioGroup) findViewById(R.id.tabs_modify_password_way);
		codeEdit = (EditText) findViewById(R.id.verification_edit);
		codeButton = (Button) findViewById(R.id.check_verify_button);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		eyeIcon = (ImageView) findViewById(R.id.pwd_eye);
		eyeIcon.setOnClickListener(this);
		codeButton.setOnClickListener(this);
	}

	/**
	 * Resumes a running countdown from the time already spent, out of a 60-second window: if 20
	 * seconds have passed, countdownSeconds becomes 40 and the first tick is posted one second
	 * later. If 60 seconds or more have passed, it just clears the flag.
	 */
	private void startCountdown() {
		if (isCounting) {
			int countSecound = (int) ((SystemClock.elapsedRealtime() - mStartRefreshTime) / 1000);
			if (countSecound < 60) {
				countdownSeconds = 60 - countSecound;
				mStartRefreshTime = SystemClock.elapsedRealtime();
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				isCounting = false;
			}
		}

	}

	private void setListeners() {

		wayGroup.setOnCheckedChangeListener(new PasswordTabChangeListener(this));

	}

	@Override
	protected void onRightViewClick() {
		submitNewPassword();
	}

	private void submitNewPassword() {
		String password = newPasswordEdit.getText().toString();

		// The only client-side check is a minimum of 6 characters: "12345" shows the toast and
		// sends nothing.
		if (!TextUtils.isEmpty(password) && password.length() >= 6) {
			JSONObject request = buildRequestParams();
			// 请求中包含密码，不输出参数内容
			Logger.verbose(TAG, "params: renew password request");
			ZendezoApi.renewPassword(request.toString(), new ModifyPasswordCallback(this));

		} else {
			ToastUtils.getInstance().showToast("新密码不能少于6位");
		}

	}

	/**
	 * 构造发送请求参数
	 */
	private void requestVerificationCode() {
		JSONObject request = new JSONObject();
		try {
			PlayerProfile2 player = PlayerManager.getInstance().getPlayer();
			// With no cached player or phone number, the request is sent without the "no" field.
			if (player != null && player.mobilePhone != null) {
				request.put("no", player.mobilePhone);
			}

			request.put("imsi", "0");
			request.put("imsi", "0");
			request.put("type", "2");
			request.put("from", "app");
			
			CommonParams.putAppInfo(request);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "doGetVerificationCode: request params=" + request);

		ZendezoApi.sendCode(request.toString(), (TaskCallback) new SendCodeCallback(this));

	}

	/**
	 * 构造修改密码参数
	 */
	protected JSONObject buildRequestParams() {
		JSONObject params = new JSONObject();
		try {

			CommonParams.putUserInfo(params);
			CommonParams.putSignInfo(params);
			CommonParams.putAppInfo(params);

			JSONObject userParams = new JSONObject();
			PlayerProfile2 player = PlayerManager.getInstance().getPlayer();
			if (player != null && player.mobilePhone != null) {
				userParams.put("no", player.mobilePhone);
			}

			if (modifyType == 0) {
				userParams.put("vericode", codeEdit.getText().toString());
				userParams.put("type", "0");
			} else if (modifyType == 1) {
				userParams.put("oldpwd", codeEdit.getText().toString());
				userParams.put("type", "1");
			}
			userParams.put("newpwd", newPasswordEdit.getText().toString());

			params.put("user", userParams);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (countdownSeconds > 1) {
				countdownSeconds--;
				codeButton.setText(getResources().getString(R.string.register_retry_verification_code, countdownSeconds));
				codeButton.setTextColor(getResources().getColor(R.color.t4_white));
				codeButton.setBackgroundResource(R.drawable.roundcorner_gray_btn_2);
				codeButton.setClickable(false);
				codeButton.setEnabled(false);
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				isCounting = false;
				mStartRefreshTime = 0;
				codeButton.setText(getResources().getString(R.string.register_get_verification_code));
				codeButton.setTextColor(getResources().getColor(R.color.t1_black));
				codeButton.setBackgroundResource(R.drawable.roundcorner_yellow_btn_2);
				codeButton.setEnabled(true);
				codeButton.setClickable(true);
			}
			break;

		default:
			break;
		}
		return false;
	}

	private boolean passwordVisible;

	@Override
	public void onClick(View v) {

		if (v == eyeIcon) {
			// The cursor position is saved before switching the input type and put back
			// afterwards, so toggling visibility does not move the cursor.
			int index = newPasswordEdit.getSelectionStart();
			if (passwordVisible) {

				passwordVisible = false;
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				newPasswordEdit.setSelection(index);
			} else {
				passwordVisible = true;
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				newPasswordEdit.setSelection(index);
			}

		}

		// The eye toggle above runs on every click; only the code-request path below passes
		// through this click-interval check.
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis()))
			return;
		lastClickTime = System.currentTimeMillis();

		// Requests are blocked while a countdown runs, even when the button is clickable.
		if (v == codeButton && !isCounting) {
			requestVerificationCode();
			hideKeyBoard();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modify_pwd);

		handleBack();

		// Without a mobile number from the caller, the way selector is hidden and only the default
		// old-password mode stays available.
		if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_MOBILE)))
			wayGroup.setVisibility(View.GONE);

		setListeners();

		// The Handler must exist before startCountdown, which may post the first tick at once.
		handler = new Handler(this);

		startCountdown();

	}

}
