/*
 * Serializable record for one child piece of a download job: package name, URL, state code,
 * install flag, file path, total length and resume position. ChildTaskComparable orders these
 * records by apkFlag. A new record starts with breakpointSize 0 and canBreakpoint "1", and the
 * other fields stay null or zero until set.
 */
package com.pelvavik.thumb.download;

import java.io.Serializable;

public class DownloadChildJob implements Serializable{

	private static final long serialVersionUID = 4501073546148522226L;
	private String pkgName;
	private String childTaskUrl;
	private int  childTaskState;
	/**
	 * Sort key for ChildTaskComparable; lower values come first.
	 */
	private int apkFlag;
	private String filePath;
	private long childTaskTotlength;
	private long breakpointSize = 0L;
	private String canBreakpoint = "1";
	
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public String getChildTaskUrl() {
		return childTaskUrl;
	}
	public void setChildTaskUrl(String childTaskUrl) {
		this.childTaskUrl = childTaskUrl;
	}
	public int getChildTaskState() {
		return childTaskState;
	}
	public void setChildTaskState(int childTaskState) {
		this.childTaskState = childTaskState;
	}
	public int getApkFlag() {
		return apkFlag;
	}
	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * Returns the value stored by setChildTaskTotlength; the getter and the setter use different
	 * names.
	 */
	public long getChildJobTotlength() {
		return childTaskTotlength;
	}
	public void setChildTaskTotlength(long childTaskTotlength) {
		this.childTaskTotlength = childTaskTotlength;
	}
	public long getBreakpointSize() {
		return breakpointSize;
	}
	public void setBreakpointSize(long breakpointSize) {
		this.breakpointSize = breakpointSize;
	}
	public String getCanBreakpoint() {
		return canBreakpoint;
	}
	public void setCanBreakpoint(String canBreakpoint) {
		this.canBreakpoint = canBreakpoint;
	}
	
}
