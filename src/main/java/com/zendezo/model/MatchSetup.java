/*
 * Builds a team's match setup from a JSON object: location, kit colors, match modes, an ability
 * radar with spendable points, and labels. It also caches the raw JSON so the same object can be
 * rebuilt later. parse handles both network data and, through loadFromCache, the cached string
 * stored under the prefix plus team id; the cached path runs with caching off, so reading never
 * rewrites the entry. The static color helpers turn stored color names into ARGB values or
 * clothing drawables, and getColorNames lists the full names those helpers accept.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.R;
import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchSetup extends BaseCacheModel {

	private static final String fieldCachePrefix = PageCache.teamDetail;

	public String teamId;
	public double latitude;
	public double longitude;
	public TeamSimple teamSimple;
	public String fieldId;
	public String fieldName;
	public String guestColor;
	public String hostColor;
	/**
	 * Null until parse sees a matchmode array; reached only through getModes and setModes.
	 */
	private ArrayList<Integer> modes;

	public int abilityPoint;
	public int remainingPoints;
	public int teamType;
	public ArrayList<String> radarNames;
	public ArrayList<Double> radarAverages;
	public ArrayList<Integer> radarMyData;
    public ArrayList<String> labelNames;
    public ArrayList<Integer> labelIds;
	public boolean hasSetAbility = false;
	/**
	 * Matches both the full color name and its one-character form, which is the name without the
	 * trailing 色 that appendColorSuffix adds; null or any other string falls through to 0xffffff.
	 */
	public static int parseColor(String color){
		if(color != null){
			if(color.equals("红色") || color.equals("红")){
				return 0xffd91616;
			}
			if(color.equals("橙色") || color.equals("橙")){
				return 0xffff7812;
			}
			if(color.equals("黄色") || color.equals("黄")){
				return 0xfff7d710;
			}
			if(color.equals("绿色") || color.equals("绿")){
				return 0xff1ccd57;
			}
			if(color.equals("青色") || color.equals("青")){
				return 0xff31e1f5;
			}
			if(color.equals("蓝色") || color.equals("蓝")){
				return 0xff0078ff;
			}
			if(color.equals("紫色") || color.equals("紫")){
				return 0xffe55ce6;
			}
			if(color.equals("黑色") || color.equals("黑")){
				return 0xff1a1a1a;
			}
			if(color.equals("白色") || color.equals("白")){
				return 0xffffffff;
			}
			if(color.equals("灰色") || color.equals("灰")){
				return 0xff999999;
			}
		}
		return 0xffffff;
	}
	public MatchSetup() {
	}

	public MatchSetup(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * Returns null for an empty id, a missing or empty cache entry, text that fails to parse as
	 * JSON (the exception is only printed), or JSON that parse rejects.
	 */
	public static MatchSetup loadFromCache(String teamId) {
		MatchSetup matchSetup = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(fieldCachePrefix + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject obj = new JSONObject(content);
					matchSetup = parse(obj, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return matchSetup;
	}

	/**
	 * Returns null unless the object holds a team_simple object with a non-empty teamid. That
	 * nested id, not any top-level field, becomes teamId and the cache key, and with cache true
	 * the whole input object is stored as a string only after parsing succeeds.
	 */
	public static MatchSetup parse(JSONObject matchSetupData, boolean cache) {
		if (matchSetupData != null) {
			JSONObject teamSimpleData = matchSetupData.optJSONObject("team_simple");
			if (teamSimpleData != null) {
				String teamId = teamSimpleData.optString("teamid");
				if (!TextUtils.isEmpty(teamId)) {
					MatchSetup matchSetup = new MatchSetup(teamId);
					matchSetup.teamSimple = TeamSimple.parse(teamSimpleData);
					matchSetup.fieldId = matchSetupData.optString("field_id");
					matchSetup.fieldName = matchSetupData.optString("fieldname");
					// A present but empty latitude string yields 0 instead of the NaN optDouble
					// would give; a non-numeric string still ends up as NaN.
					if (matchSetupData.has("latitude")) {
						if (!TextUtils.isEmpty(matchSetupData.optString("latitude")))
							matchSetup.latitude = matchSetupData.optDouble("latitude");
						else
							matchSetup.latitude = 0;
					} else
						matchSetup.latitude = 0;
					if (matchSetupData.has("longitude")) {
						if (!TextUtils.isEmpty(matchSetupData.optString("longitude")))
							matchSetup.longitude = matchSetupData.optDouble("longitude");
						else
							matchSetup.longitude = 0;
					} else
						matchSetup.longitude = 0;

					matchSetup.guestColor = matchSetupData.optString("guestcolor");
					matchSetup.hostColor = matchSetupData.optString("hostcolor");
					matchSetup.teamType = matchSetupData.optInt("teamtype");

					JSONArray modesArray = matchSetupData.optJSONArray("matchmode");
					if (modesArray != null) {
						matchSetup.modes = new ArrayList<Integer>();
						for (int i = 0; i < modesArray.length(); i++) {
							int mode = modesArray.optInt(i);
							matchSetup.modes.add(mode);
						}
					}

					// The three radar lists are filled in step, so index i in each refers to the
					// same radar entry, and non-object entries are skipped in all three. my_data
					// is truncated by the int cast, so 7.9 becomes 7, and a missing value (NaN)
					// becomes 0.
					JSONArray radar = matchSetupData.optJSONArray("radar");
					if (radar != null) {
						matchSetup.radarNames = new ArrayList<String>();
						matchSetup.radarAverages = new ArrayList<Double>();
						matchSetup.radarMyData = new ArrayList<Integer>();
						for (int i = 0; i < radar.length(); i++) {
							JSONObject obj = radar.optJSONObject(i);
							if (obj != null) {
								String name = obj.optString("name");
								double myData = obj.optDouble("my_data");
								double average = obj.optDouble("average");

								matchSetup.radarNames.add(name == null ? "" : name);
								matchSetup.radarAverages.add(average);
								matchSetup.radarMyData.add((int) myData);
							}
						}
					}
					// Any nonzero has_set_ability counts as true; a missing key gives 0 and so
					// false.
					matchSetup.hasSetAbility = matchSetupData.optInt("has_set_ability") != 0;
					matchSetup.abilityPoint = matchSetupData.optInt("ability_point");
					// Points left after subtracting those already spent on the radar values
					matchSetup.remainingPoints = matchSetup.abilityPoint;
					// Example: abilityPoint 20 with radar values 5, 8 and 4 leaves 3, while values
					// 10 and 15 give -5, which is clamped to 0. Without a radar array the full
					// abilityPoint remains.
					if (matchSetup.radarMyData != null) {
						for(int i:matchSetup.radarMyData){
							matchSetup.remainingPoints -= i;
						}
						if(matchSetup.remainingPoints < 0){
							matchSetup.remainingPoints = 0;
						}
					}
					// Ids and names are added together for each parsed tag, keeping the two lists
					// aligned; entries for which parseTag returns null are left out of both.
					JSONArray labels = matchSetupData.optJSONArray("label");
					if (labels != null) {
						matchSetup.labelIds = new ArrayList<Integer>();
						matchSetup.labelNames = new ArrayList<String>();
						for (int i = 0; i < labels.length(); i++) {
							PlayerTags.Tag tag = PlayerTags.Tag.parseTag(labels.optJSONObject(i));
							if (tag != null) {
								matchSetup.labelIds.add(tag.value);
								matchSetup.labelNames.add(tag.name);
							}
						}
					}
					if (cache) {
						matchSetup.writeCache(fieldCachePrefix + teamId, matchSetupData.toString());
					}
					return matchSetup;
				}
			}
		}
		return null;
	}
	/**
	 * Accepts the same names as parseColor and returns -1 when none matches, so a caller has to
	 * check the result before using it as a drawable id.
	 */
	public static int getColorResId(String color){
		if(color != null){
			if(color.equals("红色") || color.equals("红")){
				return R.drawable.page_icon_clothes_red;
			}
			if(color.equals("橙色") || color.equals("橙")){
				return R.drawable.page_icon_clothes_orange;
			}
			if(color.equals("黄色") || color.equals("黄")){
				return R.drawable.page_icon_clothes_yellow;
			}
			if(color.equals("绿色") || color.equals("绿")){
				return R.drawable.page_icon_clothes_green;
			}
			if(color.equals("青色") || color.equals("青")){
				return R.drawable.page_icon_clothes_indigo;
			}
			if(color.equals("蓝色") || color.equals("蓝")){
				return R.drawable.page_icon_clothes_blue;
			}
			if(color.equals("紫色") || color.equals("紫")){
				return R.drawable.page_icon_clothes_purple;
			}
			if(color.equals("黑色") || color.equals("黑")){
				return R.drawable.page_icon_clothes_black;
			}
			if(color.equals("白色") || color.equals("白")){
				return R.drawable.page_icon_clothes_white;
			}
			if(color.equals("灰色") || color.equals("灰")){
				return R.drawable.page_icon_clothes_gray;
			}

		}
		return -1;
	}
	/**
	 * Turns a short color name into the full form listed by getColorNames; null or empty input
	 * gives an empty string rather than a bare suffix.
	 */
	public static String appendColorSuffix(String s){
		return !TextUtils.isEmpty(s)? s+"色":"";
	}
	private static ArrayList<String> colorNames;
	/**
	 * Built lazily on the first call and then shared: every call returns the same list instance,
	 * so a caller that modifies it changes what later callers see.
	 */
	public static  ArrayList<String> getColorNames(){
		if(colorNames == null){
			colorNames = new ArrayList<String>();
			colorNames.add("红色");
			colorNames.add("橙色");
			colorNames.add("黄色");
			colorNames.add("绿色");
			colorNames.add("青色");
			colorNames.add("蓝色");
			colorNames.add("紫色");
			colorNames.add("黑色");
			colorNames.add("白色");
			colorNames.add("灰色");
		}
		return colorNames;
	}
    public ArrayList<Integer> getModes(){ return this.modes;}

	public void saveToCache() {
		clearCache(fieldCachePrefix + teamId);
	}

	public void setModes(ArrayList<Integer> modes) {
		this.modes = modes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("teamid:").append(this.teamId).append("\n");
		builder.append("team_simple:").append(this.teamSimple).append("\n");
		builder.append("fieldid:").append(this.fieldId).append("\n");
		builder.append("fieldname:").append(this.fieldName).append("\n");
		builder.append("hostcolor:").append(this.hostColor).append("\n");
		builder.append("guestcolor:").append(this.guestColor).append("\n");
        builder.append("modes:").append(this.modes).append("\n");
		return builder.toString();
	}
}
