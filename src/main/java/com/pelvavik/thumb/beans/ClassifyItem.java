/*
 * Has no fields; being Serializable, it can go into a Bundle or an Intent extra.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;

/**
 * One choice of a channel filter (sort, area, year, style) held by ChannelType.
 */
public class ClassifyItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
