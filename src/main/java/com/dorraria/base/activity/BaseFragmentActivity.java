/*
 * FragmentActivity counterpart of BaseActivity, with the same registry bookkeeping and the same
 * event 21 handling.
 */
package com.dorraria.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorraria.base.pdu.CDataManager;
import com.dorraria.im.util.PreferenceUtil;

public class BaseFragmentActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CActivityManager.getInstance().Put(getClass().getName(), this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removal by class name drops the entry even if a newer instance of the same class put it
		// there.
		CActivityManager.getInstance().Remove(getClass().getName());
	}

	public void onNetWorkChanged(boolean bLink)
	{

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Sends 2 only when the app is not flagged as being in the background.
		if(!PreferenceUtil.isAppBackground()){
			CDataManager.getInstance().SendEvent(21, 2);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if(PreferenceUtil.isAppBackground()){
			CDataManager.getInstance().SendEvent(21, 1, getClass());
		}
	}
}
