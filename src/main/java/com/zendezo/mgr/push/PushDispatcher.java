/*
 * Acts on a push payload given as a JSON string. Depending on three flags, it may refresh red
 * points, send an update broadcast for each bit of update_type, and start an activity chosen by
 * jump_type. It then says whether a notification should be shown. The delivery handlers refresh
 * and broadcast, while the click handler only opens the target.
 */
package com.zendezo.mgr.push;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.activity.BaseActivity;
import com.zendezo.manager.RedPointManager;
import com.zendezo.util.DeviceHelper;

import org.json.JSONObject;

public class PushDispatcher {
	public static void handleRedPoint(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Only an exact value of 1 triggers the refresh, and a missing key reads as 0.
			if (jsonObject.optInt("fetch_red_point") == 1) {
				RedPointManager.getInstance().refreshRedPoints();
			}
		}
	}

	/**
	 * 根据消息表达式更新显示策略，界面更新策略，跳转策略<br>
	 * <p>
	 * 自定义消息的匹配规则：勾选该项更新数据 <br>
	 * 1：更新消息中心（0001）<br>
	 * 2：更新球队页面（0010）<br>
	 * 4：更新个人设置页面（0100）<br>
	 * 8：更新发现页面（1000）<br>
	 * 同时勾选： <br>
	 * 更新消息中心和球队页面，0011，展示结果3<br>
	 * 同时勾选： <br>
	 * 更新球队页面和更新发现页面，1010，展示结果10<br>
	 * 同时勾选： <br>
	 * 更新个人设置页面和更新发现页面，1100，展示结果12 <br>
	 * 勾选全部： <br>
	 * 1111，展示15 <br>
	 * 
	 * @param pushExpression
	 *            消息表达式
	 * @param showRedPoint
	 *            是否显示小红点
	 * @param broadcastUpdate
	 *            是否发送更新广播
	 * @param openTarget
	 *            是否打开目标界面
	 * @return 是否显示消息通知
	 */
	public static boolean handleMessage(String pushExpression,
			boolean showRedPoint, boolean broadcastUpdate, boolean openTarget) {
		//{"text":{"content":"客户端显示信息内容"},"custom":{"just_show_bg":1/0,"update_type":6,"fetch_red_point":1
		// /0,"jump_type":2/0}}
		try {
			boolean shouldNotify = true;
			JSONObject jsonObject = new JSONObject(pushExpression);
			if (showRedPoint) {
				handleRedPoint(jsonObject);
			}
			if (broadcastUpdate) {
				sendUpdateBroadcasts(jsonObject);
			}
			if (openTarget) {
				openTarget(jsonObject);
			}
			// The notification is suppressed only when the payload asks for background-only
			// display and the app is on screen.
			if (jsonObject.optInt("just_show_bg") == 1
					&& BaseActivity.isAppShowing) {
				shouldNotify = false;
			}
			return shouldNotify;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Any exception, including one from an empty or malformed payload, ends here, so the
		// notification is still shown.
		return true;
	}

	public static void sendUpdateBroadcasts(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Each bit sends its own broadcast, so several can go out at once; for example, 10
			// (binary 1010) sends the team and discovery updates.
			int flag = jsonObject.optInt("update_type");
			if ((flag & 1) == 1) {
				BaseApplication.getAppContext().sendBroadcast(
						new Intent("com.zendezo.action.msg.update.nored"));
			}
			if ((flag & 2) == 2) {
				BaseApplication.getAppContext().sendBroadcast(
						new Intent("com.zendezo.action.team.update"));
			}
			if ((flag & 4) == 4) {
				BaseApplication.getAppContext().sendBroadcast(
						new Intent("com.zendezo.action.me.update"));
			}
			if ((flag & 8) == 8) {
				BaseApplication.getAppContext().sendBroadcast(
						new Intent("com.zendezo.action.discovery.update"));
			}
		}
	}

	public static void openTarget(JSONObject jsonObject) {
		if (jsonObject != null) {
			int targetType = jsonObject.optInt("jump_type");
			Intent intent = new Intent();
			// A value of 1 opens the team message session and 2 opens the league one; any other
			// value, including a missing key, opens the home screen on tab 1.
			if (targetType == 1) {
				intent.setClassName(BaseApplication.getAppContext(),
						"com.zendezo.activity.MsgSessionActivity");
				intent.putExtra("sessionid", "ST_TEAM");
			} else if (targetType == 2) {
				intent.setClassName(BaseApplication.getAppContext(),
						"com.zendezo.activity.MsgSessionActivity");
				intent.putExtra("sessionid", "ST_LEAGUE");
			} else {
				intent.setClassName(BaseApplication.getAppContext(),
						"com.zendezo.activity.HomeActivity");
				intent.putExtra("init_tab", 1);
			}
			// The activity is started from the application context, which needs NEW_TASK; where
			// supported, CLEAR_TASK also drops the existing task.
			if (DeviceHelper.supportsClearTask()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			BaseApplication.getAppContext().startActivity(intent);
		}
	}
}
