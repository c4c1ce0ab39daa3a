/*
 * Abstract base for database helpers, sharing one database name and schema version.
 */
package com.melbeno.sociax.db;

public abstract class SqlHelper {
	protected static final String DB_NAME = "thinksns";
	protected static final int VERSION = 12;

	public abstract void close();

	/**
	 * 将布尔值转换为0或1，以便存进数据库
	 */
	public int tranBoolean(boolean value) {
		// true maps to 1, false to 0.
		return value ? 1 : 0;
	}

}
