/*
 * Holds one person's match-board lists parsed from JSON and mirrors each raw response into
 * PageCache under a per-list prefix plus the id. Every list has a parse method and a load method.
 * The parse method builds a fresh MatchBoard holding only that list and, when its cache flag is
 * set, stores the input JSON text. The load method reads that same prefix back and re-parses it
 * with the flag off. Boards from different parse or load calls are separate objects, so a caller
 * needing several lists keeps several boards, while the getters return stored lists or filter
 * teams and follows into new ones.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchBoard extends BaseCacheModel {
 
    /**
     * Prefixes are matched to lists by the methods that use them, not by their names: this one is
     * written by parseTeams and read by loadTeams.
     */
    private static final String goalsCacheKey = PageCache.playerDataTeam;
    /**
     * Written by parseGoals and read by loadGoals.
     */
    private static final String goalEventsCacheKey = PageCache.playerDataGoal;
    /**
     * Written by parseGoalEvents and read by loadGoalEvents.
     */
    private static final String followsCacheKey = PageCache.playerDataAssist;
    /**
     * Written by parseFollows and read by loadFollows.
     */
    private static final String fansCacheKey = PageCache.playerDataFollow;
    /**
     * Written by parseFans and read by loadFans.
     */
    private static final String matchesCacheKey = PageCache.playerDataFan;
    /**
     * Holds a JSON object with over and ongoing arrays, written by parseLeagues and read by
     * loadLeagues.
     */
    private static final String leaguesCacheKey = PageCache.playerDataLeague;
    /**
     * Written by parseMatches and read by loadMatches; its entry holds a JSON object, not an
     * array.
     */
    private static final String teamsCacheKey = PageCache.playerDataMatch;
   
    /**
     * The id the board was parsed for; it is also the suffix of the cache entry key.
     */
    public String key;
    
    /**
     * Each list stays null until the parse method that fills it runs, so a board from one parse
     * call has null in every other list.
     */
    private ArrayList<TeamDetail> teams;
    private ArrayList<PlayerMatchStat> goals;
    private ArrayList<PlayerMatchStat> goalEvents;
    private ArrayList<FollowTarget> follows;
    private ArrayList<FollowTarget> fans;
    private ArrayList<Match> pastMatches;
    private ArrayList<Match> futureMatches;
    private ArrayList<League> pastLeagues;
    private ArrayList<League> currentLeagues;

    public MatchBoard() {}
    public MatchBoard(String key) {
        this.key = key;
    }
    
    /**
     * Returns null for an empty id, a missing cache entry, or cached text that is not a valid
     * array, since any Throwable from parsing is caught and logged; the cache flag is false so
     * reading back never rewrites the entry.
     */
    public static MatchBoard loadTeams(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(goalsCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseTeams(new JSONArray(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Requires a non-null array and a non-empty key, else returns null; entries that
     * TeamDetail.parse rejects are dropped, so an array of three with one bad item gives a list of
     * two, while the whole original array text is what gets cached.
     */
    public static MatchBoard parseTeams(JSONArray jsonArray, String key, boolean cache) {
        MatchBoard board = null;
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            board.teams = new ArrayList<TeamDetail>();
            for (int i=0; i<jsonArray.length(); ++i) {
                TeamDetail team = TeamDetail.parse(jsonArray.optJSONObject(i));
                if (team != null) {
                    board.teams.add(team);
                }
            }
            if (cache) {
                board.writeCache(goalsCacheKey+key, jsonArray.toString());
            }
        }
        return board;
    }
    
    /**
     * Splits the object's over array into pastMatches and upcoming into futureMatches; a missing
     * array leaves that list null, while an empty one gives an empty list, so callers can tell
     * them apart.
     */
    public static MatchBoard parseMatches(JSONObject matches, String key, boolean cache) {
        MatchBoard board = null;
        if (matches != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            JSONArray jsonArray = matches.optJSONArray("over");
            if (jsonArray != null) {
                board.pastMatches = new ArrayList<Match>();
                for (int i=0; i<jsonArray.length(); ++i) {
                    Match match = Match.fromJson(jsonArray.optJSONObject(i));
                    if (match != null) {
                        board.pastMatches.add(match);
                    }
                }
            }
            jsonArray = matches.optJSONArray("upcoming");
            if (jsonArray != null) {
                board.futureMatches = new ArrayList<Match>();
                for (int i=0; i<jsonArray.length(); ++i) {
                    Match match = Match.fromJson(jsonArray.optJSONObject(i));
                    if (match != null) {
                        board.futureMatches.add(match);
                    }
                }
            }
            // The whole object is cached, so loadMatches rebuilds both lists from one entry.
            if (cache) {
                board.writeCache(teamsCacheKey+key, matches.toString());
            }
        }
        return board;
    }
    
    /**
     * Same flow as loadTeams, parsing cached array text into the goals list.
     */
    public static MatchBoard loadGoals(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(goalEventsCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseGoals(new JSONArray(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Passes the board key to PlayerMatchStat.parse with each entry and drops entries it rejects.
     */
    public static MatchBoard parseGoals(JSONArray jsonArray, String key, boolean cache) {
        MatchBoard board = null;
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            board.goals = new ArrayList<PlayerMatchStat>();
            for (int i=0; i<jsonArray.length(); ++i) {
                PlayerMatchStat goal = PlayerMatchStat.parse(jsonArray.optJSONObject(i), key);
                if (goal != null) {
                    board.goals.add(goal);
                }
            }
            if (cache) {
                board.writeCache(goalEventsCacheKey+key, jsonArray.toString());
            }
        }
        return board;
    }
    
    /**
     * Reads over into pastLeagues and ongoing into currentLeagues, with the same null versus empty
     * rule as parseMatches.
     */
    public static MatchBoard parseLeagues(JSONObject leagues, String key, boolean cache) {
        MatchBoard board = null;
        if (leagues != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            JSONArray jsonArray = leagues.optJSONArray("over");
            if (jsonArray != null) {
                board.pastLeagues = new ArrayList<League>();
                for (int i=0; i<jsonArray.length(); ++i) {
                    League league = League.fromJson(jsonArray.optJSONObject(i));
                    if (league != null) {
                        board.pastLeagues.add(league);
                    }
                }
            }
            jsonArray = leagues.optJSONArray("ongoing");
            if (jsonArray != null) {
                board.currentLeagues = new ArrayList<League>();
                for (int i=0; i<jsonArray.length(); ++i) {
                    League league = League.fromJson(jsonArray.optJSONObject(i));
                    if (league != null) {
                        board.currentLeagues.add(league);
                    }
                }
            }
            if (cache) {
                board.writeCache(leaguesCacheKey+key, leagues.toString());
            }
        }
        return board;
    }
    
    /**
     * Same flow as loadTeams, but fills goalEvents; goals and goalEvents are separate lists parsed
     * the same way and kept under different cache entries.
     */
    public static MatchBoard loadGoalEvents(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(followsCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseGoalEvents(new JSONArray(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Same as parseGoals except for the target list and cache prefix.
     */
    public static MatchBoard parseGoalEvents(JSONArray jsonArray, String key, boolean cache) {
        MatchBoard board = null;
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            board.goalEvents = new ArrayList<PlayerMatchStat>();
            for (int i=0; i<jsonArray.length(); ++i) {
                PlayerMatchStat goal = PlayerMatchStat.parse(jsonArray.optJSONObject(i), key);
                if (goal != null) {
                    board.goalEvents.add(goal);
                }
            }
            if (cache) {
                board.writeCache(followsCacheKey+key, jsonArray.toString());
            }
        }
        return board;
    }
    
    /**
     * Same flow as loadTeams for the follows list.
     */
    public static MatchBoard loadFollows(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(fansCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseFollows(new JSONArray(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Each entry goes through FollowTarget.parse with the key; its type value later splits the
     * list in getActiveFollows and getInactiveFollows.
     */
    public static MatchBoard parseFollows(JSONArray jsonArray, String key, boolean cache) {
        MatchBoard board = null;
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            board.follows = new ArrayList<FollowTarget>();
            for (int i=0; i<jsonArray.length(); ++i) {
                FollowTarget assit = FollowTarget.parse(jsonArray.optJSONObject(i), key);
                if (assit != null) {
                    board.follows.add(assit);
                }
            }
            if (cache) {
                board.writeCache(fansCacheKey+key, jsonArray.toString());
            }
        }
        return board;
    }
    
    /**
     * Same flow as loadTeams for the fans list.
     */
    public static MatchBoard loadFans(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(matchesCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseFans(new JSONArray(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Same as parseFollows but fills fans, which has no filtering getters.
     */
    public static MatchBoard parseFans(JSONArray jsonArray, String key, boolean cache) {
        MatchBoard board = null;
        if (jsonArray != null && !TextUtils.isEmpty(key)) {
            board = new MatchBoard(key);
            board.fans = new ArrayList<FollowTarget>();
            for (int i=0; i<jsonArray.length(); ++i) {
                FollowTarget follow = FollowTarget.parse(jsonArray.optJSONObject(i), key);
                if (follow != null) {
                    board.fans.add(follow);
                }
            }
            if (cache) {
                board.writeCache(matchesCacheKey+key, jsonArray.toString());
            }
        }
        return board;
    }
    
    /**
     * Cached text must be a JSON object here, since parseMatches takes one; array text throws, is
     * caught, and gives null.
     */
    public static MatchBoard loadMatches(String zendezoId) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(zendezoId)) {
            String data = readCache(teamsCacheKey+zendezoId);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseMatches(new JSONObject(data), zendezoId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
    
    /**
     * Same flow with the id named key, rebuilding both league lists from a cached object.
     */
    public static MatchBoard loadLeagues(String key) {
        MatchBoard board = null;
        if (!TextUtils.isEmpty(key)) {
            String data = readCache(leaguesCacheKey+key);
            if (!TextUtils.isEmpty(data)) {
                try {
                    board = MatchBoard.parseLeagues(new JSONObject(data), key, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return board;
    }
  
    public ArrayList<TeamDetail> getTeams() {
        return teams;
    }
    
    /**
     * Returns null if there are no teams, otherwise a new list, possibly empty, of teams whose
     * role TeamInfo.hasAnyFlag accepts and that have at least minMembers members; with minMembers
     * 5, a team of 5 is kept here and left out of getTeamsBefore(5), so the two split the accepted
     * teams.
     */
    public ArrayList<TeamDetail> getTeamsSince(int minMembers) {
        ArrayList<TeamDetail> teams = null;
        if (this.teams != null && this.teams.size() > 0) {
            teams = new ArrayList<TeamDetail>();
            for (TeamDetail team : this.teams) {
                if (TeamInfo.hasAnyFlag(team.role)) {
                    if (team.memberCount >= minMembers) {
                        teams.add(team);
                    }
                }
            }
        }
        return teams;
    }
    
    /**
     * Like getTeamsSince with no member bound: every team whose role TeamInfo.hasAnyFlag accepts.
     */
    public ArrayList<TeamDetail> getActiveTeams() {
        ArrayList<TeamDetail> teams = null;
        if (this.teams != null && this.teams.size() > 0) {
            teams = new ArrayList<TeamDetail>();
            for (TeamDetail team : this.teams) {
                if (TeamInfo.hasAnyFlag(team.role)) {
                    teams.add(team);
                }
            }
        }
        return teams;
    }
    
    /**
     * Keeps accepted teams with strictly fewer than maxMembers members, so a team of 4 passes
     * getTeamsBefore(5) but one of 5 does not.
     */
    public ArrayList<TeamDetail> getTeamsBefore(int maxMembers) {
        ArrayList<TeamDetail> teams = null;
        if (this.teams != null && this.teams.size() > 0) {
            teams = new ArrayList<TeamDetail>();
            for (TeamDetail team : this.teams) {
                if (TeamInfo.hasAnyFlag(team.role)) {
                    if (team.memberCount < maxMembers) {
                        teams.add(team);
                    }
                }
            }
        }
        return teams;
    }
    
    public ArrayList<PlayerMatchStat> getGoals() {
        return goals;
    }
    
    public ArrayList<PlayerMatchStat> getGoalEvents() {
        return goalEvents;
    }
    
    public ArrayList<FollowTarget> getFollows() {
        return follows;
    }
    
    /**
     * Returns null when follows is null or empty, else a new list of entries with type 1; entries
     * with any type other than 1 or 0 appear in neither this nor getInactiveFollows.
     */
    public ArrayList<FollowTarget> getActiveFollows() {
        ArrayList<FollowTarget> assits = null;
        if (follows != null && follows.size() > 0) {
            assits = new ArrayList<FollowTarget>();
            for (FollowTarget follow : follows) {
                if (follow.type == 1) {
                    assits.add(follow);
                }
            }
        }
        return assits;
    }
    
    /**
     * Counterpart to getActiveFollows, keeping type 0 entries.
     */
    public ArrayList<FollowTarget> getInactiveFollows() {
        ArrayList<FollowTarget> removed = null;
        if (follows != null && follows.size() > 0) {
            removed = new ArrayList<FollowTarget>();
            for (FollowTarget follow : follows) {
                if (follow.type == 0) {
                    removed.add(follow);
                }
            }
        }
        return removed;
    }
    
    public ArrayList<FollowTarget> getFans() {
        return fans;
    }
    
    public ArrayList<Match> getPastMatches() {
        return pastMatches;
    }
    
    public ArrayList<Match> getFutureMatches() {
        return futureMatches;
    }
    
    public ArrayList<League> getPastLeagues() {
        return pastLeagues;
    }
    
    public ArrayList<League> getCurrentLeagues() {
        return currentLeagues;
    }
    
    
    
    /**
     * Text form built with StringBuilder.append, which prints null for a list that was never
     * parsed.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("teams:").append(teams).append("\n");
        b.append("goals:").append(goals).append("\n");
        b.append("follows:").append(follows).append("\n");
        b.append("fans:").append(fans).append("\n");
        b.append("pastMatchs:").append(pastMatches).append("\n");
        b.append("futureMatchs:").append(futureMatches).append("\n");
        b.append("currentleagues:").append(currentLeagues).append("\n");
        b.append("pastleagues:").append(pastLeagues).append("\n");
        b.append("}");
        return b.toString();
    }
    
}
