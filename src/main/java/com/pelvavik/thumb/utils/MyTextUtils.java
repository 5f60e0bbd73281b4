/*
 * Static text helpers: blank checks, dp to pixel conversion, date and play-time formatting, title
 * cutting, stream reading and hex decoding. Every date goes through format, which builds a new
 * SimpleDateFormat on each call in the device's time zone.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers. Times from the server (pubdate, dtime, time...) are numeric strings in seconds
 * since the epoch, as PushJsonUtil also reads them; file times are milliseconds.
 */
public class MyTextUtils {

	/** Names longer than this are cut for a one-line title. */
	private static final int ONE_LINE_LENGTH = 16;

	public static boolean isEmpty(String str) {
		// Text made only of whitespace counts as empty too.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isArrayEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dip * scale + 0.5f);
	}

	public static ArrayList<String> toArrayList(String[] array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (String s : array) {
				list.add(s);
			}
		}
		return list;
	}

	/** Server time in seconds, as "yyyy-MM-dd". */
	public static String getDateString(long seconds) {
		return format("yyyy-MM-dd", seconds * 1000L);
	}

	/** Server time in seconds, as the date part of a shared article address ("yyyyMMdd"). */
	public static String getDateStringShare(long seconds) {
		return format("yyyyMMdd", seconds * 1000L);
	}

	/** A local time in milliseconds (a file's last change), as "yyyy-MM-dd HH:mm". */
	public static String getTimeString(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** Server time in seconds as a numeric string, as "yyyy-MM-dd HH:mm"; other text is kept. */
	public static String getTimeString(String seconds) {
		try {
			// A null or non-numeric input falls to the catch and is returned as it came, so null
			// stays null.
			return getTimeString(Long.parseLong(seconds.trim()) * 1000L);
		} catch (Exception e) {
			return seconds;
		}
	}

	/** A play position in milliseconds, as "mm:ss" or "h:mm:ss". */
	public static String getStringTime(int millis) {
		// Negative positions become 0. 3,725,000 ms is 3725 s, which gives h 1, m 2, s 5 and
		// "1:02:05", while 65,000 ms gives "01:05".
		int total = Math.max(0, millis / 1000);
		int h = total / 3600;
		int m = (total % 3600) / 60;
		int s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** A title cut to fit one line. */
	public static String getOnelineFormatName(String name) {
		if (name == null) {
			return "";
		}
		if (name.length() > ONE_LINE_LENGTH) {
			// A 20-character name keeps its first 16 characters plus "...", 19 in all.
			return name.substring(0, ONE_LINE_LENGTH) + "...";
		}
		return name;
	}

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			// Stops at the end of the stream (-1) and also on a read that returns 0 bytes.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogHelper.e("MyTextUtils", "convertStreamToString, ", e);
			return null;
		} finally {
			try {
				// Runs on success and on failure alike, so the stream is always closed.
				is.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/** Decodes a hex string (two digits a byte) back into its UTF-8 text; "" when it is not hex. */
	public static String parseHexStr2Byte(String hexStr) {
		if (isEmpty(hexStr) || hexStr.length() % 2 != 0) {
			return "";
		}
		byte[] result = new byte[hexStr.length() / 2];
		try {
			for (int i = 0; i < result.length; i++) {
				// Each pair of hex digits is one byte: "4142" becomes 0x41 0x42, which is the text
				// "AB". A pair that is not hex throws and gives "" below.
				result[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(result, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
