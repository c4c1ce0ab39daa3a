/*
 * Displays the address-list layout full screen without a title bar; this code loads no data and
 * its click handler does nothing.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.melbeno.sociax.android.R;

/*通讯录窗口
 * 
 */
public class AddressListActivity extends Activity implements View.OnClickListener
{

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addresslistdetail);

	}

	public void onClick(View v)
	{
	}

}
