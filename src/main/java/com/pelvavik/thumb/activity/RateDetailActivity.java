/*
 * Shows one evaluation's detail, identified by the "aid" and "title" extras of the starting
 * Intent. initView builds the share dialog and views; initialize requests the detail through
 * TaskClient, with handler receiving the reply. The success case turns on sharing, shows the
 * middle layout, parses the JSON into a map, sets the description text through updateView, and
 * parses the "rgames" string into rows for RateDetailAdapter. The adapter is given the same
 * handler, and a download message carrying a RateDetailItem starts a download through
 * DwonQuoteEnter. The title-bar share button opens the dialog only after the detail has loaded.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.RateDetailAdapter;
import com.pelvavik.thumb.beans.RateDetailItem;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.parser.TabRateJsonUtil;
import com.pelvavik.thumb.view.dialog.ShareCustomDialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class RateDetailActivity extends CommonMainActivity implements View.OnClickListener  {

	
	private static final String TAG="RateDetailActivity";
	
	private View mLoading;
	private View mNoDataLayout;
	/**
	 * Read from the Intent and used both for the detail request and in the share URLs.
	 */
	private String aid;

	/**标题内容**/
	private LinearLayout layout;
	private TextView text_content;
	private String content;
	
	private MyImageDownloader mImageDownloader;
	/**list**/
	private ListView list_rate;
	private RateDetailAdapter adapter;
	private ShareCustomDialog1 shareDialog;
	
	
	/**
	 * Stays false until a success reply arrives, so the share button does nothing before then.
	 */
	private boolean isShare = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_ratedetail_new);
		
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		String title = intent.getStringExtra("title");

		// The title comes from the Intent and may be null if the caller did not supply it.
		setTitleBar(3, title, 9);
		
		initView();
		initialize();
	}



	private void initialize() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			
			TaskClient.requestRateDetail(this, handler, aid);

			LogHelper.i(TAG, "initialize, aid: "+aid);
		}
	}

	
	private void initView(){
		// Both overridden buttons build the same ShareItem from the Intent extras and differ only
		// in shareChannel (6 versus 5); each dismisses the dialog after handing the item to
		// goToShare.
		shareDialog = new ShareCustomDialog1(this) {
			
			@Override
			public void tencBtnClick() {	
				ShareItem item = new ShareItem();
				item.title = RateDetailActivity.this.getIntent().getStringExtra("title");
				// The share link is the string resource with the aid appended, e.g. aid "123" goes
				// right after the resource text.
				item.url = RateDetailActivity.this.getString(R.string.weibo_gameDownload_content)+RateDetailActivity.this.getIntent().getStringExtra("aid");
				item.imagePath = SDCardUtil.getThumnailFileName(RateDetailActivity.this, item.title);
				item.type = 1;
				item.shareChannel = 6;
				RateDetailActivity.this.goToShare(item);
				dismiss();
			}
			
			@Override
			public void sinaBtnClick() {
				ShareItem item = new ShareItem();
				item.title = RateDetailActivity.this.getIntent().getStringExtra("title");
				item.url = RateDetailActivity.this.getString(R.string.weibo_gameDownload_content)+RateDetailActivity.this.getIntent().getStringExtra("aid");
				item.imagePath = SDCardUtil.getThumnailFileName(RateDetailActivity.this, item.title);
				item.type = 1;
				item.shareChannel = 5;
				RateDetailActivity.this.goToShare(item);
				dismiss();
			}
		};
		
		mNoDataLayout = this.findViewById(R.id.network_unavaliable);
		
		layout = (LinearLayout) findViewById(R.id.rate_detail_middle);
		text_content = (TextView) findViewById(R.id.rate_detail_title_content);
		list_rate = (ListView) findViewById(R.id.rate_detail_listview);
		mLoading = findViewById(R.id.loading);
		// The detail section stays hidden until the success reply makes it visible.
		layout.setVisibility(View.GONE);
		
		// The adapter receives the same handler that processes the download message below.
		adapter = new RateDetailAdapter(this, handler);
		list_rate.setAdapter(adapter);
		
		mNoDataLayout.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void updateView(Map<String,Object> map){
		// Every map value is cast to String, so a value of another type throws ClassCastException.
		String aidString=(String) map.get("aid");
		String litpicString=(String) map.get("litpic");
		String contentString=(String) map.get("description");
		
		/*** image ***/

		int newWidth = DeviceUtils.getScreenWidth(this);
		int newHeight = (int) getResources().getDimension(R.dimen.common_img_height);
		// The downloader is sized to the full screen width and the common image height dimension.
		mImageDownloader = new MyImageDownloader(this, newWidth, newHeight);
		
		if (SDCardUtil.isMounted()) {
			if (MyTextUtils.isEmpty(litpicString)) {
				
			} else {
				
			}
		}
		
		/** 文字内容 **/
		content = contentString.trim();
		// updateView needs a non-null "description" in the map, since it is trimmed before being
		// shown.
		text_content.setText(content);
	}
	

	@Override
	protected void onClickTitleBarEvent(int type) {
		if(type==0){
			finish();
		}else if(type==1){
			// Share clicks are ignored until the detail reply has set isShare.
			if (!isShare) {
				return;
			}
			MobclickUtils.sendShareClickEvent(this);
			// The share button is made unclickable and re-enabled after 1500 ms via handler, so
			// rapid taps cannot open the dialog again meanwhile.
			ly.rightButton.setClickable(false);
			final String title = getIntent().getStringExtra("title");
			final String shareUrl = getString(R.string.weibo_default_content);
			shareDialog.show();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ly.rightButton.setClickable(true);
				}
			}, 1500);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.network_unavaliable:{
			initialize();
			break;
		}
		default:
			break;
		}
		
	}
	
	
	
	/***json***/
	
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取评测详情成功
			case 40978:{
				
				// Sharing is enabled and the layout shown before the result is checked, so both
				// happen even when the reply holds no JSON.
				isShare = true;
				
				mLoading.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				if (result != null && result.jsonObject != null) {
					LogHelper.i(TAG, "handleMessage, GET_RATE_DETAIL_SUCCESS: "
							+ result.jsonObject.toString());
					Map<String,Object> map=TabRateJsonUtil.parseByJsonRateDetail(result.jsonObject);
					updateView(map);
					/** 赛场条目 **/
					String listsString=(String) map.get("rgames");
					// Rows come from a second parse of the "rgames" string held in the map, not
					// from the JSON object directly.
					ArrayList<RateDetailItem> list=TabRateJsonUtil.parserByJsonRateDetailItem(listsString);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else{
					LogHelper.w(TAG, "handleMessage, result is null.");
				}
				break;
			}
			// 获取评测详情失败
			case 40979:{
				mLoading.setVisibility(View.GONE);
				// Failure swaps the loading view for the no-network view; tapping it calls
				// initialize again.
				mNoDataLayout.setVisibility(View.VISIBLE);
				break;
			}
			
			// 列表项点击下载
			case 33026: {
				// The download click event is sent before the null check, so it is counted even
				// when no item arrives.
				MobclickUtils.sendDlClickEvent(RateDetailActivity.this);
				RateDetailItem listItem = (RateDetailItem) msg.obj;
				if(listItem == null) {
					LogHelper.w(TAG, "handleMessage, listItem is null.");
					return;
				}
				// The row is converted to a DownloadJsonItem and handed to a fresh DwonQuoteEnter
				// to start the download job.
				DownloadJsonItem jsonItem = DownloadConverter.convertRateDetailListItem(listItem);
				DwonQuoteEnter enter = new DwonQuoteEnter(RateDetailActivity.this);
				enter.downloadTaskJob(jsonItem);
				break;
			}
			
			default:
				break;
			}
		};
	};

}
