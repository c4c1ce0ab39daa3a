/*
 * Holds one employee record as strings plus two flags. A record is filled either from a server
 * JSON object or, for a placeholder entry, from a name alone. The JSON constructor copies each
 * known key only when it is present, keeps the whole input text in EmployeeJsonData, and derives
 * hasfact from the last path segment of face. Every other member is a plain getter or setter, so
 * values can be overwritten freely after construction.
 */
package com.melbeno.shidao.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Employee {

	
	private String USER_ID = "";
	private String VAS_USERID = "";
	private String uname = "";
	private String mobile = "";
	private String face = "";
	private String first_letter = "";
	private String USER_MOBILE = "";
	private String BOSS_USERID = "";
	/**
	 * Raw JSON text of the record. The JSON constructor stores the input's toString(), and the
	 * name constructor stores a hand-built string.
	 */
	private String EmployeeJsonData = "";
	/**
	 * Public, and also reached through isVisible()/setVisible(). Both non-empty constructors leave
	 * it false.
	 */
	public boolean isVisible = false;
	/**
	 * True when face points at an image other than small.jpg. It is worked out in the JSON
	 * constructor.
	 */
	private boolean hasfact = false;
	private String uum_username = "";
	public Employee()
	{	
	}
	/**
	 * Builds a placeholder employee: the given name, "001" in every id, phone, face and login
	 * field, and first letter "a".
	 */
	public Employee(String uname)
	{
		this.setUname(uname);
		this.setUSER_ID("001");
		this.setBOSS_USERID("001");
		this.setFace("001");
		this.setFirst_letter("a");
		this.setMobile("001");
		this.setUSER_MOBILE("001");
		this.setVAS_USERID("001");
		this.setHasfact(false);
		this.setVisible(false);
		this.setUum_username("001");
		// Stored as text only. The fields above are set separately and are not read back from this
		// string.
		this.setEmployeeJsonData("{ \"USER_ID\": \"001\"," + 
								 "\"uname\": \"" + uname+"\"," + 
								 "\"USER_MOBILE\": \"001\"," + 
								 "\"first_letter\": \"A\"," + 
								 "\"VAS_USERID\": \"001\"," + 
								 "\"BOSS_USERID\": \"001\"," +
								 "\"mobile\": \"001\"," + 
								 "\"face\": \"001\"," + 
								 "LOGIN_USERNAME:\"001\"}");
	}
	
	public Employee(JSONObject jsonobject)
	{
		// Keys are checked with has() before get(), so a missing key keeps the field's
		// empty-string default instead of throwing.
		try
		{
			this.setEmployeeJsonData(jsonobject.toString());
			if(jsonobject.has("uname"))
				this.setUname(jsonobject.get("uname").toString());
			if(jsonobject.has("VAS_USERID"))
				this.setVAS_USERID(jsonobject.get("VAS_USERID").toString());
			if(jsonobject.has("USER_ID"))
				this.setUSER_ID(jsonobject.get("USER_ID").toString());
			
			if(jsonobject.has("mobile"))
				this.setMobile(jsonobject.get("mobile").toString());
			if(jsonobject.has("face"))
			{
				this.setFace(jsonobject.get("face").toString());
			} 
			// Tests the field, so a record without a face key still reaches here with "" and gets
			// hasfact false.
			if(!face.equals(""))
			{
				// lastIndexOf returns -1 when there is no slash, so substring(0) takes the whole
				// string. Example: ".../avatar/small.jpg" gives "small.jpg" and hasfact false,
				// while ".../avatar/u15.jpg" gives "u15.jpg" and true.
				int imgNamePos = getFace().lastIndexOf("/");
				String imgName = face.substring(imgNamePos + 1);
				if(!imgName.equals("small.jpg"))
				{
					this.setHasfact(true);
				}else
				{
					this.setHasfact(false);
				}
			}else
			{
					this.setHasfact(false);
			}
			if(jsonobject.has("LOGIN_USERNAME"))
				this.setUum_username(jsonobject.get("LOGIN_USERNAME").toString());
			// Always reset to false for records built from JSON.
			this.isVisible = false;
			//完整结构
			if(jsonobject.has("first_letter"))
				this.setFirst_letter(jsonobject.get("first_letter").toString());
			if(jsonobject.has("BOSS_USERID"))
				this.setBOSS_USERID(jsonobject.get("BOSS_USERID").toString());
			if(jsonobject.has("USER_MOBILE"))
				this.setUSER_MOBILE(jsonobject.get("USER_MOBILE").toString());
		}catch(org.json.JSONException JE)
		{
			// On a JSONException the fields set so far keep their values and the rest keep their
			// defaults.
			Log.v("", JE.toString());
		}
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getVAS_USERID() {
		return VAS_USERID;
	}
	public void setVAS_USERID(String vAS_USERID) {
		VAS_USERID = vAS_USERID;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getFirst_letter() {
		return first_letter;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}
	public String getUSER_MOBILE() {
		return USER_MOBILE;
	}
	public void setUSER_MOBILE(String uSER_MOBILE) {
		USER_MOBILE = uSER_MOBILE;
	}
	public String getBOSS_USERID() {
		return BOSS_USERID;
	}
	public void setBOSS_USERID(String bOSS_USERID) {
		BOSS_USERID = bOSS_USERID;
	}
	public String getEmployeeJsonData() {
		return EmployeeJsonData;
	}
	public void setEmployeeJsonData(String employeeJsonData) {
		EmployeeJsonData = employeeJsonData;
	}
	public boolean isHasfact() {
		return hasfact;
	}
	public void setHasfact(boolean hasfact) {
		this.hasfact = hasfact;
	}
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	public String getUum_username() {
		return uum_username;
	}
	public void setUum_username(String uum_username) {
		this.uum_username = uum_username;
	}
}
