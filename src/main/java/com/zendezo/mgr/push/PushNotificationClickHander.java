/*
 * Handles notification taps by passing the custom JSON from the message extras to PushDispatcher
 * only to open its target screen, without a red-point refresh or broadcasts.
 */
package com.zendezo.mgr.push;

import android.content.Context;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushNotificationClickHander extends UmengNotificationClickHandler {
	private String tag = "PushNotificationClickHander";

	/**
	 * 自定义行为的回调处理
	 * @param context
	 * @param msg
	 */
	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		Log.i(tag,"自定义点击实现：umMsg.extra = "+msg.extra);
		
		//自定义点击实现
		Map<String, String> extra = msg.extra;
		String  customKey = "custom";
		String pushExpression="";
		// With no custom extra, the empty string fails to parse, so no screen opens.
		if (extra!=null&&extra.containsKey(customKey)) {
			pushExpression=extra.get(customKey);
		}
		PushDispatcher.handleMessage(pushExpression, false, false, true);
	}
}
