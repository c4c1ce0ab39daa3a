/*
 * Holds six string values: year, four meeting fields and elite_member. They come either from a
 * JSON object, where each key is optional, or directly from the six-argument constructor in the
 * order year, begin, speak, end, standing, elite member.
 */
package com.melbeno.shidao.model;

import org.json.JSONObject;

public class Perform {

	/**
	 * All fields default to null. Nothing here converts them to numbers.
	 */
	private String year;
	private String meeting_begin;
	private String meeting_speak;
	private String meeting_end;
	private String meeting_standing;
	private String elite_member;
	
	public Perform() {
		
	}
	
	public Perform(JSONObject jsonobject){
		// Catches every Exception and does nothing, so a failure stops parsing with no log and
		// leaves the remaining fields null. Keys are read in a different order from the field
		// list: elite_member first, year last.
		try{
			if (jsonobject.has("elite_member"))
				this.setElite_member(jsonobject.getString("elite_member").toString());
			if (jsonobject.has("meeting_begin"))
				this.setMeeting_begin(jsonobject.get("meeting_begin").toString());
			if (jsonobject.has("meeting_end"))
				this.setMeeting_end(jsonobject.get("meeting_end").toString());
			if (jsonobject.has("meeting_speak"))
				this.setMeeting_speak(jsonobject.get("meeting_speak").toString());
			if (jsonobject.has("meeting_standing"))
				this.setMeeting_standing(jsonobject.get("meeting_standing").toString());
			if (jsonobject.has("year"))
				this.setYear(jsonobject.get("year").toString());
		}catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Assigns the six arguments directly, in parameter order, with no checks.
	 */
	public Perform(String year, String metting_begin, String metting_speak,
			String metting_end, String meeting_standing, String elite_member){
		this.year = year;
		this.meeting_begin = metting_begin;
		this.meeting_speak = metting_speak;
		this.meeting_end = metting_end;
		this.meeting_standing = meeting_standing;
		this.elite_member = elite_member;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMeeting_begin() {
		return meeting_begin;
	}

	public void setMeeting_begin(String metting_begin) {
		this.meeting_begin = metting_begin;
	}

	public String getMeeting_speak() {
		return meeting_speak;
	}

	public void setMeeting_speak(String metting_speak) {
		this.meeting_speak = metting_speak;
	}

	public String getMeeting_end() {
		return meeting_end;
	}

	public void setMeeting_end(String metting_end) {
		this.meeting_end = metting_end;
	}

	public String getMeeting_standing() {
		return meeting_standing;
	}

	public void setMeeting_standing(String meeting_standing) {
		this.meeting_standing = meeting_standing;
	}

	public String getElite_member() {
		return elite_member;
	}

	public void setElite_member(String elite_member) {
		this.elite_member = elite_member;
	}
	
	
	
}
