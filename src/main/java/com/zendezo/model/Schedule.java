/*
 * Parses a pool's schedule: banner slots and a list of per-day schedules, each holding the
 * "allmatch" and "mymatch" lists as MatchList.Match entries. The first parsed day becomes
 * currentDay. setCurrentDay later switches it, and each day made current is recorded in daysByTime
 * by its time. The raw JSON is cached per pool index and user id. Both load and fromJson use
 * "nologin" for an empty user id, so their keys agree.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends BaseCacheModel {

    private static final String cachePrefix = PageCache.langyaPoolMain;
    public ArrayList<BannerItem> slots;
    /**
     * Maps each day's dateText to its notover count. A day with the same dateText as an earlier
     * one overwrites it.
     */
    public HashMap<String,Integer> poolTeamCounts = new HashMap<String,Integer>();
    public DaySchedule currentDay;
    /**
     * Holds only days that have been current, keyed by time. It starts with the first parsed day
     * and grows through setCurrentDay.
     */
    public HashMap<Long,Schedule.DaySchedule> daysByTime = new HashMap<Long,Schedule.DaySchedule>();

    /**
     * Key example: poolIdx 3 with an empty userId reads prefix + "3nologin". Returns null on a
     * miss or unparsable JSON.
     */
    public static Schedule load(String userId, int poolIdx){
        if(TextUtils.isEmpty(userId)){
            userId = "nologin";
        }
        String sCache = readCache(cachePrefix + poolIdx + userId);
        if(!TextUtils.isEmpty(sCache)){
            try{
                return fromJson(new JSONObject(sCache),poolIdx,userId,false);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return null;
    }

    public static Schedule fromJson(JSONObject jo, int poolIdx, String userId, boolean cache){
        Schedule s = null;

        if(TextUtils.isEmpty(userId)){
            userId = "nologin";
        }

        if(jo != null){
            s = new Schedule();

            JSONArray slotArr = jo.optJSONArray("slot");
            if(slotArr != null){
                s.slots = new ArrayList<BannerItem>();
                for(int i = 0;i < slotArr.length(); i++){
                    BannerItem item = BannerItem.parse(slotArr.optJSONObject(i));
                    if(item != null){
                        s.slots.add(item);
                    }
                }
            }

            JSONArray dayArr = jo.optJSONArray("day");
            if(dayArr != null){
                ArrayList<DaySchedule> dayScheduleList = new ArrayList<DaySchedule>();
                for(int i = 0;i < dayArr.length(); i++){
                    DaySchedule schedule = DaySchedule.fromJson(dayArr.optJSONObject(i));
                    if(schedule != null){
                        dayScheduleList.add(schedule);
                    }
                }

                // With no parsable day, currentDay stays null and both maps stay empty.
                if(dayScheduleList.size() > 0){
                    s.currentDay = dayScheduleList.get(0);
                    s.daysByTime.put(s.currentDay.time,s.currentDay);
                    for(int i = 0;i < dayScheduleList.size(); i++){
                        s.poolTeamCounts.put(dayScheduleList.get(i).dateText,dayScheduleList.get(i).notOver);
                    }
                }

            }


            if(cache){
                s.writeCache(cachePrefix + poolIdx + userId, jo.toString());
            }
        }

        return s;
    }

    /**
     * A null argument is ignored. A day whose time is already in daysByTime replaces that entry.
     */
    public void setCurrentDay(DaySchedule daySchedule){
        if(daySchedule != null){
            currentDay = daySchedule;
            daysByTime.put(currentDay.time,currentDay);
        }
    }

    /**
     * One day of the schedule. allMatches and myMatches are null when their array is absent.
     */
    public static class DaySchedule{
        public long time;
        public String dateText;
        public int notOver;
        public ArrayList<MatchList.Match> allMatches;
        public ArrayList<MatchList.Match> myMatches;

        public static DaySchedule fromJson(JSONObject jo){
            DaySchedule daySchedule = null;
            if(jo != null){
                daySchedule = new DaySchedule();

                daySchedule.time = jo.optLong("time");
                // dateText is derived from time alone, so two days are only as distinct as
                // DateUtil.formatDate makes them.
                daySchedule.dateText = DateUtil.formatDate(daySchedule.time);
                daySchedule.notOver = jo.optInt("notover");

                JSONArray allArr = jo.optJSONArray("allmatch");
                if(allArr != null){
                    daySchedule.allMatches = new ArrayList<MatchList.Match>();
                    for(int i = 0;i < allArr.length(); i++){
                        MatchList.Match match = MatchList.Match.fromJson(allArr.optJSONObject(i));
                        if(match != null){
                            daySchedule.allMatches.add(match);
                        }
                    }
                }

                JSONArray myArr = jo.optJSONArray("mymatch");
                if(myArr != null){
                    daySchedule.myMatches = new ArrayList<MatchList.Match>();
                    for(int i = 0;i < myArr.length();i++){
                        MatchList.Match match = MatchList.Match.fromJson(myArr.optJSONObject(i));
                        if(match != null){
                            daySchedule.myMatches.add(match);
                        }
                    }
                }
            }

            return daySchedule;
        }
    }
}
