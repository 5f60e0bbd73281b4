/*
 * Binds a list of installed-app records to rows of view_admininstalled_item. Each row shows an
 * icon, name, size and install time, plus action buttons. The owner fills the list through
 * setGameList, and the hosting list view calls getCount, getItem and getView. getView reuses rows
 * through a ViewHolder stored in each row's tag. Row buttons hand work elsewhere: uninstall opens
 * the system delete screen, upgrade posts to the Handler given in the constructor, transfer calls
 * FlashTransfer, and tapping the icon launches the app through CommonUtils.
 */
package com.pelvavik.thumb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.AdminGameItem;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FlashTransfer;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;

public class AdminInstalledAdapter extends BaseAdapter {

	private static final String TAG = "AdminGameAdapter";

	private LayoutInflater mInflater;

	private static final String FT_RESOURCE_PATH_PREFIX = "app://";

	private Context mContext;

	private Handler handler;

	/**
	 * Adapter-owned list; setGameList copies entries into it rather than keeping the caller's list
	 * object.
	 */
	private ArrayList<AdminGameItem> mGameList = new ArrayList<AdminGameItem>();

	public AdminInstalledAdapter(Context mContext, Handler handler) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.handler = handler;
	}

	/**
	 * Replaces the contents with the given entries. A null or empty list is only logged and leaves
	 * the current contents untouched, so this method cannot empty the adapter.
	 */
	public void setGameList(ArrayList<AdminGameItem> list) {
		if (list == null || list.isEmpty()) {
			LogHelper.w(TAG, "setGameList, list is null.");
			return;
		}
		mGameList.clear();
		mGameList.addAll(list);
	}

	@Override
	public int getCount() {
		return mGameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AdminGameItem item = mGameList.get(position);
		if (item == null) {
			LogHelper.w(TAG, "getView, item is null.");
			return null;
		}

		ViewHolder holder;
		// Inflates the row and looks up its children only for a fresh row; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_admininstalled_item,
					null);
			holder = new ViewHolder();

			holder.imageicon = (ImageView) convertView
					.findViewById(R.id.app_image_icon);
			holder.textappname = (TextView) convertView
					.findViewById(R.id.app_text_appname);
			holder.textappsize = (TextView) convertView
					.findViewById(R.id.app_text_appsize);
			holder.textapptime = (TextView) convertView
					.findViewById(R.id.app_text_apptime);
			holder.btnxiezai = (Button) convertView
					.findViewById(R.id.app_btn_xiezai);
			holder.btnft = (Button) convertView.findViewById(R.id.app_btn_ft);
			holder.btnupgrade = (Button) convertView
					.findViewById(R.id.app_btn_upgrade);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item.getAppIcon() != null) {
			holder.imageicon.setImageDrawable(item.getAppIcon());
		}
		// Both branches set visibility so a recycled row does not keep the upgrade button state of
		// the item it showed before.
		if (item.getUpgradeInfo() != null){
			holder.btnupgrade.setVisibility(View.VISIBLE);
		} else {
			holder.btnupgrade.setVisibility(View.GONE);
		}
		holder.textappname.setText(item.getAppName());
		holder.textapptime.setText(mContext.getString(R.string.install_date)
				+ item.getAppTime());
		// The raw size value gets an "M" suffix, so 12 is shown as "12M".
		holder.textappsize.setText(item.getAppSize() + "M");
		 holder.btnxiezai.setFocusable(true);
		// Listeners are set on every bind because a recycled row's buttons still hold the
		// listeners of the item it showed before.
		holder.btnxiezai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the item by position at click time. A "package:" URI with ACTION_DELETE
				// asks the system to uninstall that package.
				Uri packageURI = Uri.parse("package:"
						+ mGameList.get(position).getPackageName());
				Intent uninstallIntent = new Intent(
						Intent.ACTION_DELETE, packageURI);
				mContext.startActivity(uninstallIntent);
			}
		});
		holder.btnupgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes code 12290 and the item's upgrade info to the screen's handler. The
				// button is only visible when that info is non-null.
				HandlerUtils.sendMsg(handler, 12290, item.getUpgradeInfo());
			}
		});
		holder.btnft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appPath = FT_RESOURCE_PATH_PREFIX + item.getPackageName();
				LogHelper.i(TAG, "onClick, appPath = " + appPath);
				FlashTransfer.send(mContext, appPath);
			}
		});
		holder.imageicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// launching this app from itself is skipped
				if (!"com.pelvavik.thumb".equals(item.getPackageName())) {
					CommonUtils.startApp(mContext, item.getPackageName());
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		ImageView imageicon;
		TextView textappname;
		TextView textappsize;
		TextView textapptime;
		Button btnxiezai;
		Button btnft;
		Button btnupgrade;
	}

}
