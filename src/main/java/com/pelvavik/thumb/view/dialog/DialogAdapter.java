/*
 * Adapter that shows each string of the key array as one row inflated from custom_dialog4_item.
 * Rows are recycled: a ViewHolder kept in the row's tag saves the text view lookup when a row is
 * reused. A null array counts as an empty list.
 */
package com.pelvavik.thumb.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;

class DialogAdapter extends BaseAdapter{
	private String[] key;
	
	private LayoutInflater inflater;

	/**
	 * @param context - context
	 * @param key - key
	 */
	public DialogAdapter(Context context, String[] key) {
		this.key = key;
		
		this.inflater = LayoutInflater.from(context);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// A null array gives zero rows, so the list never asks getView for a position.
		return key != null ? key.length : 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// A position outside the array throws ArrayIndexOutOfBoundsException; the null check
		// covers only a missing array.
		return key != null ? key[position] : null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if(convertView == null){
			// get layout from custom_dialog4_item.xml
			convertView = inflater.inflate(R.layout.custom_dialog4_item, null);
			// set viewHolder
			viewHolder = new ViewHolder();
			
			convertView.setTag(viewHolder);
			// find the key text view
			viewHolder.key = (TextView) convertView.findViewById(R.id.dialog_list_item_framelayout_key_textview);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.key.setText(key[position]);
	
		return convertView;
	}

	static class ViewHolder{
		TextView key;
	}
}
