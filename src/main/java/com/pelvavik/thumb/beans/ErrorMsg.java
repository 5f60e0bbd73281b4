/*
 * Public-field record holding an integer status, a message string and a code string.
 */
package com.pelvavik.thumb.beans;

public class ErrorMsg {
	public int status;
	public String message;
	public String code;
}
