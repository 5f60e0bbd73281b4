/*
 * Checked exception adding nothing to Exception; the four constructors take nothing, a message, a
 * message and cause, or a cause, and forward them.
 */
package com.pelvavik.thumb.download.exception;

public class NotSourcesException extends Exception{

	private static final long serialVersionUID = -868213982378234915L;
	public NotSourcesException(){
		super();
	}
	
	public NotSourcesException(String detailMessage){
		super(detailMessage);
	}
	
	public NotSourcesException(String detailMessage,Throwable throwable){
		super(detailMessage,throwable);
	}
	
	public NotSourcesException(Throwable throwable){
		super(throwable);
	}
}
