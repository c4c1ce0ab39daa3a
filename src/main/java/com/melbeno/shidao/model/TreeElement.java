/*
 * Builds a whole department subtree in its constructor by making a TreeElement from each entry of
 * "child", so parsing the root once gives every level. level, expanded and checked are never read
 * from JSON. They start at 0 and false and are changed only through their setters. A JSONException
 * stops the reading of that node, keeping any children added before it.
 */
package com.melbeno.shidao.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门树的一个节点(readDepts 的返回)。部门带 DEPT_NAME 和子节点数组 child(下级部门和部门里的人),
 * 人是叶子,带 USER_ID 和 uname。子节点在构造时一次读完;level 和展开状态由列表设置。
 */
public class TreeElement {
	private String USER_ID = "";
	private String uname = "";
	private boolean mhasChild = false;
	private List<TreeElement> childList = new ArrayList<TreeElement>();
	private int level = 0;
	private boolean expanded = false;
	private boolean checked = false;

	public TreeElement(JSONObject jsonobject) {
		try {
			if (jsonobject.has("USER_ID"))
				this.USER_ID = jsonobject.get("USER_ID").toString();
			// A node that has both keys takes its name from uname and ignores DEPT_NAME.
			if (jsonobject.has("uname"))
				this.uname = jsonobject.get("uname").toString();
			else if (jsonobject.has("DEPT_NAME"))
				this.uname = jsonobject.get("DEPT_NAME").toString();
			// 有 child 的是部门,即使部门下还没有人
			if (jsonobject.has("child")) {
				// The flag is set before the array is read, so the node counts as a department
				// even if reading "child" then throws.
				this.mhasChild = true;
				JSONArray child = jsonobject.getJSONArray("child");
				for (int i = 0; i < child.length(); i++) {
					childList.add(new TreeElement(child.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			Log.v("TreeElement", e.toString());
		}
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	/** 人的名字,部门则是部门名 */
	public String getUname() {
		return uname;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public List<TreeElement> getChildList() {
		return childList;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * TreeViewAdapter multiplies this by 20dp to get the row's left indent.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
