/*
 * Describes a time-boxed banner config kept in one fixed cache slot. parse accepts it only when
 * info parses with a non-empty image; it then stamps saveTime and can cache the JSON. load
 * reparses that slot. isStale and isInWindow then judge the config's age and its active period.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * begin_time
 * end_time
 * duration
 * save_time (自定义字段)
 * info (BannerItem)
 */
public class ScheduledConfig extends BaseCacheModel {
  public BannerItem info;
  public long beginTime;
  public long endTime;
  public int duration;
  public long saveTime;
  public boolean enabled;
  
  private static final String cacheKey = PageCache.splashPage;
  public static ScheduledConfig load() {
    ScheduledConfig ret = null;
    String result = readCache(cacheKey);
    try {
      if (!TextUtils.isEmpty(result)) {
        JSONObject json = new JSONObject(result);
        ret = parse(json, false);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }
  
  public static ScheduledConfig parse(JSONObject result, boolean needCache) {
    ScheduledConfig config = null;
    if (result != null) {
      config = new ScheduledConfig();
      config.info = BannerItem.parse(result.optJSONObject("info"));
      // A config without a usable image is discarded entirely, so callers get null.
      if (config.info == null || TextUtils.isEmpty(config.info.image)) {
        config = null;
      } else {
        config.beginTime = result.optLong("begin_time");
        config.endTime = result.optLong("end_time");
        config.duration = result.optInt("duration");
        config.saveTime = System.currentTimeMillis();
        if (needCache) {
          try {
            // Adds save_time to the caller's own JSONObject before it is serialized for the cache.
            result.put("save_time", config.saveTime);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          config.writeCache(cacheKey, result.toString());
        }
      }
    }
    return config;
  }
  
  public boolean isStale() {
    long now = System.currentTimeMillis();
    long _24h = 86400000;
    // 86,400,000 ms is 24 hours; a config stamped 25 hours ago is stale, and one stamped 23 hours
    // ago is not.
    return (now - saveTime) >= _24h; 
  }
  
  public boolean isInWindow() {
    long now = System.currentTimeMillis() / 1000L;
    // Compares in seconds with strict bounds: with begin 100 and end 200, the config is active at
    // 150 but not at 100 or 200. When both bounds are zero or below, it is always active.
    return (now > beginTime && now < endTime) || (beginTime <= 0 && endTime <= 0);
  }
}
