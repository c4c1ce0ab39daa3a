/*
 * Builds and parses the little-endian byte layout used for PDUs, with one cursor, currentIndex,
 * shared by writes and reads. Each put grows the array by exactly the bytes it adds through
 * expandArray, which copies the whole old array, and then writes at the cursor. Each get reads at
 * the cursor and advances it, returning 0 or null instead when the array is too short. A reader
 * first calls setData to point the cursor at an offset inside a received buffer. Strings, files
 * and wide-char text are length-prefixed or padded by the helpers below.
 */
package com.dorraria.base.pdu;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorraria.base.api.TBConfig;
import com.dorraria.base.util.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CTBArchive {
	public static final int BYTE_LENGTH = 1;
	public static final int INT_LENGTH = 4;
	public static final int SHORT_LENGTH = 2;
	public static final int LONG_LENGTH = 8;
	/**
	 * Writes assume this equals the current array length, which holds while only put calls have
	 * been made on a fresh archive.
	 */
	private int currentIndex = 0;
	private byte data[];

	public void put(byte b) {
		data = expandArray(data, 1);

		data[currentIndex] = b;

		currentIndex++;
	}

	public void put(byte videoData[]) {
		if(videoData != null)
		{
			int dataLength = videoData.length;
			data = expandArray(data, dataLength);
	
			System.arraycopy(videoData, 0, data, currentIndex, dataLength);
	
			currentIndex += dataLength;
		}
	}

	/**
	 * Nothing is written for zero length; other values go straight to arraycopy with no range
	 * check here.
	 */
	public void put(byte videoData[], int offset, int length) {
		if (length == 0) {
			return;
		}
		data = expandArray(data, length);

		System.arraycopy(videoData, offset, data, currentIndex, length);

		currentIndex += length;
	}

	/**
	 * Example: 0x12345678 is stored as 78 56 34 12, lowest byte first.
	 */
	private void putInt(int length) {
		data = expandArray(data, 4);// 4个byte

		data[currentIndex + 3] = (byte) ((length) >> 24);// 最高有效字节
		data[currentIndex + 2] = (byte) ((length) >> 16);
		data[currentIndex + 1] = (byte) ((length) >> 8);
		data[currentIndex] = (byte) ((length) >> 0);// 最低有效字节

		currentIndex += 4;
	}

	/**
	 * Returns a new array of data.length + expLen bytes with the old contents at the front and
	 * zeros after; a null array gives expLen zeros.
	 */
	private byte[] expandArray(byte data[], int expLen) {
		byte temp[] = null;
		if (data == null) {
			temp = new byte[expLen];
		} else {
			temp = new byte[data.length + expLen];
			System.arraycopy(data, 0, temp, 0, temp.length - expLen);
		}
		return temp;
	}

	public void put(int x) {

		putInt(x);

	}

	public void put(short s) {
		data = expandArray(data, 2);// 2个byte

		// Low byte first: 0x0102 becomes 02 01.
		data[currentIndex + 1] = (byte) ((s) >> 8);// 较高有效字节
		data[currentIndex] = (byte) ((s) >> 0);// 较低有效字节

		currentIndex += 2;
	}

	/**
	 * The length prefix is the byte count of s.getBytes() in the platform charset, and the payload
	 * is those bytes in full.
	 */
	public void put(String s) {
		if (s == null) {
			return;
		}

		// The prefix counts encoded bytes, not characters, so a multi-byte character adds more
		// than one to it.
		byte[] strByteArray = s.getBytes();
		int strLen = strByteArray.length;

		putInt(strLen);

		data = expandArray(data, strLen);

		System.arraycopy(strByteArray, 0, data, currentIndex, strLen);
		currentIndex += strLen;
	}
	
	/**
	 * Without a prefix, the reader must know the byte count from elsewhere.
	 */
	public void putStringWithoutLength(String s) {
		if (s == null) {
			return;
		}

		byte[] strByteArray = s.getBytes();
		int temp = strByteArray.length;
		data = expandArray(data, temp);

		System.arraycopy(strByteArray, 0, data, currentIndex, temp);
		currentIndex += temp;
	}
	
	
	public void put2(String s) {
		if (s == null) {
			return;
		}

		// UTF-16LE gives two bytes per char, so strLen * 2 matches the encoded size: "ab" writes
		// prefix 4, then 61 00 62 00.
		int strLen = s.length();

		putInt(strLen * 2);

		data = expandArray(data, strLen * 2);// double

		byte[] strByteArray = null;
		try {
			strByteArray = s.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (strByteArray != null) {
			System.arraycopy(strByteArray, 0, data, currentIndex, strLen * 2);
		}

		currentIndex += strLen * 2;
	}

	/**
	 * length is a byte count, so it is twice the number of chars written by put2.
	 */
	public String getString2(int length) {
		String rtn = null;
		if (!checkData(currentIndex + length)) {
			rtn = null;
		} else {
			byte s[] = new byte[length];

			System.arraycopy(data, currentIndex, s, 0, length);

			currentIndex += length;
			try {
				rtn = new String(s, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	public void put(long x) {
		data = expandArray(data, 8);// 8个byte

		data[currentIndex + 7] = (byte) ((x) >> 56);// 最高有效字节
		data[currentIndex + 6] = (byte) ((x) >> 48);
		data[currentIndex + 5] = (byte) ((x) >> 40);
		data[currentIndex + 4] = (byte) ((x) >> 32);
		data[currentIndex + 3] = (byte) ((x) >> 24);
		data[currentIndex + 2] = (byte) ((x) >> 16);
		data[currentIndex + 1] = (byte) ((x) >> 8);
		data[currentIndex] = (byte) ((x) >> 0);// 最低有效字节

		currentIndex += 8;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The buffer is kept by reference; on a bad range the archive is left unchanged and false is
	 * returned.
	 */
	public boolean setData(byte[] data, int off, int data_len) {
		if (data.length < off + data_len) {
			Log.w("data", "data length wrong, drop data:" + data
					+ ",data length:" + data.length
					+ ", need data length:" + (off + data_len));

			return false;
		}

		this.data = data;
		currentIndex = off;
		return true;
	}

	public byte getByte() {
		byte b = 0;
		if (!checkData(currentIndex + 1)) {
			b = 0;
		} else {
			b = data[currentIndex];

			currentIndex++;
		}
		return b;
	}

	public int getInt() {
		int i = 0;
		if (!checkData(currentIndex + 4)) {
			i = 0;
		} else {
			short l = getShort();
			short h = getShort();
			// The two halves are little-endian: bytes 78 56 34 12 give l = 0x5678 and h = 0x1234,
			// so the result is 0x12345678. short2int keeps each half in 0..65535, so a negative
			// low half does not set the upper bits.
			i = short2int(l) | short2int(h) << 16;
		}
		return i;
	}

	public short getShort() {
		short s = 0;
		if (!checkData(currentIndex + 2)) {
			s = 0;
		} else {
			// byte2Short turns -128..-1 into 128..255, so the low byte does not sign-extend into
			// the high one.
			s = (short) (byte2Short(data[currentIndex]) | byte2Short(data[currentIndex + 1]) << 8);

			currentIndex += 2;
		}
		return s;
	}

	/**
	 * length is the end offset of the read; it passes when the array has at least that many bytes,
	 * e.g. reading 4 at cursor 6 needs an array of 10. The check uses the whole array length, not
	 * the length given to setData.
	 */
	private boolean checkData(int length) {
		if (getDataLength() > length - 1) {
			return true;
		}
		return false;

	}

	public String getString(int length) {
		String s = null;
		if (!checkData(currentIndex + length)) {
			s = null;
		} else {

			byte s1[] = new byte[length];

			System.arraycopy(data, currentIndex, s1, 0, length);

			currentIndex += length;
			// Decoded with the platform default charset, matching put(String).
			s = new String(s1);
		}
		return s;
	}

	public long getLong() {
		long l = 0;
		if (!checkData(currentIndex + 8)) {
			l = 0;
		} else {
			// Each byte is masked with 0xFF before shifting so negative bytes do not fill the
			// upper bits with ones.
			l = (long) ((long) ((long) (data[currentIndex + 7] & 0xFF) << 56)
					| (long) ((long) (data[currentIndex + 6] & 0xFF) << 48)
					| (long) ((long) (data[currentIndex + 5] & 0xFF) << 40)
					| (long) ((long) (data[currentIndex + 4] & 0xFF) << 32)
					| (long) ((long) (data[currentIndex + 3] & 0xFF) << 24)
					| (long) ((long) (data[currentIndex + 2] & 0xFF) << 16)
					| (long) ((long) (data[currentIndex + 1] & 0xFF) << 8) | (long) ((long) (data[currentIndex] & 0xFF) << 0));
			currentIndex += 8;
		}

		return l;
	}

	public byte[] getByteArray(int length) {
		byte[] s = null;
		if (!checkData(currentIndex + length)) {
			s = null;
		} else {
			s = new byte[length];
			System.arraycopy(data, currentIndex, s, 0, length);
			currentIndex += length;
		}
		return s;
	}

	private short byte2Short(byte b) {
		short s = (short) b;
		if (s < 0) {
			s += 256;
		}
		return s;

	}

	private int short2int(short s) {
		int i = (int) s;
		if (i < 0) {
			i += 256 * 256;
		}
		return i;
	}

	public int getDataLength() {
		if (null != data) {
			return data.length;
		} else {
			return 0;
		}
	}

	/**
	 * Writes an int length prefix and the file's bytes; a missing file or a read error writes
	 * nothing at all, not even the prefix.
	 */
	public void put(File dwData) {
		if(dwData != null && dwData.exists()){
		byte temp[] = getBytesFormFile(dwData);
		if (temp != null) {
			int arrayLength = temp.length;
			putInt(arrayLength);

			data = expandArray(data, arrayLength);

			System.arraycopy(temp, 0, data, currentIndex, arrayLength);

			currentIndex += arrayLength;
		}
	}
	}

	/**
	 * The cursor is not advanced, so the image bytes are still next to be read. The bitmap is
	 * decoded sampled to about half the screen width and height.
	 */
	public Bitmap getImages(int length) {
		Bitmap bitmap = null;
		if (!checkData(currentIndex + length)) {
			bitmap = null;
		} else {
			byte[] b = new byte[length];
			Log.i("mobile", "total data length = " + data.length);
			Log.i("mobile", "image length = " + length);
			Log.i("mobile", "currentIndex=" + currentIndex);
			System.arraycopy(data, currentIndex, b, 0, length);
			Bitmap image = Util.decodeSampledBitmapFromData(b, length,
					TBConfig.getInstance().getScreenSize().x / 2,
					TBConfig.getInstance().getScreenSize().y / 2);
			return image;
		}

		return bitmap;
	}

	/**
	 * JPEG at quality 60 with no length prefix, so the reader needs the byte count from elsewhere.
	 */
	public void put(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// 压缩图片 JPEG
		image.compress(Bitmap.CompressFormat.JPEG, 60, out);
		byte temp[] = out.toByteArray();

		if (temp != null) {
			int arrayLength = temp.length;

			data = expandArray(data, arrayLength);

			System.arraycopy(temp, 0, data, currentIndex, arrayLength);

			currentIndex += arrayLength;
		}

	}

	/**
	 * The bytes always go to the relative path temp/test.jpg, so each call overwrites the previous
	 * file; null comes back on a short buffer or a write error.
	 */
	public File getFile(int length, byte viewType) {

		if (!checkData(currentIndex + length)) {
			return null;
		} else {

			byte b[] = new byte[length];
			System.arraycopy(data, currentIndex, b, 0, length);
			String fileType = "unknown";
			if (viewType == 2)
				fileType = "png";
			File file = getFileFromBytes(b, fileType); // get imageFile from
														// these bytes

			currentIndex += length;

			return file;
		}

	}

	/**
	 * 将二进制数据转换成文件
	 */
	private File getFileFromBytes(byte[] b, String fileType) { // fileType not
																// used
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File("temp/test.jpg");// fileType not work
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
			stream.flush();
		} catch (IOException e) {
			Log.e("", "Get an error when get file form bytes.");
			e.printStackTrace();
			file = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 通过文件得到二进制内容
	 */
	private byte[] getBytesFormFile(File dwData) {
		try {
			FileInputStream in = new FileInputStream(dwData);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] temp = new byte[4096];
			while (true) {
				int n = in.read(temp);
				if (n == -1) {
					break;
				}
				out.write(temp, 0, n);
			}
			in.close();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.e("", "Get an error when get byte array from file");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Two bytes per char, low byte first, over a buffer pre-filled with 0xFE; e.g. "A" gives 41
	 * 00. Null or empty input returns null.
	 */
	public static byte[] tchar2ByteArray(String value) {
		byte[] data = null;
		if (null != value && value.length() > 0) {
			char[] valueChars = value.toCharArray();
			int size = value.length();
			data = new byte[2 * size];
			Arrays.fill(data, (byte) 0xFE);
			for (int i = 0; i < valueChars.length && i < size; i++) {
				data[2 * i] = (byte) (valueChars[i]);
				data[2 * i + 1] = (byte) (valueChars[i] >> 8);
			}
		}

		return data;
	}

	/**
	 * Reads two bytes per char and stops at the first pair whose low byte is 0xFE, so 41 00 FE FE
	 * decodes to "A".
	 */
	public static String byteArrayToTchar(byte[] data) {
		StringBuilder builder = new StringBuilder();
		byte temp[] = new byte[2];

		int i = 0;
		for (i = 0; i < data.length; i += 2) {
			if (data[i] == (byte) 0xfe) {
				break;
			}
			temp[0] = data[i];
			temp[1] = data[i + 1];
			builder.append(wcharUnicodeBytesToChar(temp));
		}

		return builder.toString();
	}

	private static char wcharUnicodeBytesToChar(byte[] bytes) {
		// bytes[0] is masked to 0..255 so that a low byte of 0x80 or above keeps the high byte.
		return (char) ((bytes[1] << 8) + (bytes[0] & 0xFF));
	}

}
