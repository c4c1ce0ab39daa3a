/*
 * Shows a list of mobile apps. onCreate finds the MobileAppList, binds a MobileAppAdapter that
 * starts with an empty ListData, and calls loadInitData to fill it. The header and footer refresh
 * callbacks from the list both go to that adapter, which loads newer items or the next page.
 */
package net.melbeno.sociax.android;

import android.os.Bundle;
import android.view.View;

import com.melbeno.sociax.adapter.MobileAppAdapter;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.EditCancel;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.component.MobileAppList;
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

public class MobileAppListActivity extends ThinksnsAbscractActivity{
	
	private EditCancel editCancel;
	private MobileAppList mobileAppList;
	private MobileAppAdapter mobileAppAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mobileAppList = (MobileAppList)findViewById(R.id.mobileapp_list);
		ListData<SociaxItem> dataList = new ListData<SociaxItem>(); 
		mobileAppAdapter = new MobileAppAdapter(this, dataList);
		// The adapter must be attached before loadInitData, so the loaded rows have a list to show
		// in; the current time is passed as a timestamp.
		mobileAppList.setAdapter(mobileAppAdapter, System.currentTimeMillis(), this);
		mobileAppAdapter.loadInitData();
	}

	@Override
	public OnTouchListListener getListView() {
		return mobileAppList;
	}

	@Override
	public View getOtherView() {
		return editCancel;
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.app_sets);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mobile_app_list;
	}

	@Override
	public void refreshHeader() {
		mobileAppAdapter.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		// Pulling from the footer asks the adapter for the next page.
		mobileAppAdapter.doRefreshFooter();	
		
	}
}
