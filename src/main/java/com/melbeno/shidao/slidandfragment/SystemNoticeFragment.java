/*
 * Shows the system notification list. onCreateView binds a SystemNotifyList, then
 * onActivityCreated attaches a NotifyAdapter over an empty ListData and asks it to load its
 * initial data. The list must be bound before the adapter is built, because the adapter receives
 * it in its constructor.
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

public class SystemNoticeFragment extends CommonFragment {
	private static final CommonLog log = LogFactory.createLog();

	private SystemNotifyList sysNotiList;
	private NotifyAdapter notifyAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("SystemNoticeFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("SystemNoticeFragment onCreateView");
		View view = inflater.inflate(R.layout.notify_main, null);
		sysNotiList = (SystemNotifyList) view.findViewById(R.id.sys_notify_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("SystemNoticeFragment onActivityCreated");
		ListData<SociaxItem> listData=new ListData<SociaxItem>();
		notifyAdapter =new  NotifyAdapter(getActivity(),listData,sysNotiList);
		// Set before loadInitData so the value is already in place when the first load runs.
		notifyAdapter.isDigg=0;
		sysNotiList.setAdapter(notifyAdapter);
		// The adapter is attached to the list first, so loaded items have a list to appear in.
		notifyAdapter.loadInitData();
		setupViews();
	}

	private void setupViews() {
	}

	@Override
	public void onDestroy() {
		log.e("SystemNoticeFragment onDestroy");
		super.onDestroy();
	}

	
}
