package com.dorraria.im.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorraria.base.util.Util;

public class BitmapUtil {
	/**
	 * Decodes a drawable resource sampled down by a power of two so that it stays at least as
	 * large as the requested size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the resource's size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		// Uses the same power-of-two rule as byte data, so resources and data scale alike.
		options.inSampleSize = Util.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
