/*
 * Shows a payment page for a team enrollment and sends the payment request to the server. onCreate
 * reads the amount in cents, the trade id and the display names from the intent, and closes the
 * page if a required value is missing. The pay button posts a prepay request through ZendezoApi,
 * and the result comes back to the callback objects built with this activity. Those callbacks can
 * reach the package-private fields here (paying, webUrl, payResultCode, loadingDialog,
 * resultDialog) and the non-private methods resetPayState, queryOrder and openPayWebPage. onResume
 * asks the user to confirm the payment, and a RESULT_OK from the web page closes this page with
 * RESULT_OK.
 */
package com.zendezo.activity.langya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.TitleBarActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PayManager;
import com.zendezo.manager.ResultCallback;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Payment page for a team enrollment.
 */
public class LangyaEnrollPayActivity extends TitleBarActivity implements
		View.OnClickListener {

	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_TRADE_ID = "trade_id";
	public static final String EXTRA_PAY_NAME = "pay_name";
	public static final String EXTRA_PAY_DETAIL = "pay_detail";

	private TextView moneyView;
	private TextView teamNameView;
	private TextView enrollManView;
	private TextView payNameView;
	private TextView payDetailView;
	private LinearLayout weixinLayout;
	private LinearLayout zhifubaoLayout;
	private ImageView weixinIcon;
	private ImageView zhifubaoIcon;
	
	private CheckBox agreeCheckBox;
	
	TextView payButton;
	

	/** Time of the last accepted click, used to filter repeated taps. */
	private long lastClickTime = 0;

	/**
	 * Set on enrollOrder at the end of handleBack, so PayManager reports order state back to this
	 * activity.
	 */
	ResultCallback enrollStateListener = new PayResultCallback(this);

	/**
	 * Package-private so helper classes in this package can set it. onResume opens the confirm
	 * dialog only when it equals 2001.
	 */
	int payResultCode;

	/** Number of taps on the pay button while a payment is in progress. */
	private int payWaitCount = 0;

	private  TextView disclaimerView;
	
	/**
	 * True from the first accepted tap on the pay button until resetPayState, openPayWebPage or a
	 * third tap in checkPay clears it.
	 */
	boolean paying = false;

	String teamName;
	private String nickName;

	LoadingDialog loadingDialog;

	PayManager enrollOrder;

	/**
	 * Checked before use, so openPayWebPage does nothing while it is null or empty.
	 */
	String webUrl;

	Dialog resultDialog;

	private String moneyText;
	private String payName;
	private String payDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_langya_enroll_pay);

		enrollOrder = new PayManager(this);
		// The cents amount is kept in statusCode and later sent as cash_fee, so it is read before
		// the display text is built from it.
		enrollOrder.statusCode = getIntent().getIntExtra(EXTRA_MONEY, 0);
		// Amount is given in cents; pad so that two decimal digits can be cut off
		String mo = String.valueOf(enrollOrder.statusCode);
		int len = mo.length();
		if (len < 3) {
			int br = 2 - len;
			for (int i = 0; i < br; i++) {
				mo = "0" + mo;
			}
		}
		// Whole units come from integer division and the last two padded digits give the fraction:
		// 5 pads to "05" and shows 0.05, 1234 shows 12.34, and 0 shows 0.00.
		moneyText = enrollOrder.statusCode / 100 + "." + mo.substring(mo.length() - 2);
		enrollOrder.tradeNo = getIntent().getStringExtra(EXTRA_TRADE_ID);
		teamName = getIntent().getStringExtra("team_name");
		nickName = getIntent().getStringExtra("nick");
		payName = getIntent().getStringExtra(EXTRA_PAY_NAME);
		payDetail = getIntent().getStringExtra(EXTRA_PAY_DETAIL);
		
		// Each required extra that is missing closes the page before any view is bound. payDetail
		// is optional and is handled in handleBack.
		if (TextUtils.isEmpty(moneyText)) {
			Logger.d(TAG, "money is empty, finish.");
			finish();
			return;
		}
		if (TextUtils.isEmpty(teamName)) {
			Logger.d(TAG, "team_name is empty, finish.");
			finish();
			return;
		}
		if (TextUtils.isEmpty(nickName)) {
			Logger.d(TAG, "enroll_man is empty, finish.");
			finish();
			return;
		}
		if (TextUtils.isEmpty(payName)) {
			Logger.d(TAG, "pay_name is empty, finish.");
			finish();
			return;
		}

		handleBack();
	}

	/**
	 * Binds the views and fills them from the values read in onCreate, so it must run only after
	 * those checks pass. The order callback is attached last.
	 */
	private void handleBack() {
		showLeftLabel(R.string.previous);
		setTitle("\u62a5\u540d");

		moneyView = (TextView) findViewById(R.id.enroll_pay_money);
		teamNameView = (TextView) findViewById(R.id.enroll_team_name_tv);
		enrollManView = (TextView) findViewById(R.id.enroll_man_tv);
		payNameView = (TextView) findViewById(R.id.enroll_pay_name_tv);
		
		weixinLayout = (LinearLayout) findViewById(R.id.pay_by_weixin_ly);
		zhifubaoLayout = (LinearLayout) findViewById(R.id.pay_by_zhifubao_ly);
		weixinIcon = (ImageView) findViewById(R.id.pay_by_weixin_iv);
		zhifubaoIcon = (ImageView) findViewById(R.id.pay_by_zhifubao_iv);

		payButton = (TextView) findViewById(R.id.enroll_pay_tv);
		
		payDetailView = (TextView) findViewById(R.id.enroll_pay_detail_tv);
		
		agreeCheckBox = (CheckBox) findViewById(R.id.pay_agree_cb);
		disclaimerView = (TextView) findViewById(R.id.pay_disclaimer_tv);

		moneyView.setText("\u00a5" + moneyText);
		teamNameView.setText(teamName);
		enrollManView.setText(nickName);
		payNameView.setText(payName);
		// An empty pay detail hides its row instead of leaving a blank line.
		if(TextUtils.isEmpty(payDetail)){
			payDetailView.setVisibility(View.GONE);
		}else{
			payDetailView.setText(payDetail);
			payDetailView.setVisibility(View.VISIBLE);
		}
		
		setViewTouchAlph(disclaimerView);

		weixinLayout.setOnClickListener(this);
		zhifubaoLayout.setOnClickListener(this);

		payButton.setOnClickListener(this);
		disclaimerView.setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(new PayAgreeCheckListener(this));

		enrollOrder.setCallback(enrollStateListener);
	}

	/**
	 * Clears the flag on the calling thread right away, but posts the button reset to the UI
	 * thread, so a background callback can call it too.
	 */
	final void resetPayState() {
		paying = false;
		runOnUiThread(new PayButtonResetRunnable(this));
	}

	/**
	 * Reuses one loading dialog across requests. The dialog can be cancelled, so the user can
	 * close it while the query is still pending.
	 */
	final void queryOrder() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("\u8bf7\u7a0d\u540e");
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading();
		JSONObject requestObj = new JSONObject();
		try {
			CommonParams.putSignInfo(requestObj);
			CommonParams.putDeviceInfo(requestObj);
			CommonParams.putAppInfo(requestObj);
			requestObj.put(EXTRA_TRADE_ID, enrollOrder.tradeNo);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		ZendezoApi.queryTrade(requestObj.toString(), new PayOrderQueryCallback(this));
	}

	/**
	 * Clears paying first, so the pay button works again after the user returns. Request code 0
	 * routes the result to onActivityResult.
	 */
	final void openPayWebPage() {
		paying = false;
		if (!TextUtils.isEmpty(webUrl)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", webUrl + "isuser=1");
			intent.putExtra("hide_back", true);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Starts a payment; a second tap while paying only shows a hint,
	 * a further tap restarts the payment.
	 */
	private void checkPay() {
		if(!paying){
			paying = true;
			payWaitCount = 0;
			submitPay();
		} else {
			// Second tap while paying: show a hint and count it. Third tap: clear the flag and
			// recurse, which sets paying again, resets the count and submits a new prepay.
			if(payWaitCount == 0){
				ToastUtils.getInstance().showToast("\u6b63\u5728\u652f\u4ed8\u4e2d\uff0c\u8bf7\u7a0d\u540e");
				++ payWaitCount;
			} else {
				paying = false;
				checkPay();
			}
		}
	}
	
	/**
	 * Builds the prepay request from the trade id, the selected pay type and the amount in cents.
	 * PayOrderCreateCallback handles the reply.
	 */
	private void submitPay(){
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("\u8bf7\u7a0d\u540e");
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading();
		JSONObject requestObj = new JSONObject();
		try {
			CommonParams.putSignInfo(requestObj);
			CommonParams.putDeviceInfo(requestObj);
			CommonParams.putAppInfo(requestObj);
			requestObj.put(EXTRA_TRADE_ID, enrollOrder.tradeNo);
			requestObj.put("pay_type", enrollOrder.payType);
			requestObj.put("cash_fee", enrollOrder.statusCode);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		ZendezoApi.tradePrepay(requestObj.toString(), new PayOrderCreateCallback(this));
	}


	@Override
	protected void onLeftViewClick() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is handled here. Only RESULT_OK is passed to the caller, and other
		// results leave this page open.
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View src) {
		// lastClickTime moves only when a click is accepted, so rejected taps do not push the
		// throttle window forward.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if (src == weixinLayout) {
				// pay type 1: WeChat
				if (enrollOrder.payType != 1) {
					enrollOrder.payType = 1;
					weixinIcon.setImageResource(R.drawable.page_icon_success_2);
					zhifubaoIcon.setImageResource(R.drawable.page_icon_candidate);
				}
			} else if (src == zhifubaoLayout) {
				// pay type 2: Alipay
				if (enrollOrder.payType != 2) {
					enrollOrder.payType = 2;
					zhifubaoIcon.setImageResource(R.drawable.page_icon_success_2);
					weixinIcon.setImageResource(R.drawable.page_icon_candidate);
				}
			} else if (src == payButton) {
				checkPay();
			} else if (src == disclaimerView) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://appsite.example/app/ladder_disclaimer.html");
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The manager is released and then cleared. Later code that reaches enrollOrder after this
		// would get null.
		enrollOrder.release();
		enrollOrder = null;
		// A dialog left showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if(resultDialog != null && resultDialog.isShowing()){
			resultDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from an external payment: ask the user whether it succeeded
		if(payResultCode == 2001  && (resultDialog==null || !resultDialog.isShowing())){
			resultDialog = DialogHelper2.showCommonTextDialog(this
					, "\u662f\u5426\u652f\u4ed8\u6210\u529f", "\u62a5\u540d\u7403\u961f\uff1a" + this.teamName + "\n\u652f\u4ed8\u5f85\u786e\u8ba4"
					, "\u652f\u4ed8\u9047\u5230\u95ee\u9898", "\u5df2\u652f\u4ed8"
					, new PayConfirmClickListener(this)
					, new PayCancelClickListener(this),false);
		}
	}
}
