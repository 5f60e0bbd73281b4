/*
 * Holds one advertisement's title, the only field MainPageParser copies from each ads entry;
 * serializable.
 */
package com.bravevex.live.bean;

import java.io.Serializable;

/**
 * 大厅顶部的一条广告
 */
public class AdvertiseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
