/*
 * Holds one entry's part label, play state, download state and site as a serializable bean; each
 * field can be null and is set only through the constructor or the setters.
 */
package com.pelvavik.thumb.beans.media;

import java.io.Serializable;

public class DramaItem implements Cloneable,Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Enum values serialize by name, so renaming a constant in either enum breaks objects saved
     * before the rename.
     */
    public enum PlayState {
		New,
		History,
		NewAndHistory
	};

	public enum DownState {
		Downloading,
		Downloaded
	};
	
	private String part;
	private PlayState playState;
	private DownState downState;
	private String site;
	
	/**
	 * Leaves all four fields null until the setters run.
	 */
	public DramaItem() {
	}
	
	public DramaItem(String part,PlayState playState,DownState downState,String site) {
		this.part = part;
		this.playState = playState;
		this.downState = downState;
		this.site = site;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public PlayState getPlayState() {
		return playState;
	}

	public void setPlayState(PlayState playState) {
		this.playState = playState;
	}

	public DownState getDownState() {
		return downState;
	}

	public void setDownState(DownState downState) {
		this.downState = downState;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	
}
