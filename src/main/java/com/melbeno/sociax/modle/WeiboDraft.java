package com.melbeno.sociax.modle;

/**
 * A post kept in the draft box: its text and the path of its photo (null when it has none).
 */
public class WeiboDraft {
	private int id;
	private String content;
	private String imagepath;

	public WeiboDraft(int id, String content, String imagepath) {
		this.id = id;
		this.content = content;
		this.imagepath = imagepath;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getImagepath() {
		return imagepath;
	}
}
