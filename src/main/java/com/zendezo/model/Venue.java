/*
 * Parses a venue record with contact details, coordinates, price, payment modes, photos and an
 * optional distance, and formats that distance for display. parse rejects records without an id.
 * getDistanceText turns the metre value into a short label.
 */
package com.zendezo.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * >> id                     -String    场地id
 * >> name                   -String    名称
 * >> address                -String    地址
 * >> location               -String
 * >> latitude               -Double    纬度
 * >> longitude              -Double    经度
 * >> contactname            -String    联系人姓名
 * >> contactphone           -String    联系人电话
 * >> mmode                  -Array     交费模式
 * >> cost                   -Integer   价格
 * >> photos                 -Array     图片集合, photo url
 * >> distance               -Integer   离当前位置距离, 单位是m
 */
public class Venue extends BaseCacheModel {
  public String venueId;
  public String name;
  public String address;
  public String location;
  
  public String contactName;
  public String contactPhone;
  
  public double latitude;
  public double longitude;
  
  public int cost;
  public int distance = -1;
  public ArrayList<Integer> payModes;
  public ArrayList<String> photos;
  
  /**
   * Returns null for null data or an empty id; the other scalar keys default to 0 or an empty
   * string.
   */
  public static Venue parse(JSONObject data) {
    Venue venue = null;
    if (data != null) {
      String vid = data.optString("id");
      if (!TextUtils.isEmpty(vid)) {
        venue = new Venue(vid);
        venue.contactName = data.optString("contactname");
        venue.contactPhone = data.optString("contactphone");
        venue.cost = data.optInt("cost");
        
        // distance keeps its -1 sentinel when the key is absent, and getDistanceText renders that
        // as an empty string.
        if (data.has("distance")) {
          venue.distance = data.optInt("distance");
        }
        
        // Missing coordinates read as NaN, not 0.
        venue.latitude = data.optDouble("latitude");
        venue.longitude = data.optDouble("longitude");
        
        venue.location = data.optString("location");
        venue.address = data.optString("address");
        venue.name = data.optString("name");
        
        JSONArray payModesArr = data.optJSONArray("mmode");
        // payModes stays null for an absent or empty mmode array. Duplicate modes are kept once,
        // so [1,2,1] gives [1,2], and non-numeric entries read as 0.
        if (payModesArr != null && payModesArr.length() > 0) {
          venue.payModes = new ArrayList<Integer>();
          for (int i = 0; i < payModesArr.length(); i += 1) {
            Integer mod = payModesArr.optInt(i);
            if (!venue.payModes.contains(mod)) {
              venue.payModes.add(mod);
            }
          }
        }
        
        JSONArray urlArr = data.optJSONArray("photos");
        // photos follows the same null rule, and empty strings are skipped.
        if (urlArr != null && urlArr.length() > 0) {
          venue.photos = new ArrayList<String>();
          for (int i = 0; i < urlArr.length(); i += 1) {
            String url = urlArr.optString(i);
            if (!TextUtils.isEmpty(url)) {
              venue.photos.add(url);
            }
          }
        }
      }
    }
    return venue;
  }
  
  public Venue(String vid) {
    venueId = vid;
  }
  
  public String getDistanceText() {
    String result;
    // Up to 1000 m the label shows metres, e.g. 850 gives 850米. Above that, kilometres are rounded
    // up by integer division plus one: 1500 gives 小于2km and 9999 gives 小于10km.
    if (distance < 0) {
      result = "";
    } else if (distance <= 1000) {
      result = distance + "米";
    } else {
      int dist = distance / 1000 + 1;
      if (dist <= 10) {
        result = "小于" + dist + "km";
      } else {
        result = distance / 1000 + "km";
      }
    }
    return result;
  }
}
