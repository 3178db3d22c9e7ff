/*
 * Runs one Alipay payment on the thread PayManager starts for it, so every callback below is made
 * from that thread. PayTask.pay returns the raw result and PayResultParser pulls out resultStatus.
 * 9000 and 8000 both report 2003 then 1000. 6001 reports 1002 with "payment cancelled" and 6002
 * reports 1001 with a network error message. Any other status, including a missing one, reports
 * 1001 with "payment failed, try again later".
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zendezo.log.Logger;

class AlipayTask implements Runnable {
	final PayManager manager;
	final String orderInfo;
	
	AlipayTask(PayManager manager, String orderInfo){
		this.manager = manager;
		this.orderInfo = orderInfo;
	}
	
	@Override
	public void run() {
		PayTask alipay = new PayTask(manager.activity);
		String result = alipay.pay(orderInfo, true);
		PayManager.PayResultParser payResult = manager.new PayResultParser(result);
		Logger.debug(manager.tag, "payResult.resultStatus: " + payResult.resultStatus);
		if (TextUtils.equals(payResult.resultStatus, "9000")
				|| TextUtils.equals(payResult.resultStatus, "8000")) {
			// 支付成功
			if(manager.callback != null) {
				manager.callback.onResult(2003, null);
				manager.callback.onResult(1000, null);
			}
		} else {
			if (TextUtils.equals(payResult.resultStatus, "6001")) {
				if(manager.callback != null) {
					manager.callback.onResult(1002, "支付取消");
				}
			} else if (TextUtils.equals(payResult.resultStatus, "6002")) {
				if(manager.callback != null) {
					manager.callback.onResult(1001, "网络链接出错");
				}
			} else {
				if(manager.callback != null) {
					manager.callback.onResult(1001, "支付失败，请稍后再试");
				}
			}
		}
	}
}
