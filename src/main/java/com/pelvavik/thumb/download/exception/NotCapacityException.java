/*
 * Checked exception carrying no extra state; its four constructors mirror Exception's: no
 * arguments, a message, a message and cause, or a cause.
 */
package com.pelvavik.thumb.download.exception;

public class NotCapacityException extends Exception {

	private static final long serialVersionUID = -4193434339433068391L;

	public NotCapacityException() {
		super();
	}

	public NotCapacityException(String detailMessage) {
		super(detailMessage);
	}

	public NotCapacityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NotCapacityException(Throwable throwable) {
		super(throwable);
	}

}
