/*
 * Checked exception offering the four usual constructors (empty, message, message with cause,
 * cause), each simply forwarding its arguments to Exception.
 */
package com.pelvavik.thumb.download.exception;

public class CancelUnCompressException extends Exception {

	private static final long serialVersionUID = 1L;

	public CancelUnCompressException() {
		super();
	}

	public CancelUnCompressException(String detailMessage) {
		super(detailMessage);
	}

	public CancelUnCompressException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CancelUnCompressException(Throwable throwable) {
		super(throwable);
	}
}
