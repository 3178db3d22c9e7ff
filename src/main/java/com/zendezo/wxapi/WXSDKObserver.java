package com.zendezo.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信 SDK 回调的观察者，注册到 WXSDKHandler。子类只覆盖关心的命令，其余为空操作。
 */
public abstract class WXSDKObserver {

	/** 登录授权的结果 */
	public void onReceive_COMMAND_SENDAUTH(BaseResp resp) {
	}

	/** 分享到微信的结果 */
	public void onReceive_COMMAND_SENDMESSAGE_TO_WX(BaseResp resp) {
	}

	/** 微信支付的结果 */
	public void onReceive_COMMAND_PAY_BY_WX(BaseResp resp) {
	}
}
