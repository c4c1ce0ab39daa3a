/*
 * Holds one proposal of a list, read from the JSON keys number, title, status and cTime. Each
 * value is turned into text with toString, so a numeric value becomes its digits. A key that is
 * absent leaves its field as "".
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提案：列表中的一项
 */
public class Opinion {
	private String number="";//提案号
	private String title="";//标题
	private String status="";//状态
	private String cTime="";//提交时间

	public Opinion(JSONObject json) {
		try {
			if(json.has("number")){
				this.number=json.get("number").toString();
			}
			if(json.has("title")){
				this.title=json.get("title").toString();
			}
			if(json.has("status")){
				this.status=json.get("status").toString();
			}
			if(json.has("cTime")){
				this.cTime=json.get("cTime").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getcTime() {
		return cTime;
	}
}
