package com.pelvavik.thumb.beans;

import java.io.Serializable;

/**
 * One choice of a channel filter (sort, area, year, style) held by ChannelType.
 */
public class ClassifyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public ClassifyItem() {
		super();
	}

	public ClassifyItem(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
