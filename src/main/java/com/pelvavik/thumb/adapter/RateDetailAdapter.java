/*
 * Binds rate detail entries to rows that show an icon, platform and scale labels, gift and
 * activity texts, an end time and two buttons. Each row is inflated once and its views cached in a
 * ViewHolder kept as the view's tag, and later calls rebind those cached views to the item at the
 * given position. Icons are fetched through a MyImageDownloader sized from dimension resources at
 * construction. The two buttons open WebpageBrowserActivity with the item's gift or activity URL,
 * titled with the platform label and operator.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.WebpageBrowserActivity;
import com.pelvavik.thumb.beans.RateDetailItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * 费率详情列表的数据适配器.
 * 
 */
public class RateDetailAdapter extends BaseAdapter {

    private static final String TAG = "RateDetailAdapter";

    private Activity mActivity;

    private Handler handler;

    private ArrayList<RateDetailItem> list;

    /**
     * Scales downloaded icons to the rectangle width and height read in the constructor.
     */
    private MyImageDownloader mImageDownloader;

    public RateDetailAdapter(Activity activity, Handler handler) {
        mActivity = activity;

        this.handler = handler;

        list = new ArrayList<RateDetailItem>();

        // getDimension returns pixels as a float; the casts truncate them to whole pixels.
        int newWidth = (int) mActivity.getResources().
                getDimension(R.dimen.common_thumb_rectangleGameDownDetail_width);
        int newHeight = (int) mActivity.getResources().
                getDimension(R.dimen.common_thumb_rectangleGameDownDetail_height);
        mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
    }

    public ArrayList<RateDetailItem> getList() {
        return list;
    }

    /**
     * Null or empty input is logged and ignored, so the current list stays and list is never null,
     * which getCount relies on; an empty result therefore can't clear rows already shown.
     */
    public void setList(ArrayList<RateDetailItem> list) {
        if (list != null && !list.isEmpty()) {
            this.list = list;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its child views looked up once; recycled rows reuse the holder
        // stored by setTag so findViewById isn't repeated.
        if (convertView == null) {

            convertView = (View) LayoutInflater.from(mActivity).inflate(
                    R.layout.view_ratedetail_item_new, null);

            holder = new ViewHolder();
            holder.imageView_icon = (ImageView) convertView
                    .findViewById(R.id.rate_detail_item_icon);
            holder.hasPacket = (ImageView) convertView
                    .findViewById(R.id.haspacket);
            holder.text_platform = (TextView) convertView
                    .findViewById(R.id.rate_detail_item_platform);
            holder.text_scale = (TextView) convertView
                    .findViewById(R.id.rate_detail_item_scale);
            holder.text_news = (TextView) convertView
                    .findViewById(R.id.rate_detail_item_news);
            holder.text_event = (TextView) convertView
                    .findViewById(R.id.rate_detail_item_event);
            holder.text_time = (TextView) convertView
                    .findViewById(R.id.rate_detail_item_time);
            holder.text_libao_see = (ImageButton) convertView
                    .findViewById(R.id.rate_detail_item_libao_see);

            holder.text_huodong_see = (ImageButton) convertView
                    .findViewById(R.id.rate_detail_item_huodong_see);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry is logged and yields no row view.
        final RateDetailItem item = list.get(position);

        if (item == null) {
            LogHelper.w(TAG, "getView, item is null.");
            return null;
        }

        // Only an apkFlag of exactly 1 shows the packet marker; INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (item.getApkFlag() == 1) {
            holder.hasPacket.setVisibility(View.VISIBLE);
        } else {
            holder.hasPacket.setVisibility(View.INVISIBLE);
        }

        // Icons are downloaded only while external storage is mounted. Otherwise the recycled
        // ImageView is left cleared.
        holder.imageView_icon.setImageDrawable(null);
        if (SDCardUtil.isMounted()) {
            if (!MyTextUtils.isEmpty(item.getLitpic())) {
                // 下载图标.
                mImageDownloader.download(item.getLitpic(),
                        item.getTitle(), holder.imageView_icon);
            }
        }

        // Both labels are a string resource prefix followed by the raw operator or paypro value,
        // with no separator added.
        holder.text_platform.setText(mActivity
                .getString(R.string.ratedetail_platform)
                + item.getOperator());

        holder.text_scale.setText(mActivity
                .getString(R.string.ratedetail_scale) + item.getPaypro());
        
        holder.text_news.setText(item.getGiftinfo());

        holder.text_event.setText(item.getActiveinfo());

        String str = item.getActiveendtime();

        // The end time is a numeric string that goes to Long.parseLong, so a non-numeric value
        // throws. When it is empty, text_time is cleared.
        if (!MyTextUtils.isEmpty(str)) {
            
            holder.text_time.setText("时间 :"
                            + MyTextUtils.getDateString(Long.parseLong(str)));
        } else {
            holder.text_time.setText("");
        }

        // Listeners are set on every bind, replacing the one from the row's previous item, so a
        // recycled row opens the URL of the item it now shows; the anonymous class reads the final
        // item captured above.
        holder.text_libao_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String libaoUrl = item.getLibaourl();

                LogHelper.i(TAG, "onClick, libao.url: " + libaoUrl);
                // An empty gift URL only logs a warning. Otherwise the URL goes in the browser_url
                // extra and the platform label plus operator in browser_title, and CommonUtils
                // starts the activity.
                if (MyTextUtils.isEmpty(libaoUrl)) {
                    LogHelper.w(TAG, "onClick, libaoUrl is null.");
                } else {
                    Intent intent = new Intent(mActivity,
                            WebpageBrowserActivity.class);
                    intent.putExtra("browser_url", libaoUrl);
                    intent.putExtra(
                            "browser_title",
                            mActivity.getString(R.string.ratedetail_platform)
                                    + item.getOperator());
                    CommonUtils.startActivity(mActivity, intent);
                }
            }
        });

        // Same flow as the gift button but with the activity URL; the browser title is built the
        // same way.
        holder.text_huodong_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String activeUrl = item.getActiveurl();

                LogHelper.i(TAG, "onClick, huodong.url: " + activeUrl);
                if (MyTextUtils.isEmpty(activeUrl)) {
                    LogHelper.w(TAG, "onClick, activeUrl is null.");
                } else {
                    Intent intent = new Intent(mActivity,
                            WebpageBrowserActivity.class);
                    intent.putExtra("browser_url", activeUrl);
                    intent.putExtra(
                            "browser_title",
                            mActivity.getString(R.string.ratedetail_platform)
                                    + item.getOperator());
                    CommonUtils.startActivity(mActivity, intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views looked up once at inflation, so rebinding only sets contents.
     */
    static class ViewHolder {
        ImageView imageView_icon;

        ImageView hasPacket;

        TextView text_platform;

        TextView text_scale;

        TextView text_news;

        TextView text_event;

        TextView text_time;

        ImageButton text_libao_see;

        ImageButton text_huodong_see;
    }
}
