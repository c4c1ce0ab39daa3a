/*
 * Describes one group list entry: title, group id, sort value, list position, member count, and a
 * showHead label supplied by the caller. Entries are built from server JSON, or by the one-string
 * constructor as a fixed create-group entry whose argument is never read.
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Group {
	private String showHead = "";
	private String uid;
	/*
	 * 群组名
	 */
	private String title;
	/**
	 * 群组ID
	 */
	private String colleague_group_id;
	private String sort;
	/**
	 * Stays 0 unless list_id is present and readable as an int.
	 */
	private int listId;
	private String num_of_member;

	public Group() {
	}

	/**
	 * The argument is ignored. All ids are set to "", list id to 0, and the head and title are
	 * fixed literals.
	 */
	public Group(String create){
		this.setShowHead("创建");
		this.setUid("");
		this.setTitle("创建群组");
		this.setColleague_group_id("");
		this.setSort("");
		this.setListId(0);
		this.setNum_of_member("");
	}
	
	public Group(JSONObject jsonobject,String showHead) {
		// Set before parsing, so it holds even if parsing fails.
		setShowHead(showHead);
		// Absent keys leave their fields null, since only showHead has a default.
		try {
			if (jsonobject.has("uid"))
				this.setUid(jsonobject.get("uid").toString());
			if (jsonobject.has("title"))
				this.setTitle(jsonobject.get("title").toString());
			if (jsonobject.has("colleague_group_id"))
				this.setColleague_group_id(jsonobject
						.get("colleague_group_id").toString());
			if (jsonobject.has("sort"))
				this.setSort(jsonobject.get("sort").toString());
			if (jsonobject.has("list_id"))
				this.setListId(jsonobject.getInt("list_id"));
			if (jsonobject.has("count")) {
				this.setNum_of_member(jsonobject.getString("count"));
			}
		} catch (JSONException e) {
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

	public String getColleague_group_id() {
		return colleague_group_id;
	}

	public void setColleague_group_id(String colleague_group_id) {
		this.colleague_group_id = colleague_group_id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getNum_of_member() {
		return num_of_member;
	}

	public void setNum_of_member(String num_of_member) {
		this.num_of_member = num_of_member;
	}

}
