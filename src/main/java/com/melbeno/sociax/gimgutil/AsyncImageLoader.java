/*
 * Loads a drawable for a URL on ImageFetcher's shared pool and keeps it under a soft reference
 * keyed by URL, so the runtime may reclaim it under memory pressure. A hit is handed back at once
 * through returnImageLoaded. A miss returns null and downloads and decodes on a worker thread. The
 * result is stored, then imageLoaded is posted to the main thread. The map is touched from both
 * the caller's thread and pool threads, so every access holds its lock.
 */
package com.melbeno.sociax.gimgutil;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads drawables from the network in the background and remembers them.
 */
public class AsyncImageLoader {
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);

		Drawable returnImageLoaded(Drawable imageDrawable);
	}

	/** The drawable if it is already loaded; otherwise null, and the callback gets it once it is. */
	public Drawable loadDrawable(final String url, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(url);
			if (ref != null && ref.get() != null) {
				return callback.returnImageLoaded(ref.get());
			}
		}
		if (url == null || url.length() == 0) {
			return null;
		}
		ImageFetcher.POOL.execute(new Runnable() {
			public void run() {
				byte[] data = ImageFetcher.download(url);
				// Size 0 turns off sampling in decode, so the image is decoded at full size.
				Bitmap bitmap = data == null ? null : ImageFetcher.decode(data, 0);
				// A failed download or decode ends the task here, so the callback is never called
				// for this request.
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(bitmap);
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Drawable>(drawable));
				}
				ImageFetcher.MAIN.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
