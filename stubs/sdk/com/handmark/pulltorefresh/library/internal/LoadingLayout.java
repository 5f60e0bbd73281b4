/*
 * Stand-in for the pull-to-refresh library's internal LoadingLayout, in the changed form the live
 * module's AnimLoadingLayout extends: its label fields and views are protected, reset() and
 * getContentSize() may be overridden, and the subclass inflates its own header. Only what
 * AnimLoadingLayout calls, plus the state changes (onPull, pullToRefresh, releaseToRefresh,
 * refreshing) that the list holding the header drives.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

	protected TextView textView;
	protected ImageView imageView;
	protected CharSequence mPullLabel;
	protected CharSequence mRefreshingLabel;
	protected CharSequence mReleaseLabel;

	protected final PullToRefreshBase.Orientation mScrollDirection;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		// mode and attrs go unused here, whereas the library's constructor inflates its own header
		// with them, choosing labels by mode and styling from attrs.
		super(context);
		mScrollDirection = scrollDirection;
	}

	/** Height (or width, horizontally) the header needs to show its content. */
	public int getContentSize() {
		return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? getWidth() : getHeight();
	}

	/** Back to the pull state. */
	public abstract void reset();

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		// Unlike the library, which sets the header text to the pull, release or refreshing label
		// before each hook, these only call the hook.
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public void hideAllViews() {
		if (textView != null && textView.getVisibility() == View.VISIBLE) {
			textView.setVisibility(View.INVISIBLE);
		}
		if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	public void showInvisibleViews() {
		if (textView != null && textView.getVisibility() == View.INVISIBLE) {
			textView.setVisibility(View.VISIBLE);
		}
		if (imageView != null && imageView.getVisibility() == View.INVISIBLE) {
			imageView.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setTextTypeface(Typeface tf) {
		if (textView != null) {
			textView.setTypeface(tf);
		}
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();
}
