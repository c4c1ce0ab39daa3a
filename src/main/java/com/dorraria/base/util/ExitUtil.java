/*
 * Asks another app to leave a meeting by starting whatever activity handles the custom EXIT
 * action, with the meeting id as an extra. If no such activity exists, a short toast is shown
 * instead of the exception escaping.
 */
package com.dorraria.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ExitUtil {
	public static void exit(Context context, String meetingId) {
		Intent intent = new Intent("com.dorraria.action.EXIT");
		intent.putExtra("meetingId", meetingId);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "ecp application not installed in your system.", Toast.LENGTH_SHORT).show();
		}
	}
}
