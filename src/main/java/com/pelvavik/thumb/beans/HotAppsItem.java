/*
 * Public-field record of three unvalidated strings: title, litpic and type.
 */
package com.pelvavik.thumb.beans;

public class HotAppsItem {
	public String title;
	public String litpic;
	public String type;
}
