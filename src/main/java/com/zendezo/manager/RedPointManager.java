/*
 * Keeps the red-point badges shown across the UI: a map from path to RedPacketRecord, filled from
 * the server or from PageCache, plus a list of listeners told when it changes. The constructor
 * seeds the map from the cached array when a player is logged in. refreshRedPoints clears the map
 * and asks the server for the full list. clickRedPoint asks the server to clear one path, and
 * updateRedPoint removes that path locally when the request does not succeed. applyRedPoint draws
 * one record into views, adding setExtraCount's static value for "MSG".
 */
package com.zendezo.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.RedPacketRecord;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPointManager {

    public static interface RedPointListener {
        void onRedpointUpdate(String path);
    }

    private static class SingletonHolder {
        private static final RedPointManager instance = new RedPointManager();
    }

    /**
     * Runs once, on the first getInstance. Field initializers such as cacheKeyPrefix and listeners
     * have already run, so the key read is the red-point prefix plus the player id. A parse error
     * is only printed.
     */
    private RedPointManager() {
        if (PlayerManager.getInstance().isLoggedIn()) {
            final PageCache cache = PageCache.getInstance();
            String json = cache.get(cacheKeyPrefix + BaseApplication.getInstance().getId());
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray data = new JSONArray(json);
                    redPoints = new HashMap<String, RedPacketRecord>();
                    redPoints = parseRedPoints(data, redPoints);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static RedPointManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adds each entry that RedPacketRecord.parse accepts under its path, so a later duplicate path
     * replaces an earlier one. Returns null when either argument is null, and otherwise the map it
     * was given.
     */
    final HashMap<String, RedPacketRecord> parseRedPoints(JSONArray data, HashMap<String, RedPacketRecord> map) {
        if (data == null || map == null) {
            map = null;
        } else {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                RedPacketRecord record = RedPacketRecord.parse(obj);
                if (record != null) {
                    map.put(record.path, record);
                }
            }
        }
        return map;
    }

    /**
     * Static and public, so one value is shared by all code for the life of the process;
     * applyRedPoint adds it only for the "MSG" path.
     */
    public static int extraCount = 0;
    private String tag = getClass().getSimpleName();
    final String cacheKeyPrefix = PageCache.redPointPrefix;
    HashMap<String, RedPacketRecord> redPoints;
    /**
     * Listeners are notified in the order they were added. addListener ignores null but does not
     * check for duplicates, so a listener added twice is called twice.
     */
    ArrayList<RedPointListener> listeners = new ArrayList<RedPointManager.RedPointListener>();

    /**
     * Removes the path locally and notifies listeners, but only when the path was present in the
     * map.
     */
    final void updateRedPoint(String path) {
        Logger.info(tag, "call updateCacheRedPointData, path:" + path);
        if (!TextUtils.isEmpty(path)) {
            if (redPoints != null && redPoints.get(path) != null) {
                RedPacketRecord record = redPoints.get(path);
                redPoints.remove(path);
                if (path.startsWith("MSG#") && redPoints.containsKey("MSG")) {
                    RedPacketRecord summary = redPoints.get("MSG");
                    if (summary != null && summary.type == 1) {
                        // Subtracts a "MSG#" child's count from the type-1 "MSG" total. For
                        // example, a total of 5 minus a child of 2 leaves 3, while 5 minus 7 gives
                        // -2 and the total is removed. A total that reaches exactly 0 is kept.
                        summary.num -= record.num;
                        if (summary.num < 0) {
                            redPoints.remove("MSG");
                        }
                    }
                }
                Logger.debug(tag, "updateCacheRedPointData, redpointMap:" + redPoints);
                for (RedPointListener listener : listeners) {
                    listener.onRedpointUpdate(null);
                }
            }
        }
    }

    public RedPacketRecord getRedPoint(String path) {
        if (!TextUtils.isEmpty(path) && redPoints != null && !redPoints.isEmpty()) {
            return redPoints.get(path);
        } else {
            return null;
        }
    }

    /**
     * The map is emptied before the request, so getRedPoint returns null for every path until the
     * reply fills it. When no player is logged in, listeners are told at once and no request is
     * sent.
     */
    public void refreshRedPoints() {
        if (redPoints != null) {
            redPoints.clear();
        } else {
            redPoints = new HashMap<String, RedPacketRecord>();
        }
        if (!PlayerManager.getInstance().isLoggedIn()) {
            for (RedPointListener listener : listeners) {
                listener.onRedpointUpdate(null);
            }
        } else {
            JSONObject obj = new JSONObject();
            try {
                CommonParams.putDeviceInfo(obj);
                CommonParams.putSignInfo(obj);
                CommonParams.putAppInfo(obj);
                obj.put("target_type", 1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.debug(tag, "updateRedPointData request:" + obj.toString());
            ZendezoApi.getRedPoint(obj.toString(), new RedpointCallback(this));
        }
    }

    /**
     * extraCount is static and is added to the type-1 count shown for "MSG". Listeners are notified only
     * when the value changes.
     */
    public void setExtraCount(int cnt) {
        if (extraCount != cnt) {
            extraCount = cnt;
            if (listeners != null) {
                for (RedPointListener listener : listeners) {
                    listener.onRedpointUpdate("MSG");
                }
            }
        }
    }

    /**
     * All three views are hidden first, so a null record or an unknown type leaves nothing shown.
     * Then only the view matching the type is shown, and any of the views may be null.
     */
    public void applyRedPoint(RedPacketRecord record, View dotView, TextView countView, ImageView bubble) {
        if (dotView != null) {
            dotView.setVisibility(View.GONE);
        }
        if (countView != null) {
            countView.setVisibility(View.GONE);
        }
        if (bubble != null) {
            bubble.setVisibility(View.GONE);
        }
        if (record != null) {
            switch (record.type) {
                case 1: // number
                    if (countView != null) {
                        int count = 0;
                        if (record != null && record.type == 1) {
                            count = record.num;
                            // the IM chats' unread count belongs to the message tab's total only
                            if ("MSG".equals(record.path)) {
                                count += extraCount;
                            }
                        }
                        // Counts above 99 show "···", and 0 or less keeps the view hidden. For
                        // example, "MSG" with num 95 and extraCount 10 gives 105, which is shown
                        // as "···".
                        if (count > 0) {
                            if (count > 99) {
                                countView.setText("···");
                            } else {
                                countView.setText("" + count);
                            }
                            countView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2: // dot
                    if (dotView != null) {
                        dotView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3: // bubble
                    if (bubble != null) {
                        bubble.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    public void addListener(RedPointListener l) {
        if (listeners == null) {
            listeners = new ArrayList<RedPointManager.RedPointListener>();
        }
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Only paths present in the map are sent. The local record stays until the reply, when
     * RedPointFetchCallback either reloads the map or removes the path.
     */
    public void clickRedPoint(String path) {
        if (!TextUtils.isEmpty(path) && redPoints != null && redPoints.get(path) != null) {
            JSONObject obj = new JSONObject();
            try {
                CommonParams.putDeviceInfo(obj);
                CommonParams.putSignInfo(obj);
                CommonParams.putAppInfo(obj);
                obj.put("target_type", 1);
                obj.put("path", path);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Logger.debug(tag, "clickRedPoint request:" + obj.toString());
            ZendezoApi.clearRedPoint(obj.toString(), new RedPointFetchCallback(this, path));
        } else {
            Logger.error(tag, "clickRedPoint, but no such path:" + path);
        }
    }

    /**
     * Returns whether l was in the list; only its first occurrence is removed.
     */
    public boolean removeListener(RedPointListener l) {
        if (listeners == null || l == null) {
            return false;
        } else {
            return listeners.remove(l);
        }
    }

    /**
     * Sets the map to null rather than empty, so getRedPoint returns null until a refresh or a
     * fetch creates a new map. Listeners are told only if a map existed.
     */
    public void clearRedPoints() {
        if (redPoints != null) {
            redPoints.clear();
            redPoints = null;
            for (RedPointListener listener : listeners) {
                listener.onRedpointUpdate(null);
            }
        }
    }
}
