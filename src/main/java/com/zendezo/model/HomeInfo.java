/*
 * Builds the home screen model from server JSON and keeps a copy of that JSON in the page cache so
 * the model can be rebuilt later. Two independent shapes share the class: fromJson turns an object
 * into the sign-in flag and the news list, while fromJsonArray turns an array into the tasks list
 * for one task type. Each passes the raw JSON to writeCache only when cacheJson is true. loadHome
 * and loadList read that text back under the same key and reparse it with caching off, returning
 * null when nothing is cached or parsing throws.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据
 */
public class HomeInfo extends BaseCacheModel{
	private static final String homeKey = PageCache.langyaTopic;
	private static final String listKeyPrefix = PageCache.langyaTeam;
	public boolean hasSignin;
	public ArrayList<News> news;
	public ArrayList<TeamRank> tasks;
	
	
	public static HomeInfo loadHome(){
		HomeInfo homeInfo = null;
		String jsonStr = readCache(homeKey);
		if(!TextUtils.isEmpty(jsonStr)){
			try {
				JSONObject json = new JSONObject(jsonStr);
				homeInfo = fromJson(json,false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return homeInfo;
	}
	
	public static HomeInfo loadList(int taskType){
		HomeInfo homeInfo = null;
		// The key is the prefix plus the task type as decimal text, so type 3 gives
		// listKeyPrefix+"3", the same key that fromJsonArray writes.
		String jsonStr = readCache(listKeyPrefix+taskType);
		if(!TextUtils.isEmpty(jsonStr)){
			try {
				JSONArray json = new JSONArray(jsonStr);
				homeInfo = fromJsonArray(json,taskType,false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		return homeInfo;
	}
	
	public static HomeInfo fromJsonArray(JSONArray json,int taskType,boolean cacheJson){
		HomeInfo homeInfo = null;
		if(json!=null){
			HomeInfo home = new HomeInfo();
			home.tasks = new ArrayList<TeamRank>();
			for(int i = 0; i < json.length(); i++){
				JSONObject jo = json.optJSONObject(i);
				if(jo!=null){
					TeamRank task = TeamRank.fromJson(jo);
					if(task!=null){
						home.tasks.add(task);
					}
				}
			}
			if(cacheJson){
				home.writeCache(listKeyPrefix+taskType, json.toString());
			}
			homeInfo = home;
		}
		return homeInfo;
	}
	
	public static HomeInfo fromJson(JSONObject json,boolean cacheJson){
		HomeInfo homeInfo = null;
		if(json!=null){
			HomeInfo home = new HomeInfo();
			// Any nonzero has_signin counts as signed in; a missing field reads as 0 and gives
			// false.
			home.hasSignin = json.optInt("has_signin")==0?false:true;
			JSONArray newsArray = json.optJSONArray("news");
			if(newsArray!=null){
				home.news = new ArrayList<News>();
				for(int i = 0; i < newsArray.length(); i++){
					JSONObject jo = newsArray.optJSONObject(i);
					if(jo!=null){
						News news = News.parse(jo);
						if(news!=null){
							home.news.add(news);
						}
					}
				}
			}
			if(cacheJson){
				home.writeCache(homeKey, json.toString());
			}
			homeInfo = home;
		}
		return homeInfo;
	}
}
