/*
 * Maps a team_simple JSON object to its names, logo, a thumbnail logo URL and region; the larger
 * team models use it for their nested team summary.
 */
package com.zendezo.model;

import org.json.JSONObject;

public class TeamSimple extends BaseCacheModel {
	public TeamSimple() {
	}

	public TeamSimple(String teamId) {
		this.teamId = teamId;
	}

	public String teamId;
	public String abbrName;
	public String compName;
	public String logo;
	public String thumbLogo;
	public String region;
	public String regionCode;

	/**
	 * Does not require teamid: a missing key yields an empty id, and only a null object returns
	 * null.
	 */
	public static TeamSimple parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			String teamId = jsonObject.optString("teamid");
			TeamSimple teamSimple = new TeamSimple(teamId);
			teamSimple.abbrName = jsonObject.optString("abbrname");
			teamSimple.compName = jsonObject.optString("compname");
			teamSimple.logo = jsonObject.optString("logo");
			// upaiyun-hosted logos get the thumbnail suffix unless one is already present
			if (teamSimple.logo != null && teamSimple.logo.contains("upaiyun.com")) {
				// Example: a logo URL on that host ending in .png gets !200 appended, one already
				// containing !200 or !show is used as is, and logos on other hosts are used
				// unchanged.
				if (!(teamSimple.logo.contains("!200") || teamSimple.logo.contains("!show"))){
					teamSimple.thumbLogo = teamSimple.logo + "!200";
				} else 
					teamSimple.thumbLogo = teamSimple.logo;
			} else {
				teamSimple.thumbLogo = teamSimple.logo;
			}
			teamSimple.region = jsonObject.optString("region");
			teamSimple.regionCode = jsonObject.optString("region_code");
			return teamSimple;
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("teamid:").append(this.teamId).append("\n");
		builder.append("abbrname:").append(this.abbrName).append("\n");
		builder.append("compname:").append(this.compName).append("\n");
		builder.append("logo:").append(this.thumbLogo).append("\n");
		builder.append("region:").append(this.region);
		builder.append("}");
		return builder.toString();
	}
}
