package com.melbeno.shidao.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载：先查内存，再查缓存目录下的文件，都没有才从网络下载；成功后通过 OnImageDownload 回调。
 */
public class ImageDownloader {
	/**
	 * Static, so it is shared by all instances. Soft references let the GC drop bitmaps under
	 * memory pressure, and a dropped bitmap is read from its file again.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Gets the image at url, keeping its file under the activity's cache folder + dir, and hands
	 * it with the view to the callback on the main thread. Nothing is called back when it cannot
	 * be had.
	 */
	public void imageDownload(final String url, final ImageView mImageView, String dir,
			Activity mActivity, final OnImageDownload download) {
		if (url == null || url.length() == 0) {
			return;
		}
		SoftReference<Bitmap> ref = imageCaches.get(url);
		if (ref != null && ref.get() != null) {
			// A memory hit calls back at once on the caller's thread.
			download.onDownloadSucc(ref.get(), url, mImageView);
			return;
		}
		// The folder is getCacheDir() joined to dir with no separator, so dir must start with "/".
		// Every character outside A-Z, a-z, 0-9, '.', '_' and '-' becomes '_'.
		final File file = new File(mActivity.getCacheDir() + dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// A file that cannot be read in full counts as missing and is downloaded again.
				byte[] data = file.exists() ? read(file) : null;
				if (data == null) {
					data = ImageFetcher.download(url);
					if (data == null) {
						return null;
					}
					write(file, data);
				}
				return ImageFetcher.decode(data, 0);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// onPostExecute runs on the main thread. A failed download or decode calls nothing
				// back.
				if (bitmap != null) {
					imageCaches.put(url, new SoftReference<Bitmap>(bitmap));
					download.onDownloadSucc(bitmap, url, mImageView);
				}
			}
		}.execute();
	}

	private static byte[] read(File file) {
		try {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int n = 0;
			for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0;) {
				n += r;
			}
			in.close();
			// Only a complete read is returned. A short read yields null.
			return n == data.length ? data : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static void write(File file, byte[] data) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// the image is still shown; only its file is not kept
		}
	}
}
