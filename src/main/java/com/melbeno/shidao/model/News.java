/*
 * Models one news item parsed from a server JSON object, as a SociaxItem subtype. Thirteen core
 * keys are read with get(), which throws when a key is absent. Detail-page fields and the
 * publisher's info object are read only when present. The publisher becomes a User whose face is
 * copied into userface, which backs the overridden getUserface. checkValid accepts every instance.
 */
package com.melbeno.shidao.model;

import android.util.Log;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends SociaxItem{
	
	private String userface = "";
	
	private String news_id = "";
	private String type_id = "";
	private String uid = "";
	private String news_title = "";
	private String news_content = "";
	private String imageurl = "";
	private String is_top = "";
	private String state = "";
	private String is_del = "";
	private String created = "";
	private String updated = "";
	/**
	 * These fields have no default and stay null until set.
	 */
	private String isForAllUser;
	private String hits;
	private String image_cover;
	private String comment;
	private String digg_count;
	/**
	 * Stays 0 when the from key is absent.
	 */
	private int from;
	private String digg_Arr;
	private User user;
	
	public News(){
	}
	public News(JSONObject jsonobject)
	{
		try
		{
			// Each get() throws JSONException on a missing key, which jumps to the catch and skips
			// every later line, optional fields and user included. Example: with no hits key,
			// is_del, updated, isForAllUser and everything below stay at their defaults.
			this.setNewsId(jsonobject.get("news_id").toString());
			this.setCreated(jsonobject.get("created").toString());
			this.setTypeId(jsonobject.get("type_id").toString());
			this.setUid(jsonobject.get("uid").toString());
			this.setNewsTitle(jsonobject.get("news_title").toString());
			this.setNewsContent(jsonobject.get("news_content").toString());
			// The JSON key is image, stored as imageurl.
			this.setImageUrl(jsonobject.get("image").toString());
			this.setState(jsonobject.get("state").toString());
			this.setIsTop(jsonobject.get("is_top").toString());
			this.setHits(jsonobject.get("hits").toString());
			this.setIsDel(jsonobject.get("is_del").toString());
			this.setUpDated(jsonobject.get("updated").toString());
			this.setIsForAllUser(jsonobject.get("isForAllUser").toString());
						
			/**
			 * 新闻详情页面字段
			 * */
			if(jsonobject.has("comment")){
				this.setComment(jsonobject.getString("comment"));
			}
			if(jsonobject.has("from")){
				// getInt throws on a non-numeric value, which also ends parsing before digg_count,
				// diggArr and info.
				this.setFrom(jsonobject.getInt("from"));
			}
			// In org.json, JSONObject.NULL.equals(null) is true, so a JSON null img_cover is
			// skipped and image_cover stays null.
			if(jsonobject.has("img_cover")&&!jsonobject.get("img_cover").equals(null)){
				this.setImage_cover(jsonobject.getString("img_cover"));
			}
			
			if(jsonobject.has("digg_count")){
				this.setDigg_count(jsonobject.getString("digg_count"));
			}
			
			if(jsonobject.has("diggArr")){
				this.setDigg_Arr(jsonobject.getString("diggArr"));
			}
			
			/**
			 * 发布者信息
			 * */
			if(jsonobject.has("info")){
				User aUser;
				try {
					// A DataInvalidException from User is caught here. In that case user stays
					// null and userface stays "", while the rest of the item is kept.
					aUser = new User(jsonobject.getJSONObject("info"));
					Log.v("userdata", aUser.toString());
					this.setUser(aUser);
					// Copies the publisher's face so getUserface can answer without going through
					// user.
					this.setUserface(aUser.getUserface());
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
				
			}
			
		}catch(JSONException JE)
		{
			JE.printStackTrace();
			Log.v("News-->News(JSONObject)", "错误提示");
		}
		
		
	}
	
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDigg_count() {
		return digg_count;
	}
	public void setDigg_count(String digg_count) {
		this.digg_count = digg_count;
	}
	
	
	public String getDigg_Arr() {
		return digg_Arr;
	}
	public void setDigg_Arr(String digg_Arr) {
		this.digg_Arr = digg_Arr;
	}
	@Override
	public boolean checkValid() {
		// Every News counts as valid.
		return true;
	}
	@Override
	public String getUserface() {
		return userface;
	}
	public void setUserface(String userface) {
		this.userface = userface;
	}
	
	public String getNewsId() {
		return news_id;
	}
	public void setNewsId(String string) {
		this.news_id = string;
	}
	public String getTypeId() {
		return type_id;
	}
	public void setTypeId(String type_id) {
		this.type_id = type_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNewsTitle() {
		return news_title;
	}
	public void setNewsTitle(String news_title) {
		this.news_title = news_title;
	}
	public String getNewsContent() {
		return news_content;
	}
	public void setNewsContent(String news_content) {
		this.news_content = news_content;
	}
	public String getImageUrl() {
		return imageurl;
	}
	public void setImageUrl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getIsTop() {
		return is_top;
	}
	public void setIsTop(String is_top) {
		this.is_top = is_top;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Returns the raw is_del string, not a boolean.
	 */
	public String isIsDel() {
		return is_del;
	}
	public void setIsDel(String is_del) {
		this.is_del = is_del;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getUpDated() {
		return updated;
	}
	public void setUpDated(String updated) {
		this.updated = updated;
	}
	public String getIsForAllUser() {
		return isForAllUser;
	}
	public void setIsForAllUser(String isForAllUser) {
		this.isForAllUser = isForAllUser;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	/**
	 * Returns the same field as getImageUrl.
	 */
	public String getNewsImage() {
		return imageurl;
	}
	
	public String getImage_cover() {
		return image_cover;
	}
	public void setImage_cover(String image_cover) {
		this.image_cover = image_cover;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	
}
