/*
 * Relabels a tab's front image and text according to the view's String tag, then slides the view
 * with a 250 ms decelerating translation. The method is static and synchronized on the class, so
 * calls from different threads run one at a time.
 */
package com.pelvavik.thumb.view;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.utils.LogHelper;

public class MoveBg {
	private static final String TAG = "MoveBg";

	/**
	 * A null view only logs a warning; nothing is changed or animated.
	 */
	public synchronized static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		if (v == null) {
			LogHelper.w(TAG, "moveFrontBg, v is null.");
			return;
		}
		ImageView imageView = (ImageView) v.findViewById(R.id.tab_front_img);
		TextView textView = (TextView) v.findViewById(R.id.tab_front_text);
		// The tag is cast to String. A null or unrecognised tag leaves the image and text as they
		// are, but the view is still animated.
		String tag = (String) (v.getTag());
		if ("home".equals(tag)) {
			imageView.setImageResource(R.drawable.tab_home_fg);
			textView.setText(R.string.tab_home);
		} else if ("html5".equals(tag)) {
			imageView.setImageResource(R.drawable.vr_game_down);
			textView.setText(R.string.title_VRGame);
		} else if ("sendnum".equals(tag)) {
			imageView.setImageResource(R.drawable.tab_category_fg);
			textView.setText(R.string.tab_category);
		} else if ("admin".equals(tag)) {
			imageView.setImageResource(R.drawable.tab_admin_fg);
			textView.setText(R.string.tab_admin);
		} else if ("search".equals(tag)) {
			imageView.setImageResource(R.drawable.tab_search_fg);
			textView.setText(R.string.tab_rank);
		}
		
		// The arguments are offsets from the view's layout position. Fill-before applies the start
		// offset before the run, and fill-after keeps the view drawn at toX, toY when the
		// animation ends.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(250);
		anim.setFillBefore(true);
		anim.setFillEnabled(true);
		anim.setInterpolator(AnimationUtils.loadInterpolator(v.getContext(), android.R.anim.decelerate_interpolator));
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
