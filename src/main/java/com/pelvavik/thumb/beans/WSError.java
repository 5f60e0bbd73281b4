/*
 * A checked exception with only the default constructor, so it carries no message.
 */
package com.pelvavik.thumb.beans;

/**
 * An error answer of the search web service.
 */
public class WSError extends Exception {

	private static final long serialVersionUID = 1L;
}
