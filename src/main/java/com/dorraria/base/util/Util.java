package com.dorraria.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Util {
	/**
	 * Decodes the first len bytes of data sampled down by a power of two so that it stays at
	 * least as large as the requested size.
	 */
	public static Bitmap decodeSampledBitmapFromData(byte[] data, int len, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, len, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, len, options);
	}

	/** The largest power of two that keeps both sides at or above the requested size. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// If the bounds pass failed, outWidth is -1, the loop never runs and the result is 1. The
		// requested sizes must be positive.
		int inSampleSize = 1;
		// Example: 1600x1200 asked at 400x300 gives 2 (800x600), then 4 (400x300); 8 would give
		// 200x150, so the result is 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
