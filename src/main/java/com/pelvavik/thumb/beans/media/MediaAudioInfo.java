/*
 * Plain holder of public audio stream fields, read and written directly with no methods or checks.
 */
package com.pelvavik.thumb.beans.media;

public class MediaAudioInfo {
	public int		mType;
	public String	mCodec;
	public String	mFormat;
	public int		mStreamID;
	public int		mByteRate;
	public int		mSampleRate;
	public int		mChannels;
}
