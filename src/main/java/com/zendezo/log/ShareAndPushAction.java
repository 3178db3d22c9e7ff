package com.zendezo.log;

/**
 * Actions for sharing and push settings; the constant names may be stored or compared as strings,
 * so renaming them changes those values.
 */
public enum ShareAndPushAction {

    shareToQQ,   //分享到qq
    shareToQzone,  //分享到qq空间
    shareToWX, //分享到微信
    shareToWXFriend,  //分享到微信朋友圈
    shareToWXSuccess, //分享到微信成功
    openPush,  //开启推送
    closePush  //关闭推送

}
