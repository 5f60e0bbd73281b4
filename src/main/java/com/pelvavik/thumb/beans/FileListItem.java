package com.pelvavik.thumb.beans;

import java.io.Serializable;

/**
 * One local media file the player may keep in its history: its name, full path and size in
 * bytes.
 */
public class FileListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String path;
	public long size;
}
