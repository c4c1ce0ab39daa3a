/*
 * Reports whether the device's active network is a connected Wi-Fi network, reaching the
 * connectivity service through the application context held by the app singleton's group chat
 * manager.
 */
package com.dorraria.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorraria.base.app.TbGlabolApp;

public class NetworkUtil {
	/** Whether the active network of the app's context is Wi-Fi. */
	public static boolean isWifiEnabled() {
		ConnectivityManager manager = (ConnectivityManager) TbGlabolApp.getInstance().getGroupChatMgr()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as false, as does a Wi-Fi network that is not
		// yet connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
