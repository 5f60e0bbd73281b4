package com.pelvavik.thumb.download.exception;

/**
 * Checked exception type for a lost or forbidden network; carries only a message and/or cause,
 * with no extra fields. It is not an IOException, so callers catch it apart.
 */
public class NetWorkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetWorkException() {
		super();
	}

	public NetWorkException(String detailMessage) {
		super(detailMessage);
	}

	public NetWorkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetWorkException(Throwable throwable) {
		super(throwable);
	}
}
