/*
 * Binds MyGameOrderItem entries into rows of view_mygamerecom_item: rows are inflated once, cached
 * in a ViewHolder tag and rebound per position, with icons loaded by one MyImageDownloader sized
 * from dimension resources. Unlike MyGameOrderAdapter, its list setters ignore null or empty input
 * without logging. A row's download button and the confirm button of showDownloadTipDialog both
 * post message 12546 with the item to the handler given at construction; the button also starts a
 * Weibo share task.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.os.Handler;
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
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.view.dialog.CustomDialog1;

import java.util.ArrayList;

public class MyGameRecomAdapter extends BaseAdapter {
    /**
     * Starts empty; after setDownloadOrderList it is the caller's list object itself.
     */
    private ArrayList<MyGameOrderItem> mDownloadOrderList;
    private static final String TAG = "MyGameRecomAdapter";
    private MyImageDownloader mImageDownloader;

    private Activity mActivity;
    private Handler handler;

    public MyGameRecomAdapter(Activity pActivity, Handler handler) {
        this.handler = handler;
        this.mActivity = pActivity;
        mDownloadOrderList = new ArrayList<MyGameOrderItem>();

        int newWidth = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_width);
        int newHeight = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_height);
        // One downloader at a fixed size read from dimension resources serves every row icon.
        mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
    }

    /**
     * Appends; null or empty input is ignored with no log entry.
     */
    public void addDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
        if (null != orderItems && !orderItems.isEmpty()) {
            mDownloadOrderList.addAll(orderItems);
        }
    }

    /**
     * Replaces by reference; null or empty input keeps the current list, so this cannot be used to
     * clear the rows.
     */
    public void setDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
        if (null != orderItems && !orderItems.isEmpty()) {
            mDownloadOrderList = orderItems;
        }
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
        return mDownloadOrderList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; recycled rows reuse the
        // ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_mygamerecom_item, null);
            holder = new ViewHolder();
            holder.imageView_icon = (ImageView) convertView.findViewById(R.id.game_icon);
            holder.hasPacket = (ImageView) convertView.findViewById(R.id.haspacket);
            holder.textView_title = (TextView) convertView.findViewById(R.id.game_title);
            holder.bar = (RatingBar) convertView.findViewById(R.id.game_ratingbar);
            holder.textView_context = (TextView) convertView.findViewById(R.id.game_context);
            holder.btn_download = (Button) convertView.findViewById(R.id.game_download);

            // Button visibility is fixed when the row is inflated and is not revisited on rebind.
            if (ThumbUtil.isDlBtnVisiable()) {
                holder.btn_download.setVisibility(View.VISIBLE);
            } else {
                holder.btn_download.setVisibility(View.GONE);
            }

            holder.textView_size = (TextView) convertView.findViewById(R.id.game_size);
            holder.content_iv = (Button) convertView.findViewById(R.id.content_iv_button);
            holder.video_iv = (Button) convertView.findViewById(R.id.video_iv_button);
            holder.news_iv = (Button) convertView.findViewById(R.id.news_iv_button);
            holder.downloads = (TextView) convertView.findViewById(R.id.game_totaldowns);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyGameOrderItem downloadOrderItem = mDownloadOrderList.get(position);
        // A null entry is logged and null is returned in place of a row view; no field of the
        // holder is touched.
        if (downloadOrderItem == null) {
            LogHelper.w(TAG, "getView, downloadOrderItem is null.");
            convertView = null;
        } else {
            holder.textView_title.setText(downloadOrderItem.getTitle());
            // Softrank is parsed as a float with no guard, so "3.5" gives 3.5 stars, while a null
            // or non-numeric value throws out of getView.
            holder.bar.setRating(Float.parseFloat(downloadOrderItem.getSoftrank()));

            if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
                mImageDownloader.download(downloadOrderItem.getLitpic(), downloadOrderItem.getTitle(), holder.imageView_icon);
            }

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the flag is
            // 1.
            if (downloadOrderItem.getApkFlag() == 1) {
                holder.hasPacket.setVisibility(View.VISIBLE);
            } else {
                holder.hasPacket.setVisibility(View.INVISIBLE);
            }

            // Each flag shows or removes its button (GONE frees the space) and is set again on
            // every bind because rows are recycled.
            if (downloadOrderItem.isIsrelation()) {
                holder.content_iv.setVisibility(View.VISIBLE);
            } else {
                holder.content_iv.setVisibility(View.GONE);
            }

            if (downloadOrderItem.isIsnew()) {
                holder.news_iv.setVisibility(View.VISIBLE);
            } else {
                holder.news_iv.setVisibility(View.GONE);
            }

            if (downloadOrderItem.isIsrvideo()) {
                holder.video_iv.setVisibility(View.VISIBLE);
            } else {
                holder.video_iv.setVisibility(View.GONE);
            }

            String pubDate = downloadOrderItem.getPubdate();
            // Pubdate must be a numeric string; Long.parseLong throws otherwise and the bind
            // stops.
            pubDate = MyTextUtils.getDateString(Long.parseLong(pubDate));
            String version = downloadOrderItem.getVersion();
            // Empty version defaults to "1.0", giving the label "版本:1.0".
            if (MyTextUtils.isEmpty(version)) {
                version = "1.0";
            }
            version = "版本:" + version;
            holder.textView_context.setText(version);
            holder.textView_size.setText(MathUtil.subFloatByDot(downloadOrderItem.getSoftsize(), 2));

            holder.downloads.setText(mActivity.getResources().getString(R.string.game_download) + downloadOrderItem.getDownloads() + mActivity.getResources().getString(R.string.game_downloads));
            // Listener is replaced on every bind so it captures this row's item, not the one a
            // recycled row last showed.
            holder.btn_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same message code as the dialog's confirm button, so the handler receives
                    // both paths the same way; the share is then built from the title,
                    // weibo_gameDownload_content plus aid, and the cached thumbnail file name.
                    HandlerUtils.sendMsg(handler, 12546, downloadOrderItem);

                    // 分享
                    ShareItem shareItem = new ShareItem();
                    shareItem.title = downloadOrderItem.getTitle();
                    shareItem.url = mActivity.getString(R.string.weibo_gameDownload_content) + downloadOrderItem.getAid();
                    shareItem.imagePath = SDCardUtil.getThumnailFileName(mActivity, downloadOrderItem.getTitle());
                    shareItem.type = 1;
                    new SendWeiboAsyncTask(mActivity, 0).execute(new ShareItem[]{shareItem});
                }
            });

        }

        return convertView;

    }

    /**
     * Shows a CustomDialog1 with the common tips title and the download message; the left button
     * posts 12546 with the given item and then closes, the right button only closes.
     */
    public void showDownloadTipDialog(String needRelease, String release, final MyGameOrderItem downloadOrderItem) {
        CustomDialog1 dialog1 = new CustomDialog1(mActivity) {
            @Override
            public void rightBtnClick() {
                dismiss();
            }

            // 确认下载
            @Override
            public void leftBtnClick() {
                HandlerUtils.sendMsg(handler, 12546, downloadOrderItem);
                dismiss();
            }
        };
        dialog1.setDialogTitle(R.string.common_tips);
        dialog1.setDialogMessage(R.string.dialog_downloadgame_message);
        dialog1.show();
    }

    /**
     * Child views of one row, kept as the row's tag.
     */
    static class ViewHolder {
        ImageView imageView_icon;
        TextView textView_title;
        RatingBar bar;
        TextView textView_context;
        TextView textView_size;
        Button btn_download;
        TextView downloads;
        ImageView hasPacket;// 是否有安装包
        Button content_iv;// 是否有相关资讯
        Button video_iv;// 是否有视频
        Button news_iv;// 是否有最新
    }

}
