/*
 * Parses a notice feed into items and caches the raw array per account; each item names a user,
 * team or league by id, avatar and name. parseList builds the list and, with needCache, writes it
 * under cachePrefix plus the account id. load reads the same key back with caching off. A null or
 * empty account id becomes an empty suffix in both paths, so such calls share one key.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  消息列表
 */
public class NoticeList extends BaseCacheModel {
  private ArrayList<NoticeItem> notices;
  
  private static final String cachePrefix = PageCache.tabMsgRecommend;
  public static NoticeList load(String accountId) {
    NoticeList ret = null;
    if (TextUtils.isEmpty(accountId)) {
      accountId = "";
    }
    String cacheResult = readCache(cachePrefix + accountId);
    // Unreadable or non-array cache text is caught and logged, leaving null.
    if (!TextUtils.isEmpty(cacheResult)) {
      try {
        JSONArray json = new JSONArray(cacheResult);
        ret = parseList(json, accountId, false);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return ret;
  }
  public static NoticeList parseList(JSONArray data, String accountId, boolean needCache) {
    NoticeList list = null;
    // An empty array gives a list with no items rather than null; non-object elements are skipped.
    if (data != null) {
      list = new NoticeList();
      ArrayList<NoticeItem> items = new ArrayList<NoticeList.NoticeItem>();
      for (int index = 0; index < data.length(); ++index) {
        JSONObject json = data.optJSONObject(index);
        if (json != null) {
          NoticeItem item = NoticeItem.parse(json);
          if (item != null) {
            items.add(item);
          }
        }
      }
      list.notices = items;
      if (needCache) {
        if (accountId == null) {
          accountId = "";
        }
        // Stores the input array as received, not the parsed items.
        list.writeCache(cachePrefix + accountId, data.toString());
      }
    }
    return list;
  }
  
  public ArrayList<NoticeItem> getItems() {
    return notices;
  }
  
  public static class NoticeItem {
    public int targetType; // 类别 (0:user, 1:team, 2:league)
    public String targetId; // target id
    public String targetAvatar; // 头像
    public String targetName; // 名称
    public String detail; // 详情
    public boolean read;   // 已读 or 未读
    
    /**
     * Returns an item for any non-null object; read is true only when state is positive.
     */
    public static NoticeItem parse(JSONObject json) {
      NoticeItem item = null;
      if (json != null) {
        item = new NoticeItem();
        item.targetType = json.optInt("target_type");
        item.detail = json.optString("detail");
        item.read = json.optInt("state") > 0;
        // target_type picks which nested object supplies the id, avatar and name. For any other
        // type, or when the nested parse fails, those three stay null.
        if (item.targetType == 0) {
          UserSimple user = UserSimple.parse(json.optJSONObject("user_simple"));
          if (user != null) {
            item.targetId = user.zendezoId;
            item.targetAvatar = user.avatar;
            item.targetName = user.nickname;
          }
        } else if (item.targetType == 1) {
          TeamSimple team = TeamSimple.parse(json.optJSONObject("team_simple"));
          if (team != null) {
            item.targetId = team.teamId;
            item.targetAvatar = team.thumbLogo;
            item.targetName = team.abbrName;
          }
        } else if (item.targetType == 2) {
          League league = League.fromJson(json.optJSONObject("league_simple"));
          if (league != null) {
            item.targetId = league.leagueId;
            item.targetAvatar = league.thumbnail;
            item.targetName = league.leagueName;
          }
        }
      }
      return item;
    }
  }
}
