/*
 * A two-level bitmap cache keyed by URL. An LruCache in memory is bounded by total bitmap bytes,
 * and the raw image files are kept in a directory under the app's cache dir. get checks memory
 * first, then decodes the file and promotes the result to memory; put writes both levels.
 */
package com.melbeno.sociax.gimgutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept in memory, and as files in a folder of the app's cache.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memory;
	private final File dir;

	public ImageCache(ImageCacheParams params) {
		memory = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bytes makes memCacheSize a byte budget, not an entry count.
				return value.getByteCount();
			}
		};
		dir = params.diskCacheDir;
		dir.mkdirs();
	}

	public Bitmap get(String url) {
		Bitmap bitmap = memory.get(url);
		if (bitmap == null) {
			File file = file(url);
			// A file that fails to decode gives null and stays on disk.
			if (file.isFile() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap, byte[] data) {
		memory.put(url, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(file(url));
			out.write(data);
			out.close();
		} catch (IOException e) {
			// Removes a partly written file so a later get does not decode it.
			file(url).delete();
		}
	}

	private File file(String url) {
		// The hash in hex plus the URL length: a URL hashing to 255 with 20 characters becomes
		// ff_20, so two URLs collide only if both values match.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public static class ImageCacheParams {
		int memCacheSize = 1024 * 1024 * 4;
		final File diskCacheDir;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** Gives the memory cache this share of the memory the app may use. */
		public void setMemCacheSizePercent(Context context, float percent) {
			// With 0.25 and a 64 MiB heap limit, the budget is 16777216 bytes.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
