/*
 * Lists game search results as rows with icon, title, rating, version and date, size, marker
 * buttons and a download button. Rows come from mDownloadOrderList, which callers append to,
 * replace or reset, and only the reset calls notifyDataSetChanged itself. getView inflates and
 * caches views in a ViewHolder on first use and rebinds them afterwards. Pressing download first
 * sends the item to the supplied Handler and then starts a SendWeiboAsyncTask with a ShareItem
 * built from the item.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.network.ImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

/**
 * ListView的数据适配器.
 * 
 */
public class SearchResultCategroyAdapter extends BaseAdapter {

    private static final String TAG = "SearchResultCategroyAdapter";

    private Activity mActivity;

    private Handler handler;

    /**
     * Starts empty so getCount works before any data arrives; the three-argument constructor swaps
     * in the caller's list as is.
     */
    private ArrayList<MyGameOrderItem> mDownloadOrderList = new ArrayList<MyGameOrderItem>();

    private ImageDownloader imageDownloader;

    public SearchResultCategroyAdapter(Activity activity, Handler handler) {
        this.handler = handler;
        this.mActivity = activity;

        imageDownloader = new ImageDownloader(mActivity);
    }

    public SearchResultCategroyAdapter(Activity activity, Handler handler,
            ArrayList<MyGameOrderItem> showItems) {
        this(activity, handler);
        mDownloadOrderList = showItems;
    }

    /**
     * Appends to the current list; null or empty input is only logged. The caller must call
     * notifyDataSetChanged for the new rows to appear.
     */
    public void addDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
        if (orderItems == null || orderItems.isEmpty()) {
            LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
        } else {
            mDownloadOrderList.addAll(orderItems);
        }
    }

    /**
     * Replaces the list by reference and ignores null or empty input, so it can't be used to clear
     * rows; removeDownloadOrderList does that and notifies the view.
     */
    public void setDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
        if (orderItems == null || orderItems.isEmpty()) {
            LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
        } else {
            mDownloadOrderList = orderItems;
        }
    }

    public void removeDownloadOrderList() {
        mDownloadOrderList = new ArrayList<MyGameOrderItem>();
        notifyDataSetChanged();
    }

    public ArrayList<MyGameOrderItem> getDownloadOrderList() {
        return mDownloadOrderList;
    }

    @Override
    public int getCount() {
        return mDownloadOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadOrderList.get(position);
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
                    R.layout.view_mygamerecom_item, null);

            holder = new ViewHolder();
            holder.imageView_icon = (ImageView) convertView
                    .findViewById(R.id.game_icon);
            holder.textView_title = (TextView) convertView
                    .findViewById(R.id.game_title);
            holder.bar = (RatingBar) convertView
                    .findViewById(R.id.game_ratingbar);
            holder.textView_context = (TextView) convertView
                    .findViewById(R.id.game_context);
            holder.btn_download = (Button) convertView
                    .findViewById(R.id.game_download);
            // Visibility is decided once when the row is inflated, so recycled rows keep the
            // choice made then.
            if(ThumbUtil.isDlBtnVisiable())
            {
            	 holder.btn_download.setVisibility(View.VISIBLE);
            }
            else
            {
            	holder.btn_download.setVisibility(View.GONE);
            }
           
            holder.textView_size = (TextView) convertView
                    .findViewById(R.id.game_size);
            
            holder.content_iv_button = (Button) convertView
                    .findViewById(R.id.content_iv_button);
            // content_iv and content_iv_button are both looked up from R.id.content_iv_button, so
            // they refer to the same view.
            holder.content_iv = (Button) convertView
                    .findViewById(R.id.content_iv_button);
            holder.video_iv = (Button) convertView
                    .findViewById(R.id.video_iv_button);
            holder.news_iv = (Button) convertView
            .findViewById(R.id.news_iv_button);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyGameOrderItem downloadOrderItem = mDownloadOrderList
                .get(position);

        if (downloadOrderItem == null) {
            LogHelper.w(TAG, "getView, downloadOrderItem is null.");
            return null;
        }
        
        holder.textView_title.setText(downloadOrderItem.getTitle());
        // The relation, new and video markers are set on every bind, since a recycled row may
        // still show the previous item's markers.
        if(downloadOrderItem.isIsrelation())
        {
        	 holder.content_iv_button.setVisibility(View.VISIBLE);
        }else
        {
        	holder.content_iv_button.setVisibility(View.GONE);	
        }
        
        if(downloadOrderItem.isIsrelation())
        {
        	 holder.content_iv.setVisibility(View.VISIBLE);
        }else
        {
        	holder.content_iv.setVisibility(View.GONE);	
        }
        
        if(downloadOrderItem.isIsnew())
        {
        	 holder.news_iv.setVisibility(View.VISIBLE);
        }else
        {
        	holder.news_iv.setVisibility(View.GONE);	
        }
        
        if(downloadOrderItem.isIsrvideo())
        {
        	holder.video_iv.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.video_iv.setVisibility(View.GONE);
        }

        // softrank must parse as an integer; a null or non-numeric value is logged and the rating
        // keeps whatever the recycled row last showed.
        try {
            holder.bar.setRating(Integer.parseInt(downloadOrderItem
                    .getSoftrank()));
        } catch (Exception e) {
            Log.e(TAG, "getView, ", e);
        }

        // No icon is requested when external storage isn't mounted or litpic is empty, and the
        // ImageView is not reset here in that case.
        if (SDCardUtil.isMounted()) {
            if (!MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
                // 下载图标.
                imageDownloader.download(downloadOrderItem.getLitpic(),
                        downloadOrderItem.getTitle(), holder.imageView_icon);
            }
        }

        String str = downloadOrderItem.getPubdate();

        // A pubdate that is null or not numeric is logged and shown as an empty date.
        String timeString = "";
        try {
            timeString = MyTextUtils.getDateString(Long.parseLong(str));
        } catch (NumberFormatException e) {
            Log.e(TAG, "getView, ", e);
        }
        
        // An empty version falls back to "1.0", so the context line reads "1.0 | " followed by the
        // date, or just "1.0 | " when the date could not be parsed.
        String versionString = downloadOrderItem.getVersion();
        
        if (MyTextUtils.isEmpty(versionString)) {
			versionString = "1.0";
		}

        downloadOrderItem.getSoftsize();
        holder.textView_context.setText(versionString+" | "+ timeString);
        holder.textView_size.setText(downloadOrderItem.getSoftsize());

        // Set on each bind so the click always refers to the item the row currently shows.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
            	Log.i(TAG, "-----------------------------");
            	// The item is sent on the constructor's Handler before the share task starts.
            	HandlerUtils.sendMsg(handler, 800009,
                        downloadOrderItem);

                // The share URL is a string resource with the item's aid appended, and the image
                // path is the thumbnail file name SDCardUtil derives from the title.
                ShareItem item = new ShareItem();
                item.title = downloadOrderItem.getTitle();
                item.url = mActivity.getString(R.string.weibo_gameDownload_content)
                        + downloadOrderItem.getAid();
                item.imagePath = SDCardUtil.getThumnailFileName(mActivity, downloadOrderItem.getTitle());
                item.type = 1;

                new SendWeiboAsyncTask(mActivity, 0).execute(item);
            }
        });

        return convertView;
    }

    /**
     * Caches the row views found at inflation so rebinding needn't search the layout again.
     */
    static class ViewHolder {
        ImageView imageView_icon;

        TextView textView_title;

        TextView textView_context;

        TextView textView_size;

        RatingBar bar;

        Button btn_download;
        
        Button content_iv;
        
        Button content_iv_button;
        
        Button video_iv;
        
        Button news_iv;
    }

    /**
     * Unregisters an observer from the adapter.
     * 
     * @param observer
     *            the object to unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because the framework's observable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
