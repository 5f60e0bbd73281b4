/*
 * Feeds a search drop-down with plain suggestion strings and colors the first characters of each
 * one to match the length of the current keyword. There is no punctuation adjustment here; the
 * span simply runs from 0 to the shorter of the keyword and the suggestion.
 */
package com.pelvavik.thumb.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;

import java.util.ArrayList;

/**
 * 搜索的下拉列表
 */
public class SearchDropDownAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<String> list;

	private String keyword;

	/**
	 * 绑定数据和界面
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据列表
	 * @param keyword
	 *            高亮的关键字
	 */
	public SearchDropDownAdapter(Context context, ArrayList<String> list,
			final String keyword) {

		this.keyword = keyword;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;

	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here, matching getCount's 0.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (list == null) {
			return view;
		}
		// Recycled rows are reused as they are, and the TextView is looked up again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_list_item, null);
		}
		TextView txt = (TextView) convertView
				.findViewById(R.id.search_result_name);

		SpannableStringBuilder fontStyleBuilder = new SpannableStringBuilder(
				list.get(position));

		// Example: keyword "wan" and suggestion "wa" give len 2, so the whole suggestion is
		// colored; the keyword must be non-null.
		int len = keyword.length();
		if (keyword.length() > list.get(position).length()) {
			len = list.get(position).length();
		}
		fontStyleBuilder.setSpan(new ForegroundColorSpan(-16549084),
				0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txt.setText(fontStyleBuilder);

		return convertView;

	}

}
