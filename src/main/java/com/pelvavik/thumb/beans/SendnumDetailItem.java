/*
 * Detail record for one item. An eighteen-argument constructor fills it completely, and then
 * per-field getters and setters read or replace values. Strings are stored as given, and the three
 * booleans and four ints are kept exactly as passed, with no range or null checks. The toString
 * override prints every field.
 */
package com.pelvavik.thumb.beans;

public class SendnumDetailItem {

	private String id;
	private String download;
	private String title;
	private String title2;
	private String description;
	private String summary;
	private String litpic;
	/**
	 * Three independent boolean flags. Each is set by its own constructor position and setter, and
	 * nothing here ties them together.
	 */
	private boolean p1;
	private boolean p2;
	private boolean p3;
	private String starttime;
	private String endtime;
	/**
	 * isget, keycount and sendcount are separate ints. Nothing here keeps sendcount at or below
	 * keycount, or limits isget to any set of values.
	 */
	private int isget;
	private int keycount;
	private int sendcount;
	private String formhash;
	private String card;
	private int apkFlag;
	
	/**
	 * The arguments are positional and of repeating types, so swapped values compile silently. The
	 * order is id, download, title, title2, description, summary, litpic, then p1 to p3,
	 * starttime, endtime, isget, keycount, sendcount, formhash, card, apkFlag.
	 */
	public SendnumDetailItem(String id, String download, String title,
			String title2, String description, String summary, String litpic,
			boolean p1, boolean p2, boolean p3, String starttime,
			String endtime, int isget, int keycount, int sendcount,
			String formhash, String card, int  apkFlag) {
		this.id = id;
		this.download = download;
		this.title = title;
		this.title2 = title2;
		this.description = description;
		this.summary = summary;
		this.litpic = litpic;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		// The start and end times stay raw strings. No parsing happens here, so an end time
		// earlier than the start time, or text that is not a time, is stored as given.
		this.starttime = starttime;
		this.endtime = endtime;
		this.isget = isget;
		this.keycount = keycount;
		this.sendcount = sendcount;
		this.formhash = formhash;
		this.card = card;
		this.apkFlag = apkFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public boolean isP1() {
		return p1;
	}

	public void setP1(boolean p1) {
		this.p1 = p1;
	}

	public boolean isP2() {
		return p2;
	}

	public void setP2(boolean p2) {
		this.p2 = p2;
	}

	public boolean isP3() {
		return p3;
	}

	public void setP3(boolean p3) {
		this.p3 = p3;
	}

	

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getIsget() {
		return isget;
	}

	public void setIsget(int isget) {
		this.isget = isget;
	}

	public int getKeycount() {
		return keycount;
	}

	public void setKeycount(int keycount) {
		this.keycount = keycount;
	}

	public int getSendcount() {
		return sendcount;
	}

	public void setSendcount(int sendcount) {
		this.sendcount = sendcount;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	/**
	 * Lists every field, booleans and ints included, as a bracketed name=value string for logging.
	 */
	@Override
	public String toString() {
		return "SendnumDetailItem [id=" + id + ", download=" + download
				+ ", title=" + title + ", title2=" + title2 + ", description="
				+ description + ", summary=" + summary + ", litpic=" + litpic
				+ ", p1=" + p1 + ", p2=" + p2 + ", p3=" + p3 + ", starttime="
				+ starttime + ", endtime=" + endtime + ", isget=" + isget
				+ ", keycount=" + keycount + ", sendcount=" + sendcount
				+ ", formhash=" + formhash + ", card=" + card + ", apkFlag="
				+ apkFlag + "]";
	}

	
}
