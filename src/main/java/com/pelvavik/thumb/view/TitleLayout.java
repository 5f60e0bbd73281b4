/*
 * Builds a vertical screen with an inflated title bar on top and the caller's content layout below
 * it. The screen then sets the title text and chooses which icon, if any, each side button shows.
 * The buttons are public fields, so screens attach their own listeners to them.
 */
package com.pelvavik.thumb.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;

/**
 * A screen's title bar (layout titlebar) above its content layout. Button codes: left 0 hidden,
 * 3 back; right 0 hidden, 6 log off, 7 flash light, 8 refresh, 9 share.
 */
public class TitleLayout extends LinearLayout {

	public ImageButton leftButton;
	public ImageButton rightButton;
	private TextView titleText;

	public TitleLayout(Activity activity, int contentLayoutRes) {
		super(activity);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated without attaching and then added, so the bar is the first child and the content
		// the second.
		View titleBar = inflater.inflate(R.layout.titlebar, this, false);
		addView(titleBar);
		leftButton = (ImageButton) titleBar.findViewById(R.id.titleLeft);
		rightButton = (ImageButton) titleBar.findViewById(R.id.titleRight);
		titleText = (TextView) titleBar.findViewById(R.id.titleText);
		View content = inflater.inflate(contentLayoutRes, this, false);
		// Height 0 with weight 1 gives the content all the height the bar leaves.
		addView(content, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
	}

	public ImageButton getRightButton() {
		return rightButton;
	}

	public void setButtonTypeAndInfo(int left, int titleRes, int right) {
		setButtonTypeAndInfo(left, getContext().getString(titleRes), right);
	}

	public void setButtonTypeAndInfo(int left, String title, int right) {
		titleText.setText(title == null ? "" : title);
		if (left == 3) {
			leftButton.setImageResource(android.R.drawable.ic_menu_revert);
			leftButton.setVisibility(View.VISIBLE);
		} else {
			// Any left code but 3, including 0, hides the button with INVISIBLE, which keeps its
			// space in the bar.
			leftButton.setVisibility(View.INVISIBLE);
		}
		// 0 marks no icon. Right codes outside 6 to 9, for example 5, leave it at 0, and the
		// button is hidden.
		int icon = 0;
		switch (right) {
		case 6:
			icon = android.R.drawable.ic_menu_close_clear_cancel;
			break;
		case 7:
			icon = android.R.drawable.ic_menu_camera;
			break;
		case 8:
			icon = android.R.drawable.ic_menu_rotate;
			break;
		case 9:
			icon = android.R.drawable.ic_menu_share;
			break;
		}
		if (icon != 0) {
			rightButton.setImageResource(icon);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
}
