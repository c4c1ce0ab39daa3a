package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * A user: the signed-in user from the sign-in reply, or a user object inside another reply.
 */
public class User extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private long uid;
	private String userName = "";
	private String userface = "";
	private String token;
	private String secretToken;
	private String uum_uname = "";
	private String vasid = "";
	private String COMPANY_ID = "";
	private String BOSS_COMPANY_ID = "";
	private String sex = "";
	private String intro = "";
	private String verifyInfo = "";
	private String userPhone = "";
	private int followersCount;
	private boolean visible = true;

	public User() {
	}

	public User(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("uid")) {
			throw new DataInvalidException("user without uid");
		}
		uid = data.optLong("uid");
		userName = data.optString("uname", userName);
		userface = data.optString("userface", data.optString("avatar_middle", userface));
		token = data.optString("oauth_token", null);
		secretToken = data.optString("oauth_token_secret", null);
		uum_uname = data.optString("uum_uname", uum_uname);
		vasid = data.optString("vasid", vasid);
		COMPANY_ID = data.optString("COMPANY_ID", COMPANY_ID);
		BOSS_COMPANY_ID = data.optString("BOSS_COMPANY_ID", BOSS_COMPANY_ID);
		sex = data.optString("sex", sex);
		intro = data.optString("intro", intro);
		verifyInfo = data.optString("verifyInfo", verifyInfo);
		userPhone = data.optString("mobile", userPhone);
		followersCount = data.optInt("followers_count");
	}

	@Override
	public boolean checkValid() {
		return uid > 0;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	public void setFace(String face) {
		this.userface = face;
	}

	public String getToken() {
		return token;
	}

	public String getSecretToken() {
		return secretToken;
	}

	public String getUum_uname() {
		return uum_uname;
	}

	public String getVasid() {
		return vasid;
	}

	public String getCOMPANY_ID() {
		return COMPANY_ID;
	}

	public String getBOSS_COMPANY_ID() {
		return BOSS_COMPANY_ID;
	}

	public String getSex() {
		return sex;
	}

	public String getIntro() {
		return intro;
	}

	public String getVerifyInfo() {
		return verifyInfo;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return "User[" + uid + "," + userName + "]";
	}

	private UserApprove usApprove;

	/** The user's verifications, or null when the reply names none. */
	public UserApprove getUsApprove() {
		return usApprove;
	}

	public void setUsApprove(UserApprove usApprove) {
		this.usApprove = usApprove;
	}
}
