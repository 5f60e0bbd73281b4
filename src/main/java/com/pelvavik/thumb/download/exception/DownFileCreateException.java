/*
 * Checked exception whose four constructors (empty, message, message and cause, cause alone) only
 * forward their arguments to Exception and add no state.
 */
package com.pelvavik.thumb.download.exception;

public class DownFileCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownFileCreateException() {
		super();
	}

	public DownFileCreateException(String detailMessage) {
		super(detailMessage);
	}

	public DownFileCreateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DownFileCreateException(Throwable throwable) {
		super(throwable);
	}
}
