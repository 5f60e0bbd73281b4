/*
 * Shows search results as a list of game titles and colors the leading part of each title that
 * matches the typed keyword. getView caps the keyword's length at the title's length. It then
 * widens the colored range by the number of punctuation marks from the symbol set found inside
 * that prefix. The list and keyword are swapped through the setters, and the keyword must be
 * non-null because getView reads its length.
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
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;

import java.util.ArrayList;

/**
 * 拼音结果列表
 */
public class PinyinListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<MyGameOrderItem> list;

	/**
	 * Each character here counts as one skipped punctuation mark; filterSymbol looks them up one
	 * at a time with indexOf.
	 */
	private String symbol = "，。？“”[]；《》<>（）(){};!！\"\"''.,?·：:、/\\〖〗【】";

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
	public PinyinListAdapter(Context context, ArrayList<MyGameOrderItem> list,
			final String keyword) {

		this.keyword = keyword;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;

	}

	public void setList(ArrayList<MyGameOrderItem> list) {
		this.list = list;
	}

	public ArrayList<MyGameOrderItem> getList() {
		return list;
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
		return list.get(position);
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_list_item, null);
		}
		TextView txt = (TextView) convertView
				.findViewById(R.id.search_result_name);
		MyGameOrderItem item = list.get(position);
		String content = item.getTitle();

		SpannableStringBuilder fontStyleBuilder = new SpannableStringBuilder(
				content);
		// Worked case: keyword "ab" and title "a,bc" give len 2, the prefix "a," holds one symbol
		// so count is 1, and the span covers 0 to min(3, 4) = 3, coloring "a,b".
		int len = keyword.length();
		if (len > item.getTitle().length()) {
			len = item.getTitle().length();
		}
		int count = filterSymbol(item.getTitle(), len);
		fontStyleBuilder.setSpan(new ForegroundColorSpan(-16549084),
				0, Math.min(len + count, item.getTitle().length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fontStyleBuilder.setSpan(new ForegroundColorSpan(-3618616),
				item.getTitle().length(), content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setText(fontStyleBuilder);

		return convertView;
	}

	/**
	 * 统计前 end 个字符中特殊符号的个数
	 * 
	 * @param content
	 * @param end
	 * @return
	 */
	private int filterSymbol(String content, int end) {
		int count = 0;
		// When end reaches the title's length the whole title is already covered, so 0 is returned
		// and no widening happens; a null title also gives 0.
		if (content == null || end >= content.length()) {
			return count;
		}
		for (int i = 0; i < end; i++) {
			char str = content.charAt(i);
			if (-1 != symbol.indexOf(String.valueOf(str))) {
				count++;
			}
		}
		return count;
	}

}
