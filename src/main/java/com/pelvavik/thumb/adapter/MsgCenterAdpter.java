/*
 * Shows message-center entries, each as a title and a formatted time, and marks unread ones with a
 * grey background and a bold title. setList only ever adds to the held list, and setItem
 * overwrites one entry in place. Neither method notifies the view. Rows reuse their inflated views
 * through the ViewHolder tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.user.MsgCenterItem;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

/**
 * @Package com.pelvavik.thumb.adapter
 * @Description: 消息中心适配器
 */
public class MsgCenterAdpter extends BaseAdapter {
	private static final String TAG = "MsgCenterAdpter";
	private Activity mActivity;
	private ArrayList<MsgCenterItem> list;

	public MsgCenterAdpter(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        list = new ArrayList<MsgCenterItem>();
    }

	public ArrayList<MsgCenterItem> getList() {
		return list;
	}
	
	/**
	 * Appends to the current entries rather than replacing them. Null or empty input is logged and
	 * ignored.
	 */
	public void setList(ArrayList<MsgCenterItem> list) {
		if (list != null && !list.isEmpty()) {
			this.list.addAll(list);
		} else {
			LogHelper.w(TAG, "setList, list is null.");
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * ArrayList.set throws IndexOutOfBoundsException when pos is outside 0 to size-1.
	 */
	public void setItem(int pos, MsgCenterItem item) {
		list.set(pos, item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
	        		R.layout.view_user_news_item, null);
	        
	        holder = new ViewHolder();
	        holder.usernews_title = (TextView)convertView.findViewById(R.id.usernews_title);
	        holder.usernews_time = (TextView)convertView.findViewById(R.id.usernews_time);
	        holder.back = (RelativeLayout)convertView.findViewById(R.id.msg_rl);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MsgCenterItem item = list.get(position);
		if (item == null) {
			LogHelper.w(TAG, "getView, item is null.");
			return null;
		}
		
		holder.usernews_title.setText(item.getTitle());
		String temp = item.getTime();
		
		// The time is stored as a numeric string and parsed as a long before formatting. A
		// non-numeric value makes Long.parseLong throw NumberFormatException, which is not caught
		// here.
		String timeStr = MyTextUtils.getDateString(Long.parseLong(temp));
		holder.usernews_time.setText(timeStr);
		// A read value of 0 marks an unread entry. Both branches set the background and the
		// typeface, so a recycled row does not keep the previous entry's style.
		if (item.getRead() == 0) {
			holder.back.setBackgroundColor(Color.parseColor("#EFEFEF"));
			holder.usernews_title.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			holder.back.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.usernews_title.setTypeface(Typeface.DEFAULT);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView usernews_title;
		TextView usernews_time;
		RelativeLayout back;
    }

}
