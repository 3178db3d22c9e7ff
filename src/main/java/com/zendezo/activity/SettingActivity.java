/*
 * Main settings menu: handleBack binds the rows, and onClick sends each row to its screen. Logout
 * is confirmed in a dialog with LogoutClickListener, and logout() sends the request built by
 * buildRequestJson with a LoadingDialog that LogoutCallback receives. The logout and security rows
 * are hidden while logged out and are toggled again on login state changes. The update check goes
 * through the update agent, whose listener is cleared in onDestroy.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设置
 **/
public class SettingActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String EXTRA_NEW_AVATAR = "new_avatar_url";

    private LinearLayout logoutLayout;
    private LinearLayout securityLayout;
    private LinearLayout notifyLayout;
    private LinearLayout feedbackLayout;
    private TextView versionView;
    private LinearLayout aboutLayout;
    private LinearLayout checkUpdateLayout;

    /**
     * Builds the logout request: a "sign" object with type, session app id and the current skey, a
     * "user" object with id and instance, then device and app info from CommonParams. On
     * JSONException, whatever was built so far is returned.
     */
    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject sign = new JSONObject();
            sign.put("type", "1");
            sign.put("session_appid", "8080");
            sign.put("skey", BaseApplication.getInstance().getSkey());
            json.put("sign", sign);
            JSONObject user = new JSONObject();
            user.put("id", BaseApplication.getInstance().getId());
            user.put("instance", "123321");
            json.put("user", user);
            CommonParams.putDeviceInfo(json);
            CommonParams.putAppInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void handleBack() {
        setTitle(R.string.title_setting_main);
        showBackButton();
        // 退出登陆
        logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
        // 安全设置
        securityLayout = (LinearLayout) findViewById(R.id.security_setting_layout);
        // 通知设置
        notifyLayout = (LinearLayout) findViewById(R.id.notify_setting_layout);
        // 关于
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        // 产品反馈
        feedbackLayout = (LinearLayout) findViewById(R.id.product_feedback_layout);
        // 检查更新
        checkUpdateLayout = (LinearLayout) findViewById(R.id.about_checknew_layout);
        // 版本号
        versionView = (TextView) findViewById(R.id.version);
        notifyLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // Same rule as updateLoginViews: logged-out users don't see logout or security settings.
        if (!PlayerManager.getInstance().isLoggedIn()) {
            logoutLayout.setVisibility(View.GONE);
            securityLayout.setVisibility(View.GONE);
        }
    }

    private void updateLoginViews() {
        if (!PlayerManager.getInstance().isLoggedIn()) {
            logoutLayout.setVisibility(View.GONE);
            securityLayout.setVisibility(View.GONE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
            securityLayout.setVisibility(View.VISIBLE);
        }
    }

    public void logout() {
        // A new dialog is made on each call; the isFinishing check keeps it from being shown on an
        // activity that is closing. The dialog goes to LogoutCallback with the request.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isDialogShowing() && !isFinishing()) {
            loadingDialog.setMessage("注销登录中");
            loadingDialog.showLoading();
        }
        JSONObject requestJson = buildRequestJson();
        Logger.debug(TAG, "logout request: " + requestJson.toString());
        ZendezoApi.logout(requestJson.toString(), new LogoutCallback(this, loadingDialog));
    }

  @Override
public void onClick(View v) {
  // Debounces rapid taps; lastClickTime is written only when the tap is accepted.
  if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())){
	  return;
  }
  lastClickTime = System.currentTimeMillis();
  if (v == securityLayout) {
    startActivity(new Intent(this,
        SecuritySettingActivity.class));
  } else if (v == notifyLayout) {
    startActivity(new Intent(this,
        NotifySettingActivity.class));
  } else if (v == aboutLayout){
    startActivity(new Intent(this,AboutActivity.class));
  } else if (v == feedbackLayout)  {
    startActivity(new Intent(this,FeedBackActivity.class));
  } else if (v == logoutLayout) {
    // Asks for confirmation first; the negative button has no listener and simply closes the
    // dialog.
    DialogHelper2.showWarningDialog(this, "确定退出登录？", "不", new LogoutClickListener(this), null);
  } else if (v == checkUpdateLayout) {
    // The listener is set before forceUpdate so the check result reaches this activity; onDestroy
    // clears it so no callback reaches a destroyed activity.
    UmengUpdateAgent.setUpdateListener(new AppUpdateListener(this));
    UmengUpdateAgent.forceUpdate(SettingActivity.this);
  }  
}

   private long lastClickTime = 0;
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        handleBack();

        // 获取当前App版本号
        try {
            PackageInfo pi = BaseApplication.getAppContext().getPackageManager().getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), 0);

            int versionCode = pi.versionCode;
            String versionName = pi.versionName;

            // Shows the name and code together; for example, versionName "2.1" and versionCode 35
            // give "V 2.1.35". If the lookup throws, the layout's default text stays.
            versionView.setText("V " + versionName + "." + versionCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Override
    protected void onLoginStateChange() {
        super.onLoginStateChange();
        // Refreshes row visibility whenever the login state changes while this screen is open.
        updateLoginViews();
    }

}
