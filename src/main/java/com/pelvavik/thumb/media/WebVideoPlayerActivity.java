/*
 * Plays one web video with the platform MediaPlayer on a SurfaceView, under overlay controls for
 * seeking, volume, brightness, screen fit and sharing. onCreate wires the views and calls
 * playInit, which reads the "type" and "webItem" extras and, for type 1, creates the player. Once
 * the surface exists, doSysDecodePlay gives the item's URI and myHandler to a
 * GetRedirectUrlThread. Handler message 2024 carries a final URL into startMediaPlayer, which
 * prepares asynchronously, and onPrepared starts playback and records load statistics. MyHandler
 * runs the timed and cross-thread work: hiding bars and overlays, play-time and network-rate
 * updates, completion, loading errors and item switches.
 */
package com.pelvavik.thumb.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ShareActivity;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.RepeatingImageView;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.pelvavik.thumb.view.dialog.ShareCustomDialog1;
import com.pelvavik.thumb.view.seekbar.VerticalSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * The activity registers itself as each MediaPlayer listener in startMediaPlayer, so the callbacks
 * below fire for the player prepared there.
 */
public class WebVideoPlayerActivity extends BasePlayerActivity implements OnClickListener,
        OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener, OnErrorListener,
        OnBufferingUpdateListener, OnSeekCompleteListener, OnInfoListener {

    private static final String TAG = "WebVideoPlayerActivity";
    /**
     * Created first in onCreate because nearly every later step posts to it; onDestroy and
     * doSysDecodeUnInit clear every pending message and runnable on it.
     */
    private MyHandler myHandler;
    /**
     * Null until doSysDecodeInit or startMediaPlayer creates it; doSysDecodeUnInit and
     * doSysDecodeRealeaseAndStart set it back to null.
     */
    private MediaPlayer mediaPlayer;

    private ImageView m_BtnPlayPause;
    private ViewFlipper m_ViewFlipper;
    private TextView mCurTime;
    private TextView m_DurationTime;
    private TextView m_SysTime;
    private TextView loadingText;
    private TextView rxRatesText2;
    private TextView rxRatesText;
    private TextView movieNameText;
    private TextView textTips;
    private TextView batteryText;
    private LinearLayout mCtrlbarBottomLayout;
    private RelativeLayout mCtrlbarTopLayout;
    private RelativeLayout loadingLayout;
    private SeekBar seekBar;

    private RepeatingImageView backwardBtn;
    private RepeatingImageView forewardBtn;
    private ImageView videoPlayerCtrlbarBackImg;
    private ImageView videoPlayerCtrlbarInitBack;
    private RelativeLayout gestureLeftLayout;
    private RelativeLayout gestureRightLayout;

    private SurfaceView sysSurfaceView;
    private SurfaceHolder sysHolder;

    /**
     * Static, so its value is shared by every instance; playInit sets it from the "type" extra,
     * and only value 1 starts loading or updates buffering progress.
     */
    private static int sMediaType = 0;
    private static final int VIDEOPLAYER_SYS_DECODE_SURFACEVIEW = 1;

    /**
     * Starts as an empty placeholder in onCreate; playInit replaces it with the "webItem" extra,
     * and handler message 7021 can swap in another item.
     */
    private WebItem mCurWebItem;
    /**
     * Holds the item URI from the last doSysDecodePlay call, before redirect resolution; the share
     * dialog sends this value.
     */
    private String playUrl;
    private ShareCustomDialog1 shareDialog;

    // 控制栏
    private ImageView screenPointBtn;
    private ImageView dlButton;
    private ImageView shareButton;

    // 上次出错重试时的播放位置
    private int prePosition;
    // 滑动音量亮度条
    private VerticalSeekBar mLeftSeekBar;
    private VerticalSeekBar mRightSeekBar;
    private ImageView mLeftImage;
    private ImageView mRightImage;

    private SimpleDateFormat dateFormat;
    /**
     * Lets onError handle only the first error of a playback attempt; doSysDecodeInit and
     * doSysDecodePlay reset it.
     */
    private boolean hasErrored = false;

    /**
     * False until playSuccess, so taps and the end of a phone call do not bring up the control
     * bars before the video plays.
     */
    private boolean isShowControllLayout;
    /**
     * Reset in each onStart; the receiver swallows the first connectivity broadcast after that and
     * reacts only to later ones.
     */
    private boolean isNetworkChanged;
    private boolean isSharedPause;
    private long preRxBytes;// 上次统计网速时的总流量
    private long loadingRxBytesPre;// 记录加载视频时的流量
    private long loadPreTime;// 记录视频加载时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.videoplayer);
        myHandler = new MyHandler(this);

        isShowControllLayout = false;

        m_BtnPlayPause = (ImageView) findViewById(R.id.videoPlayer_ctrlbar_playpause);
        backwardBtn = (RepeatingImageView) findViewById(R.id.videoPlayer_ctrlbar_backward);
        forewardBtn = (RepeatingImageView) findViewById(R.id.videoPlayer_ctrlbar_foreward);

        sysSurfaceView = (SurfaceView) findViewById(R.id.videoPalyer_sysDecode_surfaceView);

        m_SysTime = (TextView) findViewById(R.id.movie_ctrlbar_systime);
        movieNameText = (TextView) findViewById(R.id.movie_ctrlbar_name);
        mCurTime = (TextView) findViewById(R.id.videoPlayer_curtime);
        m_DurationTime = (TextView) findViewById(R.id.videoPlayer_durationTime);
        mCtrlbarBottomLayout = (LinearLayout) findViewById(R.id.videoPlayer_controlBar_bottom);
        mCtrlbarTopLayout = (RelativeLayout) findViewById(R.id.videoPlayer_controlBar_top);

        videoPlayerCtrlbarBackImg = (ImageView) findViewById(R.id.videoPlayer_ctrlbar_back);
        videoPlayerCtrlbarInitBack = (ImageView) findViewById(R.id.videoPlayer_ctrlbar_init_back);

        m_ViewFlipper = (ViewFlipper) findViewById(R.id.videoPalyer_viewFlipper);
        batteryText = (TextView) findViewById(R.id.batteryText);

        screenPointBtn = (ImageView) findViewById(R.id.videoPlayer_ctrlbar_viewpoint);
        rxRatesText = (TextView) findViewById(R.id.videoPlayer_RxRates);
        rxRatesText2 = (TextView) findViewById(R.id.videoPlayer_RxRates2);
        loadingLayout = (RelativeLayout) findViewById(R.id.videoPlayer_loadingLayout);
        loadingText = (TextView) findViewById(R.id.videoPlayer_loadingText);

        shareButton = (ImageView) findViewById(R.id.videoPlayer_ctrlbar_share);
        dlButton = (ImageView) findViewById(R.id.videoPlayer_dl);

        textTips = (TextView) findViewById(R.id.videoPlayer_textTips);

        // 点击事件
        dlButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        screenPointBtn.setOnClickListener(this);

        backwardBtn.setOnClickListener(this);
        forewardBtn.setOnClickListener(this);
        m_BtnPlayPause.setOnClickListener(this);

        videoPlayerCtrlbarBackImg.setOnClickListener(this);
        videoPlayerCtrlbarInitBack.setOnClickListener(this);

        // Returning true consumes every touch on the bar, so taps on its buttons do not fall
        // through to onTouchEvent and toggle the bars.
        mCtrlbarBottomLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mCtrlbarTopLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        seekBar = (SeekBar) findViewById(R.id.videoPlayer_ctrlbar_seekbar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // These must run before playInit and onStart: showLoadingDialog in playInit touches the
        // gesture layouts, and onStart sets mLeftSeekBar.
        initLeftLayout();
        initRightLayout();
        bindNavigationMenuEvent();

        // Playback is deferred until the surface exists, because surfaceCreated is what calls
        // doSysDecodePlay.
        sysHolder = sysSurfaceView.getHolder();
        sysHolder.addCallback(sysCallback);
        // Push buffers were required for video display on old platform versions; newer versions
        // ignore this setting.
        sysHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCurWebItem = new WebItem();

        // Formats the clock shown in m_SysTime each time updateNetworkRates runs.
        dateFormat = new SimpleDateFormat("HH:mm");
        // Both share handlers build the same ShareItem and differ only in shareChannel (6 or 5).
        // Each closes the dialog, flags isSharedPause and starts ShareActivity with request code
        // 0. Playback was already paused by clickShareButton.
        shareDialog = new ShareCustomDialog1(this) {
            @Override
            public void tencBtnClick() {
                ShareItem item = new ShareItem();
                item.videoUrl = playUrl;
                item.url = getString(R.string.weibo_default_content);
                item.title = mCurWebItem.getAlbumTitle();
                item.type = 3;
                item.shareChannel = 6;
                dismiss();
                Intent intent = new Intent(WebVideoPlayerActivity.this, ShareActivity.class);
                intent.putExtra("shareItem", item);
                isSharedPause = true;
                startActivityForResult(intent, 0);
            }

            @Override
            public void sinaBtnClick() {
                ShareItem item = new ShareItem();
                item.videoUrl = playUrl;
                item.url = getString(R.string.weibo_default_content);
                item.title = mCurWebItem.getAlbumTitle();
                item.type = 3;
                item.shareChannel = 5;
                dismiss();
                Intent intent = new Intent(WebVideoPlayerActivity.this, ShareActivity.class);
                intent.putExtra("shareItem", item);
                isSharedPause = true;
                startActivityForResult(intent, 0);
            }
        };

        // Sets the byte-count baseline so the first updateNetworkRates call measures only traffic
        // since this point.
        initRates();
        playInit();
    }

    /**
     * Reads total bytes received by the device; below API 8, or when the TrafficStats class is
     * missing, preRxBytes stays 0.
     */
    private void initRates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                preRxBytes = TrafficStats.getTotalRxBytes();// 开始加载视频前获取总流量
            }
            catch (NoClassDefFoundError er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * The initial back button is visible only until playback succeeds or the control bars first
     * appear.
     */
    private void hideInitBack() {
        videoPlayerCtrlbarInitBack.setVisibility(View.GONE);
    }

    protected void onStart() {
        LogHelper.i(TAG, "onStart, --------------------");
        super.onStart();
        // Paired with unregisterReceiver in onStop, so broadcasts are handled only while the
        // activity is started.
        registerReceiver();
        isNetworkChanged = false;

        if (mediaPlayer != null) {
            LogHelper.i(TAG, "onStart, media is playing = " + mediaPlayer.isPlaying());
            LogHelper.i(TAG, "onStart, mediaPlayer.getCurrentPosition() = "
                    + mediaPlayer.getCurrentPosition());
        }

        if (mediaPlayer != null && !mediaPlayer.isPlaying() && seekBar.getProgress() > 0) {// 播放完成之后
            LogHelper.i(TAG, "onStart, 进入if");
        }

        // Scales mBrightness onto the 0–100 slider; for example 0.6 gives progress 60.
        int progress = (int) (mBrightness * 100);
        mLeftSeekBar.setProgress(progress);
    };

    protected void onResume() {
        LogHelper.i(TAG, "onResume, --------------------");
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with stopMonitorNetworkFlow in onPause, so monitoring runs only while the
        // activity is in the foreground.
        startMonitorNetworkFlow(myHandler);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        stopMonitorNetworkFlow();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the pending bar hide, stops time updates and pauses, so playback does not keep
        // running behind a stopped activity.
        myHandler.removeMessages(7012);
        stopUpdatePlayTimeTask();
        doMediaPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Discards queued online loading errors so they cannot toast or close the screen after it
        // is left.
        myHandler.removeMessages(7019);
        unregisterReceiver(mVideoReceiver);
        stopUpdatePlayTimeTask();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message and runnable before the player is released, so none runs
        // against a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        doSysDecodeUnInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The initial back button finishes at once, while the bar's back button goes through
            // clickBackKey, which also releases the player.
            case R.id.videoPlayer_ctrlbar_init_back:// 返回
                finishPlayActivity();
                break;
            case R.id.videoPlayer_ctrlbar_back:// 返回键
                clickBackKey();
                break;
            case R.id.videoPlayer_ctrlbar_share: {// 分享
                // Disables the share button for 1500 ms so quick repeated taps cannot open the
                // dialog twice.
                shareButton.setClickable(false);
                clickShareButton(this);
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        shareButton.setClickable(true);
                    }
                }, 1500);
            }
                break;
            case R.id.videoPlayer_dl:// 下载
                clickDlButton();
                break;
            case R.id.videoPlayer_ctrlbar_playpause:// 播放/暂停键
                clickPlayAndPauseButton();
                break;
            case R.id.videoPlayer_ctrlbar_backward:// 后退
                clickPrevButton();
                break;
            case R.id.videoPlayer_ctrlbar_viewpoint:// 全屏/默认
                clickScreenModeChange();
                break;
            case R.id.videoPlayer_ctrlbar_foreward:// 前进
                clickNextButton();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true, so the default back handling does not also run.
        boolean isResult = true;
        switch (keyCode) {
        	case KeyEvent.KEYCODE_VOLUME_UP:
        		// Steps the music stream one unit, then reads back the level AudioManager settled
        		// on and shows it on the right slider.
        		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        		showRightLayout();
                updateRightProgress(current);
        		break;
        	case KeyEvent.KEYCODE_VOLUME_DOWN:
        		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 0);
        		int current2 = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        		showRightLayout();
                updateRightProgress(current2);
                break;
            case KeyEvent.KEYCODE_BACK:// 退出
                clickBackKey();
                break;
            default:
                isResult = super.onKeyDown(keyCode, event);
                break;
        }
        return isResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles the bars only after playback has succeeded and only on finger lift; every touch
        // is reported as consumed.
        if (isShowControllLayout && MotionEvent.ACTION_UP == event.getAction()) {
            ctrlBarChangeState();
        }
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Every seek, whether from the seek bar or the step buttons that paused the player, ends
        // here: playback restarts and playSuccess hides loading and restarts the time updates.
        int newpos = mediaPlayer.getCurrentPosition();
        LogHelper.d(TAG, "onSeekComplete, newpos=============================： " + newpos);
        mediaPlayer.start();
        playSuccess();
    }

    /**
     * Besides hiding loading, this turns on tap toggling of the control bars and removes the
     * initial back button.
     */
    private void playSuccess() {
        dismissLoadingDialog();
        m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_pause_selector);
        startUpdatePlayTimeTask(mediaPlayer, myHandler, 1000);
        isShowControllLayout = true;
        hideInitBack();
    }

    /**
     * Like playSuccess, but leaves the control-toggle flag and the initial back button as they
     * are.
     */
    private void dismissLoadingAndSetBtnEnable() {
        dismissLoadingDialog();
        m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_pause_selector);
        startUpdatePlayTimeTask(mediaPlayer, myHandler, 1000);
    }
    
    /**
     * Used after a seek-bar drag with a 10 s delay, in case onSeekComplete has not already
     * restarted the UI.
     */
    private void dismissLoadingAndSetBtnEnable(int delay) {
    	myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingAndSetBtnEnable();
			}
		}, delay);
	}

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
       // The failure event is sent on every error callback, including ones that hasErrored then
       // ignores.
       String errorUri = mCurWebItem.getUri();
        if (!MyTextUtils.isEmpty(errorUri))
            MobclickUtils.sendVideoFailEvent(this, "mp4", errorUri);

        if (!hasErrored) {
            stopUpdatePlayTimeTask();// 停止更新时间
            hasErrored = true;
            Log.e(TAG, "onError, what: " + arg1 + "  extra: " + arg2);
            if (NetworkUtil.isNetworkAvaliable(this)) {
                // Stays 0 when the player cannot report a position, which always leads to the
                // give-up branch below.
                int currentPosition = 0;
                try {
                    currentPosition = player.getCurrentPosition();
                }
                catch (IllegalStateException e) {
                    Log.w(TAG, "onError  mp.getCurrentPosition IllegalStateException");
                }
                // Example: prePosition 0, error at 25,000 ms gives 25,000 > 10,000 and ≥ 10,000,
                // so it retries and prePosition becomes 25,000. A later error at 30,000 is below
                // 35,000, so it gives up. An error at 8,000 gives up at once.
                if (currentPosition > 10 * 1000 && currentPosition >= prePosition + 10 * 1000) {// 能播十秒,认定是播放中错误,才继续断点续播,否则停止播放
                    prePosition = currentPosition;
                    Log.e(TAG, "system decode onError;  try agine currentPosition=" + prePosition);
                    // The restart resolves the URL again and starts from the beginning;
                    // prePosition serves only as the threshold above, and no seek to it happens.
                    doSysDecodeRealeaseAndStart();// 重新播放
                }
                else {
                    Log.e(TAG, "system decode onError;  normal");
                    doSysDecodeUnInit();
                    ToastUtils.toastLong(this, R.string.videoPlayer_cant_play_in_trouble);
                    clickBackKey();
                }
            }
            else {
                ToastUtils.toastLong(this, R.string.videoPlayer_newwork_not_well);
                clickBackKey();
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogHelper.i(TAG, "onPrepared");
        try {
            // Measures from loadPreTime, which startMediaPlayer set just after prepareAsync.
            long times = System.currentTimeMillis() - loadPreTime;// 统计视频加载的时间
            long bytes = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                try {
                    bytes = TrafficStats.getTotalRxBytes() - loadingRxBytesPre;// 结束加载视频后获取总流量
                }
                catch (NoClassDefFoundError er) {
                    er.printStackTrace();
                }
            }

            mCurWebItem.setLoadingTime(times);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && times != 0) {
                // Bytes are divided by 1024 in integer math first. Example: 2,097,152 bytes over
                // 4,000 ms gives 2048 / 4.0 = 512, stored as "512KB/s". The times != 0 check keeps
                // the divisor nonzero.
                String speed = (int) ((float) (bytes / 1024) / (times / 1000f)) + "KB/s";
                mCurWebItem.setAveSpeed(speed);
            }
            else {
                // Stores the literal text "null" when no rate can be computed.
                mCurWebItem.setAveSpeed("null");
            }
            // Starts playback, then applies the saved fit mode, which needs the started player to
            // size the surface.
            doSeekToPlayMemory();
            doFitScreenMode(LocalConfig.getFitVideoMode(this));
            m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_pause_selector);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogHelper.i(TAG, "onCompletion, ");
        // Completion is handed to handler message 2023, which runs onPlayCompletioned on the main
        // thread.
        HandlerUtils.sendMsg(myHandler, 2023);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        switch (sMediaType) {
            case VIDEOPLAYER_SYS_DECODE_SURFACEVIEW:
                if (mp.isPlaying()) {
                    // Maps the buffered percentage onto the millisecond scale of the seek bar.
                    // Example: max 600,000 and 25 % give 150,000. The product fits in an int only
                    // while max × 100 does, which holds for durations up to about 21,474,836 ms.
                    seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                }
                break;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the not-seekable case reports the info as handled; every other case returns false.
        boolean isReturnResult = false;
        int sdk = Build.VERSION.SDK_INT;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogHelper.v(TAG, "onInfo, what: media_info_video_track_lagging ,extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogHelper.v(TAG, "onInfo, what: media_info_unknown ,extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: // 处理不能跳转的情况
                ToastUtils.toastLong(this, R.string.seek_not_available);
                LogHelper.v(TAG, "onInfo, what: media_info_not_seekable ,extra: " + extra);
                isReturnResult = true;
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogHelper.v(TAG, "onInfo, what: media_info_bad_interleaving ,extra: " + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The buffering start and end info codes are delivered only from API 9; buffering
                // start shows the loading overlay, which also hides the gesture layers.
                if (sdk >= 9) {// OS需要2.3或以上
                    LogHelper.v(TAG, "onInfo, what: media_info_buffering_start ,extra: " + extra);
                    showLoadingDialog();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (sdk >= 9) {// OS需要2.3或以上
                    LogHelper.v(TAG, "onInfo, what: media_info_buffering_end ,extra: " + extra);
                    m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_pause_selector);
                    dismissLoadingDialog();
                }
                break;
            default:
                LogHelper.w(TAG, "onInfo, what: " + what + " ,extra: " + extra);
                break;
        }
        return isReturnResult;
    }

    @Override
    public void callStateIdele() {
        // Brings the bars back for 6 s when a call ends, but only once playback has succeeded;
        // playback paused on ringing is not resumed here.
        if (isShowControllLayout) {
            showCtlbarAndDismissDelay(6000);
        }
    }

    @Override
    public void callStateRinging() {
        doMediaPause();
    }

    private void doSysDecodeInit() {
        LogHelper.i(TAG, "doSysDecodeInit, ");

        // Hides the bars and blocks tap toggling until the next playSuccess; an existing player is
        // reused rather than replaced.
        isShowControllLayout = false;
        dismissControllor();

        hasErrored = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        m_ViewFlipper.setDisplayedChild(1);
    }

    /**
     * With an empty URI only a warning is logged, and the loading overlay shown just above stays
     * up.
     */
    private synchronized void doSysDecodePlay() {
        LogHelper.i(TAG, "doSysDecodePlay, ");
        hasErrored = false;
        showLoadingDialog();

         playUrl = mCurWebItem.getUri();

        if (MyTextUtils.isEmpty(playUrl)) {
            LogHelper.w(TAG, "doSysDecodePlay, playUrl is null.");
        }
        else {
            LogHelper.v(TAG, "doSysDecodePlay, playUrl: " + playUrl);
            // URL resolution runs off the main thread; the handler's 2024 case accepts a final URL
            // and passes it to startMediaPlayer.
            new GetRedirectUrlThread(myHandler, playUrl).start();
        }
    }

    private void startMediaPlayer(String finalUrl) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a previously used player to the idle state, so setDataSource is a
            // legal call on it.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(sysHolder);
            mediaPlayer.setDataSource(ThumbHttpClient.toServerUrl(finalUrl));
            // The player's callbacks arrive through the main looper, where this method runs, so
            // setting the listeners right after prepareAsync still happens before onPrepared.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);// 错误处理

            // Baselines for the load time and traffic that onPrepared turns into loading time and
            // average speed.
            loadPreTime = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                try {
                    loadingRxBytesPre = TrafficStats.getTotalRxBytes();// 加载视频时获取总流量
                }
                catch (NoClassDefFoundError er) {
                    er.printStackTrace();
                }
            }

        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized boolean doSysDecodeUnInit() {
        LogHelper.i(TAG, "system decode uninit");
        // Also drops every pending message, including time updates and bar hides; returns whether
        // a player was released.
        myHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer == null) {
            return false;
        }
        mediaPlayer.release();
        mediaPlayer = null;
        return true;
    }

    /**
     * Releases the given player on a background thread so the main thread is not blocked;
     * clickBackKey calls it just before finishing.
     */
    private synchronized void doSysDecodeRealease(final MediaPlayer sysMediaPlayer) {
        LogHelper.i(TAG, "system decode release");
        stopUpdatePlayTimeTask();
        myHandler.removeCallbacksAndMessages(null);
        if (sysMediaPlayer != null) {
            new Thread() {
                public void run() {
                    if (sysMediaPlayer != null) {
                        sysMediaPlayer.release();
                    }
                }
            }.start();
        }
    }
    
    /**
     * The field is cleared before the background release, so no other code reaches the old player.
     * Rebuilding is posted back to the main thread. When mediaPlayer is already null, nothing is
     * restarted.
     */
    private synchronized void doSysDecodeRealeaseAndStart() {
        LogHelper.i(TAG, "system decode release");
        stopUpdatePlayTimeTask();
        myHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            final MediaPlayer oldPlayer = mediaPlayer;
            mediaPlayer = null;
            new Thread() {
                public void run() {
                    oldPlayer.release();
                    myHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            doSysDecodeInit();
                            doSysDecodePlay();
                        }
                    });
                }
            }.start();
        }
    }

    private void playInit() {
        Intent intent = getIntent();
        if (intent == null) {
            LogHelper.w(TAG, "playInit, intent is null.");
            finishPlayActivity();
        }
        else {
            // The type defaults to 0, and any value other than 1 leaves the screen without a
            // player or loading overlay.
            sMediaType = intent.getIntExtra("type", 0);
            switch (sMediaType) {
                case VIDEOPLAYER_SYS_DECODE_SURFACEVIEW:
                    showLoadingDialog();
                    rxRatesText.setVisibility(View.VISIBLE);

                    mCurWebItem = (WebItem) intent.getSerializableExtra("webItem");

                    String albumTitle = mCurWebItem.getAlbumTitle();
                    loadingText.setText(albumTitle);
                    movieNameText.setText(MyTextUtils.getOnelineFormatName(albumTitle));
                    // Only creates the player; loading begins when the surface callback calls
                    // doSysDecodePlay.
                    doSysDecodeInit();
                    break;
            }
        }
    }

    /**
     * Starts the prepared player from wherever it stands, with no seek. duration stays 0 when
     * there is no player, and the seek bar is then sized to 0.
     */
    private void doSeekToPlayMemory() throws ParseException {
        int duration = 0;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            duration = mediaPlayer.getDuration();
            dismissLoadingDialog();
            LogHelper.i(TAG, "doSeekToPlayMemory, mediaPlayer.start");
        }
        playSuccess();// 不处理跳转,直接更新UI
        // The seek bar runs in milliseconds, so player positions map onto its progress directly.
        seekBar.setMax(duration);
        m_DurationTime.setText(MyTextUtils.getStringTime(duration));
        if (!seekBar.isEnabled()) {
            seekBar.setEnabled(true);
        }
    }

    private void onPlayCompletioned() {
        LogHelper.i(TAG, "onPlayCompletioned, ");
        stopUpdatePlayTimeTask();
        seekBar.setSecondaryProgress(0);

        // Releases the player before closing the screen; playback of the item ends here.
        doSysDecodeUnInit();
        finishPlayActivity();
    }

    /**
     * Pauses only a playing player; the IllegalStateException catch covers a player that is not in
     * a pausable state.
     */
    private void doMediaPause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_play_selector);
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void onlineLoadingError(Message msg) {
        // arg1 selects the message. Code 1 only suggests another definition and keeps the screen
        // open; codes 2, 5, 6 and 7 close it; other codes are ignored.
        switch (msg.arg1) {
            case 1:
                LogHelper.w(TAG, "PLAY_ERROR_CHANGE_LOW_DEFINITION");
                ToastUtils.toast(this, R.string.videoPlayer_link_out_of_date_change_definition);
                break;
            case 2:
                LogHelper.w(TAG, "PLAY_ERROR_NET_WORK_ERROR");
                ToastUtils.toast(this, R.string.videoPlayer_newwork_not_well);
                finishPlayActivity();
                break;
            case 6:
                LogHelper.w(TAG, "PLAY_ERROR_REGIONAL_FORBIDDEN");
                ToastUtils.toast(this, R.string.videoPlayer_regional_restriction);
                finishPlayActivity();
                break;
            case 7:
                LogHelper.w(TAG, "PLAY_ERROR_NO_DATA");
                ToastUtils.toast(this, R.string.videoPlayer_link_can_not_connect_change_video);
                finishPlayActivity();
                break;
            case 5:
                LogHelper.w(TAG, "PLAY_ERROR_JSON_ERROR");
                ToastUtils.toast(this, R.string.videoPlayer_link_can_not_connect_change_video);
                finishPlayActivity();
                break;

            default:
                break;
        }
    }

    private void clickBackKey() {
        doSysDecodeRealease(mediaPlayer);
        finishPlayActivity();
    }

    private void clickShareButton(Context context) {
        // Playback is paused before the dialog opens; resuming is left to the play button.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_play_selector);
        }
        shareDialog.show();
    }

    private void clickPlayAndPauseButton() {
        try {
            if (mediaPlayer != null) {
                // Chooses between pause and start from the player's current state and sets the
                // button icon to the opposite action.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_play_selector);
                }
                else {
                    mediaPlayer.start();
                    m_BtnPlayPause.setImageResource(R.drawable.movie_ctrlbar_btn_pause_selector);
                }
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void clickDlButton() {
        // Only logs the item's title, album id and URI.
        if (mCurWebItem == null) {
            LogHelper.w(TAG, "clickDlButton, mCurWebItem is null.");
        }
        else {
            LogHelper.i(TAG, "clickDlButton, albumTitle: " + mCurWebItem.getAlbumTitle()
                    + " ,albumId: " + mCurWebItem.getAlbumId() + " ,uri: " + mCurWebItem.getUri());
        }
    }

    private void clickScreenModeChange() {
        // Switching applies only when there is no player or it is playing. Mode 0 and mode 2 swap,
        // and any other stored value passes through unchanged.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            int screenMode = LocalConfig.getFitVideoMode(this);
            if (screenMode == 0) {
                screenMode = 2;
            }
            else if (screenMode == 2) {
                screenMode = 0;
            }
            doFitScreenMode(screenMode);
        }
    }

    private void doFitScreenMode(int screenMode) {
        // The saved mode is written back even when it matches neither case; the button icon shows
        // the mode a tap would switch to.
        switch (screenMode) {
            case 0:
                if (mediaPlayer != null) {
                    DeviceUtils.sysScreenFull(this, sysSurfaceView, mediaPlayer, false);
                }
                screenPointBtn.setImageResource(R.drawable.movie_ctrlbar_btn_viewpoint_full_bg_selector);
                break;
            case 2:
                if (mediaPlayer != null) {
                    DeviceUtils.sysScreenFull(this, sysSurfaceView, mediaPlayer, true);
                }
                screenPointBtn.setImageResource(R.drawable.movie_ctrlbar_btn_viewpoint_default_bg_selector);
                break;
        }
        LocalConfig.setFitVideoMode(this, screenMode);
    }

    // 时间更新任务
    private synchronized void doRefreshPlayUI(int currentPosition) {
        LogHelper.i(TAG, "doRefreshPlayUI, currentPosition: " + currentPosition);
        // Both stay 0 without a player, so the bar is set to 0.
        int curPosition = 0;
        int duration = 0;
        try {
            if (mediaPlayer != null) {
                curPosition = currentPosition;
                duration = mediaPlayer.getDuration();
            }
        }
        catch (IllegalStateException e) {
            Log.e(TAG, "doRefreshPlayUI, ", e);
            stopUpdatePlayTimeTask();
            return;
        }

        // A position past the duration is treated as the end and sent as completion message 2023.
        if (curPosition <= duration) {
            seekBar.setProgress(curPosition);
            mCurTime.setText(MyTextUtils.getStringTime(curPosition));
        }
        else {
            HandlerUtils.sendMsg(myHandler, 2023);
        }
    }

    private void ctrlBarChangeState() {
        // Hides the bars only when both are shown; otherwise shows them and replaces any pending
        // hide with one 6 s later.
        if (mCtrlbarBottomLayout.isShown() && mCtrlbarTopLayout.isShown()) {
            dismissControllor();
        }
        else {
            HandlerUtils.removeMsg(myHandler, 7012);
            showControllor();
            HandlerUtils.sendMsgDelay(myHandler, 7012, 6000L);
        }
    }

    protected void bindNavigationMenuEvent() {
        // System UI visibility callbacks exist from API 14; visibility 0 means the system bars
        // came back, so a hide is queued that also hides navigation again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 4.0
            try {
                if (sysSurfaceView == null) {
                    LogHelper.w(TAG, "bindNavigationMenuEvent, sysSurfaceView is null.");
                }
                else {
                    sysSurfaceView
                            .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {

                                    if (visibility == 0) {
                                        // 显示了状态栏
                                        HandlerUtils.sendMsgDelay(myHandler, 7012, 6000L);
                                    }

                                }
                            });
                }
            }
            catch (NoClassDefFoundError e) {
                Log.e(TAG, "bindNavigationMenuEvent, ", e);
            }
        }
    }

    protected void hideNavigationMenu() {
        // The platform clears the hide-navigation flag on the next user interaction, which
        // bindNavigationMenuEvent then notices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 4.0
            try {
                if (sysSurfaceView != null)
                    sysSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            catch (NoClassDefFoundError e) {
                Log.e(TAG, "hideNavigationMenu, ", e);
            }
        }
    }

    // 状态相关函数
    private void showCtlbarAndDismissDelay(int delayTime) {
        // Removing the earlier message first keeps a single pending hide, so the delay always
        // counts from this call.
        LogHelper.i(TAG, "showCtlbarAndDismissDelay, delayTime: " + delayTime);
        HandlerUtils.removeMsg(myHandler, 7012);
        showControllor();
        HandlerUtils.sendMsgDelay(myHandler, 7012, delayTime);
    }

    private void dismissControllor() {
        mCtrlbarBottomLayout.setVisibility(View.GONE);
        mCtrlbarTopLayout.setVisibility(View.GONE);
        rxRatesText2.setVisibility(View.GONE);
    }

    private void showControllor() {
        hideInitBack();
        mCtrlbarBottomLayout.setVisibility(View.VISIBLE);
        mCtrlbarTopLayout.setVisibility(View.VISIBLE);
        rxRatesText2.setVisibility(View.VISIBLE);
    }

    private void updateNetworkRates() {
        // Also refreshes the clock text on every rate update.
        m_SysTime.setText(dateFormat.format(System.currentTimeMillis()));
        long curRateBytes = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {// 2.2
            long curRxBytes = 0;
            try {
                curRxBytes = TrafficStats.getTotalRxBytes();
                // Bytes received since the previous call. Example: 10,485,760 then 10,752,000
                // gives 266,240 bytes, shown as 260. This equals KB/s only when calls come one
                // second apart.
                curRateBytes = (curRxBytes - preRxBytes);
            }
            catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            // The baseline advances even when the read failed, in which case both the rate and the
            // baseline become 0.
            preRxBytes = curRxBytes;
            rxRatesText2.setText((curRateBytes / 1024) + " KB/s");
            rxRatesText.setText(getString(R.string.videoPlayer_getVideoInfo, curRateBytes / 1024));
        }
    }

    // 广播接收器
    private void registerReceiver() {
        // Calls the two-argument Context method; battery changes are sticky, so the battery level
        // appears right after registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.pelvavik.thumb.action.download.SUCCESS_ACTION");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mVideoReceiver, filter);
    }

    BroadcastReceiver mVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A finished download of the album now playing disables the download button.
            if (action.equals("com.pelvavik.thumb.action.download.SUCCESS_ACTION")) {
                String albumId = intent.getStringExtra("albumId");
                if (MyTextUtils.isEmpty(albumId) || mCurWebItem == null) {
                    LogHelper.w(TAG, "onReceive, albumId: " + albumId + " ,mCurWebItem: "
                            + mCurWebItem);
                }
                else {
                    if (albumId.equals(mCurWebItem.getAlbumId())) {
                        if (dlButton != null) {
                            dlButton.setEnabled(false);
                        }
                    }
                }
            }
            else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level defaults to 0 when the extra is missing and is shown as a percentage.
                int level = intent.getIntExtra("level", 0);
                if (level > 20) {
                    batteryText.setBackgroundResource(R.drawable.battery);
                }
                else {
                    batteryText.setBackgroundResource(R.drawable.battery);
                }
                batteryText.setText(level + "%");
            }
            else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The first connectivity broadcast after onStart only sets the flag; each later
                // one checks the active network.
                if (!isNetworkChanged) {
                    isNetworkChanged = true;
                }
                else {
                    ConnectivityManager connectManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectManager.getActiveNetworkInfo();
                    // No active network only shows a toast, and playback continues until the
                    // buffer runs out.
                    if (info == null) {
                        ToastUtils.toastLong(context, R.string.network_disconnect);
                    }
                    else {
                        int sysNetWorkType = info.getType();
                        switch (sysNetWorkType) {
                            case ConnectivityManager.TYPE_MOBILE: {
                                // On mobile data, when the saved setting allows it, only a toast
                                // is shown; otherwise playback pauses and the user chooses in the
                                // dialog. Other network types do nothing.
                                if (LocalConfig.is3GVPEnabled(WebVideoPlayerActivity.this)) {
                                    ToastUtils.toastLong(context,
                                    R.string.video_network_change_to_gprs);
                                }
                                else {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                    }
                                    show3GprsDialog();
                                }
                            }
                                break;
                        }
                    }
                }
            }
        }
    };

    OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        // True only while the user drags, so programmatic setProgress calls do not rewrite the tip
        // text.
        private boolean progressChange;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogHelper.i(TAG, "onSeekBarChangeListener onStopTrackingTouch");
            progressChange = false;
            textTips.setVisibility(View.GONE);
            int seekPosition = seekBar.getProgress();
            if (mediaPlayer != null) {
                stopUpdatePlayTimeTask();
                showLoadingDialog();
                try {
                    int duration = mediaPlayer.getDuration();
                    // Keeps the target at least 5 s before the end. Example: duration 120,000 and
                    // drag to 118,000 give 115,000. If the duration cannot be read, the target
                    // stays unclamped.
                    if (seekPosition > (duration - 5000)) {// 跳转到最后5秒处
                        seekPosition = (duration - 5000);
                    }
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                LogHelper.i(TAG, "onStopTrackingTouch, =====================seekPosition: "
                        + seekPosition);
                mediaPlayer.seekTo(seekPosition);
                // Time updates resume after 10 s at the latest; onSeekComplete may restart them
                // sooner.
                dismissLoadingAndSetBtnEnable(10 * 1000);// 延时后开始新的播放时间更新任务
            }
            // Queues a hide of the bars for 6 s after the drag ends.
            HandlerUtils.sendMsgDelay(myHandler, 7012, 6000L);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogHelper.i(TAG, "onStartTrackingTouch, ");
            // Stops time updates so they do not overwrite the dragged progress, and cancels the
            // pending bar hide for the length of the drag.
            stopUpdatePlayTimeTask();
            textTips.setVisibility(View.VISIBLE);
            progressChange = true;
            myHandler.removeMessages(7012);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogHelper.v(TAG, "onProgressChanged, progress: " + progress);
            if (progressChange) {
                textTips.setText(MyTextUtils.getStringTime(progress));
            }
        }
    };

    SurfaceHolder.Callback sysCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {}

        public void surfaceCreated(SurfaceHolder surfaceholder) {
            // Runs every time the surface is created, including a recreation, and each run
            // resolves the URL and prepares the player again.
            doSysDecodePlay();
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {}

    };

    private void show3GprsDialog() {
        CustomDialog1 dialog1 = new CustomDialog1(this) {

            @Override
            public void rightBtnClick() {
                finishPlayActivity();
                dismiss();
            }

            @Override
            public void leftBtnClick() {
                if (mediaPlayer != null && !mediaPlayer.isPlaying())
                    mediaPlayer.start();
                dismiss();
            }
        };
        dialog1.setDialogTitle(R.string.common_tips);
        dialog1.setDialogMessage(R.string.gprs_play_tips);
        dialog1.setLeftBtnName(R.string.gprs_play_continue);
        dialog1.setRightBtnName(R.string.gprs_play_exit);
        dialog1.show();
    }

    private void clickNextButton() {
        if (mediaPlayer == null) {
            LogHelper.w(TAG, "clickNextButton, mediaPlayer is null.");
        }
        else {
            try {
                stopUpdatePlayTimeTask();
                mediaPlayer.pause();
                int curPos = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                // Example: position 58,000 with duration 60,000 gives 63,000, clamped to 60,000.
                // The player stays paused until onSeekComplete starts it.
                int newpos = curPos + 5000;
                if (newpos >= duration) {
                    newpos = duration;
                }

                LogHelper.i(TAG, "clickNextButton, ======================newpos: " + newpos);
                textTips.setText(MyTextUtils.getStringTime(newpos));
                mediaPlayer.seekTo(newpos);
                seekBar.setProgress(newpos);
            }
            catch (Exception ex) {
                Log.e(TAG, "clickNextButton, ", ex);
            }
        }
    }

    private void clickPrevButton() {
        if (mediaPlayer == null) {
            LogHelper.w(TAG, "clickPrevButton, mediaPlayer is null.");
        }
        else {
            try {
                stopUpdatePlayTimeTask();
                mediaPlayer.pause();
                int curPos = mediaPlayer.getCurrentPosition();

                // Example: position 3,000 gives -2,000, clamped to 0. The seek restarts playback
                // through onSeekComplete.
                int newpos = curPos - 5000;
                if (newpos <= 0) {
                    newpos = 0;
                }

                LogHelper.i(TAG, "clickPrevButton, ======================newpos: " + newpos);
                mediaPlayer.seekTo(newpos);
                textTips.setText(MyTextUtils.getStringTime(newpos));
                seekBar.setProgress(newpos);
            }
            catch (Exception ex) {
                Log.e(TAG, "clickPrevButton, ", ex);
            }
        }
    }

    @Override
    protected void updateLeftProgress(int progress) {
        mLeftSeekBar.setProgress(progress);
    }

    @Override
    protected int getLeftProgress() {
        return mLeftSeekBar.getProgress();
    }

    @Override
    protected void updateRightProgress(int progress) {
    	 // The progress is used directly as the music stream volume index, so this sets the system
    	 // volume as well as the slider and icon; 0 shows the mute icon.
    	 if(progress > 0) {
   	      mRightImage.setImageResource(R.drawable.video_volume);
        } else {
   	      mRightImage.setImageResource(R.drawable.video_volume_mute);
        }
        mRightSeekBar.setProgress(progress);
         mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    protected int getRightProgress() {
        return mRightSeekBar.getProgress();
    }

    @Override
    protected void showLeftLayout() {
        // Each call restarts the 2 s auto-hide, so the overlay stays while gestures keep coming.
        removeLeftDismissMsg();
        if (!mLeftSeekBar.isShown() && !mLeftImage.isShown()) {
            mLeftSeekBar.setVisibility(View.VISIBLE);
            mLeftImage.setVisibility(View.VISIBLE);
        }
        sendLeftDismissMsg();
    }

    @Override
    protected void showRightLayout() {
        // Same pattern as the left overlay, with message 7031 for the volume slider.
        removeRightDismissMsg();
        if (!mRightSeekBar.isShown() && !mRightImage.isShown()) {
            mRightSeekBar.setVisibility(View.VISIBLE);
            mRightImage.setVisibility(View.VISIBLE);
        }
        sendRightDismissMsg();
    }

    @Override
    protected void sendLeftDismissMsg() {
        HandlerUtils.sendMsgDelay(myHandler, 7030, 2000L);
    }

    @Override
    protected void removeLeftDismissMsg() {
        HandlerUtils.removeMsg(myHandler, 7030);
    }

    @Override
    protected void sendRightDismissMsg() {
        HandlerUtils.sendMsgDelay(myHandler, 7031, 2000L);
    }

    @Override
    protected void removeRightDismissMsg() {
        HandlerUtils.removeMsg(myHandler, 7031);
    }

    @Override
    protected void changeControlBarState() {
        ctrlBarChangeState();
    }

    /**
     * Holds the activity through a weak reference so queued messages do not keep a finished
     * activity alive; messages that arrive after it is collected are logged and dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<WebVideoPlayerActivity> thisLayout;

        MyHandler(WebVideoPlayerActivity layout) {
            thisLayout = new WeakReference<WebVideoPlayerActivity>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            WebVideoPlayerActivity theLayout = thisLayout.get();
            if (theLayout == null) {
                LogHelper.w(TAG, "handleMessage, theLayout is null.");
            }
            else {
                switch (msg.what) {

                    case 5026:// 网速更新
                        theLayout.updateNetworkRates();
                        break;
                    case 7012:// 隐藏控制栏
                        theLayout.dismissControllor();
                        theLayout.hideNavigationMenu();
                        break;
                    case 7030:
                        theLayout.mLeftSeekBar.setVisibility(View.GONE);
                        theLayout.mLeftImage.setVisibility(View.GONE);
                        break;
                    case 7031:
                        theLayout.mRightSeekBar.setVisibility(View.GONE);
                        theLayout.mRightImage.setVisibility(View.GONE);
                        break;
                    case 2023:// 播放结束
                        HandlerUtils.sendMsg(theLayout.myHandler, 2023);
                        theLayout.onPlayCompletioned();
                        break;
                    case 5050:// 时间更新
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            LogHelper.w(TAG, "handleMessage, update_playback_time: bundle is null.");
                        }
                        else {
                            // The bundle carries the playback position in milliseconds; negative
                            // values are ignored.
                            int currentpositonmsg = bundle
                                    .getInt("currentpositonmsgkey");
                            if (currentpositonmsg >= 0) {
                                theLayout.doRefreshPlayUI(currentpositonmsg);
                            }
                        }
                        break;
                    case 2016:
                        String toasMsg = (String) msg.obj;
                        ToastUtils.toastLong(theLayout, toasMsg);
                        break;
                    case 2024:// 取得最终播放地址
                        String finalUrl = (String) msg.obj;
                        // An empty resolved URL leaves the screen; any other value starts
                        // preparation.
                        if (MyTextUtils.isEmpty(finalUrl)) {
                            theLayout.clickBackKey();
                        }
                        else {
                            theLayout.startMediaPlayer(finalUrl);
                        }
                        break;
                    case 7017:
                        theLayout.doSysDecodeInit();
                        break;
                    case 7019:
                        theLayout.onlineLoadingError(msg);
                        break;
                    case 7021:
                        // Switching items fully releases the old player and builds a new one; a
                        // null item closes the screen.
                        theLayout.mCurWebItem = (WebItem) msg.obj;
                        if (theLayout.mCurWebItem != null) {
                            theLayout.doSysDecodeUnInit();
                            theLayout.doSysDecodeInit();
                            theLayout.doSysDecodePlay();
                        }
                        else {
                            theLayout.finishPlayActivity();
                        }
                        break;
                    case 7018:
                        // Shows a failure toast, then closes the screen.
                        ToastUtils.toastLong(theLayout.getApplicationContext(),
                                R.string.common_dl_newversion_failed);
                        theLayout.finishPlayActivity();
                        break;
                }
            }
        }
    }

    private void finishPlayActivity() {
        finish();
    }

    private void initLeftLayout() {
        gestureLeftLayout = (RelativeLayout) findViewById(R.id.videoPlayer_ctrlbar_gesture_left);
        // The left gesture area drives the brightness slider and the right one drives volume; both
        // areas are hidden while the loading overlay shows.
        gestureLeftLayout.setOnTouchListener(onTouchLeftScreenListner);
        mLeftSeekBar = (VerticalSeekBar) findViewById(R.id.vsb_left_light);
        mLeftSeekBar.setOnSeekBarChangeListener(onLeftSeekBarChangeListener);
        mLeftImage = (ImageView) findViewById(R.id.iv_left_light);
    }

    private void initRightLayout() {
        gestureRightLayout = (RelativeLayout) findViewById(R.id.videoPlayer_ctrlbar_gesture_right);
        gestureRightLayout.setOnTouchListener(onTouchRightScreenListener);
        mRightSeekBar = (VerticalSeekBar) findViewById(R.id.vsb_right_volume);
        mRightSeekBar.setOnSeekBarChangeListener(onRightSeekBarChangeListener);
        mRightImage = (ImageView) findViewById(R.id.iv_right_volume);
    }

    private void showLoadingDialog() {
        // Gesture areas are hidden during loading so swipes cannot adjust brightness or volume
        // behind the overlay.
        loadingLayout.setVisibility(View.VISIBLE);
        gestureLeftLayout.setVisibility(View.GONE);
        gestureRightLayout.setVisibility(View.GONE);
    }

    private void dismissLoadingDialog() {
        // Reverses showLoadingDialog, making the gesture areas active again.
        loadingLayout.setVisibility(View.GONE);
        gestureLeftLayout.setVisibility(View.VISIBLE);
        gestureRightLayout.setVisibility(View.VISIBLE);
    }
}
