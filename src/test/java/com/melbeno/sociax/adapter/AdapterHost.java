package com.melbeno.sociax.adapter;

import android.os.Bundle;

import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.listener.OnTouchListListener;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/** A screen that shows a list adapter the way the app's list screens do; only the tests start it. */
public class AdapterHost extends ThinksnsAbscractActivity {
	SociaxList list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the comment_send layout from getLayoutId for its list, looked up only after
		// super.onCreate has run.
		list = (SociaxList) findViewById(R.id.comment_send_list);
	}

	/** Puts the adapter's rows in the list and loads its first page. */
	void show(SociaxListAdapter adapter) {
		// The adapter is set on the list before its first page is asked for.
		list.setAdapter(adapter, System.currentTimeMillis(), this);
		adapter.loadInitData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.comment_send;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public String getTitleCenter() {
		return "";
	}

	@Override
	public OnTouchListListener getListView() {
		// The list is what the base screen gets back as its touch list.
		return list;
	}
}
