/*
 * Saves four notification counts (announce, activity, feed and topic) per user in the my_notify
 * table and reads them back as a JSONObject. Unlike the colleague and department helpers, it keys
 * every row on the uid field, captured when the instance is built. Because getInstance keeps one
 * instance, later logins keep using that first uid. setNotifyCount inserts a row, and
 * updateNotifyCount rewrites the rows that match.
 */
package com.melbeno.shidao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbeno.sociax.db.SqlHelper;
import com.melbeno.sociax.db.ThinksnsTableSqlHelper;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

public class MyReadNotifySqlHelper extends SqlHelper {
	private ThinksnsTableSqlHelper  myReadNotifyHelper;
	private static MyReadNotifySqlHelper  instance;
	private long uid =  Thinksns.getMy().getUid();
	
	
	public MyReadNotifySqlHelper(Context context) {
		super();
		myReadNotifyHelper = new ThinksnsTableSqlHelper(context, "thinksns", null, 12);
	}

	/**
	 * 单例模式，获得MyReadNotifySqlHelper 的一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static MyReadNotifySqlHelper  getInstance(Context context) {
		if (instance == null) {
			instance = new MyReadNotifySqlHelper(context);
		}

		return instance;
	}
	
	public synchronized void setNotifyCount(String announceCount,String activityCount,String feed,String topicCount) {
		ContentValues map = new ContentValues();
		map.put("topic",topicCount);
		map.put("announce", announceCount);
		map.put("activity",activityCount);	
		map.put("feed",feed);
		map.put("uid", uid);
		myReadNotifyHelper.getReadableDatabase().insert("my_notify", null, map);
	}	

	public synchronized int  updateNotifyCount(String announceCount,String activityCount,String feed,String topicCount) {
		ContentValues map = new ContentValues();
		map.put("topic",topicCount);
		map.put("announce", announceCount);
		map.put("activity",activityCount);	
		map.put("feed",feed);
		map.put("uid", uid);
		// Stays -1 if update throws; otherwise it becomes the number of rows changed.
		int colunm = -1;
		try {
			colunm = myReadNotifyHelper.getReadableDatabase().update("my_notify", map,
					" uid = " +uid, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the database handle is closed after every update attempt.
			myReadNotifyHelper.getReadableDatabase().close();
		}
		return colunm;
	}
	
	public synchronized  JSONObject getMyNotify() {
		String ret = null;
		JSONObject obj = null;
		SQLiteDatabase db = myReadNotifyHelper.getWritableDatabase();
		String sql = "select * from my_notify where uid = " + uid;
		Cursor resultcursor = db.rawQuery(sql, null);

		if (resultcursor.moveToFirst()) {
			// Builds JSON text with unquoted keys, which the org.json parser accepts, and maps the
			// column announce to the key announcement and topic to huati. For example, counts 3,
			// 0, 5 and 1 give {announcement:"3",activity:"0",feed:"5",huati:"1"}, and a null cell
			// becomes the text "null" inside the quotes.
			ret="{announcement:\""+resultcursor.getString(resultcursor.getColumnIndex("announce"))+"\",activity:\""+resultcursor.getString(resultcursor.getColumnIndex("activity"))+"\",feed:\""+resultcursor.getString(resultcursor.getColumnIndex("feed"))+"\",huati:\""+resultcursor.getString(resultcursor.getColumnIndex("topic"))+"\"}\ufeff";
			try {				
				obj=new JSONObject(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultcursor.close();
		// Null when there is no row for the uid or when the text fails to parse.
		return obj;
	}
	

	@Override
	public void close() {
		myReadNotifyHelper.close();
		
	}

}
