/*
 * Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshBase
 * (the live module's AnimLoadingLayout extends a changed LoadingLayout the served 2.1.1 library
 * does not fit): only its Mode and Orientation, which a loading layout is built with.
 */
package com.handmark.pulltorefresh.library;

public abstract class PullToRefreshBase {

	/** Which end of the list is pulled to refresh. */
	public static enum Mode {
		/**
		 * Library Mode also has DISABLED, BOTH, MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, PULL_FROM_END
	}

	/** The direction the list scrolls and is pulled in. */
	public static enum Orientation {
		VERTICAL, HORIZONTAL
	}
}
