/*
 * Callers assign these public fields directly because only getters exist; each getter name keeps
 * the m prefix of its field.
 */
package com.pelvavik.thumb.beans.media;

public class MediaInputInfo {
	public String mFileName;
	public String mFormat;
	public int mSize;
	public int mDuration;
	
	
	
	public String getmFileName() {
		return mFileName;
	}
	public String getmFormat() {
		return mFormat;
	}
	public int getmSize() {
		return mSize;
	}
	public int getmDuration() {
		return mDuration;
	}
	
}
