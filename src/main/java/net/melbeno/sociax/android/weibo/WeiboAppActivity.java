/*
 * Shows the list of share posts in a WeiboList backed by a WeiboListAdapter, which onCreate fills
 * through loadInitData. The title's right button opens WeiboCreateActivity. After a post is sent
 * there, its HEADER_REFRESH broadcast reaches refreshReceiver, which has the adapter load the
 * newer posts with doRefreshHeader. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives only as long as the screen.
 */
package net.melbeno.sociax.android.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.melbeno.sociax.adapter.WeiboListAdapter;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * 分享: the share posts of everyone, newest first; its title button writes a new one, and a
 * post sent brings the newer posts in.
 */
public class WeiboAppActivity extends ThinksnsAbscractActivity {
	private WeiboList weiboList;
	private WeiboListAdapter adapter;

	/**
	 * The receiver calls the adapter, so it must not be registered before the adapter is built.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.doRefreshHeader();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weiboList = (WeiboList) findViewById(R.id.weibo_app_list);
		weiboList.setContext(this);
		adapter = new WeiboListAdapter(this, new ListData<SociaxItem>(), weiboList);
		weiboList.setAdapter(adapter, System.currentTimeMillis());
		adapter.loadInitData();
		// This is registered only after the adapter exists, because a broadcast arriving earlier
		// would reach a null adapter.
		registerReceiver(refreshReceiver, new IntentFilter(WeiboCreateActivity.HEADER_REFRESH));
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration from onCreate; a receiver left registered past destruction
		// is leaked by the activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.weibo_app;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.weibo_app_title);
	}

	@Override
	public OnTouchListListener getListView() {
		return weiboList;
	}

	@Override
	public int getRightRes() {
		// The write icon whose listener opens the compose screen.
		return R.drawable.weibo_write;
	}

	@Override
	public OnClickListener getRightListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WeiboAppActivity.this, WeiboCreateActivity.class));
			}
		};
	}
}
