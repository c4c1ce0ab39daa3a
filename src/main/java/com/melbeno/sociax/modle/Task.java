package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A task. It stands in the lists of categories too, with an id below 0 (minus its task id).
 */
public class Task extends TaskCategory {
	private static final long serialVersionUID = 1L;

	private int taskId;
	private String taskTitle;
	private String desc;
	private String deadline;
	private String overdue;
	private int is_star;
	private int is_over;
	private int position;

	/**
	 * A Task is built through TaskCategory's empty constructor, so name, count and cataType stay
	 * null and both share flags stay false.
	 */
	public Task(JSONObject data) throws DataInvalidException {
		// task_id must be positive, not just present, so that tId stays below 0.
		if (data == null || data.optInt("task_id") <= 0) {
			throw new DataInvalidException("task without task_id");
		}
		taskId = data.optInt("task_id");
		// For example, task 17 gets tId -17, which keeps it apart from category ids above 0.
		tId = -taskId;
		taskTitle = data.optString("title");
		desc = data.optString("desc");
		// The deadline is "0" when absent.
		deadline = data.optString("deadline", "0");
		// isNull is true for an absent key as well, so a missing overdue is null.
		overdue = data.isNull("overdue") ? null : data.optString("overdue");
		is_star = data.optInt("is_star");
		is_over = data.optInt("is_over");
	}

	public int getTaskId() {
		return taskId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public String getDesc() {
		return desc;
	}

	/** The deadline in seconds since 1970, as text; "0" when the task has none. */
	public String getDeadline() {
		return deadline;
	}

	/** The deadline as yyyy/MM/dd. */
	public String getFormatDeadLine() {
		// Seconds are turned into milliseconds and formatted in the device's time zone. A deadline
		// that is not a number throws NumberFormatException.
		return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(Long.parseLong(deadline) * 1000L));
	}

	/** Set by the server when the deadline has passed and the task is not done; otherwise null. */
	public String getOverdue() {
		return overdue;
	}

	public int getIs_star() {
		return is_star;
	}

	public int getIs_over() {
		return is_over;
	}

	public void setIs_over(int is_over) {
		this.is_over = is_over;
	}

	/** The row the task was last shown in. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
