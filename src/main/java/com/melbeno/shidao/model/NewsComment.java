/*
 * Builds one comment from JSON, copying comment_id, content and ctime as strings and the commenter
 * from the nested "info" object. The fields start as "" and an empty User, so absent keys leave
 * those defaults. A JSONException or DataInvalidException is logged and stops the reading, so
 * every field after the failing one keeps its default.
 */
package com.melbeno.shidao.model;

import android.util.Log;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.modle.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题详情中的一条评论：评论ID、内容、时间和评论者(info)。
 */
public class NewsComment {
	private String comment_id = "";//评论ID
	private String content = "";//评论内容
	private String ctime = "";//评论时间
	private User user = new User();//评论者

	public NewsComment(JSONObject json) {
		try {
			if (json.has("comment_id")) {
				this.setComment_id(json.get("comment_id").toString());
			}
			if (json.has("content")) {
				this.setContent(json.get("content").toString());
			}
			if (json.has("ctime")) {
				this.setCtime(json.get("ctime").toString());
			}
			if (json.has("info")) {
				// If building the User throws, user stays the empty User set at its declaration.
				this.setUser(new User(json.getJSONObject("info")));
			}
		} catch (JSONException e) {
			Log.v("NewsComment-->NewsComment(JSONObject)", e.toString());
		} catch (DataInvalidException e) {
			Log.v("NewsComment-->NewsComment(JSONObject)", e.toString());
		}
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
