/*
 * Builds the ladder model from one JSON object: notice and slot banners, begin and end times,
 * URLs, pools with their team rankings, grade_infos entries, undeal_signup orders, share data and
 * red packets. fromJson parses each section through the nested Pool, GradeInfo and TradeOrder
 * parsers or through BannerItem, RedPacket and TeamSimple, and can write the raw JSON to the cache
 * under two keys. load reads one of those keys back and calls fromJson with caching off. The
 * nested classes hold no state beyond their parsed fields.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ladder extends BaseCacheModel {

    /**
     * Every key starts with this prefix followed by the ladder argument, optionally with the
     * ladder id appended.
     */
    private static final String cachePrefix = PageCache.langyaMain;
    public String ladderId;
    public ArrayList<BannerItem> notices;
    public ArrayList<BannerItem> slots;
    public String rankUrl;
    public boolean hasSignup;
    public String ladderName;
    public long beginTime;
    public long endTime;
    public String faqUrl;
    public String flayerUrl;
    public String flayerDesc;
    public String flayerTitle;
    public String awardPhotoUrl;
    public String awardDesc;
    public String awardUrl;

    public ArrayList<Pool> pools;
    /**
     * Flattened view of every pool's teams in pool order, built while pools is filled. It stays
     * null when no pool has any team.
     */
    public ArrayList<TeamRank> poolTeams;
    public ArrayList<GradeInfo> gradeInfos;
    public ArrayList<TradeOrder> undealSignups;
    public String shareUrl;
    public String shareLogo;
    public String shareTitle;
    public String shareSummary;
    public ArrayList<RedPacket> redPacks;

    /**
     * With an empty ladderId the key is prefix + ladder, otherwise prefix + ladder + ladderId.
     * fromJson writes both forms, so either one finds the same data. Returns null for an empty
     * ladder, a miss or unparsable JSON.
     */
    public static Ladder load(String ladder, String ladderId){
        if(TextUtils.isEmpty(ladder)){
            return null;
        }

        // Example: ladder "a" with ladderId "7" reads prefix + "a7", while ladderId "" reads
        // prefix + "a".
        String cache = TextUtils.isEmpty(ladderId) ? readCache(cachePrefix + ladder) : readCache(cachePrefix + ladder + ladderId);
        if(!TextUtils.isEmpty(cache)){
            try{
                // ladderId only picks the key. The result's ladderId comes from the JSON "ladder"
                // field.
                return fromJson(new JSONObject(cache),ladder,false);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        return null;
    }

    public static Ladder fromJson(JSONObject jo, String ladder, boolean cache){
        Ladder l = null;

        if(jo != null){
            l = new Ladder();
            l.ladderId = jo.optString("ladder");

            JSONArray noticeArr = jo.optJSONArray("notice");
            // An empty "notice" array still gives an empty list. This differs from redpack,
            // grade_infos and undeal_signup below, which stay null when their array is empty.
            if(noticeArr != null){
                l.notices = new ArrayList<BannerItem>();
                for(int i = 0;i < noticeArr.length(); i++){
                    BannerItem item = BannerItem.parse(noticeArr.optJSONObject(i));
                    if(item != null){
                        l.notices.add(item);
                    }
                }
            }

            JSONArray slotArr = jo.optJSONArray("slot");
            if(slotArr != null){
                l.slots = new ArrayList<BannerItem>();
                for(int i = 0;i < slotArr.length(); i++){
                    BannerItem item = BannerItem.parse(slotArr.optJSONObject(i));
                    if(item != null){
                        l.slots.add(item);
                    }
                }
            }

            l.rankUrl = jo.optString("rank_url");
            // Any non-zero value counts as signed up; a missing key gives false.
            l.hasSignup = jo.optInt("has_signup") != 0;
            l.ladderName = jo.optString("ladder_name");
            l.beginTime = jo.optLong("begintime");
            l.endTime = jo.optLong("endtime");

            l.faqUrl = jo.optString("faq_url");

            JSONArray poolArr = jo.optJSONArray("pool");
            if(poolArr != null){
                l.pools = new ArrayList<Pool>();
                for(int i = 0; i< poolArr.length(); i++){
                    Pool pool = Pool.fromJson(poolArr.optJSONObject(i));
                    if(pool != null){
                        l.pools.add(pool);
                        // Teams are added by reference, so poolTeams shares its TeamRank objects
                        // with each pool.teams.
                        if(pool.teams != null && pool.teams.size() > 0){
                            if(l.poolTeams == null){
                                l.poolTeams = new ArrayList<TeamRank>();
                            }
                            l.poolTeams.addAll(pool.teams);
                        }
                    }
                }
            }

            JSONObject flayer = jo.optJSONObject("flayer");
            if(flayer != null){
                l.flayerUrl = flayer.optString("rurl");
                l.flayerDesc = flayer.optString("desc");
                l.flayerTitle = flayer.optString("title");
            }

            JSONObject awardRule = jo.optJSONObject("award_rule");
            if(awardRule != null){
                l.awardPhotoUrl = awardRule.optString("photourl");
                l.awardDesc = awardRule.optString("desc");
                l.awardUrl = awardRule.optString("url");
            }

            JSONObject shareInfo = jo.optJSONObject("share_info");
            if(shareInfo != null){
                l.shareUrl = shareInfo.optString("shareurl");
                l.shareLogo = shareInfo.optString("sharelogo");
                l.shareTitle = shareInfo.optString("sharetitle");
                l.shareSummary = shareInfo.optString("sharesummary");
            }

            JSONArray redpackArr = jo.optJSONArray("redpack");
            if(redpackArr != null && redpackArr.length() > 0){
                l.redPacks = new ArrayList<>();
                for(int i = 0;i < redpackArr.length(); i++){
                    RedPacket p = RedPacket.parse(redpackArr.optJSONObject(i));
                    if(p != null){
                        l.redPacks.add(p);
                    }
                }
            }

            JSONArray gradeArr = jo.optJSONArray("grade_infos");
            if(gradeArr != null && gradeArr.length() > 0){
                l.gradeInfos = new ArrayList<>();
                for(int i = 0;i < gradeArr.length(); i++){
                    GradeInfo g = GradeInfo.fromJson(gradeArr.optJSONObject(i));
                    if(g != null){
                        l.gradeInfos.add(g);
                    }
                }
            }

            JSONArray undealArr = jo.optJSONArray("undeal_signup");
            if(undealArr != null && undealArr.length() > 0){
                l.undealSignups = new ArrayList<>();
                for(int i = 0;i < undealArr.length(); i++){
                    TradeOrder o = TradeOrder.fromJson(undealArr.optJSONObject(i));
                    if(o != null)
                        l.undealSignups.add(o);
                }
            }

            // Writes the same JSON twice: once under the ladder key alone and once with the parsed
            // ladderId appended, so load works with or without an id. If "ladder" is missing,
            // optString gives "" and the two keys are identical.
            if(cache){
                l.writeCache(cachePrefix + ladder,jo.toString());
                l.writeCache(cachePrefix + ladder + l.ladderId,jo.toString());
            }
       }
       return l;
   }

    /**
     * One pool of the ladder. fromJson returns null only for a null object, and teams is null when
     * "team" is absent.
     */
    public static class Pool {

        public String poolName;
        public String bgPicUrl;
        public int teamCount;
        public int popularity;
        public int poolIdx;
        public int state;
        public long openTime;
        public int notOverMatches;
        public ArrayList<TeamRank> teams;

        public static Pool fromJson(JSONObject jo){
            Pool pool = null;

            if(jo != null){
                pool = new Pool();
                pool.poolName = jo.optString("pname");
                pool.bgPicUrl = jo.optString("bgpic_url");
                // teamCount is taken from the "teams" number and is not checked against
                // teams.size().
                pool.teamCount = jo.optInt("teams");
                pool.popularity = jo.optInt("popularity");
                pool.poolIdx = jo.optInt("pool_idx");
                pool.state = jo.optInt("state");
                pool.openTime = jo.optLong("opentime");
                pool.notOverMatches = jo.optInt("notover_matches");

                JSONArray teamArr = jo.optJSONArray("team");
                if(teamArr != null){
                    pool.teams = new ArrayList<TeamRank>();
                    for(int i = 0;i < teamArr.length(); i++){
                        TeamRank team = TeamRank.fromJson(teamArr.optJSONObject(i));
                        if(team != null){
                            pool.teams.add(team);
                        }
                    }
                }

            }

            return pool;
        }
    }

    /**
     * One grade_infos entry. Each field falls back to "" or 0 when its key is missing.
     */
    public static class GradeInfo {

        public String id;
        public int type;
        public String title;
        public String fromName;
        public String toName;
        public String detail;
        public int poolIdx;
        public String jumpTitle;

        public static GradeInfo fromJson(JSONObject jo){
            GradeInfo g = null;
            if(jo != null){
                g = new GradeInfo();
                g.id = jo.optString("id");
                g.type = jo.optInt("type");
                g.title = jo.optString("title");
                g.fromName = jo.optString("from");
                g.toName = jo.optString("to");
                g.detail = jo.optString("detail");
                g.poolIdx = jo.optInt("pool_idx");
                g.jumpTitle = jo.optString("jump_title");
            }
            return g;
        }
    }

    /**
     * One undeal_signup order: the team from "team_simple", order details, and, when "userinfo" is
     * present, its qballid and nickname.
     */
    public static class TradeOrder {

        public TeamSimple team;
        public String tradeId;
        public String tradeDesc;
        public String tradeDetail;
        public int orderState;
        public String tradeUrl;
        public int signupCost;

        public String zendezoId;
        public String nickname;

        public static TradeOrder fromJson(JSONObject jo){
            TradeOrder order = null;

            if(jo != null){
                order = new TradeOrder();
                // team is whatever TeamSimple.parse returns for "team_simple", which may be
                // absent.
                order.team = TeamSimple.parse(jo.optJSONObject("team_simple"));
                order.tradeId = jo.optString("trade_id");
                order.tradeDesc = jo.optString("trade_desc");
                order.tradeDetail = jo.optString("trade_detail");
                order.orderState  = jo.optInt("order_state");
                order.tradeUrl = jo.optString("trade_url");
                order.signupCost = jo.optInt("signup_cost");

                JSONObject userInfo = jo.optJSONObject("userinfo");
                // Without "userinfo", zendezoId and nickname stay null rather than "".
                if(userInfo != null){
                    order.zendezoId = userInfo.optString("qballid");
                    order.nickname = userInfo.optString("nichname");
                }
            }

            return order;
        }

    }
}
