/*
 * A checked exception carrying only a message; ThumbHttpClient.getHttpURLConnection throws it with
 * the message "no network".
 */
package com.pelvavik.thumb.download.exception;

/**
 * Checked exception type for a lost or forbidden network; carries only a message. It is not an
 * IOException, so callers catch it apart.
 */
public class NetWorkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetWorkException(String detailMessage) {
		super(detailMessage);
	}
}
