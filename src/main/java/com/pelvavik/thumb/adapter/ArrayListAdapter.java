/*
 * Counts and serves rows from mList; a null list gives zero rows, and row ids are just positions.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList the owner can swap; subclasses build the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList = new ArrayList<T>();
	protected Activity mContext;

	public ArrayListAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable once the list is swapped or reordered.
		return position;
	}

	/**
	 * Returns the live list; edits to it show only after notifyDataSetChanged is called.
	 */
	public ArrayList<T> getList() {
		return mList;
	}

	/** Shows list (the very list, not a copy) and refreshes the rows. */
	public void setList(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}
}
