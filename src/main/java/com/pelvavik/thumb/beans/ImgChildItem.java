/*
 * Serializable public-field record for one image entry: several strings, an int position, a
 * success flag and a long timestamp, all set directly by callers.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;

public class ImgChildItem implements Serializable,Cloneable {

	private static final long serialVersionUID = -2337782034317230388L;

	public String aid;
	public String type;
	public String title;
	public String shorttitle;
	public String url;
	public String litpic;
	public String path;
	public int position;
	public boolean isSuccess;
	public long timeStamp;
}
