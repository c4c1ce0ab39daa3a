/*
 * Parses one level of the learning area from JSON. Entries under "folder" become LearnFolder
 * objects and entries under "file" become LearnFile objects. A missing array is treated as empty,
 * but an entry present without id, title or name throws JSONException out of the constructor. When
 * a level title row is added, every real folder's position in getLearnFolder() is one greater than
 * its index in the JSON.
 */
package com.melbeno.shidao.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习园地的一层：其中的文件夹和文件。
 * 有内容且有当前等级名字时，文件夹列表的第一行是以 0xFFFA 为 id 的等级名字行。
 */
public class LearnInfo {
	/** 等级名字行的 id，点击时不打开 */
	public static final int LEVEL_ROW_ID = 0xFFFA;

	private List<LearnFolder> learnFolder = new ArrayList<LearnFolder>();
	private List<LearnFile> learnFiles = new ArrayList<LearnFile>();

	public LearnInfo(JSONObject json, String levelTitle) throws JSONException {
		JSONArray folders = json.optJSONArray("folder");
		JSONArray files = json.optJSONArray("file");
		if (folders != null) {
			for (int i = 0; i < folders.length(); i++) {
				JSONObject folder = folders.getJSONObject(i);
				learnFolder.add(new LearnFolder(folder.getInt("id"), folder.getString("title")));
			}
		}
		if (files != null) {
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				// optString with "" as default means a file's description is never null.
				learnFiles.add(new LearnFile(file.getInt("id"), file.getString("name"), file.optString("des", "")));
			}
		}
		// Files count toward the test too. For example, a level with no folders, two files and the
		// title "X" gets a folder list holding only the title row, while a level with no folders
		// and no files gets no row.
		if (levelTitle != null && !levelTitle.equals("") && learnFolder.size() + learnFiles.size() > 0) {
			learnFolder.add(0, new LearnFolder(LEVEL_ROW_ID, levelTitle));
		}
	}

	public List<LearnFolder> getLearnFolder() {
		return learnFolder;
	}

	public List<LearnFile> getLearnFiles() {
		return learnFiles;
	}

	/** 文件夹 */
	public static class LearnFolder {
		private int id;
		private String title;

		public LearnFolder(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/** 文件（学习资料） */
	public static class LearnFile {
		private int id;
		private String name;
		private String des;

		public LearnFile(int id, String name, String des) {
			this.id = id;
			this.name = name;
			this.des = des;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDes() {
			return des;
		}
	}
}
