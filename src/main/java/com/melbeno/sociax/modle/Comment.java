/*
 * A comment built from one JSON object of a server reply, with its author and the post it answers;
 * list turns a JSON array text into a ListData of them. The constructor only requires comment_id
 * to be present. Every other field falls back to the optInt or optString default of 0 or empty,
 * and checkValid then rejects an id that is not positive.
 */
package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a post, with its author and the post it is on.
 */
public class Comment extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int commentId;
	private long uid;
	private String uname;
	private String userface;
	private String content;
	private String ctime;
	private String feedUname;
	private String feedContent;

	public Comment(JSONObject data) throws DataInvalidException {
		// This checks presence only, so a comment_id of 0 or non-numeric text passes here and
		// fails checkValid.
		if (data == null || !data.has("comment_id")) {
			throw new DataInvalidException("comment without comment_id");
		}
		commentId = data.optInt("comment_id");
		uid = data.optLong("uid");
		uname = data.optString("uname");
		userface = data.optString("userface");
		content = data.optString("content");
		ctime = data.optString("ctime");
		feedUname = data.optString("feed_uname");
		feedContent = data.optString("feed_content");
	}

	/** The comments of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		// The literal text "null" is treated like no reply, giving an empty list instead of a
		// parse error.
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				// An element that is not an object throws, which aborts the whole page.
				list.add(new Comment(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// The raw reply becomes the message; one bad item fails the page instead of being
			// skipped.
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		return commentId > 0;
	}

	public int getCommentId() {
		return commentId;
	}

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public String getFeedUname() {
		return feedUname;
	}

	public String getFeedContent() {
		return feedContent;
	}
}
