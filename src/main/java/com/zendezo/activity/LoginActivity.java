/*
 * Logs a user in with a phone number and password, or through QQ or WeChat authorisation. Phone
 * login goes straight to doLogin. The third-party paths first gather an openid and access token:
 * QQ through the Tencent SDK, and WeChat by exchanging an auth code over the WeChat HTTP API.
 * checkOpenId then asks the server for the matching qballid. The third-party fields carry that
 * data between the asynchronous steps, and openRegister(false) passes them on when the account has
 * to register. loginType must be set before doLogin, checkOpenId or openRegister run, because each
 * of them sends it.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.net.HttpRequestTask;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.wxapi.WXSDKHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 登录：手机号和密码，或QQ、微信授权后用openid换qballid登录；没有账号时转去注册。
 */
public class LoginActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Used both to register the app with the WeChat SDK and in the token exchange URL.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private EditText accountEdit;
    EditText pwdEdit;
    Button loginButton;
    private TextView forgetPwdView;
    private TextView qqLoginView;
    private TextView wxLoginView;
    LoadingDialog loadingDialog;

    String loginType = "0";     //0, 手机号; 1, qq; 2, weixin
    String userId;              //第三方登录换到的qballid
    String openId;
    String accessToken;
    String unionId;
    String nick;
    String avatar;
    boolean shouldJumpHome;     //登录后是否进入首页（注销后打开登录页时为true）

    private Tencent tencent;
    /**
     * Registered with WXSDKHandler in onCreate and unregistered in onDestroy.
     */
    private WeixinAuthObserver weixinObserver;
    private long lastClickTime = 0;

    /**
     * QQ授权的回调：返回非空JSON时交给handleResult，其余情况提示失败。
     */
    class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // An empty JSON object counts as a failure, as does any response that is not JSON.
            if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
                handleResult((JSONObject) response);
            } else {
                ToastUtils.getInstance().showToast("QQ登录失败");
            }
        }

        protected void handleResult(JSONObject response) {
        }

        @Override
        public void onError(UiError uiError) {
            Logger.debug(TAG, "qq login, onError:" + uiError.errorCode + " " + uiError.errorDetail);
            ToastUtils.getInstance().showToast("QQ登录失败：" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.getInstance().showToast("QQ登录已取消");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        shouldJumpHome = getIntent().getBooleanExtra("should_jump_home", false);

        setTitle(R.string.login);
        showBackButton();
        showRightLabel(R.string.register);

        accountEdit = (EditText) findViewById(R.id.account_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        loginButton = (Button) findViewById(R.id.login_button);
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd_tv);
        qqLoginView = (TextView) findViewById(R.id.qq_login_tv);
        wxLoginView = (TextView) findViewById(R.id.wx_login_tv);

        accountEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        pwdEdit.setOnEditorActionListener(new EditorActionHandler(this));
        pwdEdit.setOnKeyListener(new LoginKeyListener(this));
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // The Tencent instance is built with the application context and serves both the login and
        // the user info requests.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getAppContext());
        weixinObserver = new WeixinAuthObserver(this);
        WXSDKHandler.getInstance().registe(weixinObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXSDKHandler.getInstance().unregiste(weixinObserver);
    }

    @Override
    public void onClick(View v) {
        if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v == loginButton) {
            hideKeyBoard();
            // Resetting loginType means a phone login after an earlier third-party attempt sends
            // the account and password, not a stale openid.
            loginType = "0";
            doLogin();
        } else if (v == forgetPwdView) {
            Intent intent = new Intent(this, RegisterPhoneActivity.class);
            intent.putExtra(RegisterPhoneActivity.SOURCE_TYPE, RegisterPhoneActivity.TYPE_FINDPWD);
            startActivity(intent);
        } else if (v == qqLoginView) {
            // QQ authorisation asks for scope all and reports to AuthorSwitchListener.
            tencent.login(this, "all", new AuthorSwitchListener(this));
        } else if (v == wxLoginView) {
            // The loading dialog is shown now, before the WeChat app takes over.
            showLoading();
            IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "zendezo_login";
            api.sendReq(req);
        }
    }

    @Override
    protected void onRightViewClick() {
        // The Register label always starts phone registration.
        openRegister(true);
    }

    private void showLoading() {
        // Skips showing when the dialog is already up, or when the activity is finishing and can
        // no longer show a window.
        if (!loadingDialog.isDialogShowing() && !isFinishing()) {
            loadingDialog.setMessage(getString(R.string.login_logging));
            loadingDialog.showLoading();
        }
    }

    /**
     * 登录请求。手机号登录发送账号和密码；第三方登录发送换到的qballid和openid。
     */
    void doLogin() {
        JSONObject json = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            // Types 1 and 2 send the qballid and openid. Any other value, including the default
            // "0", sends the typed account and password.
            if ("1".equals(loginType) || "2".equals(loginType)) {
                user.put("id", userId);
                user.put("openid", openId);
            } else {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.getInstance().showResToast(R.string.login_account_hint);
                    // A validation failure returns before the dialog appears, so no request goes
                    // out.
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.getInstance().showResToast(R.string.login_pwd_hint);
                    return;
                }
                user.put("id", account);
                user.put("pwd", pwd);
            }
            json.put("login_type", loginType);
            json.put("user", user);
            CommonParams.putBaseParams(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A JSON error above is only printed, and the request is still sent with whatever was put.
        showLoading();
        Logger.debug(TAG, "doLogin, login_type:" + loginType);
        ZendezoApi.login(json.toString(), new LoginCallback(this));
    }

    /**
     * 注册：byPhone 为 true 时是手机号注册；为 false 时是第三方账号首次登录，带上它的 openid、
     * 昵称和头像，先绑定手机（可跳过）再填资料。
     */
    void openRegister(boolean byPhone) {
        Intent intent = new Intent(this, RegisterPhoneActivity.class);
        if (byPhone) {
            intent.putExtra(RegisterPhoneActivity.SOURCE_TYPE, RegisterPhoneActivity.TYPE_REGISTER);
        } else {
            intent.putExtra(RegisterPhoneActivity.SOURCE_TYPE, RegisterPhoneActivity.TYPE_REGISTER_WXQQ);
            // openkey carries the access token.
            intent.putExtra("openid", openId);
            intent.putExtra("openkey", accessToken);
            intent.putExtra("login_type", loginType);
            intent.putExtra("wxunionid", unionId);
            intent.putExtra("nick", nick);
            intent.putExtra("avatar", avatar);
        }
        startActivity(intent);
    }

    /**
     * 用第三方的openid向服务器取对应的qballid，结果由ZendezoIdCallback处理。
     */
    void checkOpenId() {
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", loginType);
            json.put("openid", openId);
            CommonParams.putBaseParams(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        showLoading();
        ZendezoApi.convertToZendezoId(json.toString(), new ZendezoIdCallback(this));
    }

    /**
     * 保存QQ授权返回的openid和access_token；缺少任一项时返回false。
     */
    boolean saveQqToken(JSONObject response) {
        String token = response.optString("access_token");
        String expires = response.optString("expires_in");
        String qqOpenId = response.optString("openid");
        // expires_in may be empty and is passed on as it is; only the token and the openid are
        // required.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(qqOpenId)) {
            return false;
        }
        // The SDK receives the token and openid here, and fetchQqUserInfo later reads them back
        // through tencent.getQQToken.
        tencent.setAccessToken(token, expires);
        tencent.setOpenId(qqOpenId);
        accessToken = token;
        openId = qqOpenId;
        return true;
    }

    void fetchQqUserInfo() {
        // Must follow a successful saveQqToken, because it builds UserInfo from the token set
        // there.
        new UserInfo(this, tencent.getQQToken()).getUserInfo(new QqUserInfoListener(this));
    }

    /**
     * 用微信授权码换access_token，结果由WxAccessTokenCallback处理。
     */
    void sendThirdLogin(String weixinCode) {
        showLoading();
        // The code is sent with the app id and secret, and grant_type is authorization_code for
        // this exchange.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID
                + "&secret=" + WX_APP_SECRET + "&code=" + weixinCode + "&grant_type=authorization_code";
        new HttpRequestTask(new WxAccessTokenCallback(this)).execute(new HttpRequestBase[] { new HttpGet(url) });
    }

    /**
     * 用access_token取微信用户信息（昵称、头像），结果由WxUserInfoCallback处理。
     */
    void requestLoginToken(String openId, String accessToken) {
        // The parameters hide the fields of the same name, so the values passed in are used, not
        // the stored ones.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        new HttpRequestTask(new WxUserInfoCallback(this)).execute(new HttpRequestBase[] { new HttpGet(url) });
    }
}
