package com.melbeno.sociax.unit;

import com.melbeno.sociax.constant.AppConstant;

public class LogFactory {
	/** A log tagged with the class that calls this. */
	public static CommonLog createLog() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		String caller = stack.length > 1 ? stack[1].getClassName() : AppConstant.APP_TAG;
		return new CommonLog(caller.substring(caller.lastIndexOf('.') + 1));
	}
}
