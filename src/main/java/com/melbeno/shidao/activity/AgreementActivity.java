package com.melbeno.shidao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.melbeno.shidao.BaseActivity;

import net.melbeno.sociax.android.R;

/**
 * Shows the service agreement. Agreeing or not is broadcast as action.agree or action.disagree,
 * which the register screens listen for to tick their check_isread box.
 */
public class AgreementActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement);
		findViewById(R.id.bt_agree).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain action string: the receivers must filter on exactly "action.agree" or
				// "action.disagree". Finishing returns to the screen that opened this one.
				sendBroadcast(new Intent("action.agree"));
				finish();
			}
		});
		findViewById(R.id.bt_disagree).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("action.disagree"));
				finish();
			}
		});
	}
}
