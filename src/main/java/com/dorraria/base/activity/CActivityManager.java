/*
 * Keeps one map of live activities by name so any caller can look one up, finish it, or finish
 * all; the base activities add and remove entries from their lifecycle callbacks.
 */
package com.dorraria.base.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @class 界面管理类 主要与过程管理类区分 <br>
 *        1,只负责 Activity的增删 <br>
 *        2，不负责Activity的参数封装 <br>
 */
public class CActivityManager
{
	private Map<String, Object> mActivityMap = new HashMap<String, Object>();

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialisation
	 * makes that happen once.
	 */
	private static class SingletonHolder
	{
		public final static CActivityManager mActivtiyManger = new CActivityManager();
	}

	public static CActivityManager getInstance()
	{
		return SingletonHolder.mActivtiyManger;
	}

	public Map<String, Object> GetActivityMap()
	{
		return mActivityMap;
	}

	public void Put(String strName, Activity activity)
	{
		mActivityMap.put(strName, activity);
	}

	public Object GetActivity(Object strName)
	{
		return mActivityMap.get(strName);
	}

	public Object Remove(Object strName)
	{
		return mActivityMap.remove(strName);
	}
	
	public void FinishAllActivity(){
		// finish() only asks the activity to close, so onDestroy's Remove runs later and does not
		// change the map during this loop.
		Iterator<Object> it=mActivityMap.values().iterator();
		while(it.hasNext()){
			Object object=it.next();
			Activity activity=(Activity)object;
			if(activity!=null){
				activity.finish();
			}
		}
		mActivityMap.clear();
	}
	
	public void FinishActivity(Object strName){
		// Removing first means the later onDestroy call finds nothing; an unknown name returns
		// without effect.
		Object object=Remove(strName);
		if(object==null){
			return;
		}
		Activity activity=(Activity)object;
		activity.finish();
	}
	
	public int GetActivityMapSize(){
		return mActivityMap.size();
	}
}
