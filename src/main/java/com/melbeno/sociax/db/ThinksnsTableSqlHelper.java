package com.melbeno.sociax.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database "thinksns": the tables that the db helpers keep their data in.
 */
public class ThinksnsTableSqlHelper extends SQLiteOpenHelper {

	public ThinksnsTableSqlHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists my_colleague (_id integer primary key autoincrement,"
				+ " colleague_uid text, colleague_user_json text, my_uid integer)");
		db.execSQL("create table if not exists my_depts (_id integer primary key autoincrement,"
				+ " jsondata text, my_uid integer)");
		db.execSQL("create table if not exists my_notify (_id integer primary key autoincrement,"
				+ " topic integer, announce integer, activity integer, feed integer, uid integer)");
		db.execSQL("create table if not exists at_me (_id integer primary key autoincrement,"
				+ " weibo_id integer, weibo_json text, my_uid integer)");
		db.execSQL("create table if not exists my_comment (_id integer primary key autoincrement,"
				+ " comment_id integer, comment_json text, my_uid integer)");
		db.execSQL("create table if not exists weiba (_id integer primary key autoincrement,"
				+ " weiba_id integer, weiba_name text, weiba_icon text, intro text, follow_count integer,"
				+ " thread_count integer, followstate integer, my_uid integer)");
		db.execSQL("create table if not exists chat_list (_id integer primary key autoincrement,"
				+ " list_id integer, mtime integer, message_json text, my_uid integer)");
		db.execSQL("create table if not exists chat_msg (_id integer primary key autoincrement,"
				+ " message_id integer, list_id integer, mtime integer, is_read integer, message_json text,"
				+ " my_uid integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
