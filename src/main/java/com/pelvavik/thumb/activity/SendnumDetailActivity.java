/*
 * Shows the detail page of one gift pack and lets the user claim a code, reserve one, or use the
 * third action for it. onCreate reads the pack id and builds the views. Every onResume then asks
 * TaskClient for the details, and TaskClient's replies come back as messages to the shared
 * handler. The detail reply fills the page through updateView, which also stores gameId and
 * formhash. A button click sends the pack id, an action letter and that formhash, and a successful
 * reply goes through updateViewNum. Once an action reply succeeds, isNumOk makes leaving the page
 * return RESULT_OK with the id under "index".
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.SendnumDetailItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.network.ImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.TabSendnumJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 礼包详情页
 */
public class SendnumDetailActivity extends CommonMainActivity implements View.OnClickListener {

	private static final String TAG = "SendnumDetailActivity";

	/**
	 * 领取
	 */
	private static final String GET_NUM = "l";

	/**
	 * 预约
	 */
	private static final String RESERVE_NUM = "y";

	/**
	 * 淘码
	 */
	private static final String TAO_NUM = "t";

	/**
	 * Pack id from the launching intent's "id" extra. It is sent with both the detail and action
	 * requests, and returned as the "index" extra on RESULT_OK.
	 */
	private String id;
	/**
	 * 权限
	 */
	private Button btn_getNum;
	private Button btn_taoNum;
	private Button btn_reserveNum;

	/**
	 * 网络中断
	 */
	private View mNoDataLayout;

	/**
	 * 礼包名称
	 */
	private TextView text_title;

	/**
	 * 显示领取成功及号码
	 */
	private TextView get_number_success;

	/**
	 * 下载,该游戏的gameId
	 */
	private Button btn_download;

	/**
	 * Set by updateView from getDownload(). The value "0" hides the download button; otherwise it
	 * is passed as "aid" to MyGameDetailActivity.
	 */
	private String gameId;
	/**
	 * Set by updateView from the detail reply and sent with every action request, so it only holds
	 * a value once a detail reply has been handled.
	 */
	private String formhash;

	/**
	 * Set true when an action reply succeeds in the handler and false when one fails. It decides
	 * whether leaving the page reports RESULT_OK.
	 */
	private boolean isNumOk;

	/**
	 * 礼包图标
	 */
	private ImageView title_icon;

	/**
	 * 有无游戏包
	 */
	private ImageView hasPacket;

	/**
	 * 特权
	 */
	private TextView context;
	/**
	 * 进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 进度条下的提示
	 */
	private TextView below_progerssbar;

	/**
	 * 礼包内容
	 */
	private TextView title_context;

	private ScrollView scrollView;
	private ImageDownloader mImageDownloader;

	/**
	 * Loading view shown while a request is in flight; every handler branch except the failed
	 * action reply hides it first.
	 */
	private View mLoading;

	/**
	 * initView must run before init, because init hides the scroll view and attaches listeners to
	 * the views that initView looks up. No request is sent here; onResume runs next and sends it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_sendnumdetail_new);

		Intent mintent = getIntent();
		id = mintent.getStringExtra("id");

		String title = mintent.getStringExtra("title");
		setTitleBar(3, title, 0);

		isNumOk = false;

		initView();

		init();

	}

	/**
	 * Flag 0 (the title-bar back action) behaves like onBackPressed. After a successful action it
	 * puts the pack id into the launching intent as "index" and finishes with RESULT_OK; otherwise
	 * it just finishes.
	 */
	@Override
	protected void onClickTitleBarEvent(int flag) {

		switch (flag) {

		// 返回
		case 0:
			if (isNumOk) {
				Intent intent = getIntent();
				intent.putExtra("index", id);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				this.finish();
			}
			break;

		}

	}

	@Override
	public void onBackPressed() {
		if (isNumOk) {
			Intent intent = getIntent();
			intent.putExtra("index", id);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	};

	/**
	 * Runs on every resume, so the details are fetched again each time the page comes back to the
	 * foreground. Without a network, only the no-data layout is shown and nothing is requested.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			TaskClient.requestSendnumDetailNoLogin(this, handler, id);
		}

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {

		/**
		 * 网络中断
		 */
		mNoDataLayout = this.findViewById(R.id.network_unavaliable);

		scrollView = (ScrollView) findViewById(R.id.sendnumdetail_scrollview);
		/**
		 * 礼包名称
		 */
		text_title = (TextView) this.findViewById(R.id.sendnumdetail_title);
		/**
		 * 进度条
		 */
		progressBar = (ProgressBar) this.findViewById(R.id.sendnumdetail_progressBar);
		/**
		 * 礼包图标
		 */
		title_icon = (ImageView) this.findViewById(R.id.sendnumdetail_icon);

		/**
		 * 有无游戏包
		 */
		hasPacket = (ImageView) this.findViewById(R.id.haspacket);

		/**
		 * 礼包内容
		 */
		title_context = (TextView) this.findViewById(R.id.sendnumdetail_content);

		/**
		 * 进度条下的提示
		 */
		below_progerssbar = (TextView) this.findViewById(R.id.sendnumdetail_tishi);

		/**
		 * content
		 */
		context = (TextView) this.findViewById(R.id.sendnumdetail_tequanneirong);

		/**
		 * 加载圈
		 */
		mLoading = findViewById(R.id.loading);

		/**
		 * 领取按钮
		 */
		btn_getNum = (Button) this.findViewById(R.id.sendnumdetail_btn_lingqu);
		/**
		 * 淘号
		 */
		btn_taoNum = (Button) this.findViewById(R.id.sendnumdetail_btn_taonum);
		/**
		 * 预约
		 */
		btn_reserveNum = (Button) this.findViewById(R.id.sendnumdetail_btn_reservenum);

		get_number_success = (TextView) this.findViewById(R.id.sendnumdetail_numbber_success);

		btn_download = (Button) this.findViewById(R.id.sendnumdetail_download);// 跳转到游戏详细页面
	}

	private void init() {

		// The scroll view stays hidden until the first successful detail reply makes it visible.
		scrollView.setVisibility(View.GONE);
		mImageDownloader = new ImageDownloader(this);

		btn_getNum.setOnClickListener(this);
		btn_taoNum.setOnClickListener(this);
		btn_reserveNum.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		// The no-data layout is clickable so that a tap can retry the request.
		mNoDataLayout.setOnClickListener(this);

	}

	/**
	 * 加载成功后更新view
	 * 
	 * @param item
	 */
	private void updateView(SendnumDetailItem item) {
		// Only an apk flag of exactly 1 shows the package badge; INVISIBLE keeps the badge's space
		// in the layout.
		if (item.getApkFlag() == 1) {
			hasPacket.setVisibility(View.VISIBLE);
		} else {
			hasPacket.setVisibility(View.INVISIBLE);
		}

		gameId = item.getDownload();
		formhash = item.getFormhash();

		// The download button is only hidden here, never shown again, so a later reply with a real
		// id leaves it hidden.
		if (gameId.equals("0")) {
			btn_download.setVisibility(View.GONE);
		}
		/**
		 * 礼包名称
		 */
		text_title.setText(item.getTitle());

		/**
		 * 礼包图片
		 */
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {
			mImageDownloader.download(item.getLitpic(), item.getTitle(), title_icon);
		}

		/**
		 * 开始设置按钮可用性
		 */

		if (!item.isP1()) {
			// A false p1, p2 or p3 flag disables the matching button and turns its text white.
			// Nothing in this class re-enables a button.
			btn_getNum.setEnabled(false);
			btn_getNum.setText(getString(R.string.sendnum_isget));
			btn_getNum.setTextColor(getResources().getColor(R.color.white));
		}
		if (!item.isP2()) {
			btn_taoNum.setEnabled(false);
			btn_taoNum.setTextColor(getResources().getColor(R.color.white));
		}
		if (!item.isP3()) {
			btn_reserveNum.setEnabled(false);
			btn_reserveNum.setTextColor(getResources().getColor(R.color.white));
		}

		/**
		 * 礼包内容
		 */
		title_context.setText(item.getTitle2());

		/**
		 * 进度条
		 */
		progressBar.setMax(item.getKeycount());
		// Progress shows remaining codes out of the total. With keycount 100 and sendcount 30, max
		// is 100, progress is 70 and the text reads "70" + the string + "100".
		progressBar.setProgress(item.getKeycount() - item.getSendcount());

		/**
		 * 进度条下的提示
		 */
		below_progerssbar.setText((item.getKeycount() - item.getSendcount()) + getString(R.string.sendnumdetail_keycound)
				+ item.getKeycount());

		/**
		 * 特权内容
		 */

		context.setText(item.getSummary().replaceAll("\r", " "));

		/**
		 * 设置按钮显示，看用户是否领取
		 */
		switch (item.getIsget()) {
		// 未领取
		case 0:
			// In the not-claimed case, a claim button already disabled by p1 gets the
			// sendnum_isnoget label in place of the sendnum_isget label set above.
			if (!item.isP1()) {
				btn_getNum.setText(getString(R.string.sendnum_isnoget));
			}
			break;

		// 已领取
		case 1:

			// Already claimed: all three buttons are disabled and whitened, and the stored card is
			// shown below them.
			btn_getNum.setEnabled(false);
			btn_taoNum.setEnabled(false);
			btn_reserveNum.setEnabled(false);

			btn_getNum.setTextColor(getResources().getColor(R.color.white));
			btn_taoNum.setTextColor(getResources().getColor(R.color.white));
			btn_reserveNum.setTextColor(getResources().getColor(R.color.white));

			btn_getNum.setText(getString(R.string.sendnum_isget));

			/**
			 * 显示领取成功，以及号码，字体有变化
			 */

			get_number_success.setVisibility(View.VISIBLE);

			String content = getString(R.string.sendnumdetail_getnumber) + item.getCard();

			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The prefix string is painted black and the card after it red. With a 5-character
			// prefix and card "ABC", the spans cover 0–5 and 5–8.
			builder.setSpan(blackSpan, 0, getString(R.string.sendnumdetail_getnumber).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(redSpan, getString(R.string.sendnumdetail_getnumber).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			get_number_success.setText(builder);

			break;

		default:
			break;
		}
	}

	/**
	 * Applies a successful action reply. It disables only the claim button and shows the returned
	 * "code" in the same black-and-red style as updateView. It then redraws the progress from
	 * "keycount" and "sendcount", which must be decimal integer strings or Integer.parseInt
	 * throws.
	 */
	private void updateViewNum(Map<String, String> map) {

		btn_getNum.setEnabled(false);
		btn_getNum.setText(getString(R.string.sendnum_isget));

		get_number_success.setVisibility(View.VISIBLE);

		String content = getString(R.string.sendnumdetail_getnumber) + map.get("code");

		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(blackSpan, 0, getString(R.string.sendnumdetail_getnumber).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan, getString(R.string.sendnumdetail_getnumber).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		get_number_success.setText(builder);

		/**
		 * 进度条
		 */
		progressBar.setMax(Integer.parseInt(map.get("keycount")));
		progressBar.setProgress(Integer.parseInt(map.get("keycount")) - Integer.parseInt(map.get("sendcount")));

		/**
		 * 进度条下的提示
		 */
		below_progerssbar.setText((Integer.parseInt(map.get("keycount")) - Integer.parseInt(map.get("sendcount"))) + getString(R.string.sendnumdetail_keycound)
				+ map.get("keycount"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_unavaliable:
			// A tap on the no-data layout retries by calling onResume, which rechecks the network
			// and requests the details again.
			onResume();
			break;
		case R.id.sendnumdetail_download:
			Intent mintent = new Intent(SendnumDetailActivity.this, MyGameDetailActivity.class);
			mintent.putExtra("aid", gameId);
			CommonUtils.startActivity(SendnumDetailActivity.this, mintent);
			break;
		case R.id.sendnumdetail_btn_lingqu:
			getNumber(GET_NUM);
			break;

		case R.id.sendnumdetail_btn_reservenum:
			getNumber(RESERVE_NUM);
			break;
		case R.id.sendnumdetail_btn_taonum:
			getNumber(TAO_NUM);
			break;
		}

	}

	/**
	 * Shows the loading view and sends the action. The handler treats 40996 as the success reply
	 * and 40997 as the failure.
	 */
	private void getNumber(String type) {
		mLoading.setVisibility(View.VISIBLE);
		TaskClient.requestSendnumDetailGetNumNoLogin(this, handler, id, type, formhash);
	}

	/**
	 * Built by the no-argument Handler constructor while the activity is constructed, so it binds
	 * to that thread's looper; its branches change views directly. TaskClient routes every reply
	 * here, keyed by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			/*******************************************************************************
			 * 礼包详情数据加载
			 ******************************************************************************/
			// 请求成功
			case 40994:
				mLoading.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "enclosing_method, result=" + result.jsonObject.toString());
				// If parsing yields null, the scroll view is already visible but keeps its
				// unfilled contents.
				SendnumDetailItem mitem = TabSendnumJsonUtil.parseByJsonSendnumDetail(result.jsonObject.toString());
				if (mitem != null) {
					updateView(mitem);
				}
				break;

			// 请求数据失败
			case 40995:
				mLoading.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
				break;

			/*******************************************************************************
			 * 领取/淘号/预约
			 ******************************************************************************/
			case 40996:
				// isNumOk is set before the reply is parsed, so going back reports RESULT_OK even
				// if no code map comes out of it.
				isNumOk = true;
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult resultnum = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "enclosing_method, resultnum= " + resultnum.jsonObject.toString());
				String message = TabSendnumJsonUtil.parseByJsonMsg(resultnum.jsonObject);
				if (!MyTextUtils.isEmpty(message)) {
					ToastUtils.toast(SendnumDetailActivity.this, message);
				}

				Map<String, String> map = TabSendnumJsonUtil.parseByJsonSendnumDetailNumber(resultnum.jsonObject.toString());
				if (map != null) {
					updateViewNum(map);
				}
				break;

			// 请求领取失败
			case 40997:
				// A failed action clears isNumOk, even after an earlier success on this page, so
				// going back then finishes without RESULT_OK.
				isNumOk = false;
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult failResult = (CommonAsyncTaskResult) msg.obj;
				String message2 = TabSendnumJsonUtil.parseByJsonMsg(failResult.jsonObject);
				if (!MyTextUtils.isEmpty(message2)) {
					ToastUtils.toast(SendnumDetailActivity.this, message2);
				}
				break;
			}
		}
	};
}
