/*
 * Shows the likes the user received, reusing SystemNotifyList and NotifyAdapter with the adapter's
 * isDigg flag set to 1.
 */
package com.melbeno.shidao.slidandfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbeno.sociax.adapter.NotifyAdapter;
import com.melbeno.sociax.component.SystemNotifyList;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import net.melbeno.sociax.android.R;

/**
 * 赞我的
 * 
 *
 */
public class DiggFragment extends CommonFragment {
	private static final CommonLog log = LogFactory.createLog();
	
	private SystemNotifyList sysNotiList;
	private NotifyAdapter notifyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Appending this adds the instance's toString to the log, which tells separate
		// DiggFragment instances apart.
		log.e("DiggFragment onCreate -->"+this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.e("DiggFragment onCreateView");
		View view = inflater.inflate(R.layout.notify_digg_main, null);
		sysNotiList = (SystemNotifyList) view.findViewById(R.id.sys_notify_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("DiggFragment onActivityCreated");
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		// The list is passed into the adapter's constructor, and everything is built directly in
		// onActivityCreated, which runs after onCreateView has found sysNotiList.
		notifyAdapter = new NotifyAdapter(this.getActivity(), list, sysNotiList);
		// isDigg is set before setAdapter and loadInitData, so the flag is already 1 during the
		// first load.
		notifyAdapter.isDigg = 1;
		sysNotiList.setAdapter(notifyAdapter);
		notifyAdapter.loadInitData();
	}
	
	private void setupViews() {
		
	}
	@Override
	public void onDestroy() {
		log.e("DiggFragment onDestroy");
		super.onDestroy();
	}
}
