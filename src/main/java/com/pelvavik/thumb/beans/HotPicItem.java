/*
 * Serializable public-field record holding an id, a title, a litpic and a list of image strings.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class HotPicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String aid;
	public String title;
	public String litpic;
	public ArrayList<String> images;
}
