/*
 * Checked exception with the four standard Exception constructors: none, message, message plus
 * cause, and cause only, each passed straight to the superclass.
 */
package com.pelvavik.thumb.download.exception;

public class BreakFailException extends Exception {

	private static final long serialVersionUID = -868213982378234915L;

	public BreakFailException() {
		super();
	}

	public BreakFailException(String detailMessage) {
		super(detailMessage);
	}

	public BreakFailException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BreakFailException(Throwable throwable) {
		super(throwable);
	}
}
