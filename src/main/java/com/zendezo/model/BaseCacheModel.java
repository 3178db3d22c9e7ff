/*
 * Static read and instance write helpers for PageCache string entries; reads skip an empty key,
 * and writes skip an empty key or empty data.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

public abstract class BaseCacheModel {

    protected static String readCache(String key) {
        String data = null;
        if (!TextUtils.isEmpty(key)) {
            data = PageCache.getInstance().get(key);
        }
        return data;
    }
    
    protected static void clearCache(String key) {
        PageCache.getInstance().remove(key);
    }

    /**
     * Writes only when both key and data are non-empty, so an empty response never replaces a
     * cached one.
     */
    protected void writeCache(String key, String jsonData) {
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(jsonData)) {
                PageCache.getInstance().put(key, jsonData);
            }
        }
    }
}
