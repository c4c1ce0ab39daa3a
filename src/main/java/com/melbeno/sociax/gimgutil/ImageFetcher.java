/*
 * Loads images into ImageViews. A cache hit is set at once; otherwise a placeholder is shown, and
 * a pool thread downloads the image, decodes it sampled toward size, caches it and posts it back
 * to the main thread. The view's tag holds the URL last requested, so a view reassigned meanwhile
 * is not overwritten by a stale result. POOL and MAIN also serve AsyncImageLoader. addImageCache
 * must be called before loadImage for any caching to happen.
 */
package com.melbeno.sociax.gimgutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images from the network in the background, scaled to about the given size, keeps
 * them in its ImageCache and sets them on their views.
 */
public class ImageFetcher {
	/**
	 * Three workers are shared by every fetcher and loader; further tasks wait in the queue.
	 */
	static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final int size;
	private int loadingImage;
	private ImageCache cache;
	private volatile boolean exitTasksEarly;

	public ImageFetcher(Context context, int size) {
		this.context = context;
		this.size = size;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		cache = new ImageCache(params);
	}

	/** While true, fetches not yet begun are dropped. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(final String url, final ImageView view) {
		// Tagging first lets a later call on the same view supersede this one when results arrive.
		view.setTag(url);
		Bitmap cached = (url == null || cache == null) ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		POOL.execute(new Runnable() {
			public void run() {
				// Checked only when the task starts, so a download already under way still
				// completes.
				if (exitTasksEarly) {
					return;
				}
				byte[] data = download(url);
				final Bitmap bitmap = data == null ? null : decode(data, size);
				if (bitmap == null) {
					return;
				}
				if (cache != null) {
					cache.put(url, bitmap, data);
				}
				MAIN.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The bytes at the address, or null when they cannot be had. */
	public static byte[] download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status of 400 or above gives null instead of reading an error body.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** Decodes the image, sampled down so that its sides stay near the size given. */
	public static Bitmap decode(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Halves while the next step keeps the short side at least size. For 1000x800 and size
		// 200, 400 and 200 both qualify, 100 does not, so sample is 4 and the result is 250x200. A
		// size of 0 or less keeps 1.
		while (size > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
