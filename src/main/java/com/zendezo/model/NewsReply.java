/*
 * Parses one reply to a feed post, holding its id, text, author and the user being answered. It
 * returns null when the object is missing or its replyid is empty.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class NewsReply {
	public String replyId;
	public UserSimple replyTo;
	public UserSimple author;
	public String text;

	public static NewsReply parse(JSONObject json) {
		if (json != null) {
			String replyId = json.optString("replyid");
			if (!TextUtils.isEmpty(replyId)) {
				NewsReply reply = new NewsReply();
				reply.replyId = replyId;

				reply.author = UserSimple.parse(json.optJSONObject("author"));
				// The reply is kept whatever UserSimple.parse returns for author and replyto.
				reply.replyTo = UserSimple.parse(json.optJSONObject("replyto"));

				reply.text = json.optString("text");
				return reply;
			}
		}
		return null;
	}
}
