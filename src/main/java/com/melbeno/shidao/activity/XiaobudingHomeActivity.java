/*
 * Shows the home layout with no title bar, on top of BaseActivity; clicks routed here do nothing.
 */
package com.melbeno.shidao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.melbeno.shidao.BaseActivity;

import net.melbeno.sociax.android.R;

public class XiaobudingHomeActivity extends BaseActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_home);
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
