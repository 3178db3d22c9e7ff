// Stand-in for the QQ SDK: the openid and access token of a QQ login, kept by Tencent.
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
    public String accessToken;
}
