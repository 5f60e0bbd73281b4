/*
 * Serializable description of one download: its directories, ids, URLs, title, hash, creation
 * time, flag, site and numeric vid, all as public fields. DownloadQueue keys tasks by createTime,
 * so this value must differ between jobs.
 */
package com.pelvavik.thumb.download;

import java.io.Serializable;

public class DownloadItem implements Serializable {

	private static final long serialVersionUID = 8428947611000164860L;
	public String firstDir;
	public String secondDir;
	public String aid;
	public String downloadUrl;
	public String litpic;
	public String albumTitle;
	public String uhash;
	/**
	 * Used as the queue map key; two items with the same value replace each other in
	 * DownloadQueue.
	 */
	public long createTime;
	public int apkFlag;	
	public String site;
	public int vid;
	@Override
	public String toString() {
		// Lists every field for logging; null fields print as "null".
		return "DownloadItem [firstDir=" + firstDir + ", secondDir="
				+ secondDir + ", aid=" + aid + ", downloadUrl=" + downloadUrl
				+ ", litpic=" + litpic + ", albumTitle=" + albumTitle
				+ ", uhash=" + uhash + ", createTime=" + createTime
				+ ", apkFlag=" + apkFlag + ", site=" + site + ", vid="
				+ vid + "]";
	}
	
	
}
