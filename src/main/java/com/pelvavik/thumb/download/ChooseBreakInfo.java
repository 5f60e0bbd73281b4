/*
 * Serializable holder for one chosen video's resume details: a source URI, a media type, a size
 * and a break URL. Each field is set and read through plain accessors with no checks, and each
 * starts as null or zero.
 */
package com.pelvavik.thumb.download;

import java.io.Serializable;

public class ChooseBreakInfo implements Serializable{
	/**
	 * A fixed version id keeps stored instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String chooseVideobshUri;
	private String mediaType;
	private long chooseVideoSize;
	private String chooseVideoBreakUrl;
	public String getChooseVideobshUri() {
		return chooseVideobshUri;
	}
	public void setChooseVideobshUri(String chooseVideobshUri) {
		this.chooseVideobshUri = chooseVideobshUri;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public long getChooseVideoSize() {
		return chooseVideoSize;
	}
	public void setChooseVideoSize(long chooseVideoSize) {
		this.chooseVideoSize = chooseVideoSize;
	}
	public String getChooseVideoBreakUrl() {
		return chooseVideoBreakUrl;
	}
	public void setChooseVideoBreakUrl(String chooseVideoBreakUrl) {
		this.chooseVideoBreakUrl = chooseVideoBreakUrl;
	}

	
	
}
