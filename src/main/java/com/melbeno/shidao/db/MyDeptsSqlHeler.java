/*
 * Stores the logged-in user's department list as a JSON string per row in the my_depts table of
 * the "thinksns" database. addDepts inserts a row and updateMyDepts rewrites every row of the
 * current uid. getMyDepts returns the first matching row's text, or null when there is none.
 */
package com.melbeno.shidao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbeno.sociax.db.SqlHelper;
import com.melbeno.sociax.db.ThinksnsTableSqlHelper;

import net.melbeno.sociax.android.Thinksns;

public class MyDeptsSqlHeler extends SqlHelper {
	private ThinksnsTableSqlHelper mydepthelper;
	private static MyDeptsSqlHeler instance;
	private long uid =  Thinksns.getMy().getUid();
	
	public MyDeptsSqlHeler(Context context) {
		super();
		mydepthelper = new ThinksnsTableSqlHelper(context, "thinksns", null, 12);
	}

	/**
	 * 单例模式，获得MyDeptsSqlHeler 的一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static MyDeptsSqlHeler getInstance(Context context) {
		if (instance == null) {
			instance = new MyDeptsSqlHeler(context);
		}

		return instance;
	}
	
	public synchronized void addDepts(String datadepts) {
		// Read afresh on each call and shadowing the field, so the row belongs to whoever is
		// logged in now.
		long uid = Thinksns.getMy().getUid();
		ContentValues map = new ContentValues();
		map.put("jsondata", datadepts);
		map.put("my_uid", uid);
		mydepthelper.getWritableDatabase().insert("my_depts", null, map);
	}	

	// 获取当前登录用户的部门数据
	public String getMyDepts() {
		String ret = null;
		long uid = Thinksns.getMy().getUid();
		SQLiteDatabase db = mydepthelper.getWritableDatabase();
		String sql = "select * from my_depts where my_uid = " + uid;
		Cursor resultcursor = db.rawQuery(sql, null);

		if (resultcursor.moveToFirst()) {
			try {				
				ret = resultcursor.getString(resultcursor.getColumnIndex("jsondata")); // 保存返回的数据
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultcursor.close();
		return ret;
	}
	
	/**
	 * 修改登录用户的部门数据
	 * @param jsonData
	 * @return
	 */
	public boolean updateMyDepts(String jsonData) {
		long uid = Thinksns.getMy().getUid();
		ContentValues map = new ContentValues();
		map.put("jsondata", jsonData);
		map.put("my_uid", uid);

		// 根据my_uid更新数据
		SQLiteDatabase db = mydepthelper.getWritableDatabase();
		db.update("my_depts", map, "my_uid = " + uid, null);		
		// false is returned whatever update did, so the result carries no outcome.
		return false;
	}
	
	/**
	 * Does nothing, so the table helper stays open.
	 */
	@Override
	public void close() {
		
	}

	
}
