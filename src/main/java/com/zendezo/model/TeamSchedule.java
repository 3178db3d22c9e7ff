/*
 * Holds separately fetched views of a team: past and upcoming matches with leagues, the member
 * list with an invite code, and a follow-target list. Each parse method fills only its own lists,
 * leaves the others null, and with cache set stores its raw JSON under its own prefix plus the
 * team id. Each load method reads back one of those entries and passes it through the matching
 * parse method with caching off. copy and toJson work on the member view only.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamSchedule extends BaseCacheModel {

	/**
	 * One cache key prefix for each view; the team id is appended to each.
	 */
	private static final String teamDataMatch = PageCache.teamDataMatch;
	private static final String teamDataLeague = PageCache.teamDataLeague;
	private static final String teamDataMember = PageCache.teamDataMember;
	private static final String teamDataFan = PageCache.teamDataFan;

	public String teamId;
	private ArrayList<Match> overMatches;
	private ArrayList<Match> upcomingMatches;
	private ArrayList<MatchDetail> nextMatches;
	private ArrayList<League> ongoingLeagues;
	private ArrayList<League> overLeagues;
	private ArrayList<TeamPlayer> members;
	public ArrayList<FollowTarget> matches;
	public String inviteCode;
	/**
	 * Read from ntime as a long; 0 when absent.
	 */
	public long updateTime;

	public TeamSchedule() {
	}

	public TeamSchedule(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * Reads the entry parseMatches writes for type 0; the type passed here has no effect because
	 * caching is off.
	 */
	public static TeamSchedule loadFromCache(String teamId) {
		TeamSchedule teamSchedule = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(teamDataMatch + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject obj = new JSONObject(content);
					teamSchedule = parseMatches(obj, teamId, 0, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamSchedule;
	}

	/**
	 * Requires a non-null object and a non-empty teamId, which is passed in rather than read from
	 * the JSON. type only selects the cache key: 0 for the match entry, any other value for the
	 * league entry.
	 */
	public static TeamSchedule parseMatches(JSONObject json, String teamId, int type, boolean cache) {
		if (json != null && !TextUtils.isEmpty(teamId)) {
			TeamSchedule teamSchedule = new TeamSchedule(teamId);

			JSONArray overMatchArray = json.optJSONArray("over");
			if (overMatchArray != null) {
				teamSchedule.overMatches = new ArrayList<Match>();
				for (int i = 0; i < overMatchArray.length(); i++) {
					JSONObject overMatch = overMatchArray.optJSONObject(i);
					Match match = Match.fromJson(overMatch);
					if (match != null) {
						teamSchedule.overMatches.add(match);
					}
				}
			}

			JSONArray upcomingMatchArray = json.optJSONArray("upcoming");
			if (upcomingMatchArray != null) {
				teamSchedule.upcomingMatches = new ArrayList<Match>();
				teamSchedule.nextMatches = new ArrayList<MatchDetail>();
				// Each upcoming entry is parsed twice, once as a MatchDetail for nextMatches and
				// once as a Match for upcomingMatches, so the two lists can differ in length when
				// one parser rejects an entry.
				for (int i = 0; i < upcomingMatchArray.length(); i++) {
					JSONObject upcomingMatch = upcomingMatchArray.optJSONObject(i);
					MatchDetail matchDetail = MatchDetail.fromJson(upcomingMatch);
					if (matchDetail != null) {
						teamSchedule.nextMatches.add(matchDetail);
					}

					// Fall back to the match embedded in the detail when the entry is not a plain match
					Match match = Match.fromJson(upcomingMatch);
					if (match != null) {
						teamSchedule.upcomingMatches.add(match);
					} else if (matchDetail != null && matchDetail.match != null) {
						teamSchedule.upcomingMatches.add(matchDetail.match);
					}
				}
			}

			JSONArray ongoingLeagueArray = json.optJSONArray("ongoing_league");
			if (ongoingLeagueArray != null) {
				teamSchedule.ongoingLeagues = new ArrayList<League>();
				for (int i = 0; i < ongoingLeagueArray.length(); i++) {
					JSONObject ongoingLeague = ongoingLeagueArray.optJSONObject(i);
					League league = League.fromJson(ongoingLeague);
					if (league != null) {
						teamSchedule.ongoingLeagues.add(league);
					}
				}
			}

			JSONArray overLeagueArray = json.optJSONArray("over_league");
			if (overLeagueArray != null) {
				teamSchedule.overLeagues = new ArrayList<League>();
				for (int i = 0; i < overLeagueArray.length(); i++) {
					JSONObject overLeague = overLeagueArray.optJSONObject(i);
					League league = League.fromJson(overLeague);
					if (league != null) {
						teamSchedule.overLeagues.add(league);
					}
				}
			}

			if (cache) {
				if (type == 0) {
					teamSchedule.writeCache(teamDataMatch + teamId, json.toString());
				} else {
					teamSchedule.writeCache(teamDataLeague + teamId, json.toString());
				}
			}
			return teamSchedule;
		}
		return null;
	}

	/**
	 * Leaves the match and league lists null; entries that TeamPlayer.parse rejects are dropped.
	 */
	public static TeamSchedule parseMembers(JSONObject json, String teamId, boolean cache) {
		if (json != null && !TextUtils.isEmpty(teamId)) {
			TeamSchedule teamSchedule = new TeamSchedule(teamId);
			teamSchedule.inviteCode = json.optString("invite_code");
			teamSchedule.updateTime = json.optLong("ntime");

			JSONArray memberArray = json.optJSONArray("member");
			if (memberArray != null) {
				teamSchedule.members = new ArrayList<TeamPlayer>();
				for (int i = 0; i < memberArray.length(); i++) {
					JSONObject member = memberArray.optJSONObject(i);
					TeamPlayer teamPlayer = TeamPlayer.parse(member, teamId);
					if (teamPlayer != null) {
						teamSchedule.members.add(teamPlayer);
					}
				}
			}

			if (cache) {
				teamSchedule.writeCache(teamDataMember + teamId, json.toString());
			}
			return teamSchedule;
		}
		return null;
	}

	/**
	 * Reads the entry written by parseMatches for a nonzero type and rebuilds all four match and
	 * league lists from it.
	 */
	public static TeamSchedule loadUpcomingFromCache(String teamId) {
		TeamSchedule teamSchedule = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(teamDataLeague + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject obj = new JSONObject(content);
					teamSchedule = parseMatches(obj, teamId, 1, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamSchedule;
	}

	public static TeamSchedule loadMembersFromCache(String teamId) {
		TeamSchedule teamSchedule = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(teamDataMember + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject obj = new JSONObject(content);
					teamSchedule = parseMembers(obj, teamId, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamSchedule;
	}

	/**
	 * Takes a bare array, so the cache entry is an array string and loadMatchListFromCache
	 * rebuilds it with JSONArray rather than JSONObject.
	 */
	public static TeamSchedule parseMatchList(JSONArray jsonArray, String teamId, boolean cache) {
		if (jsonArray != null && !TextUtils.isEmpty(teamId)) {
			TeamSchedule teamSchedule = new TeamSchedule(teamId);
			teamSchedule.matches = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				FollowTarget followTarget = FollowTarget.parse(obj, teamId);
				if (followTarget != null) {
					teamSchedule.matches.add(followTarget);
				}
			}
			if (cache) {
				teamSchedule.writeCache(teamDataFan + teamId, jsonArray.toString());
			}
			return teamSchedule;
		}
		return null;
	}

	public static TeamSchedule loadMatchListFromCache(String teamId) {
		TeamSchedule teamSchedule = null;
		if (!TextUtils.isEmpty(teamId)) {
			String content = readCache(teamDataFan + teamId);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONArray array = new JSONArray(content);
					teamSchedule = parseMatchList(array, teamId, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamSchedule;
	}

	/**
	 * Copies only inviteCode and members, each member through its own copy method. teamId,
	 * updateTime and every other list stay unset, and an empty member list leaves the copy's
	 * members null.
	 */
	public TeamSchedule copy() {
		TeamSchedule teamSchedule = new TeamSchedule();
		teamSchedule.inviteCode = this.inviteCode;
		if (this.members != null && !this.members.isEmpty()) {
			teamSchedule.members = new ArrayList<>();
			for (TeamPlayer teamPlayer : this.members) {
				teamSchedule.members.add(teamPlayer.copy());
			}
		}
		return teamSchedule;
	}

    /**
     * Getters return the internal lists themselves, or null when the matching parse method did not
     * run or its key was absent.
     */
    public ArrayList<Match> getOverMatches(){
        return this.overMatches;
    }

	/**
	 * Writes invite_code and member, the subset parseMembers reads back. If members is null the
	 * loop throws, the catch prints the exception, and the returned object holds only invite_code.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("invite_code", this.inviteCode);
			JSONArray memberArray = new JSONArray();
			for (TeamPlayer player : this.members) {
				memberArray.put(player.toJson());
			}
			obj.put("member", memberArray);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return obj;
	}
    public ArrayList<Match> getUpcomingMatches(){
        return this.upcomingMatches;
    }
    public ArrayList<MatchDetail> getNextMatches(){
        return this.nextMatches;
    }
    public ArrayList<League> getOngoingLeagues(){
        return this.ongoingLeagues;
    }
    public ArrayList<League> getOverLeagues(){
        return this.overLeagues;
    }
    public ArrayList<TeamPlayer> getMembers(){
        return this.members;
    }
}
