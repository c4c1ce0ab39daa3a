/*
 * Describes one private contact-list entry for display: title, id, creation time and a showHead
 * label supplied by the caller. An entry is filled from server JSON or, through the one-string
 * constructor, as a fixed create entry.
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfGroup {
	private String showHead = "";
	private String uid;
	/*
	 * 群组名
	 */
	private String title;
	/**
	 * 群组ID
	 */
	private String self_group_id;
	/**
	 * Never read from JSON. It is "" only for the create entry and null otherwise.
	 */
	private String num_of_member;
	private String ctime;

	public SelfGroup() {
	}
	
	/**
	 * The argument is unused. Ids are set to "", the labels are fixed literals, and ctime stays
	 * null.
	 */
	public SelfGroup(String create){
		this.setShowHead("创建");
		this.setUid("");
		this.setTitle("创建私人通讯录");
		this.setSelf_group_id("");
		this.setNum_of_member("");
	}

	public SelfGroup(JSONObject jsonobject,String showHead) {
		setShowHead(showHead);
		try {
			if (jsonobject.has("uid"))
				this.setUid(jsonobject.get("uid").toString());
			if (jsonobject.has("title"))
				this.setTitle(jsonobject.get("title").toString());
			// The server key is id, stored as self_group_id.
			if (jsonobject.has("id"))
				this.setSelf_group_id(jsonobject.get("id").toString());
			if (jsonobject.has("ctime")) {
				this.setCtime(jsonobject.getString("ctime"));
			}
		} catch (JSONException e) {
			// Fields read before the failure keep their values, and the others stay null.
			e.printStackTrace();
		}
	}
	
	public String getShowHead() {
		return showHead;
	}

	public void setShowHead(String showHead) {
		this.showHead = showHead;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSelf_group_id() {
		return self_group_id;
	}

	public void setSelf_group_id(String self_group_id) {
		this.self_group_id = self_group_id;
	}

	public String getNum_of_member() {
		return num_of_member;
	}

	public void setNum_of_member(String num_of_member) {
		this.num_of_member = num_of_member;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

}
