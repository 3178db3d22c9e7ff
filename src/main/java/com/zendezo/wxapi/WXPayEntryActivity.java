package com.zendezo.wxapi;

/**
 * 微信回调页（微信支付）：微信按这个类名送来支付结果，处理与 WXEntryActivity 相同
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
