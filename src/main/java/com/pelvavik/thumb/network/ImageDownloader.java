/*
 * Always passes width and height 0 to MyImageDownloader and adds no behaviour of its own.
 */
package com.pelvavik.thumb.network;

import android.content.Context;

/**
 * MyImageDownloader for images shown at their own size.
 */
public class ImageDownloader extends MyImageDownloader {

	public ImageDownloader(Context context) {
		super(context, 0, 0);
	}
}
