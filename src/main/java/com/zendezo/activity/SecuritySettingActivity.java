/*
 * Shows the account id and bound phone of the logged-in user, and opens either the password change
 * screen or phone binding. handleBack fills the views from the in-memory profile or the cached
 * one, then registers SecuritySettingUserInfoListener and calls loadUser so a fresh profile can
 * update the screen. updateBindPhone is where the bind state is drawn, and it records the phone
 * that the password screen receives. onActivityResult applies the phone returned by
 * RegisterPhoneActivity.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.UserInfoHandler;
import com.zendezo.model.PlayerProfile2;

/***
 * 安全设置
 */
public class SecuritySettingActivity extends TitleBarActivity implements View.OnClickListener {

	private RelativeLayout modifyPasswordLayout;

	private TextView zendezoIdView;
	private TextView bindPhoneView;

	private boolean isLoggedIn() {
		return PlayerManager.getInstance().isLoggedIn();
	}

	/**
	 * Must run after setContentView, because it looks up the views in the settings layout.
	 */
	private void handleBack() {
		setTitle(R.string.title_setting_security);
		showBackButton();

		// 账号id
		zendezoIdView = (TextView) findViewById(R.id.setting_zendezo_id_value);
		// 绑定手机号
		bindPhoneView = (TextView) findViewById(R.id.security_setting_bind_phone_value);
		// 修改密码
		modifyPasswordLayout = (RelativeLayout) findViewById(R.id.security_setting_modify_password_layout);

		modifyPasswordLayout.setOnClickListener(this);

		String id = BaseApplication.getInstance().getId();
		if (!TextUtils.isEmpty(id)) {
			zendezoIdView.setText(id);
		}
		// 手机号码从profile中拿
		PlayerProfile2 profile = PlayerManager.getInstance().getPlayer();
		// Falls back to the cached profile and also stores it in PlayerManager, so later getPlayer
		// calls return it.
		if (profile == null) {
			profile = PlayerProfile2.loadProfile(BaseApplication.getInstance().getId());
			if (profile != null) {
				PlayerManager.getInstance().setPlayer(profile);
			}
		}
		if (profile != null) {
			updateBindPhone(true, profile.mobilePhone);
		} else {
			// 没有profile时先隐藏
			updateBindPhone(false, null);
		}
		// The listener is registered before loadUser so the refreshed user info is not missed.
		UserInfoHandler.getInstance().addListener(new SecuritySettingUserInfoListener(this));
		PlayerManager.getInstance().loadUser();
	}

	/**
	 * Assigned only in the non-empty branch of updateBindPhone; onClick forwards it as the
	 * "mobile" extra when it is non-empty.
	 */
	private String boundPhone;

	final void updateBindPhone(boolean isShow, String phone) {
		// The unbound label text is also what onClick compares against before starting the binding
		// flow, so the two literals must stay identical.
		if (TextUtils.isEmpty(phone)) {
			bindPhoneView.setText("未绑定手机号");
			bindPhoneView.setTextColor(getResources().getColor(R.color.t3_blue));
			bindPhoneView.setOnClickListener(this);
			findViewById(R.id.unbind_hint).setVisibility(View.VISIBLE);
		} else {
			bindPhoneView.setText("已绑定 " + phone);
			bindPhoneView.setTextColor(getResources().getColor(R.color.t2_litegray));
			boundPhone = phone;
			// Once a phone is bound, the row is no longer clickable.
			bindPhoneView.setOnClickListener(null);
			findViewById(R.id.unbind_hint).setVisibility(View.GONE);
		}
		// isShow controls only visibility; the text, color and click listener are applied either
		// way.
		bindPhoneView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.verbose(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// Any RESULT_OK with a non-empty "mobile" extra counts as a successful binding;
		// requestCode is not checked.
		if (resultCode == RESULT_OK && data != null) {
			// 绑定手机号成功
			String phone = data.getStringExtra("mobile");
			if (!TextUtils.isEmpty(phone)) {
				updateBindPhone(true, phone);
			}
		}
	}

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis()))
			return;
		lastClickTime = System.currentTimeMillis();
		if (v == modifyPasswordLayout) {
			// 修改密码
			Intent i = new Intent(this, ModifyPasswordActivity.class);
			if (!TextUtils.isEmpty(boundPhone)) {
				i.putExtra("mobile", boundPhone);
			}
			startActivity(i);
		} else if (v == bindPhoneView) {
			// 绑定手机号
			if ("未绑定手机号".equals(bindPhoneView.getText().toString())) {
				Intent i = new Intent(this, RegisterPhoneActivity.class);
				// Opens the phone registration screen with source_type 2 and waits for the bound
				// number in onActivityResult.
				i.putExtra("source_type", 2);
				startActivityForResult(i, 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_security);
		if (!isLoggedIn()) {
			finish();
		} else {
			handleBack();
		}
	}

}
