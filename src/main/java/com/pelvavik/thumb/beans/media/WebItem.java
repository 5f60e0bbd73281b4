/*
 * Serializable bean for one media item that groups playback fields and download-progress fields;
 * it only holds values, with no checks, derived values or links between fields.
 */
package com.pelvavik.thumb.beans.media;

import java.io.Serializable;

public class WebItem implements Serializable {



	/**
	 * Fixed at 1, so serialized copies stay readable while this value is unchanged; every field is
	 * a primitive or a String, so default serialization covers all of them.
	 */
	private static final long serialVersionUID = 1L;
	
	/**播放相关**/
	private String albumId;
	private String albumTitle;
	private int videoId;
	private int currentPosition;
	private String uri;
	private String pageUrl;
	private int uriType;
	private String mediaType;
	private long duration;
	private long timestamp;
	private String rating;
	private boolean isPlaying;
	private boolean isSysDecodeing;
	private boolean isOnline;
	private int apkFlag;
	/**下载相关**/
	private boolean isDownload;
	private String parent;
	private boolean finish;
	private String pyName;
	private String fileType;
	private long curLength;
	private long totlength;
	private int curSection;//当前line索引
	private  int fileSize;
	private long loadingTime;
	private String aveSpeed;

	/**
	 * Leaves strings null, numbers zero and flags false.
	 */
	public WebItem() {
		
	}
	/**
	 * Sets only the album ID and title; every other field keeps its default.
	 */
	public WebItem(String albumId,String albumName) {
		this.albumId = albumId;
		this.albumTitle = albumName;
	}
	
	/**下载相关**/
	public boolean isFinish() {
		return finish;
	}
	public void setFinish(boolean finish) {
		this.finish = finish;
	}
	/**
	 * JavaBeans introspection names this boolean property online, not isOnline; finish, playing,
	 * download and sysDecodeing follow the same pattern.
	 */
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	/**
	 * fileSize is an int while curLength and totlength are long, so a size above Integer.MAX_VALUE
	 * fits only the long fields.
	 */
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public boolean isSysDecodeing() {
		return isSysDecodeing;
	}
	public void setSysDecodeing(boolean isSysDecodeing) {
		this.isSysDecodeing = isSysDecodeing;
	}
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	/**
	 * curLength and totlength are set independently; no code here ties one to the other.
	 */
	public long getCurLength() {
		return curLength;
	}
	public void setCurLength(long curLength) {
		this.curLength = curLength;
	}

	public long getTotlength() {
		return totlength;
	}
	public void setTotlength(long totlength) {
		this.totlength = totlength;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getLoadingTime() {
		return loadingTime;
	}
	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}
	/**
	 * Stored as a string, so any formatting of the speed happens before it is set.
	 */
	public String getAveSpeed() {
		return aveSpeed;
	}
	public void setAveSpeed(String aveSpeed) {
		this.aveSpeed = aveSpeed;
	}
	/**
	 * pageUrl and uri are separate fields with separate setters; uriType is a plain int with no
	 * named values here.
	 */
	public String getPageUrl() {
		return pageUrl;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public int getUriType() {
		return uriType;
	}
	public void setUriType(int uriType) {
		this.uriType = uriType;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	/**
	 * currentPosition is an int while duration is a long; neither is checked against the other.
	 */
	public int getCurrentPosition() {

		return currentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}
	
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getPyName() {
		return pyName;
	}
	public void setPyName(String pyName) {
		this.pyName = pyName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	/**
	 * Returned as stored; no bounds are checked.
	 */
	public int getCurSection() {
		return curSection;
	}
	public void setCurSection(int curSection) {
		this.curSection = curSection;
	}
	/**
	 * apkFlag stays zero unless it is set.
	 */
	public int getApkFlag() {
		return apkFlag;
	}
	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}
	
	
	
	
}
