/*
 * Fetches push messages from a server and shows each new one as a notification that opens a
 * matching detail screen. Each start command records the "isGetNotice" extra and posts a message
 * to a private HandlerThread. On that thread, ServiceHandler checks the user setting, network and
 * hour, fetches and parses messages, and keeps the newest send time in PushConfig so older items
 * are skipped. It then schedules an alarm broadcast for the next poll and stops the service.
 * PushConfig is obtained in the handler's constructor, so onCreate must run before any other
 * method that reads it.
 */
package com.pelvavik.thumb.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.GameProjectDetailActivity;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.RateDetailActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.beans.push.PushMessage;
import com.pelvavik.thumb.beans.push.PushMessageItem;
import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.network.LoadImageAsyncTask;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.PushJsonUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * 取得并显示推送消息
 */
public class PushMessageService extends Service {
	private static final String TAG = "PushMessageService";
	
	/**
	 * Hours are exclusive bounds: with 8 and 22, fetching happens only from 9:00 through 21:59.
	 */
	private static final int START_PUSHMSG_TIME = 8;
	private static final int STOP_PUSHMSG_TIME = 22;
	
	private Context context;
	
	private PushConfig pushConfig;

	protected volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	
	/**
	 * Written in onStart on the main thread and read later on the handler thread.
	 */
	private boolean isGetNotice = false;
	
	/**
	 * 取得消息图片后显示通知
	 */
	private void getPullMessageIcon(final PushMessageItem msgItem) {
		LogHelper.i(TAG, "getPullMessageIcon, msgItem.litpic: " + msgItem.litpic);
		if(TextUtils.isEmpty(msgItem.litpic)) {
			showNotification(msgItem, null);
		} else {
			LoadImageAsyncTask taskImg = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {
				@Override
				public void beforeImageLoad() { }

				@Override
				public void afterImageLoad(SoftReference<Bitmap> bitmap) {
					if(null != bitmap && null != bitmap.get()) {
						showNotification(msgItem, bitmap.get());
					} else {
						showNotification(msgItem, null);
					}
	            }
		    });
			taskImg.execute(msgItem.litpic);
		}
	}
	
	/**
	 * 获取推送消息
	 */
	public PushMessage getPullMessage() {
		LogHelper.i(TAG, "getPullMessage, ");
		long lastsendtime = pushConfig.getLastSendtime();
		String apiURL = "http://www.pushhost.example/papi/index.php?c=appmsg&a=getmsg";
		if(lastsendtime != 0) {
			apiURL += "&lastsendtime=" + (lastsendtime/1000);
		}
		JSONObject jsonMessage = NetworkJsonUtil.doGetJSONObject(context, apiURL);
		
		PushMessage pushMessage = PushJsonUtil.parseByJsonPushMsg(jsonMessage);
		
		return pushMessage;
	}
	
	/**
	 * 显示通知
	 */
	private void showNotification(PushMessageItem msgItem, Bitmap bitmap) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = getGameDetailIntent(msgItem);
		// 初始化通知对象
		Notification notification = new Notification();
		notification.icon = R.drawable.thumb_notification;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = context.getResources().getText(R.string.notice_title);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_offline);
		if(null != bitmap) {
			remoteViews.setImageViewBitmap(R.id.imageView, bitmap);
		} else {
			remoteViews.setImageViewResource(R.id.imageView, R.drawable.logo);
		}
		remoteViews.setTextViewText(R.id.contentTitle, MyTextUtils.isEmpty(msgItem.title) ? 
				context.getString(R.string.notice_title) : msgItem.title);
		remoteViews.setTextViewText(R.id.contentSubTitle, msgItem.body);
		notification.contentView = remoteViews;
		// Using aid as the request code keeps one PendingIntent per message. Intents that differ
		// only in extras would otherwise share one, and FLAG_UPDATE_CURRENT would overwrite the
		// earlier aid.
		notification.contentIntent = PendingIntent.getActivity(this, (int)msgItem.aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 使用默认铃声
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = alert;
		// 通知id: 消息id加固定偏移
		notificationManager.notify((int)msgItem.aid + 2131493319, notification);
		LogHelper.i(TAG, "----------------notification is showing--------------------");
	}
	
	/**
	 * 获取详细信息intent, 根据消息类型(文章,游戏专题,游戏详情,视频,热门网游)和id打开具体的页面和内容; 无效消息打开主页
	 */
	private Intent getGameDetailIntent(PushMessageItem msgItem) {
		Intent intent = new Intent();
		// A null item, an aid of 0 or an empty type opens the main screen with no extra.
		if(null == msgItem || 0 == msgItem.aid || MyTextUtils.isEmpty(msgItem.type)) {
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			if("article".equalsIgnoreCase(msgItem.type)) {
				intent.setClass(this, ArticleDetailActivity.class);
			} else if("spec".equalsIgnoreCase(msgItem.type)) {
				intent.setClass(this, GameProjectDetailActivity.class);
			} else if("game".equalsIgnoreCase(msgItem.type)) {
				intent.setClass(this, MyGameDetailActivity.class);
			} else if("video".equalsIgnoreCase(msgItem.type)) {
				intent.setClass(this, VideoBetaDetailActivity.class);
			} else if("hotnetgame".equalsIgnoreCase(msgItem.type)) {
				intent.setClass(this, RateDetailActivity.class);
			}
			intent.putExtra("aid", "" + msgItem.aid);
			LogHelper.i(TAG, "getGameDetailIntent, type: " + msgItem.type + " ,aid: " + msgItem.aid);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	/**
	 * Creates the worker thread before any start command arrives. Building ServiceHandler also
	 * loads pushConfig, which the later steps depend on.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.d(TAG, "----------------onCreate--------------------");
		
		context = this;
		
		HandlerThread thread = new HandlerThread("IntentService[" + TAG + "]");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper, this);
	}
	
	/**
	 * A sticky restart can deliver a null intent. In that case no poll is queued.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if(null == intent) {
			LogHelper.w(TAG, "onStart, intent is null.");
			return;
		}
		
		isGetNotice = intent.getBooleanExtra("isGetNotice", false);
		
		Message msg = mServiceHandler.obtainMessage();
        mServiceHandler.sendMessage(msg);
	}
	
	/**
	 * START_STICKY asks the system to recreate the service if it is killed. All real work goes
	 * through onStart.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return START_STICKY;
	}
	
	/**
	 * Ends the worker looper so its thread exits with the service.
	 */
	@Override
	public void onDestroy() {
		mServiceLooper.quit();
		LogHelper.d(TAG, "----------------onDestroy--------------------");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Processes one poll per message on the worker looper, then ends the service.
	 */
	protected final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper, Context context) {
            super(looper);
            pushConfig = PushConfig.getInstance(context);
        }

        @Override
        public void handleMessage(Message msg) {
        	// When the user has turned notices off, the service stops without scheduling another
        	// alarm, so polling ends until something starts it again.
        	if(false == pushConfig.isGetNotice()) {
        		LogHelper.w(TAG, "handleMessage, user refused receiving any messages for muzhigame.");
        		stopSelf();
        		return;
        	}
        	
        	// 获取新消息并显示
        	if(isGetNotice && NetworkUtil.isNetworkAvaliable(context)) {
        		Calendar calendar = new GregorianCalendar();
        		int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        	LogHelper.i(TAG, "handleMessage, isGetNotice:"+isGetNotice + ", hour: " + hour);
	        	if(hour > START_PUSHMSG_TIME && hour < STOP_PUSHMSG_TIME) {
		            PushMessage pushMessage = getPullMessage();
		            // Only status 1 counts as a successful response.
		            if(null != pushMessage && pushMessage.getStatus() == 1) {
		            	ArrayList<PushMessageItem> msgList = pushMessage.getPushMessageItemArrayList();
			            if(null != msgList && !msgList.isEmpty()) {
			            	int size = msgList.size();
			            	for(int i = 0; i < size; i++) {
			            		PushMessageItem msgItem = msgList.get(i);
			            		// A positive interval from the server replaces the stored polling
			            		// gap used below for the next alarm.
			            		if(msgItem.intervaltime > 0) {
			            			pushConfig.setNoticeGap(msgItem.intervaltime);
			            		}
			            		
			            		// 显示通知
				            	long createAtLong = msgItem.sendtime; 
				            	LogHelper.i(TAG, "handleMessage, createAtLong: " + createAtLong + " ,msgItem: " + msgItem +
				            			" ,pushConfig: " + pushConfig);
				            	// 如果消息为新的就继续显示通知
			            		if(createAtLong > pushConfig.getLastSendtime()) {
			            			getPullMessageIcon(msgItem);
			    	            	// This is saved right after the image load starts, not after
			    	            	// the notification is shown.
			    	            	pushConfig.setLastSendtime(createAtLong);
			            		}
			            	}
			            }
		            }
	        	}
        	} else {
        		LogHelper.w(TAG, "handleMessage, isGetNotice:false or no network connection, not pull message from server.");
        	}
        	// 触发下一次获取
        	long lastNoticeTime = pushConfig.getLastNoticeTime();
        	long nextNoticeTime = lastNoticeTime;
        	long noticeGap = pushConfig.getNoticeGap();
        	long currentTime = System.currentTimeMillis();
    		do {
	        	nextNoticeTime += noticeGap;
        	} while(currentTime > nextNoticeTime);
    		// Saves the actual time of this poll, not the computed alarm time, as the base for the
    		// next run.
    		pushConfig.setLastNoticeTime(currentTime);
        	LogHelper.v(TAG, "handleMessage, currentTime:"+currentTime+" ,lastNoticeTime:"+lastNoticeTime
        			+" ,noticeGap:"+noticeGap+" ,nextNoticeTime:"+nextNoticeTime);
        	AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        	// The package restriction limits this broadcast to receivers inside this app. The
        	// extra makes the next start actually fetch messages.
        	Intent actintent = new Intent("com.pelvavik.thumb.action.receiver.PUSH_MESSAGE");
        	actintent.setPackage(getPackageName());
        	actintent.putExtra("isGetNotice", true);
			PendingIntent operation = PendingIntent.getBroadcast(context, 0, actintent, PendingIntent.FLAG_UPDATE_CURRENT);
			// RTC_WAKEUP fires at wall-clock time and wakes the device. With request code 0 and
			// FLAG_UPDATE_CURRENT, each poll replaces the pending alarm instead of adding one.
			alarm.set(AlarmManager.RTC_WAKEUP, nextNoticeTime, operation);
        	
            stopSelf();
        }
    }
}
