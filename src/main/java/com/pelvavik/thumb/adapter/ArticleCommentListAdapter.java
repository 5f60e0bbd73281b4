/*
 * Shows user comments as rows of view_hostcomment_item, each with the user name, a formatted time
 * and the message text. Entries accumulate through setCommentList. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.user.UserCommentItem;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

public class ArticleCommentListAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "HostCommentAdapter";

	private ArrayList<UserCommentItem> listcontent;

	public ArticleCommentListAdapter(Activity aAc) {
		mActivity = aAc;
		listcontent = new ArrayList<UserCommentItem>();
	}

	/**
	 * Appends to the entries already held and clears nothing, so passing the same page twice adds
	 * duplicate rows.
	 */
	public void setCommentList(ArrayList<UserCommentItem> commentList) {
		listcontent.addAll(commentList);
	}

	@Override
	public int getCount() {
		return listcontent.size();
	}

	@Override
	public Object getItem(int position) {
		return listcontent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up only when a row is first inflated; recycled rows take them
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_hostcomment_item, null);
			holder = new ViewHolder();
			holder.userId = (TextView) convertView
					.findViewById(R.id.tv_hostcomment_id);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.tv_hostcomment_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_hostcomment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCommentItem mItem = listcontent.get(position);
		holder.userId.setText(mItem.getUsername());
		// The time arrives as a string and must hold a decimal number: Long.parseLong throws on
		// anything else before getDateString can format it.
		String str = mItem.getDtime();

		holder.commentTime
				.setText(MyTextUtils.getDateString(Long.parseLong(str)));
		holder.content.setText(mItem.getMsg());
		return convertView;
	}

	/**
	 * Holds the three text views of one inflated comment row.
	 */
	static class ViewHolder {
		TextView userId;
		TextView commentTime;
		TextView content;
	}

}
