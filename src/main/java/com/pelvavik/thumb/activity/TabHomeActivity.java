/*
 * Runs the home tab: a rotating focus image flipper above a three-page slide pager, title-bar
 * buttons shown or hidden by a server status reply, and an update check that runs at most once per
 * day. onCreate builds the views, picks the content or no-data layout from network state and the
 * cached focus file, starts the focus and button-status requests, and registers a receiver. When
 * the layout-finish broadcast arrives, sizes are computed and the cached focus JSON fills the
 * flipper. mHandler is the hub: requests and the flipper post to it, and it adds images, runs the
 * 5-second auto-scroll loop and opens detail screens. mFocusMap, keyed by flipper child index, is
 * shared by the handler, addFocusImageView and updateFocusInfo.
 */
package com.pelvavik.thumb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.activity.layout.HomeNewsLayout;
import com.pelvavik.thumb.activity.layout.HomeRecommendLayout;
import com.pelvavik.thumb.activity.layout.HomeSpecialLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.beans.ImgChildItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.network.FocusAsyncTask;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.FileHelper;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.ImageUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.HomeJsonUtil;
import com.pelvavik.thumb.view.FixedViewFlipper;
import com.pelvavik.thumb.view.HomeSlidePagerView;
import com.pelvavik.thumb.view.PageDotLayout;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class TabHomeActivity extends CommonActivity implements View.OnClickListener, OnSlidePagerSelectedListener
{
    private static final String TAG = "TabHomeActivity";

    private LayoutInflater mInflater;

    /**
     * Page of the slide pager selected at start; it is static, so every instance shares it, and
     * within this class it is only read.
     */
    private static int defIndex = 0;
    
    private LinearLayout mhomeblewLayout;
    private HomeSlidePagerView slidePagerView;
    
    /**
     * Title bar height, set in calculateImgSize and used by showOtherPopwindow as the popup's top
     * offset; it stays 0 until the layout broadcast has been handled.
     */
    private float logoHeight;
    
    private RelativeLayout rootLinearLayout;
    private PopupWindow otherPopWindow;

    private Button CaptureButton;
    private Button picButton;
    private ImageButton sendNumButton;

  //焦点图相关的
    private HomeRecommendLayout myGameRecomLayout;
    private HomeSpecialLayout mHomeGameProjectLayout;
    private HomeNewsLayout mHomeGameNewsLayout;
    
    private FrameLayout mFocusLayout;
    private TextView mFocusTitle;
    private PageDotLayout mPageDot;
    private FixedViewFlipper mViewFlipper;

    /**
     * Maps a flipper child index to the item shown there; only items whose bitmap loaded get an
     * entry, so its keys match real children rather than item.position.
     */
    private HashMap<Integer, ImgChildItem> mFocusMap = new HashMap<Integer, ImgChildItem>();
    /**
     * Items parsed from the cached focus JSON, keyed by their own position field; handed out
     * through getTempFocusMap.
     */
    private HashMap<Integer, ImgChildItem> mTempFocusMap = new HashMap<Integer, ImgChildItem>();

    private View mLoading;
    public static View mViewLoading;
    private ImgChildItem focusitem;

    private Animation outToLeft, inFromRight, inFromLeft, outToRight;

    private int topicWidth, topicHeight;
    /**
     * Target size for scaled focus bitmaps; both are 0 until calculateImgSize runs on the layout
     * broadcast.
     */
    private int focusWidth, focusHeight;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the activity and every case below runs on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
            case 24576:// 焦点信息返回
                focusitem = (ImgChildItem) msg.obj;
                if (focusitem == null)
                {
                    LogHelper.w(TAG, "handleMessage,focusitem is null");
                    break;
                }

                // Index the image should take; addFocusImageView replaces the child already there
                // or appends a new one when none exists.
                int pos = msg.arg1;
                addFocusImageView(pos, focusitem);
                mPageDot.setCount(mViewFlipper.getChildCount());
                updateFocusInfo();
                // 24577 reposts itself every 5 seconds, so starting it again while one is queued
                // would run two chains and double the scroll rate.
                if (!hasMessages(24577))
                {
                    sendEmptyMessage(24577);
                }
                break;
            case 24577:// 自动滚动，5秒后再次滚动
                showNextFocus();
                // The self-repost keeps the loop alive until onDestroy removes 24577.
                sendEmptyMessageDelayed(24577, 5000L);
                break;
            case 24578:// 焦点向后滚动
                showNextFocus();
                break;
            case 24579:// 焦点向前滚动
                showPrevFocus();
                break;
            case 24580:// 手势操作后跳转到焦点详情页
                if (mFocusMap.isEmpty())
                {
                    LogHelper.w(TAG, "handleMessage, mFocusMap is null.");
                    break;
                }
                // The flipper's displayed index doubles as the key into mFocusMap, which only
                // holds items whose bitmap loaded, keyed by the child index they occupy.
                int displayIndex = mViewFlipper.getDisplayedChild();
                mPageDot.generatePageControl(displayIndex);
                focusitem = mFocusMap.get(displayIndex);
                if (focusitem == null || MyTextUtils.isEmpty(focusitem.type))
                {
                    LogHelper.i(TAG, "handleMessage,focusitem is null ");
                    break;
                }
                LogHelper.i(TAG, "handleMessage, focusitem.type：　" + focusitem.type);

                startFocusActivity(focusitem);
                break;
            case 45056:// 获取按钮状态成功
                LogHelper.i(TAG, "handleMessage, getButtonStatus success");
                // Expected reply shape is result.value holding int flags; a missing key counts as
                // 0 and hides its button. Example: {"result":{"value":{"xiu":1,"meitu":0}}} makes
                // CaptureButton visible, hides picButton and sets paySwitch to 0.
                CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
                if (ret != null && ret.jsonObject != null)
                {
                	try {
                	JSONObject jsonObject=ret.jsonObject;
                	JSONObject resultObject=null;
                	if(jsonObject.has("result")){
                		resultObject=jsonObject.getJSONObject("result");
                	}
                	
                	if(resultObject!=null){
                		JSONObject valueObject=null;
                		if(resultObject.has("value")){
                			valueObject=resultObject.getJSONObject("value");
                		}
                		
                		if(valueObject!=null){
                			
                			int xiu=0;
                			if(valueObject.has("xiu")){
                				 xiu=valueObject.getInt("xiu");
                			}
                			
                			int meitu=0;
                			if(valueObject.has("meitu")){
                				 meitu=valueObject.getInt("meitu");
                			}
                			
                			int smallgame=0;
                			if(valueObject.has("smallgame")){
                				smallgame=valueObject.getInt("smallgame");
                			}
                			
                			int pay=0;
                			if(valueObject.has("pay")){
                				pay=valueObject.getInt("pay");
                			}
                   // The pay flag is stored on the application singleton rather than in this
                   // activity.
                   ThumbApplication.getInstance().paySwitch=pay;
                            if(meitu==1){
                            	picButton.setVisibility(View.VISIBLE);
                            }else{
                            	picButton.setVisibility(View.GONE);
                            }
                            
                            
                        if(xiu==1){
                        CaptureButton.setVisibility(View.VISIBLE);
                        }else{
                        CaptureButton.setVisibility(View.GONE);
                        }
                            
                		}
                	}
					} catch (JSONException e) {
						// Every getInt runs before any assignment, so a malformed field leaves
						// paySwitch and both buttons as they were.
						e.printStackTrace();
					}

                    LogHelper.i(TAG, "handleMessage, button status." + "success: " + ret.jsonObject.toString());
                }
                else
                {
                    LogHelper.w(TAG, "handleMessage, button status." + "fail: ret is null.");
                }
                break;
            case 45057:// 获取按钮状态失败
                LogHelper.i(TAG, "handleMessage, getButtonStatus fail");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Asks the user to update; the left button passes dlUrl to downLoadApk and closes, the right
     * button only closes.
     */
    private void showUpgradeDialog(final String dlUrl)
    {

        CustomDialog1 playDialog = new CustomDialog1(TabHomeActivity.this)
        {

            @Override
            public void rightBtnClick()
            {
                // 取消
                dismiss();
            }

            @Override
            public void leftBtnClick()
            {
                downLoadApk(dlUrl);
                dismiss();
            }
        };

        playDialog.setDialogTitleImage(R.drawable.thumb_notification);
        playDialog.setDialogTitle(R.string.common_version_update_title);
        playDialog.setDialogMessage(R.string.common_version_update_msg);
        playDialog.show();

    }

    /**
     * Checks the SD card first, then the network; only the unmounted card gives the user a toast,
     * a missing network is just logged.
     */
    protected void downLoadApk(final String url)
    {
        LogHelper.i(TAG, "downLoadApk, url: " + url);
        if (!SDCardUtil.isMounted())
        {
            ToastUtils.toast(this, R.string.sd_unmounted);
        }
        else if (!NetworkUtil.isNetworkAvaliable(this))
        {
            LogHelper.w(TAG, "downLoadApk, network unavailable.");
        }
    }

    /**
     * initView must come first because every later step touches its views; the layout broadcast is
     * sticky, so if it was sent before registration the receiver gets it as soon as it is
     * registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        initView();
        initialize();
        initPagerViewer();
        checkVersion();
        registerReceiver(layoutReceiver, new IntentFilter("com.pelvavik.thumb.action.LAYOUT_FINISH"));
    }

    /**
     * Online, the content is shown and fresh data requested; offline, content is shown only if a
     * cached focus file exists. Also reused as the retry action of the no-network view.
     */
    private void initialize()
    {
        if (NetworkUtil.isNetworkAvaliable(this))
        {
            showContentLayout();
            requestData();
        }
        else
        {
            String focusJson = SDCardUtil.getHomeJsonFileName("focus");
            boolean isExist = FileUtil.isExist(focusJson);
            if (!isExist)
            {
                showNoDataLayout();
            }
            else
            {
                showContentLayout();
            }
        }
    }

    /**
     * Both requests get mHandler so their results come back to the UI thread; the button status
     * reply lands in cases 45056 and 45057.
     */
    private void requestData()
    {
        FocusAsyncTask columnAsyncTask = new FocusAsyncTask(this, this, mHandler, null);
        columnAsyncTask.execute(new JSONObject[0]);
        TaskClient.requestButtonStatus(this,mHandler);
    }

    /**
     * The flipper gets mHandler so its gestures can post the scroll and open-detail messages
     * handled above.
     */
    @SuppressWarnings("deprecation")
    private void initView()
    {
        mInflater = LayoutInflater.from(TabHomeActivity.this);
        CaptureButton = (Button) findViewById(R.id.titleSave);
        sendNumButton=(ImageButton) findViewById(R.id.titleSendNum);
        picButton = (Button) findViewById(R.id.titlePic);
        
        rootLinearLayout = (RelativeLayout) findViewById(R.id.activity_tabhome_root_framelayout);
        mhomeblewLayout = (LinearLayout) findViewById(R.id.tabhome_mypagerview);
        mFocusLayout = (FrameLayout) findViewById(R.id.focus_layout);
        mFocusTitle = (TextView) findViewById(R.id.large_album_title);
        mPageDot = (PageDotLayout) findViewById(R.id.page_dot_layout);
        mViewFlipper = (FixedViewFlipper) findViewById(R.id.large_album);
        mViewFlipper.setHandler(mHandler);

        mLoading = findViewById(R.id.network_unavaliable);
        mViewLoading = findViewById(R.id.loading);
        outToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        inFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);

        inFromLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        outToRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        mLoading.setOnClickListener(this);
        CaptureButton.setOnClickListener(this);
        sendNumButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
    }

    /**
     * Channel ids are 1-based strings built from the tab array, e.g. the third title gets "3". The
     * three pages are added in fixed order: recommend, special, news.
     */
    private void initPagerViewer()
    {
        ArrayList<ChannelType> lists = new ArrayList<ChannelType>();
        String[] tabArray = getResources().getStringArray(R.array.topic_mygame);
        int tabLength = tabArray.length;
        for (int i = 0; i < tabLength; i++)
        {
            lists.add(new ChannelType(tabArray[i], String.valueOf(i + 1)));
        }

        ArrayList<View> list = new ArrayList<View>();
        
       
        
        myGameRecomLayout=new HomeRecommendLayout(this);
        mHomeGameProjectLayout=new HomeSpecialLayout(this);
        mHomeGameNewsLayout=new HomeNewsLayout(this);
        
        list.add(myGameRecomLayout);
        list.add(mHomeGameProjectLayout);
        list.add(mHomeGameNewsLayout);

        slidePagerView = new HomeSlidePagerView(this, lists, list, defIndex, tabLength);
        slidePagerView.setOnSlidePagerSelectedListener(this);
        View localView = slidePagerView.getSlidePagerView();
        mhomeblewLayout.addView(localView);
        slidePagerView.setViewPageSelected(defIndex);
        
    }


    /**
     * Toggled against showNoDataLayout; exactly one of the focus area and the no-network view is
     * visible afterwards.
     */
    private void showContentLayout()
    {
        mFocusLayout.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    private void showNoDataLayout()
    {
        mLoading.setVisibility(View.VISIBLE);
        mFocusLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the flipper from the cached focus JSON. Items whose bitmap fails to load are
     * skipped by addFocusImageView, so the child count and page dots can be fewer than the parsed
     * items; auto-scroll is scheduled 5 seconds later.
     */
    private void initFocus()
    {

        mViewFlipper.removeAllViews();
        String path = SDCardUtil.getHomeJsonFileName("focus");
        File file = new File(path);
        if (!file.exists() || !file.isFile())
        {
            LogHelper.w(TAG, "initFocus, path: " + path + " not exists");
            return;
        }
        String json = FileHelper.getIni(file);
        ArrayList<ImgChildItem> items = HomeJsonUtil.parseFocus(json);
        if (items == null || items.isEmpty())
        {
            LogHelper.w(TAG, "initFocus, items is null.");
            return;
        }
        for (ImgChildItem item : items)
        {
            mTempFocusMap.put(item.position, item);
            addFocusImageView(item.position, item);
        }
        mPageDot.setCount(mViewFlipper.getChildCount());
        mPageDot.generatePageControl(0);
        // 5秒后开始自动滚动
        HandlerUtils.sendMsgDelay(mHandler, 24577, 5000L);
    }

    /**
     * A failed decode, including OutOfMemoryError, leaves the bitmap null and nothing is added.
     * Example: pos 3 with two children means getChildAt(3) is null, so a new view is appended at
     * index 2 and stored in mFocusMap under 2, not 3.
     */
    private void addFocusImageView(int pos, ImgChildItem item)
    {
        Bitmap focusBitmap = null;
        try
        {
            focusBitmap = ImageUtil.getScaleBitmap(this, item.path, focusWidth, focusHeight);
        }
        catch (OutOfMemoryError err)
        {
            err.printStackTrace();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (focusBitmap == null)
        {
            LogHelper.w(TAG, "addFocusImageView, focusBitmap is null.");
            return;
        }
        Drawable drawable = new BitmapDrawable(focusBitmap);
        // getChildAt returns null for an index past the last child, which is what sends an
        // out-of-range pos to the append branch.
        ImageView focusView = (ImageView) mViewFlipper.getChildAt(pos);

        if (focusView == null)
        {
            focusView = new ImageView(this);
            focusView.setScaleType(ImageView.ScaleType.FIT_XY);
            focusView.setBackgroundDrawable(drawable);
            mFocusMap.put(mViewFlipper.getChildCount(), item);
            mViewFlipper.addView(focusView);
        }
        else
        {
            mFocusMap.put(pos, item);
            focusView.setScaleType(ImageView.ScaleType.FIT_XY);
            focusView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Dispatches by view id; the two popup entries also close the popup after acting.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.network_unavaliable:
            initialize();
            break;
        case R.id.titleSave: 
	       	    MobclickUtils.sendLiveClickEvent(this);
				if (!isFinishing()) {
					Intent nineliveint = new Intent(this,com.bravevex.live.activity.MainActivity.class);
					CommonUtils.startActivity(TabHomeActivity.this,nineliveint);
					
		}
        break;
        case R.id.titleSendNum:
        	 Intent sendNumIntent = new Intent(this, TabSendnumActivity.class);
             CommonUtils.startActivity(this, sendNumIntent);
            break;
        case R.id.titlePic:
            Intent picListIntent = new Intent(this, PictureListActivity.class);
            CommonUtils.startActivity(this, picListIntent);
            break;
        case R.id.qrcode_scan:
        	MobclickUtils.sendLiveClickEvent(this);
			Intent liveint = new Intent(this, com.bravevex.live.activity.MainActivity.class);
			CommonUtils.startActivity(TabHomeActivity.this,liveint);
            dismissOtherPopwindow();
            break;
        case R.id.qrcode_share:
            dismissOtherPopwindow();
            break;
        default:
            break;
        }
    }
    /**
     * Works out view sizes once the layout is done, since it needs the tab bar height from
     * MainActivity. The focus area spans the full screen width at the height from the focus
     * dimension.
     */
    private void calculateImgSize()
    {
        float globalPadding = this.getResources().getDimension(R.dimen.home_padding);

        int screenHeight = DeviceUtils.getScreenHeight(this);
        int statusBarHeight = DeviceUtils.getStatusbarHeight(this);

        int tabHeight = MainActivity.getTabHeight();
        logoHeight = this.getResources().getDimension(R.dimen.common_titlebar_height);

        // Example: screen 1280, status bar 50, tab 100, title bar 96, padding 10 gives
        // 1280-50-100-96-40 = 994, then 988 after the 6 below.
        int contentH = (int) (screenHeight - statusBarHeight - tabHeight - logoHeight - globalPadding * 4);
        contentH -= 6;
        int topicDef = 612;

        int screenWidth = DeviceUtils.getScreenWidth(this);
        int itemHeight = (int) this.getResources().getDimension(R.dimen.commo_focusheight);
        focusHeight = itemHeight;
        focusWidth = screenWidth;
        setLayoutParams(mFocusLayout, screenWidth, itemHeight);

        float albumGap = this.getResources().getDimension(R.dimen.album_gap);
        // Two topics side by side: screen width minus the gap and both outer paddings, halved.
        int topicWidth1 = (int) ((screenWidth - albumGap - globalPadding * 2) / 2);

        this.topicWidth = topicWidth1;
        // Multiplying before dividing keeps precision in integer math; with contentH 988 this
        // gives 210444 / 612 = 343.
        this.topicHeight = (contentH * 213) / topicDef;

    }

    /**
     * Zero sizes are logged and skipped; it edits the view's existing params, so the view must
     * already have them, as views inflated from the layout do.
     */
    private void setLayoutParams(View view, int width, int height)
    {
        if (width == 0 || height == 0)
        {
            LogHelper.w(TAG, "setLayoutParams, width: " + width + " ,height: " + height);
            return;
        }
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Returns the live map, so changes made by the caller are seen here.
     */
    public HashMap<Integer, ImgChildItem> getTempFocusMap()
    {
        return mTempFocusMap;
    }

    // 按焦点图类型跳转到对应页面
    private void startFocusActivity(final ImgChildItem item)
    {
        LogHelper.i(TAG, "startFocusActivity, ");
        if (item == null)
        {
            LogHelper.w(TAG, "startFocusActivity, item is null.");
            return;
        }
        LogHelper.w(TAG, "startFocusActivity, item.type = " + item.type);
        if ("article".equals(item.type))
        {
            String itemId = focusitem.aid;
            if (itemId == null)
            {
                LogHelper.w(TAG, "onItemClick, article.newsItem is null.");
                return;
            }
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra("aid", itemId);
            CommonUtils.startActivity(this, intent);
        }
        else if ("spec".equals(item.type))
        {
            String itemId = focusitem.aid;
            if (itemId == null)
            {
                LogHelper.w(TAG, "onItemClick, spec.newsItem is null.");
                return;
            }
            Intent intent = new Intent(this, GameProjectDetailActivity.class);
            intent.putExtra("aid", itemId);
            CommonUtils.startActivity(this, intent);
        }
        else if ("game".equals(item.type))
        {
            String itemId = focusitem.aid;
            if (itemId == null)
            {
                LogHelper.w(TAG, "onItemClick, game.newsItem is null.");
                return;
            }
            Intent intent = new Intent(this, MyGameDetailActivity.class);
            intent.putExtra("aid", itemId);
            CommonUtils.startActivity(this, intent);
        }
        else if ("video".equals(item.type))
        {
            String itemId = focusitem.aid;
            if (itemId == null)
            {
                LogHelper.w(TAG, "onItemClick, video.newsItem is null.");
                return;
            }
            Intent intent = new Intent(this, VideoBetaDetailActivity.class);
            intent.putExtra("aid", itemId);
            CommonUtils.startActivity(this, intent);

        }
        // 手机网游
        else if ("hotnetgame".equals(item.type))
        {
            String itemId = focusitem.aid;
            if (itemId == null)
            {
                LogHelper.w(TAG, "onItemClick, hotnetgamw.newsItem is null.");
                return;
            }
            Intent intent = new Intent(this, RateDetailActivity.class);
            intent.putExtra("aid", focusitem.aid);
            intent.putExtra("title", focusitem.title);
            CommonUtils.startActivity(this, intent);
        }
        // 美图
        else if ("meitu".equals(item.type))
        {
            String itemId = focusitem.aid;
            Intent picListIntent = new Intent(this, PictureListActivity.class);
            CommonUtils.startActivity(this, picListIntent);
        }
        // 发号器
        else if ("fahao".equals(item.type))
        {
        	Intent sendNumIntent = new Intent(this, TabSendnumActivity.class);
            CommonUtils.startActivity(this, sendNumIntent);
        }
        // 秀场
        else if ("meixiu".equals(item.type)){
						 MobclickUtils.sendLiveClickEvent(this);
						if (!isFinishing()) {
							Intent nineliveint = new Intent(this,com.bravevex.live.activity.MainActivity.class);
							CommonUtils.startActivity(TabHomeActivity.this,nineliveint);
							
						}
				}	

    }

    /**
     * Clearing first stops any running animation before the forward pair is set, so the new slide
     * does not inherit the old direction.
     */
    private void showNextFocus()
    {
        mViewFlipper.clearAnimation();
        mViewFlipper.setInAnimation(inFromRight);
        mViewFlipper.setOutAnimation(outToLeft);
        mViewFlipper.showNext();
        updateFocusInfo();
    }

    /**
     * Mirror of showNextFocus, with the animations reversed for the backward direction.
     */
    private void showPrevFocus()
    {
        mViewFlipper.clearAnimation();
        mViewFlipper.setInAnimation(inFromLeft);
        mViewFlipper.setOutAnimation(outToRight);
        mViewFlipper.showPrevious();
        updateFocusInfo();

    }

    /**
     * The page dot follows the displayed index; if that child has no entry or no title, the
     * previous title stays on screen.
     */
    private void updateFocusInfo()
    {
        int index = mViewFlipper.getDisplayedChild();
        mPageDot.generatePageControl(index);
        ImgChildItem item = mFocusMap.get(index);

        if (item != null && !MyTextUtils.isEmpty(item.title))
        {
            mFocusTitle.setText(item.title);
        }
    }

    /**
     * The focus images depend on sizes only known after layout, so sizing and initFocus wait for
     * this broadcast. Removing the sticky intent stops later registrations from replaying it.
     */
    private BroadcastReceiver layoutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.pelvavik.thumb.action.LAYOUT_FINISH"))
            {
                calculateImgSize();
                initFocus();
                removeStickyBroadcast(intent);
            }
        }
    };

    /**
     * Unregistering pairs with onCreate; removing 24577 stops the self-reposting scroll loop,
     * which would otherwise keep posting to this activity after it is gone.
     */
    @Override
    protected void onDestroy()
    {
        unregisterReceiver(layoutReceiver);
        mHandler.removeMessages(24577);
        super.onDestroy();

    }

    /**
     * Analytics resume pairs with onPause; the SD card warning is shown again on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!SDCardUtil.isMounted())
        {
            ToastUtils.toast(this, R.string.sd_unmounted);
        }
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Limits the update check to once per day by comparing day-of-year numbers. Example: stored 45
     * and today 46 runs the check; stored 46 today skips it.
     */
    private void checkVersion()
    {
        if (!NetworkUtil.isNetworkAvaliable(this))
        {
            LogHelper.w(TAG, "checkVersion, network unavaliable.");
            return;
        }
        int lastActivateDay = LocalConfig.getActivateDay(this);
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        LogHelper.i(TAG, "checkVersion, lastActivateDay: " + lastActivateDay + " ,curDay: " + curDay);
        if (lastActivateDay != curDay)
        {
            LogHelper.i(TAG, "checkVersion,today is no update");
            umentCheckVersion();
        }
    }

    /**
     * Status 0 shows the dialog without saving the day, so the check runs again on the next
     * launch; status 1 saves today. After a download, success saves today and failure saves curDay
     * - 1, e.g. 99 on day 100, so the next launch that day still differs and checks again.
     */
    private void umentCheckVersion()
    {
        // The settings and listeners are set first, so that the check below runs with them.
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi下也检测更新
        UmengUpdateAgent.setUpdateAutoPopup(false);// 取消自动更新提示

        // 下面是update完成之后的回调函数实现
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
            {
                switch (updateStatus)
                {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(TabHomeActivity.this, updateInfo);
                    break;
                case 1: // has no update
                    int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    LocalConfig.setActivateDay(TabHomeActivity.this, curDay);
                    break;
                }
            }
        });

        // 下面是关于是否下载完成对应的回调
        UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener()
        {
            @Override
            public void OnDownloadEnd(int downloadStatus)
            {
                int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                if (downloadStatus == 1)
                {
                    LocalConfig.setActivateDay(TabHomeActivity.this, curDay);
                    LogHelper.w(TAG, "OnDownloadEnd, download success.");
                }
                else
                {
                    LocalConfig.setActivateDay(TabHomeActivity.this, curDay - 1);
                    LogHelper.w(TAG, "OnDownloadEnd, download fail.");
                }
            }
        });
        UmengUpdateAgent.update(this);
    }
    /**
     * Title bar event type 1 opens the live screen, the same as CaptureButton.
     */
    @Override
    protected void onClickTitleBarEvent(int type)
    {
        switch (type)
        {
        case 1:
        	MobclickUtils.sendLiveClickEvent(this);
			if (!isFinishing()) {
				Intent liveint = new Intent(this,com.bravevex.live.activity.MainActivity.class);
				CommonUtils.startActivity(TabHomeActivity.this,liveint);
				
	}
           
            break;
        }
    }
    /**
     * Callback interface that receives the index of the current screen.
     */
    public interface ScrollToScreenCallback
    {
        public void callback(int currentScreen);
    }
    /**
     * Works as a toggle: a second call while the popup is showing only closes it. Its width is
     * half the screen plus 24, e.g. 384 on a 720-wide screen, placed top-right just below the
     * status bar and title bar.
     */
    private void showOtherPopwindow()
    {
        if (otherPopWindow != null && otherPopWindow.isShowing())
        {
            otherPopWindow.dismiss();
            return;
        }
        
        int top = (int) (DeviceUtils.getStatusbarHeight(this) + logoHeight);

        View defView = mInflater.inflate(R.layout.view_tab_more, null);

        View scanView = defView.findViewById(R.id.qrcode_scan);
        View shareView = defView.findViewById(R.id.qrcode_share);
        scanView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        int width = DeviceUtils.getScreenWidth(this);
        otherPopWindow = new PopupWindow(defView, width / 2 + 24, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherPopWindow.update();
        otherPopWindow.setTouchable(true);
        otherPopWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the popup dismisses it.
        otherPopWindow.setBackgroundDrawable(new BitmapDrawable());
        otherPopWindow.setFocusable(true);
        otherPopWindow.showAtLocation(rootLinearLayout, Gravity.TOP | Gravity.RIGHT, 0, top);
    }
    
    private void dismissOtherPopwindow()
    {
        if (otherPopWindow != null && otherPopWindow.isShowing())
        {
            otherPopWindow.dismiss();
        }
    }

    /**
     * Back is consumed and routed to doQuitHandling instead of the default finish; all other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean action = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          //点击返回键退出
          doQuitHandling();
          action = true;
        }
        else
        {
            action = super.onKeyDown(keyCode, event);
        }
        return action;
    }
	/**
	 * Tells whichever home page became visible that it was selected, matching on the view's type.
	 */
	@Override
	public void onSlidePagerSelected(int index, View selectedView, ChannelType selectedChannelType) {

		if(selectedView instanceof HomeRecommendLayout){
			myGameRecomLayout.pageSelected();
		}else if(selectedView instanceof HomeSpecialLayout){
			mHomeGameProjectLayout.pageSelected();
		} else if(selectedView instanceof HomeNewsLayout){
			mHomeGameNewsLayout.pageSelected();
		}
	}

}
