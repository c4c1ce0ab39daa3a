/*
 * Settings screen whose rows open the change-password and message-setting screens; the back icon
 * closes it.
 */
package com.melbeno.shidao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.melbeno.shidao.BaseActivity;

import net.melbeno.sociax.android.R;

/**
 * The settings page: it opens the password and notice settings screens.
 */
public class SettingActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		findViewById(R.id.setting_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The opened screen stacks on top of this one, so backing out of it returns here.
				startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
			}
		});
		findViewById(R.id.setting_message).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, MessageSettingActivity.class));
			}
		});
		findViewById(R.id.icon_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this screen goes back to whichever screen opened it.
				finish();
			}
		});
	}
}
