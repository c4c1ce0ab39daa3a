/*
 * Shares a camera photo into the conference. sharePic launches the system image-capture activity.
 * The caller must pass its onActivityResult arguments to sendPic, which compresses the returned
 * bitmap to JPEG and hands its size and bytes to the conference manager.
 */
package com.dorraria.conf.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.conf.activity.ConfWithDataActivity;

import java.io.ByteArrayOutputStream;

/**
 * Shares a photo onto the whiteboard: the camera takes it, and its JPEG goes to the conference.
 */
public class ConfShareEvent {
	/**
	 * sendPic uses this request code to pick its own result out of any others.
	 */
	private static final int REQUEST_SHARE_PIC = 0x5301;
	private ConfWithDataActivity mActivity = null;

	public ConfShareEvent(ConfWithDataActivity activity) {
		mActivity = activity;
	}

	public void sharePic(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SHARE_PIC);
	}

	public void sendPic(int requestCode, int resultCode, Intent data) {
		// Cancelled captures, other requests and results without extras are ignored.
		if (requestCode != REQUEST_SHARE_PIC || resultCode != Activity.RESULT_OK || data == null
				|| data.getExtras() == null) {
			return;
		}
		// Without an output URI, the capture intent returns only a small bitmap under the "data"
		// extra.
		Bitmap bmp = (Bitmap) data.getExtras().get("data");
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality is 80 of 100, and the width and height sent are the bitmap's.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] pic = out.toByteArray();
		TbGlabolApp.getInstance().getTbConfMgr().ConfSharePic(bmp.getWidth(), bmp.getHeight(), pic, pic.length);
	}
}
