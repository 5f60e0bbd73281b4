/*
 * Reads the block count and block size of the external storage root with StatFs and multiplies
 * them into byte totals.
 */
package com.pelvavik.thumb.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD card capacity.
 */
public class SDCardHelper {

	/** {total, available, used} in bytes; zeros when the card cannot be read. */
	public static double[] getSDCardCapacityInfo() {
		double[] info = new double[3];
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			double blockSize = stat.getBlockSizeLong();
			info[0] = stat.getBlockCountLong() * blockSize;
			info[1] = stat.getAvailableBlocksLong() * blockSize;
			// Used space is derived as total minus available; after a failure all three stay 0.
			info[2] = info[0] - info[1];
		} catch (Exception e) {
			LogHelper.e("SDCardHelper", "getSDCardCapacityInfo, ", e);
		}
		return info;
	}
}
