/*
 * Represents one feed post parsed from JSON: author, text, publish time, like and reply counts,
 * inline replies, liking users, photo and thumbnail URLs with sizes, and the team it came from.
 * parse returns null unless newsid is non-empty, and each nested list stays null when its key is
 * absent. parse never sets the two adapter fields, so they start null.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.ui.adapter.HorizontalAvatarAdapter;
import com.zendezo.ui.adapter.ReplyListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends BaseCacheModel {
	public String newsId;
	public UserSimple	author;
	public long publishTime;
	public String title;
	public String content;
	public String richUrl;

	/**
	 * photos, thumbs and photoAttrs are filled independently: empty URLs are dropped from photos
	 * and thumbs, but photoAttrs keeps one entry per array element, so their lengths and indices
	 * can differ.
	 */
	private ArrayList<String> photos;
	private ArrayList<String> thumbs;
	private ArrayList<News.PhotoAttr> photoAttrs;
	/**
	 * likes and replies are server counts and are not derived from the sizes of likeUsers or
	 * replyList.
	 */
	public int likes;
	public boolean hasLike;
	public int replies;
	public ArrayList<NewsReply> replyList;
	public ArrayList<UserSimple> likeUsers;
	public ReplyListAdapter photoGrid;
	public HorizontalAvatarAdapter avatarView;
	/**
	 * Set from forbid_reply; any nonzero value forbids replies.
	 */
	public boolean forbidReply = false;

    public String teamId;
    public String abbrName;
    public String pName;

	public News() {
	}

	public News(String newsId) {
		this.newsId = newsId;
	}

	public static News parse(JSONObject json) {
		if (json != null) {
			String newsId = json.optString("newsid");
			// A missing or empty newsid makes the whole post unparseable and yields null.
			if (!TextUtils.isEmpty(newsId)) {
				News news = new News(newsId);

                news.author = UserSimple.parse(json.optJSONObject("author"));

                // Read as a long, with 0 when the key is missing; no unit conversion happens here.
                news.publishTime = json.optLong("publish_time");
                news.title = json.optString("title");
                news.content = json.optString("content");
                news.richUrl = json.optString("rich_url");
                news.forbidReply = json.optInt("forbid_reply") != 0;

				news.likes = json.optInt("likes");
				news.hasLike = json.optInt("has_like") != 0;
				news.replies = json.optInt("replies");

				JSONArray replys = json.optJSONArray("reply");
				if (replys != null) {
					news.replyList = new ArrayList<>();
					// Replies that fail NewsReply.parse, such as ones with an empty replyid, are
					// skipped.
					for (int i=0; i<replys.length(); i++) {
						NewsReply reply = NewsReply.parse(replys.optJSONObject(i));
						if (reply != null) {
							news.replyList.add(reply);
						}
					}
				}

				JSONArray likeUsers = json.optJSONArray("like");
				if (likeUsers != null) {
					news.likeUsers = new ArrayList<>();
					for (int i=0; i<likeUsers.length(); i++) {
						UserSimple user = UserSimple.parse(likeUsers.optJSONObject(i));
						if (user != null) {
							news.likeUsers.add(user);
						}
					}
				}

				JSONArray arr = json.optJSONArray("photo");
				if (arr != null) {
					news.photos = new ArrayList<>();
					for (int i=0; i<arr.length(); i++) {
						String src = arr.optString(i);
						if (!TextUtils.isEmpty(src)) {
							news.photos.add(src);
						}
					}
				}

				arr = json.optJSONArray("thumb");
				if (arr != null) {
					news.thumbs = new ArrayList<>();
					for (int i=0; i<arr.length(); i++) {
						String src = arr.optString(i);
						if (!TextUtils.isEmpty(src)) {
							news.thumbs.add(src);
						}
					}
				}

				JSONArray attrsDefaultNull = json.optJSONArray("photo_attr");
				if (attrsDefaultNull != null) {
					news.photoAttrs = new ArrayList<>();
					for (int i=0; i<attrsDefaultNull.length(); i++) {
						// A non-object entry still adds a PhotoAttr with width and height 0,
						// keeping photoAttrs as long as the JSON array.
						PhotoAttr attr = new PhotoAttr();
						JSONObject attrs = attrsDefaultNull.optJSONObject(i);
						if (attrs != null) {
							attr.width = attrs.optInt("width");
							attr.height = attrs.optInt("height");
						}
						news.photoAttrs.add(attr);
					}
				}

                // teamId, abbrName and pName stay null when from is absent, but become empty
                // strings when from exists without those keys.
                JSONObject from = json.optJSONObject("from");
                if(from != null)
                {
                    news.teamId = from.optString("teamid");
                    news.abbrName = from.optString("abbrname");
                    news.pName = from.optString("pname");
                }

				return news;
			}
		}
		return null;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public ArrayList<String> getThumbs(){
		return thumbs;
	}

	public ArrayList<PhotoAttr> getPhotoAttrs() {
		return photoAttrs;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("newsid:").append(newsId).append("\n");
		sb.append("author_simple:").append(author).append("\n");
		sb.append("publish_time:").append(publishTime).append("\n");
		sb.append("title:").append(title).append("\n");
		sb.append("content:").append(content).append("\n");
		sb.append("rich_url:").append(richUrl).append("\n");
		sb.append("photos:").append(photos).append("\n");
		sb.append("thumbs:").append(thumbs).append("\n");
		sb.append("likes:").append(likes);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * A width or height of 0 means the value was missing or the entry was not an object.
	 */
	public static class PhotoAttr {
		public int width;
		public int height;
	}
}
