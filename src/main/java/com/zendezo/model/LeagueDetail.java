/*
 * Builds the league detail page model from one server response and caches that response per league
 * and per user. fromJson requires a league_simple object that League.fromJson accepts. It then
 * reads the news, follow and role fields, the optional league_rich block and an optional
 * certificate_card into Certificate2. loadFromCache rebuilds the same object from the cached text
 * with caching turned off. Both paths build the cache key the same way, so any change to one key
 * must be made in the other too. Role is a bit set read by isOwner and canManage.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueDetail extends BaseCacheModel {
	private static final String leaguePage = PageCache.leaguePage;
	public String leagueId;
	public League league;
	private ArrayList<News> news;
	public int fans;
	public int followState;
	/** 角色,1-创建者 2-管理员 */
	public int role;
	public int signupState;
	public String infoUrl;
	public String introUrl;
	public String fixtureUrl;
	public String url;
	public String abbreviation;
	public String ltypeStr;
	public String infoStr;
	public int teamMemMax;
	public String fieldName;
	public String creator;
	public Certificate2 certificate;
	/**
	 * Holds the current user's player card for this league and is filled only when
	 * certificate_card is present; canEdit is true for any nonzero can_edit.
	 */
	public static class Certificate2{
		public String realName;
		public String realPhoto;
		public int jerseyNo;
		public int skilledPos;
		public String team;
		public boolean canEdit;
		public String certificateUrl;
	}

	public LeagueDetail() {
	}

	public LeagueDetail(String leagueId) {
		this.leagueId = leagueId;
	}
	
	/**
	 * 从缓存读取联赛详情,缓存键包含当前用户id(未登录时为nologin)
	 */
	public static LeagueDetail loadFromCache(String leagueId) {
		if(TextUtils.isEmpty(leagueId)){
			return null;
		}
		String uniqueId = BaseApplication.getInstance().getId();
		// For example, league 42 with no logged-in user gives leaguePage+"42nologin". Including
		// the user id keeps one account's cached role and follow state from being shown to another
		// account.
		String cacheKey = leaguePage+leagueId+(TextUtils.isEmpty(uniqueId)?"nologin":uniqueId);
		String jsonStr = readCache(cacheKey);
		LeagueDetail leagueDetail;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				leagueDetail = fromJson(new JSONObject(jsonStr), false);
				return leagueDetail;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static LeagueDetail fromJson(JSONObject json, boolean cacheJson) {
		LeagueDetail leagueDetail = null;
		if (json != null) {
			League league = League.fromJson(json.optJSONObject("league_simple"));
			// A missing league_simple, or one without a leagueid, aborts the whole parse with null
			// even when the other fields are present.
			if(league==null){
				return null;
			}
			leagueDetail = new LeagueDetail(league.leagueId);
			leagueDetail.league = league;
			JSONArray newsJson = json.optJSONArray("news");
			// When the response has no news array, news stays null rather than empty, and getNews
			// returns that null.
			if(newsJson!=null){
				leagueDetail.news = new ArrayList<News>();
				for(int i = 0; i < newsJson.length(); i++){
					JSONObject itemJson = newsJson.optJSONObject(i);
					if(itemJson!=null){
						News news = News.parse(itemJson);
						if(news!=null){
							leagueDetail.news.add(news);
						}
					}
				}
			}
			leagueDetail.fans = json.optInt("fans");
			leagueDetail.followState = json.optInt("follow_state");
			leagueDetail.role = json.optInt("role");
			leagueDetail.infoUrl = json.optString("info_url");
			leagueDetail.introUrl = json.optString("intro_url");
			leagueDetail.fixtureUrl = json.optString("fixture_url");
			leagueDetail.url = json.optString("url");
			leagueDetail.signupState = json.optInt("signup_state");
			JSONObject rich = json.optJSONObject("league_rich");
			// Without league_rich these six fields keep their defaults: null for the strings and
			// zero for teamMemMax.
			if(rich!=null){
				leagueDetail.abbreviation = rich.optString("abbreviation");
				leagueDetail.ltypeStr = rich.optString("ltype_str");
				leagueDetail.infoStr = rich.optString("info_str");
				leagueDetail.teamMemMax = rich.optInt("team_mem_max");
				leagueDetail.fieldName = rich.optString("field_name");
				leagueDetail.creator = rich.optString("creator");
			}
			JSONObject certJson = json.optJSONObject("certificate_card");
			if(certJson!=null){
				Certificate2 cert = new Certificate2();
				cert.realName = certJson.optString("realname");
				cert.realPhoto = certJson.optString("realphoto");
				cert.jerseyNo = certJson.optInt("jersey_no");
				cert.skilledPos = certJson.optInt("skilledpos");
				cert.team = certJson.optString("team");
				cert.canEdit = certJson.optInt("can_edit")==0?false:true;
				cert.certificateUrl = certJson.optString("certificard_url");
				leagueDetail.certificate = cert;
			}
			if(cacheJson && leagueDetail!=null){
				String uniqueId = BaseApplication.getInstance().getId();
				String cacheKey = leaguePage+league.leagueId+(TextUtils.isEmpty(uniqueId)?"nologin":uniqueId);
				leagueDetail.writeCache(cacheKey, json.toString());
			}
		}
		return leagueDetail;
	}

	public ArrayList<News> getNews() {
		return news;
	}

	public boolean isOwner() {
		// Bit 1 marks the creator, so role 3 makes isOwner true and role 2 makes it false.
		return (role&1)==1;
	}

	public boolean canManage() {
		// True when the creator bit or the manager bit is set; for example, role 2 or 3 can
		// manage, while role 0 or 4 cannot.
		return isOwner() || (role&2)==2;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("leagueid:").append(leagueId).append("\n");
		sb.append("league_simple:").append(league).append("\n");
		sb.append("fans:").append(fans).append("\n");
		sb.append("follow_state:").append(followState).append("\n");
		sb.append("role:").append(role).append("\n");
		sb.append("signup_state:").append(signupState).append("\n");
		sb.append("fixture_url:").append(fixtureUrl).append("\n");
		sb.append("intro_url:").append(introUrl).append("\n");
		sb.append("url:").append(url);
		sb.append("}");
		return sb.toString();
	}
}
