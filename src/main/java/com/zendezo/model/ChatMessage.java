/*
 * Builds a chat message from one server JSON object. It copies the display and timing fields and
 * splits the click_param query string into a key-value map, keeping target_type apart. parse fills
 * the fields from data; missing keys fall back to the optXxx defaults.
 */
package com.zendezo.model;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 消息
 * >> messageid          -String     消息id
 * >> message_type       -Integer    卡片类型
 * >> display_type       -Integer    展示类型
 * >> clickable          -Integer    是否可点击
 * >> send_time          -Long       发送时间
 * >> title              -String     标题
 * >> bold_title        -String
 * >> abstract          -String     摘要描述
 * >> icon             -String     图标
 * >> icon_type         -Integer    图标类型
 * >> picture           -String
 * >> highlight_pos     -JSONObject -高亮位置
 *   >> begin             -Integer    开始位置
 *   >> count             -Integer    长度
 * >> click_type        -Integer    点击后类型
 * >> click_param       -String     点击后跳转到url参数
 * >> click_url         -String     点击后跳转到url
 * click_param 中的 target_type 单独保存为目标实体类型
 */
public class ChatMessage extends BaseCacheModel {
  public String messageId;
  public int messageType; // 卡片类型
  public int displayType; // 展示类型
  public boolean clickable;
  public long sendTime;
  public String title;
  public String abstractText;
  public String icon;
  public int iconType;
  public String picture;
  
  public int highlightCount = 0;
  public int highlightBegin = 0;
  public boolean highlighted = false;
  
  public int clickType; // 点击类型
  public Map<String, String> clickParams = new HashMap<String, String>();
  public String clickUrl;
  public String targetType;
  
  public String boldTitle;
  
  /**
   * Returns null when data is null or messageid is empty; otherwise every key is optional, and
   * absent ones read as 0, false or an empty string.
   */
  public static ChatMessage parse(JSONObject data) {
    ChatMessage message = null;
    if (data != null) {
      String id = data.optString("messageid");
      if (!TextUtils.isEmpty(id)) {
        message = new ChatMessage(id);
        message.messageType = data.optInt("message_type");
        message.displayType = data.optInt("display_type");
        // Any non-zero value, including a negative one, counts as clickable.
        message.clickable = (data.optInt("clickable") != 0);
        message.sendTime = data.optLong("send_time");
        message.title = data.optString("title");
        message.boldTitle = data.optString("bold_title");
        message.abstractText = data.optString("abstract");
        message.icon = data.optString("icon");
        message.iconType = data.optInt("icon_type");
        message.picture = data.optString("picture");
        
        message.clickType = data.optInt("click_type");
        message.clickUrl = data.optString("click_url");
        String params = data.optString("click_param");
        if (!TextUtils.isEmpty(params)) {
          // Example: "a=1&target_type=team&flag" puts a→1 in clickParams, sets targetType to team,
          // and skips flag because it has no '=' part.
          String[] urlParams =  params.split("&");
          for(String param : urlParams) {
            String[] pair = param.split("=");
            // A pair like "k=" also splits into one element and is dropped; for a repeated key,
            // the later value replaces the earlier one.
            if(pair.length >= 2) {
              String k = pair[0], v = pair[1];
              try {
                // If the value is not valid percent-encoding, the exception is logged and the raw
                // undecoded text is kept.
                v = URLDecoder.decode(v, "UTF-8");
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              } catch (IllegalArgumentException e) {
                e.printStackTrace();
              }
              // target_type is moved out of the map into its own field, so parse never puts that
              // key in clickParams.
              if ("target_type".equals(k)) {
                message.targetType = v;
              } else {
                message.clickParams.put(k, v);
              }
            }
          }
        }
        
        JSONObject pos = data.optJSONObject("highlight_pos");
        // highlighted is true whenever the object exists, even if begin and count are missing and
        // read as 0.
        if (pos != null) {
          message.highlighted = true;
          message.highlightBegin = pos.optInt("begin");
          message.highlightCount = pos.optInt("count");
        } else {
          message.highlighted = false;
        }
      }
    }
    return message;
  }
  
  
  public ChatMessage() {
  }
  
  public ChatMessage(String messageId) {
    this.messageId = messageId;
  }
}
