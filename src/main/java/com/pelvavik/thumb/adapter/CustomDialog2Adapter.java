/*
 * Feeds a single-choice dialog list. Each row shows a label from one string array, an optional
 * second label from a parallel array, and a checkbox. The checkbox is ticked only on the row whose
 * index equals the stored select position, which callers can read and change.
 */
package com.pelvavik.thumb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvavik.thumb.R;

public class CustomDialog2Adapter extends BaseAdapter {

	private static final String TAG = "AlbumAdapter";
	private LayoutInflater mInflater;
	/**
	 * Index of the ticked row. A value that matches no row, such as -1, leaves every checkbox
	 * unticked.
	 */
	private int selectPosition;
	static class ViewHolder {
		TextView siteName;
		CheckBox checkBox;
		TextView siteName2;

	}

	private String[] showItems;
	/**
	 * Read at the same index as showItems, so it must be at least as long as showItems whenever it
	 * is set.
	 */
	private String[] showItems2;

	/**
	 * Single-label form; showItems2 stays null, so only the first label is filled.
	 */
	public CustomDialog2Adapter(Context pContext, String[] m_vShowItems,
			int selectPosition) {
		this.mInflater = LayoutInflater.from(pContext);
		showItems = m_vShowItems;
		this.selectPosition = selectPosition;
	}
	public CustomDialog2Adapter(Context pContext, String[] m_vShowItems,String[] m_vShowItems2,int selectPosition) {
		this.mInflater = LayoutInflater.from(pContext);
		showItems = m_vShowItems;
		showItems2=m_vShowItems2;
		this.selectPosition = selectPosition;
	}
	public int getSelectPosition() {
		return selectPosition;
	}

	/**
	 * Only stores the index. The rows change once the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		// A null first array gives zero rows.
		if (showItems != null) {
			return showItems.length;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return showItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items this returns null instead of a row view.
		if (showItems == null) {
			Log.w(TAG, "showItems is null");
			return null;
		}

		String title = null;
		String title2 = null;
		if (showItems != null) {
			title = showItems[position];
		}
		if (showItems2 != null) {
			title2 = showItems2[position];
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_dialog2_item, null);
			holder = new ViewHolder();
			holder.siteName = (TextView) convertView
					.findViewById(R.id.cusotm_dialog2_message1);
			holder.siteName2 = (TextView) convertView
					.findViewById(R.id.cusotm_dialog2_message2);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.dialog_list_item_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (title != null) {
			holder.siteName.setText(title);
		}
		if (title2 != null) {
			holder.siteName2.setText(title2);
		}

		// The checkbox is set both ways because recycled rows keep their old state. With
		// selectPosition 2, only row 2 is ticked.
		if (selectPosition == position) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}
}
