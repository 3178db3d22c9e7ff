/*
 * Screen that checks a phone number by SMS code for registration, password recovery, phone
 * binding, or registration after QQ/WeChat login; sourceType is read from an intent extra and
 * picks the flow. onCreate reads the extras, creates the countdown Handler, wires the views in
 * handleBack, and then calls resumeCountdown, which needs that handler to exist already. Tapping
 * the code button validates the number and sends a request through ZendezoApi.sendCode. Tapping
 * next builds a request with the typed code and sends it through ZendezoApi.getAuthCode, and
 * callback objects handle both replies. The resend countdown runs on COUNT_DOWN messages posted
 * once a second, and its running flag and start time are static, so they outlive a single instance
 * of the screen.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskCallback;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DeviceHelper;
import com.zendezo.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、找回密码、绑定手机号时的手机号验证页面.
 */
public class RegisterPhoneActivity extends TitleBarActivity
        implements View.OnClickListener, Handler.Callback {
    // Message types
    static final int COUNT_DOWN = 0;

    // 当前Activity提供多功能子操作
    public static final int TYPE_REGISTER = 0;  //注册
    public static final int TYPE_FINDPWD = 1;   //找回密码
    public static final int TYPE_BINDPHONE = 2; //绑定手机
    /**
     * Sends the same request type "1" as TYPE_REGISTER, but also adds the third-party openid and
     * unionid, and it is the only type that shows a skip action.
     */
    public static final int TYPE_REGISTER_WXQQ = 3; //微信或qq注册

	//请求的是什么验证码
    public static final String SOURCE_TYPE = "source_type";
    public static final String MOBILE = "mobile";

    /**
     * Delivers COUNT_DOWN messages to handleMessage. It is created in onCreate and set to null in
     * onDestroy, which is why the code that posts to it checks for null.
     */
    Handler countdownHandler;

    EditText phoneEdit;                     //输入手机号
    EditText verifyEdit;                    //输入验证码
    TextView verifyButton;                  //点击获取验证码
    private Button nextButton;                 //下一步(完成)--注册、绑定、找回密码验证
    LoadingDialog loadingDialog;

    Runnable delayedTask;

    /**
     * Seconds left before another code can be asked for; each COUNT_DOWN tick lowers it until it
     * reaches 1.
     */
    int countdownSeconds;                   //验证码倒数
    /**
     * Static, so it survives across instances of this activity. While it is true, clicks on the
     * code button are ignored and the text watcher leaves that button's look alone.
     */
    static boolean countingDown = false;    //验证码倒数中...
    /**
     * Start time in SystemClock.elapsedRealtime() milliseconds, from which resumeCountdown works
     * out the elapsed seconds; it is reset to 0 when the countdown ends.
     */
    public static long mStartRefreshTime = 0;	//验证码倒数，从该起始点开始...
    int sourceType = TYPE_REGISTER;         //页面类型
    /**
     * The three third-party values are filled only for the two register types in onCreate and are
     * read only when building the verification request.
     */
    private String openId;					//qq或微信的openId
    private String loginType;				//第三方登陆类型：1-qq; 2-wx
    private String wxUnionId;				//微信登录的unionId 

	//防止重复点击
    private long lastClickTime = 0;

    /**
     * Handles the countdown messages.
     *
     * @param msg The message
     * @return Always false
     */
    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(final Message msg) {
        // Once the activity is going away, return without posting again, which ends the tick chain
        // and leaves the views of a dead screen alone.
        if (isFinishing()) {
            return false;
        }

        // isDestroyed only exists from API 17, hence the version check before calling it.
        if (DeviceHelper.hasJellyBeanMr1() && isDestroyed()) {
            return false;
        }

        switch (msg.what) {
            case COUNT_DOWN:
                // Example: starting from 60, the first tick shows 59 and ticks keep coming each
                // second down to a display of 1; the tick after that takes the else branch and
                // restores the button.
                if (countdownSeconds > 1) {
                    countdownSeconds--;
                    verifyButton.setText(getResources().getString(
                            R.string.register_retry_verification_code,
                            countdownSeconds));
                    verifyButton.setTextColor(getResources().getColor(R.color.t4_white));
                    verifyButton.setBackgroundResource(R.drawable.roundcorner_gray_btn_2);
                    verifyButton.setClickable(false);
                    verifyButton.setEnabled(false);
                    // The handler is null after onDestroy, so posting the next tick is guarded.
                    if (countdownHandler != null) {
                    	countdownHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    }
                } else {
                    // Clearing the static state allows a fresh countdown on the next request and
                    // stops resumeCountdown in later instances from resuming this one.
                    countingDown = false;
                    mStartRefreshTime = 0;
                    verifyButton.setText(getResources().getString(
                            R.string.register_get_verification_code));
                    verifyButton.setTextColor(getResources().getColor(R.color.t1_black));
                    verifyButton.setBackgroundResource(R.drawable.roundcorner_yellow_btn_2);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                }
                break;
            default:
                // do nothing
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * 检查手机号码合法性
     */
    private boolean checkPhoneNumber() {
        // An empty field and a malformed number each get their own toast; only a number that
        // DeviceInfo.isPhoneNumber accepts returns true.
        boolean valid = false;
        String text = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.getInstance().showResToast(
                    R.string.register_phone_number_hint);
        } else if (!DeviceInfo.isPhoneNumber(text)) {
            ToastUtils.getInstance().showResToast(
                    R.string.register_phone_number_wrong_tips);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Handles events of click.
     *
     * @param v The view source
     */
    @Override
    public void onClick(final View v) {
        long currentTime = System.currentTimeMillis();
        // The base-class check on the previous and current click times decides whether this tap is
        // handled; a rejected tap does not update lastClickTime.
        if (!isValideToDoAction(lastClickTime, currentTime)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (v == verifyButton) {
            // No new code is requested while a countdown runs, even if the button could still
            // receive the click.
            if (countingDown) {
                return;
            }
            if (!checkPhoneNumber()) {
                return;
            }
            requestVerificationCode();
            hideKeyBoard();
        } else if (v == nextButton) {
        	// verifyCode does its own validation of both fields, so no check is done here.
        	verifyCode();
            hideKeyBoard();
        }
    }

    /**
     * Binds the views and sets the labels, listeners and title by sourceType. It must run after
     * setContentView and after sourceType has been read, because findViewById and the branches
     * depend on both.
     */
    private void handleBack() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifyEdit = (EditText) findViewById(R.id.verification_edit);
        verifyButton = (TextView) findViewById(R.id.check_verify_button);
        nextButton = (Button) findViewById(R.id.next_button);
        if (sourceType == TYPE_BINDPHONE) {
            nextButton.setText("绑定");
        } else if(sourceType == TYPE_REGISTER_WXQQ) {
        	// The skip action is handled by onRightViewClick.
        	showRightText("跳过");
        }
        verifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Both fields use the same watcher, so editing either one re-evaluates both buttons.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());
        verifyEdit.addTextChangedListener(new PhoneTextWatcher());
        verifyEdit.setOnEditorActionListener(new RegisterPhoneEditorActionListener(this));
        loadingDialog = new LoadingDialog(this);

        if (sourceType == TYPE_REGISTER) {
            setTitle(getString(R.string.register));
        } else if (sourceType == TYPE_FINDPWD) {
            setTitle(getString(R.string.findpwd_verifyphone));
        } else if (sourceType == TYPE_BINDPHONE || sourceType == TYPE_REGISTER_WXQQ) {
            setTitle(getString(R.string.bindphone));
        }
        showBackButton();
    }

    /**
     * 解析返回的登录信息并保持到Application
     *
     * @return 是否有效
     */
    boolean saveLoginInfo(final JSONObject object) {
        // do/while(false) lets each failed check break out to the single return. The id and skey
        // are stored on the application only when both the user and sign objects exist and both
        // strings are non-empty. Example: {"user":{"qballid":"7"},"sign":{}} gives an empty skey,
        // so the method returns false and saves nothing.
        boolean isValid = false;
        do {
            if (object == null) {
                break;
            }

            JSONObject user = object.optJSONObject("user");
            JSONObject sign = object.optJSONObject("sign");

            if (user == null || sign == null) {
                break;
            }

            String id = user.optString("qballid");
            String skey = sign.optString("skey");

            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(skey)) {
                break;
            }

            // 保存登录信息
            BaseApplication.getInstance().setId(id);
            BaseApplication.getInstance().setSkey(skey);

            isValid = true;
        } while (false);

        return isValid;
    }

    /**
     * 倒计时
     */
    private void resumeCountdown() {
        // Rebuilds the remaining time from the static start time. For example, with 25 s elapsed,
        // countdownSeconds becomes 35 and ticking resumes; at 60 s or more the flag is only
        // cleared.
        if (countingDown) {
        	int timeUsed = (int) ((SystemClock.elapsedRealtime() - mStartRefreshTime) / 1000);
            if (timeUsed < 60) {
            	countdownSeconds = 60 - timeUsed;
            	mStartRefreshTime = SystemClock.elapsedRealtime();
                	// Depends on countdownHandler, which is why onCreate creates the handler
                	// before calling this.
                	countdownHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            } else {
                countingDown = false;
            }
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        // The dialog is shown only if it is not already up and the activity is not finishing, so
        // no second dialog appears and nothing is shown on a closing window.
        if (loadingDialog != null && !loadingDialog.isDialogShowing() && !isFinishing()) {
            loadingDialog.setMessage(getString(R.string.register_getting));
            loadingDialog.showLoading();
        }

        JSONObject json = new JSONObject();
        try {
            CommonParams.putBaseParams(json);
            CommonParams.putAppInfo(json);
            CommonParams.putSignInfo(json);
            json.put("no", phoneEdit.getText().toString());
            // The type code tells the server which flow the SMS is for: "1" for both register
            // types, "2" for password recovery and "4" for binding.
            if (sourceType == TYPE_REGISTER || sourceType == TYPE_REGISTER_WXQQ) {
                json.put("type", "1");
            } else if (sourceType == TYPE_FINDPWD) {
                json.put("type", "2");
            } else if (sourceType == TYPE_BINDPHONE) {
                json.put("type", "4");
            }
            json.put("from", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(TAG,
                "doGetVerificationCode: request params=" + json);

        // The reply is handled by RegisterSmsCodeCallback, which is given this activity.
        ZendezoApi.sendCode(json.toString(),
                (TaskCallback) new RegisterSmsCodeCallback(this));
    }

    /**
     * 验证
     */
    final void verifyCode() {
        String phoneNumber = phoneEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();

        Logger.debug(TAG, "verityCode,mobile:"
                + phoneNumber + " verity_code:"
                + verifyCode);

        // The checks run in this order: an empty number is reported before an empty code, and the
        // number's format is checked last.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils
                    .getInstance()
                    .showResToast(
                            R.string.register_phone_number_hint);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils
                    .getInstance()
                    .showResToast(
                            R.string.register_verification_code_hint);
        } else if (!DeviceInfo.isPhoneNumber(phoneNumber)) {
            ToastUtils.getInstance().showResToast(
                    R.string.register_phone_number_wrong_tips);
        } else {
            if (loadingDialog != null && !loadingDialog.isDialogShowing() && !isFinishing()) {
                loadingDialog.setMessage("请稍候");
                loadingDialog.showLoading();
            }
            JSONObject json = new JSONObject();
            try {
                CommonParams.putBaseParams(json);
                CommonParams.putAppInfo(json);
                CommonParams.putSignInfo(json);
                json.put("no", phoneNumber);
                json.put("vericode", verifyCode);
                if (sourceType == TYPE_REGISTER || sourceType == TYPE_REGISTER_WXQQ) {
                    json.put("type", "1");
                    // openId is sent as qqopenid for login type "1" and as wxopenid for "2"; any
                    // other type sends no openid. The unionid is added only for WeChat.
                    if (!TextUtils.isEmpty(openId)) {
                    	if ("1".equals(loginType)) {
                    		json.put("qqopenid", openId);
                    	} else if ("2".equals(loginType)) {
                    		json.put("wxopenid", openId);
                    	} 
                    }
                    if (!TextUtils.isEmpty(wxUnionId) && "2".equals(loginType)) {
                    	json.put("wxunionid", wxUnionId);
                    }
                } else if (sourceType == TYPE_FINDPWD) {
                    json.put("type", "2");
                } else if (sourceType == TYPE_BINDPHONE) {
                    //绑定手机
                    json.put("type", "4");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.debug(TAG,
            		"verityCode,request params = "
                            + json);

            // The callback also receives the number and code that were sent.
            ZendezoApi.getAuthCode(json.toString(),
                    new RegisterPhoneCallback(this, phoneNumber, verifyCode));
        }
    }

    @Override
    protected void onRightViewClick() {
        // Skipping verification passes this screen's extras unchanged to the info screen, and
        // finish keeps Back from returning here.
        Intent intent = new Intent(this, RegisterInfoActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_phone);

        // A missing extra falls back to TYPE_REGISTER.
        sourceType = getIntent().getIntExtra(SOURCE_TYPE, TYPE_REGISTER);
        if (sourceType == TYPE_REGISTER || sourceType == TYPE_REGISTER_WXQQ) {
        	// Any of the three values may be absent from the extras, and then it stays null.
        	Bundle bundle = getIntent().getExtras();
        	openId = bundle.getString("openid");
        	loginType = bundle.getString("login_type");
        	wxUnionId = bundle.getString("wxunionid");
        	System.out.println("unionid:" + wxUnionId + " mLoginType:" + loginType);
        }
        // 初始化界面元素
        countdownHandler = new Handler(this);
        // Runs before resumeCountdown, because the countdown ticks update verifyButton, which is
        // bound here.
        handleBack();

        // 恢复倒计时并设置
        resumeCountdown();
        
        Logger.debug(TAG, "mOpenId:" + openId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending COUNT_DOWN messages and setting the handler to null stop any further
        // ticks. The static countdown state is kept, so a later instance can resume it.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(COUNT_DOWN);
            if (delayedTask != null) {
            	countdownHandler.removeCallbacks(delayedTask);
            }
            
        }
        countdownHandler = null;
    }

    /**
     * Runs after every edit of either field. The code button is enabled only for a valid number,
     * and the next button only when the number is valid and some code has been typed. For example,
     * a valid number with an empty code gives a yellow, enabled code button and a disabled next
     * button. During a countdown the code button's look is left to handleMessage.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(final Editable s) {
            if (DeviceInfo.isPhoneNumber(phoneEdit.getText().toString())) {
                if (!countingDown) {
                    verifyButton.setText(R.string.register_get_verification_code);
                    verifyButton.setTextColor(getResources().getColor(R.color.t1_black));
                    verifyButton.setBackgroundResource(R.drawable.roundcorner_yellow_btn_2);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                }
                if (verifyEdit.length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else {
                if (!countingDown) {
                    verifyButton.setText(R.string.register_get_verification_code);
                    verifyButton.setTextColor(getResources().getColor(R.color.t4_white));
                    verifyButton.setBackgroundResource(R.drawable.roundcorner_gray_btn_2);
                    verifyButton.setEnabled(false);
                    verifyButton.setClickable(false);
                }
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
        }
    }
}
