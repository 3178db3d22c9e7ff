package com.zendezo.model;

import org.json.JSONObject;

/** 红包基本信息
 >> redpack_id      -String     红包id
 >> rp_state        -Integer    红包状态
 >> rp_url          -String     红包链接
 >> wishing         -String     祝福语
 >> rp_man:
 >>   nickname       -String       用户昵称
 >>   avatar         -String       用户头像链接
 */
public class RedPacket {
  public String redpackId;
  public int state;
  public String url;
  public String wishing;
  
  public String manAvatar;
  public String manNickname;
  
  /**
   * Every field is optional; a missing "rp_man" leaves both man fields null and never fails the
   * parse.
   */
  public static RedPacket parse(JSONObject data) {
    RedPacket redPacket = null;
    if (data != null) {
      redPacket = new RedPacket();
      redPacket.redpackId = data.optString("redpack_id");
      // optString gives an empty string, not null, for missing redpack_id, rp_url and wishing.
      JSONObject man = data.optJSONObject("rp_man");
      if (man != null) {
        redPacket.manAvatar = man.optString("avatar");
        redPacket.manNickname = man.optString("nickname");
      }
      redPacket.state = data.optInt("rp_state");
      redPacket.url = data.optString("rp_url");
      redPacket.wishing = data.optString("wishing");
    }
    return redPacket;
  }
}
