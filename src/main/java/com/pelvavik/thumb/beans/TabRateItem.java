/*
 * Summary record for one list entry. A thirteen-argument constructor fills it, and plain getters
 * and setters then read or replace single fields. Twelve values are strings stored as given, and
 * the last is a boolean flag. The toString override prints every field except uhash.
 */
package com.pelvavik.thumb.beans;

public class TabRateItem {

	private String aid;
	private String title;
	private String title2;
	private String uhash;
	private String description;
	private String softsize;
	private String version;
	private String litpic;
	private String softrank;
	private String pubdate;
	private String gupdatetime;
	private String bijia;
	/**
	 * Kept as a primitive, so it is never null once constructed and defaults to false only if it
	 * were never assigned.
	 */
	private boolean tag;

	/**
	 * The tag2 parameter is a boxed Boolean that is unboxed into the primitive tag field. Passing
	 * null therefore throws a NullPointerException at construction. The twelve string arguments
	 * are positional, so their order must match exactly.
	 */
	public TabRateItem(String aid, String title, String title2, String uhash,
			String description, String softsize, String version, String litpic,
			String softrank, String pubdate, String gupdatetime, String bijia,
			Boolean tag2) {
		this.aid = aid;
		this.title = title;
		this.title2 = title2;
		this.uhash = uhash;
		this.description = description;
		this.softsize = softsize;
		this.version = version;
		this.litpic = litpic;
		this.softrank = softrank;
		this.pubdate = pubdate;
		this.gupdatetime = gupdatetime;
		this.bijia = bijia;
		// This assignment performs the unboxing. true and false pass through unchanged, and null
		// fails here.
		this.tag = tag2;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getUhash() {
		return uhash;
	}

	public void setUhash(String uhash) {
		this.uhash = uhash;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSoftsize() {
		return softsize;
	}

	public void setSoftsize(String softsize) {
		this.softsize = softsize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getSoftrank() {
		return softrank;
	}

	public void setSoftrank(String softrank) {
		this.softrank = softrank;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getGupdatetime() {
		return gupdatetime;
	}

	public void setGupdatetime(String gupdatetime) {
		this.gupdatetime = gupdatetime;
	}

	public String getBijia() {
		return bijia;
	}

	public void setBijia(String bijia) {
		this.bijia = bijia;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	/**
	 * Builds a bracketed name=value string for logging. uhash is not included.
	 */
	@Override
	public String toString() {
		return "TabRateItem [aid=" + aid + ", title=" + title + ", title2="
				+ title2 + ", description=" + description + ", softsize="
				+ softsize + ", version=" + version + ", litpic=" + litpic
				+ ", softrank=" + softrank + ", pubdate=" + pubdate
				+ ", gupdatetime=" + gupdatetime + ", bijia=" + bijia
				+ ", tag=" + tag + "]";
	}
}
