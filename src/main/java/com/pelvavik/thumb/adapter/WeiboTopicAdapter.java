/*
 * Shows plain topic strings by reusing the friends row layout with the face image hidden.
 * setTopicList replaces the backing list and addTopicList appends to it. getView reads the backing
 * list by position, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;

public class WeiboTopicAdapter extends BaseAdapter {
    private static final String TAG = "WeiboFriendsAdapter";
    private ArrayList<String> topics = new ArrayList<String>();
    private Activity mActivity;

    public WeiboTopicAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null is logged and ignored. Any other list, even an empty one, replaces the current one by
     * reference.
     */
    public void setTopicList(ArrayList<String> list) {
        if (list == null) {
            LogHelper.w(TAG, "setTopicList, list is null.");
            return;
        }
        topics = list;
    }

    /**
     * Appends to the current list, and null is ignored.
     */
    public void addTopicList(ArrayList<String> list) {
        if (list == null) {
            LogHelper.w(TAG, "setTopicList, list is null.");
            return;
        }
        topics.addAll(list);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getTopicsList() {
        return topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A null topic makes getView return null instead of a row.
        final String topic = topics.get(position);
        if (topic == null) {
            LogHelper.w(TAG, "getView, item is null.");
            return null;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_weibofriends_item, null);
            holder = new ViewHolder();

            holder.face = (ImageView)convertView.findViewById(R.id.face);
            // The face is hidden once at inflation. Recycled rows come from this adapter's own
            // inflations, so it stays hidden.
            holder.face.setVisibility(View.GONE);
            holder.uname = (TextView)convertView.findViewById(R.id.uname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The topic string goes into the name field of the shared layout.
        holder.uname.setText(topic);
        return convertView;
    }

    /**
     * Caches the face and name views. The layout's invite button is never looked up here.
     */
    class ViewHolder {
        ImageView face;
        TextView uname;
    }
}
