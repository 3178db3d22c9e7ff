/*
 * Handles the server reply to a signup request from LangyaEnrollInfoActivity. onFinish clears the
 * activity's submitting flag and hides its progress dialog. On code 0 it reads the trade fields
 * and a player name, then starts payment at once. When region_flag is 1 and open_region text is
 * present, it first shows a warning dialog whose SignupClickListener starts payment. Any other
 * code shows errmsg, or a stock unknown-reason string, as a toast.
 */
package com.zendezo.activity.langya;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PlayerManager;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class SignupCallback extends HttpCallback {
	final LangyaEnrollInfoActivity activity;
	SignupCallback(LangyaEnrollInfoActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onFinish() {
		activity.submitting = false;
		if(activity.progressDialog!=null && activity.progressDialog.isDialogShowing()) {
			activity.progressDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
            JSONObject res = new JSONObject(result.content);
            int code = res.optInt("code");
            if (code == 0) {
                // Closes the progress dialog before payment or the region prompt appears.
                onFinish();
                // A reply without a data object throws here and is caught below, so neither
                // payment nor the prompt follows.
                JSONObject data = res.getJSONObject("data");
                if(data != null) {
                    int signup_cost = data.optInt("signup_cost");
                    String trade_id = data.optString("trade_id");
                    String trade_desc = data.optString("trade_desc");
                    String trade_detail = data.optString("trade_detail");
                    String playerName = null;
                    JSONObject userinfo = data.optJSONObject("userinfo");
                    if(userinfo != null) {
                        // The player name comes from the reply's userinfo when present, and
                        // otherwise from the cached player page brief; it stays null if neither
                        // exists.
                        playerName = userinfo.optString("nichname");
                    }else if(PlayerManager.getInstance().getPlayerPage()!=null && PlayerManager.getInstance().getPlayerPage().brief != null) {
                        playerName = PlayerManager.getInstance().getPlayerPage().brief.nickname;
                    }
                    int openRegionFlag = data.optInt("region_flag");
                    String openRegionDesc = data.optString("open_region");
                    boolean openRegion = false;
                    if(openRegionFlag == 1) {
                    	openRegion = true;
                    }
                    if(openRegion && !TextUtils.isEmpty(openRegionDesc)) {
                        SpannableString msg = null;
                        String label = "该排位赛目前仅在 ";
                        // start and end enclose only the region text, which gets the t1_black
                        // colour. The label is 9 characters long, so a 2-character region spans 9
                        // to 11.
                        int start = label.length();
                        String et = label + openRegionDesc;
                        int end = et.length();
                        String endtext = " 开放赛区,其他城市的球队有可能匹配不到对手,你确定要报名吗？";;
                        et += endtext;
                        SpannableString spannable = new SpannableString(et);
                        spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.t1_black)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        msg = spannable;

                        // Carries the trade values so payment can start later from the dialog;
                        // EnrollRetryClickListener is passed as the dialog's second listener.
                        SignupClickListener lis = new SignupClickListener(SignupCallback.this, trade_id,playerName,trade_desc,trade_detail,signup_cost);
                        
                        EnrollRetryClickListener retryLis = new EnrollRetryClickListener(SignupCallback.this);
                        
                        DialogHelper2.showCommonDialog(activity, "温馨提示", msg, "取消", "我要报名", lis, retryLis, true);
                    }else {
                        activity.startPay(trade_id,playerName,trade_desc,trade_detail,signup_cost);
                    }
                }
            }else {
                String msg = res.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}
}
