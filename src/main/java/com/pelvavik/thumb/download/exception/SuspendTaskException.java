/*
 * Checked exception holding no state of its own; its four constructors pass an optional message
 * and optional cause straight up to Exception.
 */
package com.pelvavik.thumb.download.exception;

public class SuspendTaskException extends Exception{

	private static final long serialVersionUID = -868213982378234915L;
	public SuspendTaskException(){
		super();
	}
	
	public SuspendTaskException(String detailMessage){
		super(detailMessage);
	}
	
	public SuspendTaskException(String detailMessage,Throwable throwable){
		super(detailMessage,throwable);
	}
	
	public SuspendTaskException(Throwable throwable){
		super(throwable);
	}
}
