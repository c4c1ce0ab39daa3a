package net.melbeno.sociax.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dorraria.base.app.TbGlabolApp;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.modle.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it holds the signed-in user and the open screens, and hands out the
 * services that the screens share.
 */
public class Thinksns extends Application {
	public static final List<Activity> allActivity = new ArrayList<Activity>();
	private static User my;

	@Override
	public void onCreate() {
		super.onCreate();
		new ToastUtil(getApplicationContext());
		TbGlabolApp.getInstance().getGroupChatMgr().setApplicationContext(getApplicationContext());
	}

	public static User getMy() {
		return my;
	}

	public static void setMy(User user) {
		my = user;
	}

	/** Finishes every open screen and ends the process. */
	public static void exitApp() {
		for (Activity activity : new ArrayList<Activity>(allActivity)) {
			activity.finish();
		}
		allActivity.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void startActivity(Activity from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	public boolean isNetWorkOn() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
