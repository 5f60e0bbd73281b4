/*
 * Decodes image files into bitmaps in two passes: it reads only the size first, then decodes with
 * a power-of-two sample. getScaleBitmap may then stretch the result to an exact size.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap decoding from files.
 */
public class ImageUtil {

	/** Longest side of a small (list) bitmap. */
	private static final int MIN_SIZE = 160;

	/**
	 * Decodes the file scaled to width x height; 0 x 0 (or a size not yet known) gives the image
	 * at its own size. Null when the file is missing or not an image.
	 */
	public static Bitmap getScaleBitmap(Context context, String path, int width, int height) {
		// A size of 0 x 0 makes the limit 0, which turns sampling off.
		Bitmap bitmap = decode(path, Math.max(width, height));
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		// Stretches to exactly width x height, so the image's aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** A down-sampled decode for lists; null when the file is missing or not an image. */
	public static Bitmap getMinBitMap(String path) {
		return decode(path, MIN_SIZE);
	}

	private static Bitmap decode(String path, int maxSide) {
		try {
			if (path == null || !new File(path).isFile()) {
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			if (maxSide > 0) {
				int side = Math.max(opts.outWidth, opts.outHeight);
				// The sample doubles only while the halved side still reaches maxSide. A 1000
				// pixel side with a limit of 160 goes 1, 2, 4 and stops there, since 1000/8 = 125,
				// which gives a 250 pixel decode.
				while (side / (sample * 2) >= maxSide) {
					sample *= 2;
				}
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			LogHelper.w("ImageUtil", "decode, " + path + ": " + e);
			return null;
		}
	}
}
