package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to a weiba post: its author, its text, when it was made and its floor (storey, from 1).
 */
public class CommentPost extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int replyId;
	private User author;
	private String content;
	private String ctime;
	private int storey;

	public CommentPost(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("reply_id")) {
			throw new DataInvalidException("reply without reply_id");
		}
		replyId = data.optInt("reply_id");
		// A missing or non-object author passes null to User.
		author = new User(data.optJSONObject("author"));
		content = data.optString("content");
		ctime = data.optString("ctime");
		// storey is 0 when absent.
		storey = data.optInt("storey");
	}

	/** The replies of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				// One bad item fails the whole list, and the exception carries the raw reply.
				list.add(new CommentPost(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		// reply_id must be positive.
		return replyId > 0;
	}

	@Override
	public String getUserface() {
		// The face comes from the author, so author must not be null here.
		return author.getUserface();
	}

	public User getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	/** Seconds since 1970, as text. */
	public String getCtime() {
		return ctime;
	}

	public int getStorey() {
		return storey;
	}
}
