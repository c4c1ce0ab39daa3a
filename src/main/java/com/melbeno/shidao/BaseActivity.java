/*
 * Base screen that adds each created instance to the shared Thinksns.allActivity collection, and
 * on every configuration change prints to standard output whether the new orientation is landscape
 * or portrait.
 */
package com.melbeno.shidao;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import net.melbeno.sociax.android.Thinksns;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("BaseActivity");
		Thinksns.allActivity.add(this);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			System.out.println("横屏");
		}else {
			System.out.println("竖屏");
		}
	}


}
