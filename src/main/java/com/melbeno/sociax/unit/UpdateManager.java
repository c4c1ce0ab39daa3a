package com.melbeno.sociax.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melbeno.sociax.modle.VersionInfo;

/**
 * Offers the newer version that the server names: a dialog with its notes, and on consent the
 * download of its package.
 */
public class UpdateManager {
	private final Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** Asks whether to update when the server's version is newer than this one. */
	public void checkUpdateInfo(final VersionInfo info) {
		if (info == null || info.getVersionCode() <= currentVersionCode()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本 " + info.getVersionName())
				.setMessage(info.getInfo())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private int currentVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
