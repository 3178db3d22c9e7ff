/*
 * Holds the parsed messages of one session and round-trips them through the local cache. parseList
 * turns a JSON array into messages and, when asked, stores the raw array text under cachePrefix
 * plus the session id. load reads that text back and reparses it without writing it again.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatSession extends BaseCacheModel {
  public String sessionId;
  
  private ArrayList<ChatMessage> messages;
  
  private static final String cachePrefix = PageCache.teamPage;
  public static ChatSession load(String sid) {
    ChatSession sess = null;
    if (!TextUtils.isEmpty(sid)) {
      // A missing session id or an empty cache entry yields null, as does any parse failure caught
      // below.
      String cacheResult = readCache(cachePrefix + sid);
      if (!TextUtils.isEmpty(cacheResult)) {
        try {
          JSONArray json = new JSONArray(cacheResult);
          sess = parseList(json, sid, false);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    return sess;
  }
  
  public static ChatSession parseList(JSONArray data, String sid, boolean needCache) {
    ChatSession history = null;
    if (data != null && !TextUtils.isEmpty(sid)) {
      history = new ChatSession(sid);
      // Entries that fail ChatMessage.parse are dropped, so the list can be shorter than the
      // array, or empty.
      history.messages = new ArrayList<ChatMessage>();
      for (int i = 0; i < data.length(); ++i) {
        ChatMessage msg = ChatMessage.parse(data.optJSONObject(i));
        if (msg != null) { 
          history.messages.add(msg);
        }
      }
      if (needCache) {
        // The whole input array is cached, including dropped entries, so load reparses exactly
        // what was received.
        history.writeCache(cachePrefix + sid, data.toString());
      }
    }
    return history;
  }
  
  public ChatSession() {
  }
  
  public ChatSession(String sid) {
    sessionId = sid;
  }
  
  public ArrayList<ChatMessage> getMessages() {
    return messages;
  }
  
  /**
   * After this, getMessages returns null rather than an empty list.
   */
  public void clearMessages() {
    if (messages != null) {
      messages.clear();
    }
    messages = null;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append("sessionid:").append(sessionId).append("\n");
    builder.append("messages:").append(messages).append("\n");
    builder.append("message_list:").append(messages);
    builder.append("}");
    return builder.toString();
  }
  
}
