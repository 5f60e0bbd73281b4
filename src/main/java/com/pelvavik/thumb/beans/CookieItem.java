/*
 * Plain public-field record of a cookie's name, value and numeric expiry, with no validation.
 */
package com.pelvavik.thumb.beans;

public class CookieItem {
	public String name;
	public String value;
	public long expiry;
}
