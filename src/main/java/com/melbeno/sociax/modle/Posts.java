package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post of a weiba: its title, its author and weiba, its replies and when it was posted.
 */
public class Posts extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int postId;
	private String title;
	private String weibaName;
	private int replyCount;
	private String postTime;
	private User author;

	public Posts(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("post_id")) {
			throw new DataInvalidException("post without post_id");
		}
		postId = data.optInt("post_id");
		title = data.optString("title");
		weibaName = data.optString("weiba_name");
		replyCount = data.optInt("reply_count");
		postTime = data.optString("post_time");
		// A missing or non-object author passes null to User.
		author = new User(data.optJSONObject("author"));
	}

	/** The posts of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				// One bad item fails the whole list, and the exception carries the raw reply.
				list.add(new Posts(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		// post_id must be positive.
		return postId > 0;
	}

	@Override
	public String getUserface() {
		// The face comes from the author, so author must not be null here.
		return author.getUserface();
	}

	public int getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getWeibaName() {
		return weibaName;
	}

	public int getReplyCount() {
		return replyCount;
	}

	/** Seconds since 1970, as text. */
	public String getPostTime() {
		return postTime;
	}

	public User getAuthor() {
		return author;
	}
}
