/*
 * Fields are package-private and only the getters are public, so only classes in this package can
 * set the values.
 */
package com.pelvavik.thumb.beans.media;

public class MediaRenderInfo {
	int mTotal;
	int mDropped;
	float mPlayFPS;
	public int getmTotal() {
		return mTotal;
	}
	public int getmDropped() {
		return mDropped;
	}
	public float getmPlayFPS() {
		return mPlayFPS;
	}
	
}
