package com.pelvavik.thumb.beans.media;

/**
 * Text metadata tags of a media file; any field may be null.
 */
public class MediaCommentInfo {
	public String mTitle;
	public String mAlbum;
	public String mArtist;
	public String mAuthor;
	public String mGenre;
	public String mTrack;
	public String mYear;
	public String mComment;
	public String mLanguage;
	public String mCopyright;
}
