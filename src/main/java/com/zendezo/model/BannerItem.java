/*
 * Turns one JSON object into a clickable banner or tab entry and splits its query-style
 * click_param into a target type plus a key-value map. HomeTabs calls parse for each element of
 * its tab and list arrays, and a null input yields null so the caller can skip that slot.
 */
package com.zendezo.model;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerItem {
    public String id;
    public String image;
    public String name;
    public String detail;
    public int clickType;
    public String clickUrl;
    public String clickParam;
    public String targetType;
    public boolean clickable = true;    // 是否可以点击
    /**
     * Filled only by parse from click_param. It starts empty, so readers need no null check when
     * no parameters arrived.
     */
    public Map<String, String> clickParams = new HashMap<>();

    public static BannerItem parse(JSONObject json) {
        if (json != null) {
            BannerItem item = new BannerItem();
            item.id = json.optString("id");
            // image wins when both keys exist; when neither exists, image stays null rather than
            // the empty string optString would give.
            if (json.has("image")) {
                item.image = json.optString("image");
            } else if (json.has("a_image")) {
                item.image = json.optString("a_image");
            }
            item.name = json.optString("name");
            item.detail = json.optString("detail");
            item.clickType = json.optInt("click_type");
            item.clickUrl = json.optString("click_url");
            item.clickParam = json.optString("click_param");
            if (json.has("clickable")) {
                // Any nonzero integer, negatives included, means clickable; a present but
                // non-numeric value reads as 0 and disables clicks.
                item.clickable = json.optInt("clickable") != 0;
            } else {
                item.clickable = true;
            }
            if (!TextUtils.isEmpty(item.clickParam)) {
                String[] values = item.clickParam.split("&");
                for (String value : values) {
                    // A segment without '=' or with an empty value such as 'a=' splits to one part
                    // and is dropped; 'x=a=b' keeps only 'a'. For 'target_type=team&id=7' this
                    // yields targetType 'team' and clickParams {id=7}.
                    String[] pair = value.split("=");
                    if (pair.length >= 2) {
                        String key = pair[0];
                        String val = pair[1];
                        try {
                            // If decoding fails, for example on a malformed percent escape, val
                            // keeps the raw text of pair[1].
                            val = URLDecoder.decode(pair[1], "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if ("target_type".equals(key)) {
                            item.targetType = val;
                        } else {
                            // A repeated key keeps its last value.
                            item.clickParams.put(key, val);
                        }
                    }
                }
            }
            return item;
        }
        return null;
    }

}
