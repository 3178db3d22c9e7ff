/*
 * Passes the WeChat pay response, delivered through WXSDKHandler, on to PayManager's callback.
 * errCode 0 reports 2002 then 1000, -2 reports 1002 with "payment cancelled", and any other code
 * reports 1001 with the code appended. A null response reports 1001 without a code.
 */
package com.zendezo.manager;

import com.zendezo.wxapi.WXSDKObserver;
import com.tencent.mm.sdk.modelbase.BaseResp;

class WeChatPayObserver extends WXSDKObserver {
	final PayManager manager;
	
	WeChatPayObserver(PayManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive_COMMAND_PAY_BY_WX(BaseResp resp) {
		if(resp != null) {
	    	switch (resp.errCode) {
			case 0:
				if(manager.callback != null) {
					manager.callback.onResult(2002, null);
					manager.callback.onResult(1000, null);
				}
				break;
			case -2:
				if(manager.callback != null) {
					manager.callback.onResult(1002, "支付取消");
				}
				break;
			default:
				if(manager.callback != null) {
					manager.callback.onResult(1001, "支付失败,稍候再试" + " errCode:" + resp.errCode);
				}
				break;
			}
    	} else {
    		if(manager.callback != null) {
    			manager.callback.onResult(1001, "支付失败,稍候再试");
    		}
    	}
	}
}
