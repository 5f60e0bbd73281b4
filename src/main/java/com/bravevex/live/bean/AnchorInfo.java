/*
 * Holds one anchor's name and watcher count as strings, the two fields MainPageParser copies from
 * each anchor entry; serializable.
 */
package com.bravevex.live.bean;

import java.io.Serializable;

/**
 * 大厅中的一位主播
 */
public class AnchorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 在看人数 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
