/*
 * Parses one red packet record entry; an entry without a path is rejected.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** 红包记录
 
 >> redid            -String     红包id
 >> type             -Integer    类型
 >> detail           -JSONObject 数据
      >> num                         -Integer  金额
 >> path             -String
 */
public class RedPacketRecord {
  /**
   * Returns null for null data or an empty path. num stays 0 when the detail object is absent, and
   * a missing type reads as 0.
   */
  public static RedPacketRecord parse(JSONObject data) {
    RedPacketRecord record = null;
    if (data != null) {
      String path = data.optString("path");
      if (!TextUtils.isEmpty(path)) {
        record = new RedPacketRecord();
        record.redId = data.optString("redid");
        record.path = path;
        record.type = data.optInt("type");
        JSONObject detail = data.optJSONObject("detail");
        if (detail != null) {
          record.num = detail.optInt("num");
        }
      }
    }
    return record;
  }
  
  public String redId;
  public int type;
  public int num;
  public String path;
}
