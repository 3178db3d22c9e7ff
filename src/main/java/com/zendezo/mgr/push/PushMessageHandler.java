/*
 * Receives push deliveries from the Umeng SDK and passes their custom JSON to PushDispatcher for
 * red points and broadcasts, but never to open a screen. For notifications, it applies the user's
 * sound and vibration switches first. It then lets the SDK show the notification, vibrates briefly
 * instead, or drops it.
 */
package com.zendezo.mgr.push;

import android.app.Notification;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.zendezo.BaseApplication;
import com.zendezo.log.Logger;
import com.zendezo.util.PrefsManager;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushMessageHandler extends UmengMessageHandler {
	private String tag = "PushMessageHandler";

	/**
	 * 自定义消息的回调方法
	 */
	@Override
	public void dealWithCustomMessage(final Context context,
			final UMessage msg) {
		UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
		Log.i(tag,"收到自定义消息：umMsg.custom="+msg.custom);
		PushDispatcher.handleMessage(msg.custom, true, true, false);
	}

	/**
	 * 通知的回调方法（通知送达时会回调）
	 * 
	 * @param context
	 * @param umMsg
	 */
	@Override
	public void dealWithNotificationMessage(Context context,
			UMessage umMsg) {
		Log.i(tag,"收到通知：umMsg="+umMsg.toString());
		// Both switches default to on, so these SDK flags are cleared only when the user has
		// turned them off.
		if (!PushManager.getInstance().isSoundEnabled()) {
			umMsg.play_sound = false;
		}
		if (!PushManager.getInstance().isVibrationEnabled()) {
			umMsg.play_vibrate = false;
		}

		boolean isShow = true;
		
		Map<String, String> extra = umMsg.extra;
		String  customKey = "custom";
		// A missing extras map or custom key leaves an empty string, which the dispatcher cannot
		// parse, so it returns true.
		String pushExpression="";
		if (extra!=null&&extra.containsKey(customKey)) {
			pushExpression=extra.get(customKey);
		}
		isShow = PushDispatcher.handleMessage(pushExpression, true, true, false);

		boolean allowNotify = PrefsManager.getInstance().getBoolean(
				"MessageNotify", true);
		// There are three outcomes: shown when allowed and not suppressed; a 300 ms vibration when
		// allowed but suppressed because the app is showing; and nothing when notifications are
		// switched off.
		if (allowNotify && isShow) {
			super.dealWithNotificationMessage(context, umMsg);
		} else {
			Logger.info(tag, "用户屏蔽了通知");
			if (allowNotify && !isShow) {
				Vibrator vibrator = (Vibrator) BaseApplication
						.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(300);
				}
			}
		}
	}

	@Override
	public Notification getNotification(final Context context,
			final UMessage msg) {
		Log.i(tag,"getNotification:umMsg.title="+msg.title+" umMsg.builder_id="+msg.builder_id);
		return super.getNotification(context, msg);
	}

}
