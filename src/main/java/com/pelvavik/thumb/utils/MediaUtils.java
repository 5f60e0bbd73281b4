/*
 * Returns false only on API levels 8 to 15 when /system/lib/libsurfaceflinger_client.so is absent,
 * and true in every other case.
 */
package com.pelvavik.thumb.utils;

import java.io.File;

/**
 * 判断是否可以使用软解
 */
public class MediaUtils {

	public static boolean isCouldUseSoftDecode() {
	    if (android.os.Build.VERSION.SDK_INT>=8 && android.os.Build.VERSION.SDK_INT<=15) {
	        File file = new File("/system/lib/libsurfaceflinger_client.so");
	        int version = android.os.Build.VERSION.SDK_INT;
	        if (!file.exists()) {
	            if (version >= 8 && version < 16) return false;
	        }
	    }
		return true;
	}
}
