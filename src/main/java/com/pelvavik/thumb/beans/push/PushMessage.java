/*
 * A mutable reply holder filled through setters; status reads 0 until it is set.
 */
package com.pelvavik.thumb.beans.push;

import java.util.ArrayList;

/**
 * A reply of the push host: its status and the notices it carries.
 */
public class PushMessage {

	private int status;
	/**
	 * Null until its setter runs; the setter stores the caller's list itself, not a copy.
	 */
	private ArrayList<PushMessageItem> pushMessageItemArrayList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<PushMessageItem> getPushMessageItemArrayList() {
		return pushMessageItemArrayList;
	}

	public void setPushMessageItemArrayList(ArrayList<PushMessageItem> pushMessageItemArrayList) {
		this.pushMessageItemArrayList = pushMessageItemArrayList;
	}
}
