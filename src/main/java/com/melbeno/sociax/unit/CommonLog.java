package com.melbeno.sociax.unit;

import android.util.Log;

/**
 * A log that tags each line with the class that made it.
 */
public class CommonLog {
	private final String tag;

	public CommonLog(String tag) {
		this.tag = tag;
	}

	public void v(String msg) {
		Log.v(tag, msg);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}

	public void e(Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
