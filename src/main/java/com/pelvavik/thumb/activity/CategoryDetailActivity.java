/*
 * Shows a paged list of games for one category, using the intent extra "gametype", and requests
 * each page through TaskClient.requestCategoryDetail with mHandler as the reply target. An initial
 * load or pull-to-refresh sets isFromInit, so the handler replaces the adapter's rows. A
 * bottom-of-list load clears it, so the handler appends the page fetched from
 * GlobalVar.CATEGORYDETAIL_NEXTCURSOR. isRequest lets only one bottom load run until the handler
 * answers. The footer spinner is shown or removed by comparing the adapter count with
 * GlobalVar.CATEGORYDETAIL_TOTALNUMBER. The same handler is passed to the adapter, and its 12802
 * case starts a download for a MyGameOrderItem.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.CategoryDetailAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CategoryDetailActivity extends CommonMainActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
 
    private static final String TAG = "CategoryDetailActivity";
  
    private PullToRefreshListView mListView;
    private CategoryDetailAdapter adapter;
    private View mNoDataLayout;
    private View mLoading;
	private View listBottomLoading;
	private MyGameOrderItem item;
	private String gametype;
	private boolean isFromInit;
	
	private int lastVisiablePositon;
	private boolean isRequest; 
    
    /**
     * Every handled outcome of a list request sets isRequest back to true, so the next scroll to
     * the bottom can fire another load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
                case 16896:
                    isRequest = true;
                    // The jsonObject is dereferenced for logging before parsing, so this case
                    // expects a result with a non-null jsonObject.
                    CommonAsyncTaskResult commonAsyncTaskResult = (CommonAsyncTaskResult) msg.obj;
                    // 解析json对象
                    LogHelper.i(TAG, "handleMessage, result.jsonObject= "
                            + commonAsyncTaskResult.jsonObject.toString());
                    ArrayList<MyGameOrderItem> list = MyGameJsonUtil
                            .parseByJsonCategoryDetail(commonAsyncTaskResult.jsonObject);
                    // A first-page result replaces the rows, re-sets the adapter and closes the
                    // refresh header; a later page is appended and only needs a notify.
                    if (isFromInit) {
                    	adapter.setmDownloadOrderList(list);
                    	mListView.setAdapter(adapter);
                    	mListView.onRefreshComplete();
                    } else {
                    	adapter.addmDownloadOrderList(list);
                    	adapter.notifyDataSetChanged();
                    }
                    
                    mLoading.setVisibility(View.GONE);
                    // With a total of 25, a count of 20 keeps the footer and a count of 25 removes
                    // it; showFooterLoadingDialog adds it only from 10 rows on.
                    if (adapter.getCount() == GlobalVar.CATEGORYDETAIL_TOTALNUMBER) {
                    	hideFooterLoadingDialog();
                    }else{
                        showFooterLoadingDialog();
                    }
                    break;
                // The rows are left as they are; the no-data overlay appears only when nothing was
                // loaded before, so a failed append keeps earlier rows visible.
                case 16897:
                    mLoading.setVisibility(View.GONE);
                    isRequest = true;
                    if (isFromInit) {
                    	mListView.onRefreshComplete();
                    }
                    if(adapter.getCount()==0){
                    	mNoDataLayout.setVisibility(View.VISIBLE);
                    }else{
                    	mNoDataLayout.setVisibility(View.GONE);
                    }
                    break;
                case 12802:
                    // The click event is sent before the null check, so a null item is still
                    // counted before the early return.
                    MobclickUtils.sendDlClickEvent(CategoryDetailActivity.this);
                    item = (MyGameOrderItem) msg.obj;
                    if (item == null) {
                        LogHelper.w(TAG, "handleMessage, item is null.");
                        return;
                    }
                    DownloadJsonItem jsonItem = DownloadConverter
                            .convertMyGameRecomItem(item, 0);
                    DwonQuoteEnter enter = new DwonQuoteEnter(
                            CategoryDetailActivity.this);
                    enter.downloadTaskJob(jsonItem);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_category_detail);
        String title = getIntent().getStringExtra("title");
        // A missing "title" extra becomes an empty string, so the title bar never receives null.
        if (title == null)
        	title = "";
		setTitleBar(3, title, 0);
		// setMyContentView must run before setTitleBar, which does nothing while the layout is
		// null. init must run before initData, which uses the adapter and views it creates.
		isRequest = true;
        init();
        
        initData();
    }

    private void init() {
        Intent intent = getIntent();
        intent.getStringExtra("title");
        // gametype goes through Integer.parseInt on every request, so a missing or non-numeric
        // extra throws at request time rather than here.
        gametype = intent.getStringExtra("gametype");
        mListView = (PullToRefreshListView) findViewById(R.id.category_detail_listview); 
        mLoading = findViewById(R.id.loading);
        // The footer view is inflated once and then added and removed by reference as pages
        // arrive.
        listBottomLoading = LayoutInflater.from(this).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        adapter = new CategoryDetailAdapter(this, mHandler);
        mListView.setOnItemClickListener(this);    
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mNoDataLayout.setOnClickListener(this);
        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener(){
        	@Override
			public void onRefresh() {
        		// Without a network, the refresh header is closed at once so it does not keep
        		// spinning, and the no-data overlay is shown.
        		if (!NetworkUtil.isNetworkAvaliable(CategoryDetailActivity.this)) {
        			mNoDataLayout.setVisibility(View.VISIBLE);
        			mListView.onRefreshComplete();
		        } else {
		            //加载数据
		        	isFromInit = true;
		        	// A refresh always restarts from cursor 1, the same value initData uses, and
		        	// the handler then replaces the whole list.
		        	TaskClient.requestCategoryDetail(CategoryDetailActivity.this, mHandler, 2,
		        			1, Integer.parseInt(gametype));
		        }
				
			}
        });
        mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener(){
			@Override
			public void onLoad() {
				// For example, with a total of 30, 20 rows, a next cursor of 21 and isRequest
				// true, the page at 21 is requested and further loads are blocked until the
				// handler runs.
				if(adapter.getCount()<GlobalVar.CATEGORYDETAIL_TOTALNUMBER
						&& GlobalVar.CATEGORYDETAIL_NEXTCURSOR<GlobalVar.CATEGORYDETAIL_TOTALNUMBER && isRequest){
					isRequest= false;
					isFromInit = false;
					TaskClient.requestCategoryDetail(CategoryDetailActivity.this, mHandler, 2,
							GlobalVar.CATEGORYDETAIL_NEXTCURSOR, Integer.parseInt(gametype));
				}
			}
        });
    }
    
    
    


    /**
     * Called from onCreate and from tapping the no-data overlay. The request is sent only while
     * the adapter is empty, so a retry after rows are loaded just hides the overlay.
     */
    private void initData() {
        // 判断是否有网络连接
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            //加载数据
        	isFromInit = true;
            mNoDataLayout.setVisibility(View.GONE);
            if(adapter.getCount()==0){
                mLoading.setVisibility(View.VISIBLE);
                TaskClient.requestCategoryDetail(CategoryDetailActivity.this, mHandler, 2,
    					1, Integer.parseInt(gametype));
            }
        }
    }

    @Override  
	protected void onResume() {   
		super.onResume();   
		MobclickAgent.onResume(this);  
	}  
	@Override  
	protected void onPause() {  
		MobclickAgent.onPause(this);  
		super.onPause();  
	}  

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	// The clicked row's aid is passed to MyGameDetailActivity; a null item opens nothing.
    	MyGameOrderItem item = (MyGameOrderItem) adapter.getItem(position);
    	if(item!=null){
		    Intent intent = new Intent(this, MyGameDetailActivity.class);
		    intent.putExtra("aid", item.getAid());
		    CommonUtils.startActivity(this, intent);
    	}
    }
    
    private void hideFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		if (footViewCount > 0) {
			mListView.removeFooterView(listBottomLoading);
		    adapter.notifyDataSetChanged();
		}
	}

    private void showFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		if (adapter.getCount() >= 10 && footViewCount == 0) {
			// Passing false makes the spinner footer unselectable, so clicking it does not count
			// as an item click.
			mListView.addFooterView(listBottomLoading, null, false);
		    adapter.notifyDataSetChanged();
		}
	}

    @Override
    protected void onClickTitleBarEvent(int tag){
    	if(tag==LEFT_BUTTON){
    		finish();
    	}

    }
    
    @Override
	public void onClick(View v) {
		// Tapping the no-data overlay retries the first-page load.
		if (v == mNoDataLayout) {
			initData();
		} 
	}


}
