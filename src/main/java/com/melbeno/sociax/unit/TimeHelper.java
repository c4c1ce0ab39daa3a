package com.melbeno.sociax.unit;

import com.melbeno.sociax.exception.TimeIsOutFriendly;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows a time (seconds since 1970) the way a person says it: "刚刚", "5分钟前", "今天 09:30".
 */
public class TimeHelper {

	/** Throws TimeIsOutFriendly for a time before today or after now, which callers show as it is. */
	public static String friendlyTime(int time) throws TimeIsOutFriendly {
		long now = System.currentTimeMillis() / 1000;
		long diff = now - time;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		if (time <= 0 || diff < 0 || time < today.getTimeInMillis() / 1000) {
			throw new TimeIsOutFriendly(String.valueOf(time));
		}
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		return "今天 " + new SimpleDateFormat("HH:mm").format(new Date(time * 1000L));
	}

	/** The friendly form of a time given as text; other times show as a date. */
	public static String friendlyTime(String time) {
		try {
			int seconds = Integer.parseInt(time.trim());
			try {
				return friendlyTime(seconds);
			} catch (TimeIsOutFriendly e) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
			}
		} catch (RuntimeException e) {
			return time;
		}
	}
}
