/*
 * Checked exception with the four standard constructors, empty, message, message plus cause and
 * cause alone, each delegating straight to Exception.
 */
package com.pelvavik.thumb.download.exception;

public class NotSiteException extends Exception{

	private static final long serialVersionUID = -868213982378234915L;
	public NotSiteException(){
		super();
	}
	
	public NotSiteException(String detailMessage){
		super(detailMessage);
	}
	
	public NotSiteException(String detailMessage,Throwable throwable){
		super(detailMessage,throwable);
	}
	
	public NotSiteException(Throwable throwable){
		super(throwable);
	}
}
