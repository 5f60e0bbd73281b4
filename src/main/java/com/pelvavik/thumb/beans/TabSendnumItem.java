/*
 * A list-row constructor over the gift-pack detail bean.
 */
package com.pelvavik.thumb.beans;

/**
 * 礼包列表项: the list shows a part of the detail's fields, so it is a SendnumDetailItem
 * whose detail-only fields (download, summary, counts, formhash, card) stay empty.
 */
public class TabSendnumItem extends SendnumDetailItem {

	public TabSendnumItem(String id, String title, String title2,
			String description, String litpic, boolean p1, boolean p2,
			boolean p3, String starttime, String endtime, int isget) {
		// Only the list fields and isget pass through; the remaining slots get "" or 0, in the
		// detail constructor's argument order.
		super(id, "", title, title2, description, "", litpic, p1, p2, p3,
				starttime, endtime, isget, 0, 0, "", "", 0);
	}
}
