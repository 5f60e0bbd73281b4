/*
 * A Serializable type with no fields, so it can be stored or passed through serialization.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;

/**
 * One local media file the player may keep in its history.
 */
public class FileListItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
