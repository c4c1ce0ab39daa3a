package com.melbeno.sociax.unit;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageUtil {
	private static final String IMAGE_DIR = "thinksns/images";

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The path on the SD card where an image of this name is to be saved. */
	public static String saveFilePaht(String name) throws FileNotFoundException {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileNotFoundException(dir.getPath());
		}
		return new File(dir, name).getPath();
	}
}
