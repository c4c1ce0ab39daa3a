/*
 * Keeps the logged-in user's colleagues in the my_colleague table of the "thinksns" database, one
 * row per colleague holding its id, its JSON and the owner's uid. Writers take an Employee or raw
 * JSON, and readers select the current owner's rows and rebuild Employee objects from the stored
 * JSON. Methods that filter or stamp the owner ask Thinksns.getMy() for the uid at call time, so
 * one instance serves whoever is logged in.
 */
package com.melbeno.shidao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melbeno.shidao.model.Employee;
import com.melbeno.sociax.db.SqlHelper;
import com.melbeno.sociax.db.ThinksnsTableSqlHelper;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

public class MyColleagueSqlHelper extends SqlHelper {
	private ThinksnsTableSqlHelper mycolleaguehelper;
	private static MyColleagueSqlHelper instance;
	/**
	 * The uid of the user logged in when the helper was built; queries read the current user's uid
	 * each time instead.
	 */
	private long uid =  Thinksns.getMy().getUid();
	
	public MyColleagueSqlHelper(Context context) {
		super();
		mycolleaguehelper = new ThinksnsTableSqlHelper(context, "thinksns", null, 12);
	}

	/**
	 * 单例模式，获得MyColleagueSqlHelper 的一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static MyColleagueSqlHelper getInstance(Context context) {
		// The first caller's context builds the instance, and contexts passed on later calls are
		// ignored.
		if (instance == null) {
			instance = new MyColleagueSqlHelper(context);
		}

		return instance;
	}
	
	public synchronized void addColleague(Employee member) {
		ContentValues map = new ContentValues();
		map.put("colleague_uid", member.getUSER_ID());
		map.put("colleague_user_json", member.getEmployeeJsonData());
		map.put("my_uid", Thinksns.getMy().getUid());
		mycolleaguehelper.getWritableDatabase().insert("my_colleague", null, map);
	}	

	
	public List<Employee> getAllMyColleague() {
		Employee employeehere = null;
		SQLiteDatabase db = mycolleaguehelper.getWritableDatabase();
		String sql = "select * from my_colleague where my_uid = " + Thinksns.getMy().getUid();
		Cursor resultcursor = db.rawQuery(sql, null);

		List<Employee> list = new ArrayList<Employee>();
		JSONObject data = null;
		// moveToFirst is false on an empty result, so a user with no rows gets an empty list.
		if (resultcursor.moveToFirst()) {
			do {
				try {
					data =new JSONObject(resultcursor.getString(resultcursor.getColumnIndex("colleague_user_json")));
					employeehere = new Employee(data);
					list.add(employeehere);
				} catch (JSONException e) {
					e.printStackTrace();					
				}catch (Exception e) {
					e.printStackTrace();
				}
			} while (resultcursor.moveToNext());
		}
		resultcursor.close();
		return list;
	}
	
	public List<Employee> getAllMyColleagueExceptLetter() {
		Employee employeehere = null;
		SQLiteDatabase db = mycolleaguehelper.getWritableDatabase();
		String sql = "select * from my_colleague where my_uid = " + Thinksns.getMy().getUid();
		Cursor resultcursor = db.rawQuery(sql, null);

		List<Employee> list = new ArrayList<Employee>();
		JSONObject data = null;
		if (resultcursor.moveToFirst()) {
			do {
				try {
					data =new JSONObject(resultcursor.getString(resultcursor.getColumnIndex("colleague_user_json")));
					employeehere = new Employee(data);
					// Drops employees whose face value is exactly "001". Unlike getAllMyColleague,
					// only JSONException is caught here, so any other exception reaches the
					// caller.
					if(!employeehere.getFace().equals("001")){
					list.add(employeehere);
					}
				} catch (JSONException e) {
					e.printStackTrace();					
				}
			} while (resultcursor.moveToNext());
		}
		resultcursor.close();
		return list;
	}
	
	/**
	 * 修改存储在本地的数据库中的数据
	 * @param colleague_uid
	 * @param colleague_json_data
	 * @return
	 */
	public int updateMyColleagueDatabase(String colleague_uid,String colleague_json_data) {
		SQLiteDatabase db = mycolleaguehelper.getWritableDatabase();
		ContentValues map = new ContentValues();
		map.put("colleague_uid", colleague_uid);
		map.put("colleague_user_json", colleague_json_data);
		map.put("my_uid", Thinksns.getMy().getUid());
		int colunm = -1;
		try {
			// The match is on colleague_uid alone, so every owner's rows with that id are changed
			// and their my_uid is set to the current user. The result is the number of rows
			// changed, or -1 if update threw.
			colunm = db.update("my_colleague", map,
					" colleague_uid = ?", new String[] { colleague_uid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the database is closed whether the update succeeded or threw.
			db.close();
		}
		return colunm;
	}
	
	/**
	 * 清除当前uid下的同事数据
	 */
	public void clearMyColleagueDatabase(){
		mycolleaguehelper.getWritableDatabase().execSQL("delete from my_colleague where my_uid = "+ Thinksns.getMy().getUid());
		Log.v("thinksns.db", "mycolleague db has been cleared");
	}
	public void deleMyColleague(String colleague_uid){
		// Unlike clearMyColleagueDatabase, this deletes the colleague's rows for every owner, not
		// only for the current user.
		mycolleaguehelper.getWritableDatabase().execSQL("delete from my_colleague where colleague_uid = ?", new Object[] { colleague_uid });
	}
	@Override
	public void close() {
		mycolleaguehelper.close();
		
	}

	
}
