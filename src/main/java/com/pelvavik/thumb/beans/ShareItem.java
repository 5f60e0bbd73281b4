/*
 * Serializable public-field record describing what to share: text, an image path, two links, a
 * platform name and two int selectors.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;

public class ShareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String imagePath;
	public String url;
	public String videoUrl;
	public String sharePlatForm;
	public int shareChannel;
	public int type;
}
