/*
 * Shows the live hall: it fetches the hall page on a worker thread, parses it, and posts the
 * result to mHandler. On success the handler fills an always-expanded list of anchor sections
 * below a row of ad texts; on failure it shows the retry view. A hand-made pull-to-refresh sits in
 * the list's first header: mPullListener grows it while the list is at its top, and a release past
 * the refresh height starts another load. isRefreshing, pullState and downY are shared between the
 * touch listener and the handler, both on the main thread.
 */
package com.bravevex.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.live.R;
import com.bravevex.live.bean.AdvertiseInfo;
import com.bravevex.live.bean.AnchorInfo;
import com.bravevex.live.bean.MainPageParser;
import com.bravevex.live.bean.MainPageResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.AnimLoadingLayout;
import com.pelvavik.thumb.network.ThumbHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 直播大厅：取大厅首页，按分区列出主播（名字、在看人数）和广告；下拉刷新，失败时点击重试。
 */
public class LiveHallFragment extends Fragment {

	private static final String TAG = "LiveHallFragment";

	private static final int MSG_HALL_SUCCESS = 1;
	private static final int MSG_HALL_FAIL = 2;

	/** 下拉的状态 */
	private static final int PULL_NONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;

	private View loadingView;
	private View retryView;
	private ExpandableListView listView;
	private AnimLoadingLayout refreshHeader;
	private LinearLayout adsLayout;
	private HallAdapter adapter;

	/**
	 * True from a released pull until the next load result; while it is set the touch listener
	 * ignores all events.
	 */
	private boolean isRefreshing;
	private int pullState = PULL_NONE;
	/**
	 * Finger y where the current pull started, or -1 when no pull is being tracked.
	 */
	private float downY = -1;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips results that arrive when the fragment is detached or before its view was
			// built.
			if (getActivity() == null || listView == null) {
				return;
			}
			switch (msg.what) {
			case MSG_HALL_SUCCESS:
				showHall((MainPageResult) msg.obj);
				break;
			case MSG_HALL_FAIL:
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
				break;
			}
			// Any result, success or failure, ends a pull refresh: the header collapses to height
			// 0 and its animation resets.
			if (isRefreshing) {
				isRefreshing = false;
				setHeaderHeight(0);
				refreshHeader.reset();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
		loadingView = view.findViewById(R.id.l_loadingview);
		retryView = view.findViewById(R.id.l_retryview);
		listView = (ExpandableListView) view.findViewById(R.id.lv_content);

		refreshHeader = new AnimLoadingLayout(getActivity(), PullToRefreshBase.Mode.PULL_FROM_START,
				PullToRefreshBase.Orientation.VERTICAL, null);
		// 列表把高度 0 当作包住内容：刷新头放在一个包它的 FrameLayout 里，高度 0 才收起
		FrameLayout headerBox = new FrameLayout(getActivity());
		headerBox.addView(refreshHeader);
		setHeaderHeight(0);
		// Headers are not selectable; this one is list position 0, which isAtTop relies on.
		listView.addHeaderView(headerBox, null, false);
		adsLayout = new LinearLayout(getActivity());
		adsLayout.setOrientation(LinearLayout.VERTICAL);
		// Ad texts go in a second header, which showHall rebuilds on each successful load.
		listView.addHeaderView(adsLayout, null, false);
		adapter = new HallAdapter();
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 分区始终展开
				return true;
			}
		});
		listView.setOnTouchListener(mPullListener);

		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides itself and shows the loading view until mHandler swaps in the list
				// or brings retry back.
				retryView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadHall();
			}
		});

		loadingView.setVisibility(View.VISIBLE);
		loadHall();
		return view;
	}

	/**
	 * 后台取大厅首页，结果发给 mHandler
	 */
	private void loadHall() {
		final String url = getString(R.string.livehall_url);
		new Thread() {
			@Override
			public void run() {
				MainPageResult result = null;
				try {
					HttpResponse response = ThumbHttpClient.getInstance().execute(new HttpGet(url));
					HttpEntity entity = response.getEntity();
					// Only a 200 reply with a body is parsed; other bodies are consumed so the
					// connection is released.
					if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
						result = MainPageParser.parse(EntityUtils.toString(entity, "UTF-8"));
					} else if (entity != null) {
						EntityUtils.consume(entity);
					}
				} catch (Exception e) {
					Log.e(TAG, "loadHall, ", e);
				}
				// A null result (network, status or JSON error) or any code other than "0" is
				// reported as a failure.
				if (result != null && "0".equals(result.getCode())) {
					mHandler.obtainMessage(MSG_HALL_SUCCESS, result).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(MSG_HALL_FAIL);
				}
			}
		}.start();
	}

	private void showHall(MainPageResult result) {
		adsLayout.removeAllViews();
		List<AdvertiseInfo> ads = MainPageParser.getAds(result);
		if (ads != null) {
			for (AdvertiseInfo ad : ads) {
				TextView adView = new TextView(getActivity());
				adView.setText(ad.getTitle());
				adView.setPadding(16, 12, 16, 12);
				adView.setBackgroundColor(0xFFFDEBD0);
				adsLayout.addView(adView);
			}
		}

		// names must hold at least ten entries in getSections order, because names[i] uses each
		// section's original index.
		String[] names = getResources().getStringArray(R.array.livehall_sections);
		List<List<AnchorInfo>> sections = MainPageParser.getSections(result);
		adapter.groupNames.clear();
		adapter.groups.clear();
		for (int i = 0; i < sections.size(); i++) {
			List<AnchorInfo> anchors = sections.get(i);
			// 空的分区不显示
			if (anchors != null && !anchors.isEmpty()) {
				// For example, if recommend is empty, hot's list becomes group 1 but still takes
				// names[3], so each name stays with its list.
				adapter.groupNames.add(names[i]);
				adapter.groups.add(anchors);
			}
		}
		adapter.notifyDataSetChanged();
		// Groups start collapsed after a data change, so each one is expanded here; the group
		// click listener then keeps them open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void setHeaderHeight(int height) {
		refreshHeader.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height));
	}

	/** 刷新头完全露出所需的高度 */
	private int getRefreshHeight() {
		int size = refreshHeader.getContentSize();
		// Before the header is measured its content size is 0, so 60dp is used instead, e.g. 120
		// px at density 2.
		return size > 0 ? size : (int) (60 * getResources().getDisplayMetrics().density);
	}

	private boolean isAtTop() {
		// The list counts as at its top when the first header is the first visible row and is not
		// scrolled up; an empty list also counts as at top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	/**
	 * 列表在顶部时下拉：拉开刷新头，超过刷新高度后松手即刷新
	 */
	private final View.OnTouchListener mPullListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isRefreshing) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if the touch starts with the list at its top; otherwise
				// downY is -1.
				downY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that scrolls the list back to its top starts tracking from that point.
				if (downY < 0 && isAtTop()) {
					downY = event.getY();
				}
				if (downY >= 0) {
					// Half the finger travel: a 240 px drag gives a pull of 120, enough to arm a
					// refresh when the refresh height is 120.
					int pull = (int) ((event.getY() - downY) / 2);
					if (pull > 0) {
						int refreshHeight = getRefreshHeight();
						setHeaderHeight(pull);
						refreshHeader.onPull(pull / (float) refreshHeight);
						int state = pull >= refreshHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						// The header's text and animation change only when the pull crosses the
						// refresh height, not on every move.
						if (state != pullState) {
							pullState = state;
							if (state == RELEASE_TO_REFRESH) {
								refreshHeader.releaseToRefresh();
							} else {
								refreshHeader.pullToRefresh();
							}
						}
						// Consuming the move keeps the list from scrolling while the header is
						// being pulled.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a tracked pull is finished here; a release below the refresh height
				// collapses the header without loading.
				if (downY >= 0) {
					downY = -1;
					if (pullState == RELEASE_TO_REFRESH) {
						isRefreshing = true;
						// The header stays fully open until mHandler receives the load result.
						setHeaderHeight(getRefreshHeight());
						refreshHeader.refreshing();
						loadHall();
					} else {
						setHeaderHeight(0);
						refreshHeader.reset();
					}
					pullState = PULL_NONE;
				}
				break;
			}
			return false;
		}
	};

	/**
	 * 分区为组，主播为子项
	 */
	private class HallAdapter extends BaseExpandableListAdapter {
		/**
		 * groupNames and groups are parallel lists, filled only by showHall; index i of each
		 * describes the same group.
		 */
		final List<String> groupNames = new ArrayList<String>();
		final List<List<AnchorInfo>> groups = new ArrayList<List<AnchorInfo>>();

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ns_livehall_mainpage_list_groupitem, parent, false);
			}
			((TextView) convertView.findViewById(R.id.group_name)).setText(groupNames.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ns_livehall_mainpage_list_childitem, parent, false);
			}
			// count is passed as the argument of the watching format string.
			AnchorInfo anchor = groups.get(groupPosition).get(childPosition);
			((TextView) convertView.findViewById(R.id.anchor_name)).setText(anchor.getName());
			((TextView) convertView.findViewById(R.id.anchor_count)).setText(
					getString(R.string.watching, anchor.getCount()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
