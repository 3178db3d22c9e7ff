/*
 * Parses the default player and team label sets and caches the server JSON under one fixed key.
 * The player and team arrays are read the same way. Only their first two entries are used: the
 * first fills the First fields and the second fills the Second fields, with each entry giving a
 * type string and a list of Tag name and value pairs. loadTags rereads the cached text and
 * reparses it with caching off, returning null when the cache is empty or the text does not parse.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerTags extends BaseCacheModel{
	private static final String tagsKey = PageCache.defaultLabel;
	public String teamTypeFirst;
	public String teamTypeSecond;
	public String playerTypeFirst;
	public String playerTypeSecond;
	public ArrayList<Tag> teamTagsFirst;
	public ArrayList<Tag> teamTagsSecond;
	public ArrayList<Tag> playerTagsFirst;
	public ArrayList<Tag> playerTagsSecond;
	
	public static class Tag{
		public String name;
		public int value;
		
		/**
		 * Returns null only for a null object; a name that comes back null is replaced with the
		 * empty string.
		 */
		static Tag parseTag(JSONObject json){
			Tag tag = null;
			if(json!=null){
				tag = new Tag();
				tag.name = json.optString("name");
				tag.value = json.optInt("value");
				if(tag.name == null){
					tag.name = "";
				}
			}
			return tag;
		}
	}
	
	public static PlayerTags loadTags(){
		PlayerTags playerTags = null;
		String json = readCache(tagsKey);
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				playerTags = fromJson(jsonObj, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return playerTags;
	}
	
	public static PlayerTags fromJson(JSONObject json,boolean cacheJson){
		PlayerTags tags = null;
		if(json!=null){
			tags = new PlayerTags();
			JSONArray playerArray;
			playerArray = json.optJSONArray("player");
			if(playerArray!=null){
				// The i <= 1 bound caps the loop at two entries, so a third type in the array is
				// ignored.
				for(int i = 0; i < playerArray.length() && i <= 1; i++){
					JSONObject playerItem = playerArray.optJSONObject(i);
					if(playerItem!=null){
						String aPlayerType = playerItem.optString("type");
						JSONArray aPlayerTagsArray = playerItem.optJSONArray("tags");
						// Stays null when the entry has no tags array; the matching tags field is
						// then left null while its type is still set.
						ArrayList<Tag> aPlayerTags = null;
						if(aPlayerTagsArray!=null){
							aPlayerTags = new ArrayList<Tag>();
							for(int ii = 0; ii < aPlayerTagsArray.length(); ii++){
								Tag tag = Tag.parseTag(aPlayerTagsArray.optJSONObject(ii));
								if(tag!=null){
									aPlayerTags.add(tag);
								}
							}
						}
						if(i == 0){
							tags.playerTypeFirst = aPlayerType;
							if(aPlayerTags!=null){
								tags.playerTagsFirst = new ArrayList<Tag>();
								// The tags are copied into a fresh list rather than sharing
								// aPlayerTags.
								tags.playerTagsFirst.addAll(aPlayerTags);
							}
						}else if(i == 1){
							tags.playerTypeSecond = aPlayerType;
							if(aPlayerTags!=null){
								tags.playerTagsSecond = new ArrayList<Tag>();
								tags.playerTagsSecond.addAll(aPlayerTags);
							}
						}
					}
				}
			}
			JSONArray teamArray = json.optJSONArray("team");
			if(teamArray!=null){
				// The same two-slot rule as the player array applies here, filling the team fields
				// instead.
				for(int i = 0; i < teamArray.length() && i <= 1; i++){
					JSONObject playerItem = teamArray.optJSONObject(i);
					if(playerItem!=null){
						String aPlayerType = playerItem.optString("type");
						JSONArray aPlayerTagsArray = playerItem.optJSONArray("tags");
						ArrayList<Tag> aPlayerTags = null;
						if(aPlayerTagsArray!=null){
							aPlayerTags = new ArrayList<Tag>();
							for(int ii = 0; ii < aPlayerTagsArray.length(); ii++){
								Tag tag = Tag.parseTag(aPlayerTagsArray.optJSONObject(ii));
								if(tag!=null){
									aPlayerTags.add(tag);
								}
							}
						}
						if(i == 0){
							tags.teamTypeFirst = aPlayerType;
							if(aPlayerTags!=null){
								tags.teamTagsFirst = new ArrayList<Tag>();
								tags.teamTagsFirst.addAll(aPlayerTags);
							}
						}else if(i == 1){
							tags.teamTypeSecond = aPlayerType;
							if(aPlayerTags!=null){
								tags.teamTagsSecond = new ArrayList<Tag>();
								tags.teamTagsSecond.addAll(aPlayerTags);
							}
						}
					}
				}
			}
			if(cacheJson){
				tags.writeCache(tagsKey, json.toString());
			}
		}
		return tags;
	}
}
