/*
 * Parses a team's home-page data into a TeamInfo covering team basics, news, follow and role
 * state, links, and the team_rich block of match totals, radar and labels. It also reads averages,
 * members and the ladder position. parse accepts only input whose team_simple carries a teamid,
 * and with cache set it stores the raw JSON under the page-cache prefix plus that id.
 * loadFromCache reparses that stored string with caching off. The static helpers test single low
 * bits or the sign of an int state and supply a fixed list of role labels.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamInfo extends BaseCacheModel {

	private static final String cachePrefix = PageCache.teamPage;

	public String teamId;
	public TeamSimple teamSimple;
	public int fans;
	public int followState;
	public int role;
	public String timGroupId;
	public ArrayList<News> news;
	public League league;

	public String fieldCover;
	public String balance;
	public int totalMatches;
	public int winMatches;
	public int loseMatches;
	public int tieMatches;
	public int notRecordedMatches;
	public int memberCount;

	public ArrayList<String> radarNames;
	public ArrayList<Double> radarAverages;
	public ArrayList<Integer> radarMyData;
    public ArrayList<String> labelNames;
    public ArrayList<Integer> labelIds;
    public int teamType;
    public int evalCount;
    public int evalValue;
	public int leagues;

	/**
	 * These -1 defaults survive only on instances not built by parse, which always overwrites them
	 * through optDouble and so stores NaN when a key is absent.
	 */
	public double avgAge = -1;
	public double avgWeight = -1;
	public double avgHeight = -1;

    public MatchDetail nextMatch;

	public ArrayList<UserSimple> members;
	public String dataUrl;
	public String url;

	public String teamfeeUrl;
	public String manageUrl;
	public String settingUrl;

	/**
	 * Starts at 1, but parse replaces it with optInt, which gives 0 when join_type is missing.
	 */
	public int joinType = 1;

	public String ladderId;
	/**
	 * Stays -1, with ladderId null, when the input has no ladder object.
	 */
	public int ladderLevel = -1;

	public TeamInfo() {
	}

	public TeamInfo(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * Returns null for an empty id, an empty or missing cache entry, unparseable text (the
	 * exception is only printed), or data parse rejects.
	 */
	public static TeamInfo loadFromCache(String teamId) {
		TeamInfo teamInfo = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(cachePrefix + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject obj = new JSONObject(content);
					teamInfo = parse(obj, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamInfo;
	}

	/**
	 * When team_rich is absent, its totals, radar, labels, team type and evaluation fields all
	 * keep their defaults, while the top-level fields are still read.
	 */
	public static TeamInfo parse(JSONObject teamInfoData, boolean cache) {
		if (teamInfoData != null) {
			JSONObject teamSimpleData = teamInfoData.optJSONObject("team_simple");
			if (teamSimpleData != null) {
				String teamId = teamSimpleData.optString("teamid");
				if (!TextUtils.isEmpty(teamId)) {
					TeamInfo teamInfo = new TeamInfo(teamId);
					teamInfo.teamSimple = TeamSimple.parse(teamSimpleData);

					// Non-object entries and ones News.parse rejects are skipped, so news can be
					// shorter than the array.
					JSONArray newsArray = teamInfoData.optJSONArray("news");
					if (newsArray != null) {
						teamInfo.news = new ArrayList<News>();
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject newsJson = newsArray.optJSONObject(i);
							if (newsJson != null) {
								News news = News.parse(newsJson);
								if (news != null) {
									teamInfo.news.add(news);
								}
							}
						}
					}

					teamInfo.fans = teamInfoData.optInt("fans");
					teamInfo.followState = teamInfoData.optInt("follow_state");
					teamInfo.role = teamInfoData.optInt("role");
					teamInfo.timGroupId = teamInfoData.optString("tim_groupid");
					teamInfo.dataUrl = teamInfoData.optString("data_url");
					teamInfo.url = teamInfoData.optString("url");
					teamInfo.teamfeeUrl = teamInfoData.optString("teamfee_url");
					teamInfo.manageUrl = teamInfoData.optString("manage_url");
					teamInfo.joinType = teamInfoData.optInt("join_type");
					teamInfo.league = League.fromJson(teamInfoData.optJSONObject("league"));
					teamInfo.leagues = teamInfoData.optInt("leagues");
					teamInfo.settingUrl = teamInfoData.optString("setting_url");

					JSONObject teamRich = teamInfoData.optJSONObject("team_rich");
					if (teamRich != null) {
						teamInfo.fieldCover = teamRich.optString("fcover");
						teamInfo.totalMatches = teamRich.optInt("total_matches");
						teamInfo.winMatches = teamRich.optInt("win_matches");
						teamInfo.loseMatches = teamRich.optInt("lose_matches");
						teamInfo.tieMatches = teamRich.optInt("tie_matches");
						teamInfo.notRecordedMatches = teamRich.optInt("notrecorded_matches");
						teamInfo.memberCount = teamRich.optInt("members");
						teamInfo.balance = teamRich.optString("balance");

						// Same parallel-list scheme as the match setup radar: the three lists stay
						// index-aligned, my_data is truncated to int, and a missing value becomes
						// 0.
						JSONArray radar = teamRich.optJSONArray("radar");
						if (radar != null) {
							teamInfo.radarNames = new ArrayList<String>();
							teamInfo.radarAverages = new ArrayList<Double>();
							teamInfo.radarMyData = new ArrayList<Integer>();
							for (int i = 0; i < radar.length(); i++) {
								JSONObject obj = radar.optJSONObject(i);
								if (obj != null) {
									String name = obj.optString("name");
									double myData = obj.optDouble("my_data");
									double average = obj.optDouble("average");

									teamInfo.radarNames.add(name == null ? "" : name);
									teamInfo.radarAverages.add(average);
									teamInfo.radarMyData.add((int) myData);
								}
							}
						}

						JSONArray labels = teamRich.optJSONArray("label");
						if (labels != null) {
							teamInfo.labelIds = new ArrayList<Integer>();
							teamInfo.labelNames = new ArrayList<String>();
							for (int i = 0; i < labels.length(); i++) {
								PlayerTags.Tag tag = PlayerTags.Tag.parseTag(labels.optJSONObject(i));
								if (tag != null) {
									teamInfo.labelIds.add(tag.value);
									teamInfo.labelNames.add(tag.name);
								}
							}
						}

                        teamInfo.teamType = teamRich.optInt("teamtype");
                        teamInfo.evalCount = teamRich.optInt("eval_count");
                        // Adding 0.5 before the int cast rounds non-negative scores half up, so
                        // 3.6 gives 4 and 3.4 gives 3. A missing eval_value is NaN, which the cast
                        // turns into 0.
                        double d = teamRich.optDouble("eval_value") + 0.5;
                        teamInfo.evalValue = (int) d;
                    }
                    teamInfo.nextMatch = MatchDetail.fromJson(teamInfoData.optJSONObject("next"));
					teamInfo.avgAge = teamInfoData.optDouble("avg_age");
					teamInfo.avgHeight = teamInfoData.optDouble("avg_height");
					teamInfo.avgWeight = teamInfoData.optDouble("avg_weight");

					JSONArray memberArray = teamInfoData.optJSONArray("member");
					if (memberArray != null) {
						teamInfo.members = new ArrayList<UserSimple>();
						for (int i = 0; i < memberArray.length(); i++) {
							JSONObject member = memberArray.optJSONObject(i);
							if (member != null) {
								UserSimple player = UserSimple.parse(member);
								if (player != null) {
									teamInfo.members.add(player);
								}
							}
						}

						// A positive members count from team_rich wins; otherwise, including when
						// team_rich is absent, the count falls back to the members actually
						// parsed. For example, 0 reported and 12 parsed gives 12.
						if (teamInfo.memberCount <= 0) {
							teamInfo.memberCount = teamInfo.members.size();
						}
					}

					JSONObject ladder = teamInfoData.optJSONObject("ladder");
					if (ladder != null) {
						teamInfo.ladderId = ladder.optString("ladderid");
						teamInfo.ladderLevel = ladder.optInt("level");
					}

					if (cache) {
						// The stored string is the full input object, so loadFromCache rebuilds
						// every field, not only the ones kept here.
						teamInfo.writeCache(cachePrefix + teamId, teamInfoData.toString());
					}
					return teamInfo;
				}
			}
		}
		return null;
	}

	private static ArrayList<String> roleNames;

	/**
	 * Four role labels, built on the first call; the same list instance is returned to every
	 * caller afterwards.
	 */
	public static ArrayList<String> getRoleNames() {
		if (roleNames == null) {
			roleNames = new ArrayList<String>();
			roleNames.add("领队");
			roleNames.add("教练");
			roleNames.add("队长");
			roleNames.add("队员");
		}
		return roleNames;
	}
	public ArrayList<News> getNews(){
		return this.news;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("teamid:").append(this.teamId).append("\n");
		builder.append("team_simple:").append(this.teamSimple).append("\n");
		builder.append("fans:").append(this.fans).append("\n");
		builder.append("follow_state:").append(this.followState).append("\n");
		builder.append("role:").append(this.role).append("\n");
		builder.append("news:").append(this.news).append("\n");
		builder.append("data_url:").append(this.dataUrl).append("\n");
		builder.append("url:").append(this.url);
		builder.append("}");
		return builder.toString();
	}
	/**
	 * hasBit1, hasBit2, hasBit4 and hasBit8 each test one mask, and isBit1Set and isBit2Set repeat
	 * the tests of hasBit1 and hasBit2.
	 */
	public static boolean hasBit1(int state){
		return (state & 1) == 1;
	}
	public static boolean hasBit4(int state){
		return (state & 4) == 4;
	}
	public static boolean hasBit8(int state){
		return (state & 8) == 8;
	}
	public static boolean hasBit2(int state){
		return (state & 2) == 2;
	}
	/**
	 * Unlike the bit tests this checks the sign, so -1, which has every bit set, still gives
	 * false.
	 */
	public static boolean isPositive(int state){
		return state > 0;
	}
	/**
	 * True when any of the four lowest bits is set: 18 (binary 10010) gives true through bit 2,
	 * while 16 gives false.
	 */
	public static boolean hasAnyFlag(int value){
		return (value & 2) == 2 || (value & 8) == 8
				|| (value & 1) == 1
				|| (value & 4) == 4;
	}
	public static boolean isBit1Set(int state){ return (state & 1) == 1;}
	public static boolean isBit2Set(int state){
		return (state & 2) == 2;
	}
}
