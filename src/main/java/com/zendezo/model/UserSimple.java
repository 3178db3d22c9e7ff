/*
 * Parses a user summary and derives a display avatar URL from the raw one. parse requires a
 * non-empty qballid. copy and toJson reproduce the fields with the derived avatar, and toString
 * gives debug text.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** 用户简介数据结构
 >> qballid        -String     球员qball account id
 >> nickname       -String     昵称
 >> avatar         -String     用户头像链接
 */
public class UserSimple extends BaseCacheModel {
  public String nickname;
  public String zendezoId;
  public String avatar;
  public int skilledPos; // 擅长位置
  
  public String originalAvatar;
  
  public static UserSimple parse(JSONObject data) {
    UserSimple user = null;
    if (data != null) {
      String qid = data.optString("qballid");
      if (!TextUtils.isEmpty(qid)) {
        user = new UserSimple(qid);
        user.nickname = data.optString("nickname");
        user.originalAvatar = data.optString("avatar");
        // For URLs containing the checked host, one that already contains "!200" or "!show" is
        // used as is, and any other gets "!200" appended. URLs on other hosts pass through
        // unchanged.
        if (user.originalAvatar != null && user.originalAvatar.contains("upaiyun.com")) {
          if (!(user.originalAvatar.contains("!200") || user.originalAvatar.contains("!show"))) {
            // Example: ".../a.jpg" on that host becomes ".../a.jpg!200", while ".../a.jpg!show" is
            // left alone.
            user.avatar = user.originalAvatar + "!200";
          } else {
            user.avatar = user.originalAvatar;
          }
        } else {
          user.avatar = user.originalAvatar;
        }
        user.skilledPos = data.optInt("skilled_pos");
      }
    }
    return user;
  }
  
  public UserSimple() {
    
  }
  
  public UserSimple(String qid) {
    zendezoId = qid;
  }
  
  /**
   * Copies the id, nickname, derived avatar and skilledPos into a fresh instance.
   */
  public UserSimple copy() {
    UserSimple user = new UserSimple();
    user.avatar = this.avatar;
    user.nickname = this.nickname;
    user.zendezoId = this.zendezoId;
    user.skilledPos = this.skilledPos;
    return user;
  }

  /**
   * Writes the derived avatar under avatar. Parsing that JSON again leaves it unchanged, since it
   * already carries "!200" or "!show" or comes from another host.
   */
  public JSONObject toJson() {
    JSONObject data = new JSONObject();
    try {
      data.put("qballid", zendezoId);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      data.put("nickname", nickname);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      data.put("avatar", this.avatar);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      data.put("skilled_pos", this.skilledPos);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return data;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append("qballid:").append(zendezoId).append("\n");
    builder.append("nickname:").append(nickname).append("\n");
    builder.append("avatar:").append(avatar).append("\n");
    builder.append("skilled_pos:").append(skilledPos);
    builder.append("}");
    return builder.toString();
  }
}
