/*
 * Wraps a single string, set through the constructor or setVasid and returned unchanged by
 * getVasid.
 */
package com.melbeno.shidao.model;

public class MyVasid{
	protected String myVasid;

	public MyVasid() {

	}

	public MyVasid(String vasid){
		this.setVasid(vasid);
	}
	public void setVasid(String vasid ) {
		this.myVasid = vasid;
	}

	public String getVasid() {
		return	this.myVasid;
	}
}
