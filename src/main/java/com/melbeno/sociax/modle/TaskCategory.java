package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task category: a list of my own (shared or not), one shared with me, or one that gathers
 * tasks by a type (cataType, e.g. the starred ones). Its count is the number of tasks it lists.
 */
public class TaskCategory extends SociaxItem {
	private static final long serialVersionUID = 1L;

	/** The category's id; a Task's is below 0. */
	protected int tId;
	private String name;
	private boolean share;
	private boolean setShare;
	private String count;
	private String cataType;

	/**
	 * Used only by Task, which sets tId itself.
	 */
	protected TaskCategory() {
	}

	public TaskCategory(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("id")) {
			throw new DataInvalidException("category without id");
		}
		tId = data.optInt("id");
		name = data.optString("name");
		// Only 1 counts as true. Any other value, or no value, is false.
		share = data.optInt("is_share") == 1;
		setShare = data.optInt("is_set_share") == 1;
		count = data.optString("count", "0");
		// isNull is true for an absent key as well, so a missing cata_type is null.
		cataType = data.isNull("cata_type") ? null : data.optString("cata_type");
	}

	/** The categories and tasks of a reply that is a JSON array: an item with a task_id is a Task. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// task_id is tested first, so a task needs task_id, not id.
				list.add(item.has("task_id") ? new Task(item) : new TaskCategory(item));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		// Any non-zero id passes, including a Task's negative one.
		return tId != 0;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public int gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

	/** Shared with me by another user. */
	public boolean isShare() {
		return share;
	}

	/** Mine, and shared by me with others. */
	public boolean isSetShare() {
		return setShare;
	}

	public String getCount() {
		return count;
	}

	/** The type whose tasks the category gathers, or null for a plain category. */
	public String getCataType() {
		return cataType;
	}
}
