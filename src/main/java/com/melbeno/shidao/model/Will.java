/*
 * Holds one will record as string fields, each starting as an empty string, filled either through
 * the setters or by the JSONObject constructor. The constructor copies each key it finds into the
 * matching field through its setter and leaves absent keys at their defaults, so readers get ""
 * rather than null for missing data. Values of any JSON type are stored in their string form, so a
 * number 5 becomes "5" and a JSON null becomes "null".
 */
package com.melbeno.shidao.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将数据封装在这个对象里；
 *
 */
public class Will{
	/**
	 * Every field starts as "", so a getter returns null only after its setter was passed null.
	 */
	private String will_id="";//遗嘱ID
	private String number="";//遗嘱编号
	private String title="";// 标题
	private String uid="";//发起人id
	private String uname="";//发起人昵称
	private String status="";// 遗嘱状态
	private String comment="";// 评论
	private String category="";//种类名称
	private String content="";//正文
	private String backup="";//遗漏
	private String cTime="";//创立时间
	private String idea="";//想法
	private String comment_uid="";// 评论权限,1表示同意评论
	private String idea_uid="";//想法权限,1表示同意想法
	private String last_status= "";//遗嘱最新状态



	public Will(){
	}
	/**
	 * Each key is checked with has() before it is read, so get() is never asked for a missing key;
	 * a null json argument throws NullPointerException, which the JSONException catch does not
	 * cover.
	 */
	public Will(JSONObject json) {
		try {
			if(json.has("will_id") ){
				// Calling toString() on whatever get() returns turns numeric ids into text, e.g.
				// 42 becomes "42".
				this.setWill_id(json.get("will_id").toString());
			}
			if(json.has("number") ){
				this.setNumber(json.get("number").toString());
			}
			if(json.has("title")){
				this.setTitle(json.get("title").toString());
			}
			if(json.has("uid") ){
				this.setUid(json.get("uid").toString());
			}
			if( json.has("uname")){
				this.setUname(json.get("uname").toString());
			}
			if(json.has("status")){
				this.setStatus(json.get("status").toString());
			}
			if(json.has("comment")){
				this.setComment(json.get("comment").toString());
			}
			if(json.has("category")){
				this.setCategory(json.get("category").toString());
			}
			if( json.has("content")){
				this.setContent(json.get("content").toString());
			}
			if(json.has("backup")){
				this.setBackup(json.get("backup").toString());
			}
			if(json.has("cTime")){
				this.setcTime(json.get("cTime").toString());
			}
			if( json.has("idea")){
				this.setIdea(json.get("idea").toString());
			}
			if(json.has("comment_uid") ){
				this.setComment_uid(json.get("comment_uid").toString());
			}
			if( json.has("idea_uid")){
				// Unlike the other keys, this one is read with getString(), which in org.json also
				// converts non-string values such as numbers to text, so the trailing toString()
				// changes nothing.
				this.setIdea_uid(json.getString("idea_uid").toString());
			}
			if( json.has("last_status") ){
				this.setLast_status( json.get("last_status").toString() );
			}
		} catch (JSONException e) {
			Log.v("err:",e.toString());
		}

	}
	/**
	 * 遗嘱最新状态
	 * @return
	 */
	public String getLast_status() {
		return last_status;
	}

	public void setLast_status(String last_status) {
		this.last_status = last_status;
	}


	/**
	 * 遗嘱ID
	 * 
	 * @return
	 */
	public String getWill_id() {
		return will_id;
	}

	public void setWill_id(String will_id) {
		this.will_id = will_id;
	}

	/**
	 * 编号
	 * 
	 * @return
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * 标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 发起者id
	 * 
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 发起者昵称
	 * 
	 * @return
	 */
	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * 遗嘱状态
	 * 
	 * @return
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 评论
	 * 
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 种类名称
	 * 
	 * @return
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 正文
	 * 
	 * @return
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 遗嘱背后内容
	 * 
	 * @return
	 */
	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	/**
	 * 遗嘱创建时间
	 * 
	 * @return
	 */
	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	/**
	 * 想法
	 * 
	 * @return
	 */
	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	/**
	 * 评论权限
	 * 
	 * @return
	 */
	public String getComment_uid() {
		return comment_uid;
	}

	public void setComment_uid(String comment_uid) {
		this.comment_uid = comment_uid;
	}

	/**
	 * 想法权限
	 * 
	 * @return
	 */
	public String getIdea_uid() {
		return idea_uid;
	}

	public void setIdea_uid(String idea_uid) {
		this.idea_uid = idea_uid;
	}

	
}
