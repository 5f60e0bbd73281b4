/*
 * Callback told which slide pager page was selected, with its index, view and ChannelType.
 */
package com.pelvavik.thumb.adapter;

import android.view.View;

import com.pelvavik.thumb.beans.ChannelType;

public interface OnSlidePagerSelectedListener {

	void onSlidePagerSelected(int index, View view, ChannelType type);
}
