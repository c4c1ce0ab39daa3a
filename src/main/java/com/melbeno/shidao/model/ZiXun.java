/*
 * Holds one message entry tied to a will, filled from a JSONObject in the same way: each key that
 * is present is copied in its string form, and each absent key keeps its "" default.
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ZiXun {
	
	
	/**
	 * Field initializers run before this body even though the fields are declared below it, so the
	 * defaults are in place before any key is copied; a JSONException part way through leaves the
	 * later fields at "" and is only printed as a stack trace.
	 */
	public ZiXun(JSONObject json){
		try {
			if(json.has("will_id")){
				this.setWill_id(json.get("will_id").toString());
			}
			if(json.has("uid")){
				this.setUid(json.get("uid").toString());
			}
			if(json.has("uname")){
				this.setUname(json.get("uname").toString());
			}
			if(json.has("comment")){
				this.setComment(json.get("comment").toString());
			}
			if(json.has("cTime")){
				this.setcTime(json.get("cTime").toString());
			}
			if(json.has("idea")){
				this.setIdea(json.get("idea").toString());
			}
			// The key here is "idea_id", separate from the "idea" text read just above.
			if(json.has("idea_id")){
			
				this.setIdea_id(json.get("idea_id").toString());
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	private String will_id="";//遗嘱ID
	private String uid="";//发起人id
	private String uname="";//发起人昵称
	private String comment="";// 评论
	private String cTime="";//创立时间
	private String idea="";//想法
	private String idea_id="";//留言id
	 public String getWill_id() {
		return will_id;
	}
	public void setWill_id(String will_id) {
		this.will_id = will_id;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	 
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	public String getIdea() {
		return idea;
	}
	public void setIdea(String idea) {
		this.idea = idea;
	}
	
	public ZiXun(){
	}
	 
	public String getIdea_id() {
		return idea_id;
	}
	public void setIdea_id(String idea_id) {
		this.idea_id = idea_id;
	}
	
}
