/*
 * Shares a web page to WeChat, QQ or Qzone through the Tencent SDKs. share logs a Umeng event and
 * checks that WeChat is installed. It then either sends at once with the bundled app icon or, when
 * an icon URL is given, starts ThumbnailShareTask on a new thread, which later calls shareToWeChat
 * back on the main thread. The QQ and Qzone methods build a parameter Bundle and pass a
 * ShareListener whose shareType picks the analytics event on success.
 */
package com.zendezo.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.log.ShareAndPushAction;
import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil {	
	
	/**
	 * 
	 * @param wxSdkVersion 分享到朋友圈或是微信好友 0微信好友 1朋友圈
	 * @param activity 当前Activity
	 * @param title 标题，可以为null
	 * @param description 描述，可以为null
	 * @param webpageUrl 分享链接，实际上就是一个网页，不可为null
	 * @param iconUrl 图标地址，可以为null
	 */
	public static void share(int wxSdkVersion, Activity activity, String title, String description, String webpageUrl, String iconUrl){
		// The analytics event is logged before any check, so it is recorded even when WeChat is
		// missing or the share is abandoned.
		if(wxSdkVersion == 1){
			MobclickAgent.onEvent(activity, ShareAndPushAction.shareToWXFriend.name());
		}else{
			MobclickAgent.onEvent(activity, ShareAndPushAction.shareToWX.name());
		}
		
		if(!isWeChatInstalled()){
			ToastUtils.getInstance().showToast("亲，你不会还没有装微信吧？");
			return;
		}
		
		// A null activity or an empty link ends the call silently. This check runs after the
		// install check, so a missing WeChat still shows its toast first.
		if(activity == null || TextUtils.isEmpty(webpageUrl)){
			return;
		}
		
		if(description == null) description = "";
		if(title == null) title = "";
		
		// Without an icon URL, the thumbnail is decoded from the bundled app icon and sent on the
		// calling thread. Otherwise the download and shrinking run on a new thread.
		if(iconUrl == null){
			Bitmap thumbnail = null;
			thumbnail = BitmapFactory.decodeResource(
			    activity.getResources(), R.drawable.app_icon);			
			ShareUtil.shareToWeChat(wxSdkVersion, activity, title, description, webpageUrl, thumbnail);	
		}else{
			new Thread(new ThumbnailShareTask(iconUrl, activity,wxSdkVersion,  title, description, webpageUrl)).start();
		}				
		
		
	}
	
	/**
	 * 分享至QQ
	 * @param activity 当前Activity
	 * @param title 标题，可以为null
	 * @param description 描述，可以为null
	 * @param webpageUrl 分享链接，实际上就是一个网页，不可为null
	 * @param iconUrl 图标地址，可以为null
	 */
	public static void shareToQQ(Activity activity, String title, String description, String webpageUrl, String iconUrl){
		
		if(activity == null || TextUtils.isEmpty(webpageUrl)){
			return;
		}
		
		if(description == null) description = "";
		if(title == null) title = "";
		// Null strings become empty so that every Bundle value is set.
		if(iconUrl == null) iconUrl = "";
		
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getAppContext());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", webpageUrl);
		params.putString("imageUrl", iconUrl);
		params.putString("appName", activity.getResources().getString(R.string.app_name));

		// ShareListener(1) makes a successful share log the QQ event.
		mTencent.shareToQQ(activity, params, new ShareListener(1));		
	}
	
	
	/**
	 * 是否安装微信
	 */
	public static boolean isWeChatInstalled(){
		PackageManager pm = BaseApplication.getAppContext().getPackageManager();
		if(pm != null){
			// Scans every installed package for the WeChat package name, ignoring case; a null
			// PackageManager or an empty list yields false.
			List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			if(list != null && list.size() > 0){
				for(ApplicationInfo info : list){
					if(info != null && "com.tencent.mm".equalsIgnoreCase(info.packageName)){
						return true;
					}
				}
			}
			
		}
		return false;
		
	}
	
	/**
	 * QQ分享回调，shareType 1为QQ，其他为QZone
	 */
	private static class ShareListener implements IUiListener{
		/**
		 * A value of 1 logs a QQ event on success, and any other value logs a Qzone event.
		 */
		private int shareType;
		
		public ShareListener(int shareType){
			this.shareType = shareType;
		}
		
		protected void onShareSuccess(JSONObject responce) {			
			ToastUtils.getInstance().showToast("分享成功");
			MobclickAgent.onEvent(BaseApplication.getAppContext(), shareType == 1 ? ShareAndPushAction.shareToQQ.name() : ShareAndPushAction.shareToQzone.name());
		}
		
		

		@Override
		public void onComplete(Object arg0) {
			// A null result or an empty JSON object is reported as a failed share, and anything
			// else counts as success. The cast requires the SDK to pass a JSONObject.
			if(arg0 == null){
				ToastUtils.getInstance().showToast("返回为空,分享失败");
			}else{
				JSONObject object = (JSONObject) arg0;
				if(object != null && object.length() == 0){
					ToastUtils.getInstance().showToast("返回为空,分享失败");
				}else{
					onShareSuccess((JSONObject)arg0);
				}
			}			
		}

		@Override
		public void onError(UiError arg0) {
			// Shows the SDK's error detail text directly in a toast.
			ToastUtils.getInstance().showToast("onError："+arg0.errorDetail);
		}

		@Override
		public void onCancel() {
			
		}
		
	}
	
	/**
	 * 微信分享
	 * @param wxSdkVersion 1分享到朋友圈 0分享到微信好友
	 * @param activity 当前Activity
	 * @param title 标题，可以为null
	 * @param description 描述，可以为null
	 * @param webpageUrl 分享链接，实际上就是一个网页，不可为null
	 * @param thumbnail 图标
	 */
	static void shareToWeChat(int wxSdkVersion, Activity activity, String title, String description, String webpageUrl, Bitmap thumbnail){
		IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);  
		wxApi.registerApp("YOUR_WECHAT_APP_ID"); 
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;  
		msg.description = description;  
		msg.setThumbImage(thumbnail);

		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());  
		req.message = msg;
		// Only 0 keeps scene 0; every other value, such as 2 or -1, becomes scene 1.
		int scene = wxSdkVersion == 0 ? 0 : 1;
		req.scene = scene;
		wxApi.sendReq(req);  
	}
	
	/**
	 * 
	 * 分享到QZone
	 * @param activity 当前Activity
	 * @param title 标题，可以为null
	 * @param description 描述，可以为null
	 * @param webpageUrl 分享链接，实际上就是一个网页，不可为null
	 * @param iconUrl 图标地址，可以为null
	 */
	public static void shareToQzone(Activity activity, String title, String description, String webpageUrl, String iconUrl){
		if(activity == null || TextUtils.isEmpty(webpageUrl)){
			return;
		}
		
		if(description == null) description = "";
		if(title == null) title = "";
		if(iconUrl == null) iconUrl = "";
		
	    // Qzone takes a list of image URLs. This list holds the single icon URL, which is an empty
	    // string when none was given.
	    ArrayList<String> imageUrls = new ArrayList<String>(); 
	    imageUrls.add(iconUrl); 
		
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getAppContext());
		final Bundle params = new Bundle();
		 params.putString("title", title);
		 params.putString("summary", description);
		 params.putString("targetUrl", webpageUrl);
		 params.putStringArrayList("imageUrl", imageUrls);
		  // ShareListener(2) makes a successful share log the Qzone event.
		  mTencent.shareToQzone(activity, params, new ShareListener(2));
	}
	
}
