/*
 * Loads a three-level area tree once from the app asset named area into static collections and
 * answers lookups on it. loadAreas must run first: until then getAreas returns null, isNotLoaded
 * returns true, and the other getters and locate return null or false. The maps are keyed by
 * AreaNode instances, and AreaNode overrides neither equals nor hashCode. Lookups therefore work
 * only with the very nodes handed out by getAreas and getAreaChildren, not with new nodes carrying
 * the same id.
 */
package com.zendezo.util;

import android.content.Context;
import android.text.TextUtils;

import com.zendezo.BaseApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaRepository {

    /**
     * Top-level and third-level nodes get only name and id; second-level nodes also carry pinyin,
     * lat and lng.
     */
    public static class AreaNode {
        public String name;
        public String id;
        public String pinyin;
        public double lat;
        public double lng;

        public AreaNode() {

        }

        public AreaNode(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    private static ArrayList<AreaNode> areas;
    /**
     * Maps each top-level node to its second-level children; a top-level node with no areas array
     * has no entry.
     */
    private static Map<AreaNode, ArrayList<AreaNode>> areaChildren;
    /**
     * Maps second-level nodes to their third-level children, keyed by node identity.
     */
    private static Map<AreaNode, ArrayList<AreaNode>> subAreaChildren;

    public static ArrayList<AreaNode> getAreas() {
        return areas;
    }

    public static ArrayList<AreaNode> getAreaChildren(AreaNode parent) {
        return parent != null && areaChildren != null
                ? areaChildren.get(parent) : null;
    }

    /**
     * Replaces all three collections before reading, so a second call rebuilds the tree and drops
     * the node instances callers may still hold as keys.
     */
    public static void loadAreas() {
        areas = new ArrayList<>();
        areaChildren = new HashMap<>();
        subAreaChildren = new HashMap<>();

        String json = "";
        InputStream in = null;
        BufferedReader bufr = null;
        Context ctx = BaseApplication.getAppContext();
        try {
            in = ctx.getResources().getAssets().open("area");
            bufr = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bufr.readLine()) != null) {
                // Lines are joined without their line breaks before the text is parsed as one JSON
                // array.
                json += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading failed, the string is empty or partial and the JSONArray constructor throws.
        // The catch below then leaves the collections empty but non-null, so isNotLoaded returns
        // false.
        try {
            if (json != null) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ajso = array.optJSONObject(i);
                    String areaname = ajso.optString("name");
                    String areaid = ajso.optString("id");
                    // Entries with an empty or missing name are skipped at every level, together
                    // with their whole subtree.
                    if (!TextUtils.isEmpty(areaname)) {
                        AreaNode an = new AreaNode(areaname, areaid);
                        areas.add(an);

                        JSONArray peer = ajso.optJSONArray("areas");
                        if (peer != null) {
                            ArrayList<AreaNode> anChildren = new ArrayList<>();

                            for (int j = 0; j < peer.length(); j++) {
                                JSONObject pjso = peer.optJSONObject(j);
                                String pname = pjso.optString("name");
                                String pid = pjso.optString("id");
                                if (!TextUtils.isEmpty(pname)) {
                                    AreaNode pn = new AreaNode(pname, pid);
                                    pn.pinyin = pjso.optString("py");
                                    pn.lat = pjso.optDouble("lat");
                                    // optDouble gives NaN when lat or lng is missing.
                                    pn.lng = pjso.optDouble("lng");
                                    anChildren.add(pn);

                                    JSONArray sub = pjso.optJSONArray("areas");
                                    if (sub != null) {
                                        ArrayList<AreaNode> snChildren = new ArrayList<>();

                                        for (int k = 0; k < sub.length(); k++) {
                                            JSONObject sjso = sub.optJSONObject(k);
                                            String sname = sjso.optString("name");
                                            String sid = sjso.optString("id");
                                            if (!TextUtils.isEmpty(sname)) {
                                                AreaNode sn = new AreaNode(sname, sid);
                                                snChildren.add(sn);
                                            }
                                        }

                                        subAreaChildren.put(pn, snChildren);
                                    }
                                }
                            }

                            areaChildren.put(an, anChildren);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean isNotLoaded() {
        return areas == null;
    }

    /**
     * For the first third-level node whose id equals subAreaId, scanning in list order, fills the
     * caller's sub, peer and parent nodes as output arguments and returns true. peer also receives
     * pinyin, lat and lng, while sub and parent get only id and name. Returns false, leaving the
     * arguments unchanged, when any input is empty or null, nothing is loaded, or no id matches.
     */
    public static boolean locate(String subAreaId, AreaNode sub, AreaNode peer, AreaNode parent) {
        if (!TextUtils.isEmpty(subAreaId) && sub != null && peer != null && parent != null) {
            if (areas != null) {
                for (AreaNode topArea : areas) {
                    ArrayList<AreaNode> peers = areaChildren.get(topArea);
                    if (peers != null) {
                        for (AreaNode peerArea : peers) {
                            ArrayList<AreaNode> subAreas = subAreaChildren.get(peerArea);
                            if (subAreas != null) {
                                for (AreaNode subArea : subAreas) {
                                    if (subAreaId.equals(subArea.id)) {
                                        sub.id = subArea.id;
                                        sub.name = subArea.name;

                                        peer.id = peerArea.id;
                                        peer.name = peerArea.name;
                                        peer.lat = peerArea.lat;
                                        peer.lng = peerArea.lng;
                                        peer.pinyin = peerArea.pinyin;

                                        parent.id = topArea.id;
                                        parent.name = topArea.name;

                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Flattens only the second-level nodes of every top-level area. The order follows HashMap
     * iteration, not the asset order, and the result is null before loadAreas runs.
     */
    public static ArrayList<AreaNode> getAllAreas() {
        ArrayList<AreaNode> allAreas = null;

        if (areaChildren != null) {
            allAreas = new ArrayList<>();
            for (Iterator<ArrayList<AreaNode>> itr = areaChildren.values().iterator(); itr.hasNext();) {
                ArrayList<AreaNode> peers = itr.next();
                allAreas.addAll(peers);
            }
        }

        return allAreas;
    }

    /**
     * Returns null for a node that is not one of the stored second-level instances or that has no
     * children.
     */
    public static ArrayList<AreaNode> getSubAreaChildren(AreaNode subParent) {
        return subParent != null && subAreaChildren != null
                ? subAreaChildren.get(subParent) : null;
    }
}
