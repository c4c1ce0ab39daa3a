/*
 * Keeps items in first-in, first-out order in a copy-on-write list: push appends non-null items at
 * the tail, and pop takes from index 0 and returns null when the list is empty.
 */
package com.dorraria.conf.mgr;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Queue<T> {
	private List<T> list = new CopyOnWriteArrayList<T>();

	public Queue() {
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 向队列添加对象
	 * 
	 * @param obj
	 * @return 是否添加成功
	 */
	public synchronized boolean push(T obj) {
		if( obj == null ){
			return false;
		}
		
		return getList().add(obj);
	}

	/**
	 * 提取队列对象，并出列
	 * 
	 * @return 对象
	 */
	public synchronized T pop() {
		// The count check and the removal hold the same monitor, so no other synchronized call can
		// empty the list between them.
		if (0 == getCount()) {
			return null;
		} else {
			T pdu = getList().remove(0);  //remove(index) 返回移除元素
			if( pdu == null ){
				Log.w("mobile", "pdu is null");
			}
			return pdu;
		}
	}

	/**
	 * 队列中的对象数目
	 * 
	 * @return 对象数目
	 */
	public synchronized int getCount() {
		return getList().size();
	}

	/**
	 * 清空队列
	 */
	public synchronized void clean() {
		this.list.clear();
		Log.d("mobile", "clean list");
	}
}
