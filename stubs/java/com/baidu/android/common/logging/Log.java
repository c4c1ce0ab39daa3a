package com.baidu.android.common.logging;

/**
 * Stand-in for the logging class of the Baidu Android SDK, which no registry serves.
 * Only the call the app makes is here, and it hands on to android.util.Log.
 */
public final class Log {
	private Log() {
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
