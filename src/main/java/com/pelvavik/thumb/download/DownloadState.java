/*
 * Serializable flag record for one photo set: its aid, a sequence value and whether its download
 * has finished. It has plain accessors with no checks, and downloadFinish starts false.
 */
package com.pelvavik.thumb.download;

import java.io.Serializable;

public class DownloadState implements Serializable{
	

	private static final long serialVersionUID = 1510682053291190997L;

	private String aid;//写真集唯一标识ID
	private String seq;//写真集数
	
	private boolean downloadFinish;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public boolean isDownloadFinish() {
		return downloadFinish;
	}

	public void setDownloadFinish(boolean downloadFinish) {
		this.downloadFinish = downloadFinish;
	}
	
	
}
