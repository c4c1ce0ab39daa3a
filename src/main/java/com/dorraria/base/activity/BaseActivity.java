/*
 * Base activity that registers itself with CActivityManager and sends event 21 to CDataManager on
 * start and stop.
 */
package com.dorraria.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorraria.base.pdu.CDataManager;
import com.dorraria.im.util.PreferenceUtil;

public class BaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keyed by full class name, so a second live instance of one class replaces the first in
		// the map.
		CActivityManager.getInstance().Put(getClass().getName(), this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		CActivityManager.getInstance().Remove(getClass().getName());
	}

	public void onNetWorkChanged(boolean bLink)
	{
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(!PreferenceUtil.isAppBackground()){
			CDataManager.getInstance().SendEvent(21, 2);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Sends 1 with this class only when PreferenceUtil reports the app is in the background.
		if(PreferenceUtil.isAppBackground()){
			CDataManager.getInstance().SendEvent(21, 1, getClass());
		}
	}
}
