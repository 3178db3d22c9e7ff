/*
 * Holds the order fields a caller fills in and starts a payment through WeChat or Alipay, chosen
 * by payType. All results go to the single ResultCallback. The WeChat path reports 2001 as soon as
 * the request is sent, and the final result arrives later through WeChatPayObserver, which the
 * constructor registers with WXSDKHandler and release unregisters. The Alipay path runs AlipayTask
 * on a new thread, which reads the returned status with PayResultParser.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.activity.BaseActivity;
import com.zendezo.wxapi.WXSDKHandler;
import com.zendezo.wxapi.WXSDKObserver;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayManager {
	public final int payTypeWeChat = 1;
	public final int payTypeAlipay = 2;
	public int payType = payTypeWeChat;
	public String appId = "YOUR_WECHAT_APP_ID";
	public String timeStamp;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String paySign;
	public String orderInfo;
	public String sign;
	public String signType;
	public int statusCode;
	public String tradeNo;
	public String productName;
	public String productDesc;
	private WXSDKObserver wxObserver = new WeChatPayObserver(this);
	BaseActivity activity;
	
	public PayManager(BaseActivity activity) {
		this.activity = activity;
		WXSDKHandler.getInstance().registe(wxObserver);
	}
	
	public void release() {
		clearCallback();
		WXSDKHandler.getInstance().unregiste(wxObserver);
		activity = null;
	}
	
    ResultCallback callback;
    
    public void setCallback(ResultCallback callback) {
    	this.callback = callback;
    }
    
    public void clearCallback() {
    	this.callback = null;
    }
    
    /**
     * Any payType other than the two constants reports 1001 with "payment method error".
     */
    public void pay() {
    	if(payType == payTypeWeChat) {
    		payWithWeChat();
    	} else if(payType == payTypeAlipay) {
    		payWithAlipay();
    	} else {
    		if(callback != null) {
    			callback.onResult(1001, "支付方式错误");
    		}
    	}
    }
    
    final String tag = getClass().getSimpleName();
    
    private void payWithAlipay() {
    	// orderInfo, sign and signType must all be non-empty; otherwise the callback gets 1001
    	// with "parameter error".
    	if(!TextUtils.isEmpty(orderInfo) && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(signType)) {
	        // Appends the quoted signature fields. For example, orderInfo "a=1", sign "S" and
	        // signType "RSA" give a=1&sign="S"&sign_type="RSA".
	        String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\"" + signType + "\"";
	        final String payParams = payInfo;
	        Runnable payRunnable = new AlipayTask(this, payParams);
	        // the Alipay request runs on a background thread
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
    	} else {
    		if(callback != null) {
    			callback.onResult(1001, "参数错误");
    		}
    	}
    }
    
    private void payWithWeChat() {
    	IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = paySign;
        api.sendReq(req);
        if(callback != null) {
        	callback.onResult(2001, null);
        }
    }
    
    /**
     * An inner, non-static class, which is why AlipayTask creates it as manager.new
     * PayResultParser(...). It splits the raw result on ';' and keeps resultStatus, which stays
     * null when no segment starts with that key.
     */
    public class PayResultParser {
    	String resultStatus;
    	
    	public PayResultParser(String rawResult) {
    		if (!TextUtils.isEmpty(rawResult)) {
    			String[] resultParams = rawResult.split(";");
    			for (String resultParam : resultParams) {
    				if (resultParam.startsWith("resultStatus")) {
    					resultStatus = extractValue(resultParam,
    							"resultStatus");
    				}
    			}
    		}
    	}
    	
    	private String extractValue(String content, String key) {
    	    String prefix = key + "={";
    	    // Takes the text between "key={" and the last '}' in the segment; for example,
    	    // "resultStatus={9000}" gives "9000".
    	    return content.substring(content.indexOf(prefix)
    			+ prefix.length(),
    			content.lastIndexOf("}"));
    	}
    }
}
