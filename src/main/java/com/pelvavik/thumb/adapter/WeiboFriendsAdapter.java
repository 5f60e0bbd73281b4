/*
 * Backs a list of friends, where each row shows a face image, a name and an invite button. Tapping
 * invite posts message 21506 with the friend at that position to the Handler given to the
 * constructor. setFirendList replaces the backing list and addFirendList appends to it. Neither
 * one notifies the list view. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.WeiboFriendsItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

public class WeiboFriendsAdapter extends BaseAdapter {
    private static final String TAG = "WeiboFriendsAdapter";
    private ArrayList<WeiboFriendsItem> mFriendsList = new ArrayList<WeiboFriendsItem>();
    private Activity mActivity;
    private Handler mHandler;
    private MyImageDownloader mImageDownloader;

    public WeiboFriendsAdapter(Activity activity, Handler handler) {
        mHandler = handler;
        mActivity = activity;

        // The face size is read from dimension resources and truncated to int.
        Resources resources = mActivity.getResources();
        int w = (int) resources.getDimension(R.dimen.weibo_face_width);
        int h = (int) resources.getDimension(R.dimen.weibo_face_height);
        mImageDownloader = new MyImageDownloader(activity, w, h); // loads the friends' face images
    }

    /**
     * Only null is rejected, so an empty list does replace the current one. The caller's list is
     * kept by reference.
     */
    public void setFirendList(ArrayList<WeiboFriendsItem> list) {
        if (list == null) {
            LogHelper.w(TAG, "setFirendList, list is null.");
            return;
        }
        mFriendsList = list;
    }

    /**
     * The same null check applies, and the items are appended to the current list.
     */
    public void addFirendList(ArrayList<WeiboFriendsItem> list) {
        if (list == null) {
            LogHelper.w(TAG, "setFirendList, list is null.");
            return;
        }
        mFriendsList.addAll(list);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<WeiboFriendsItem> getFriendsList() {
        return mFriendsList;
    }

    @Override
    public int getCount() {
        return mFriendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendsList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The entry is read before any view work, and a null entry makes getView return null
        // instead of a row.
        final WeiboFriendsItem friend = mFriendsList.get(position);
        if (friend == null) {
            LogHelper.w(TAG, "getView, item is null.");
            return null;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_weibofriends_item, null);
            holder = new ViewHolder();

            holder.face = (ImageView)convertView.findViewById(R.id.face);
            holder.uname = (TextView)convertView.findViewById(R.id.uname);
            holder.invite = (Button)convertView.findViewById(R.id.invite);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.uname.setText(friend.uname);
        // The face is requested only with a mounted SD card and a non-empty face URL. The name is
        // passed along with it.
        if (SDCardUtil.isMounted()) {
            if (!MyTextUtils.isEmpty(friend.face)) {
                mImageDownloader.download(friend.face, friend.uname, holder.face);
            }
        }

        // The click handler captures position, not the bound row view, so each bind installs a
        // listener for the row's current index.
        holder.invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The friend is looked up again at click time. If the list was replaced or
                // appended after binding, this returns whatever now sits at that index.
                WeiboFriendsItem friends = mFriendsList.get(position);
                HandlerUtils.sendMsg(mHandler, 21506, friends);
            }
        });

        return convertView;
    }

    /**
     * Holds the three child views of one inflated row so they are looked up only once.
     */
    class ViewHolder {
        ImageView face;
        TextView uname;
        Button invite;
    }
}
