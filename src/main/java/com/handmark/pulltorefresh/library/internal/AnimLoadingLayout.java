/*
 * Pull-to-refresh header that shows one image and one line of text inside an inner frame. The text
 * switches among three fixed labels as the base LoadingLayout moves through its pull, release and
 * refreshing states. The image's drawable is chosen once in the constructor, and whether it is an
 * AnimationDrawable is recorded in mUseIntrinsicAnimation. reset() reads that flag to decide
 * between stopping the frame animation and clearing any view animation. The constructor ends with
 * reset(), so a new header starts with the pull label and a visible image.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravevex.live.R;

public class AnimLoadingLayout extends LoadingLayout {

    private Animation animation;
    private FrameLayout frameLayout;
    /**
     * True when the current loading drawable is an AnimationDrawable; it is set only by
     * setLoadingDrawable.
     */
    private boolean mUseIntrinsicAnimation;

    public AnimLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                                  TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_simple, this);
        frameLayout = (FrameLayout) findViewById(R.id.fl_inner);
        textView = (TextView) frameLayout.findViewById(R.id.pull_to_refresh_yy_text);
        imageView = (ImageView) frameLayout.findViewById(R.id.pull_to_refresh_yy_image);
        // The cast to FrameLayout.LayoutParams requires the inner frame's parent to be a
        // FrameLayout. The gravity is changed on the existing params object, which pins the frame
        // to the bottom of that parent.
        FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        framelayoutParams.gravity = Gravity.BOTTOM;
        // Load in labels
        mPullLabel = "下拉刷新";
        mRefreshingLabel = "加载中";
        mReleaseLabel = "释放更新";

        Drawable imageDrawable = null;

        imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
        setLoadingDrawable(imageDrawable);

        // Runs after setLoadingDrawable, so mUseIntrinsicAnimation already reflects the chosen
        // drawable.
        reset();


    }


    public void reset() {
        if(null != textView)
        textView.setText(mPullLabel);
        imageView.setVisibility(View.VISIBLE);
        // An AnimationDrawable is stopped directly. Any other drawable goes through resetImpl,
        // which clears a view Animation instead.
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        } else {
            // Now call the callback
            resetImpl();
        }
    }
    @Override
    public int getContentSize() {

        // The content size is the inner frame's laid-out height, so it is 0 before the first
        // layout pass.
        return frameLayout.getHeight();
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void pullToRefreshImpl() {
        // Now change the text

        if(null!=textView)
        textView.setText(mPullLabel);
    }
    @Override
    protected void refreshingImpl() {
        if(null!=textView)
        textView.setText(mRefreshingLabel);
        // Starting the animation expects the image's drawable to be an AnimationDrawable; a
        // drawable of any other type makes this cast throw ClassCastException.
        if(imageView!=null){
            AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
            animationDrawable.start();

        }

    }

    @Override
    protected void releaseToRefreshImpl() {
        // Now change the text
        if(null!=textView)
        textView.setText(mReleaseLabel);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.yy_pullrefresh;
    }

    protected void resetImpl() {
        if(imageView!=null) {
            imageView.clearAnimation();
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty, like the other label and typeface setters here, so the labels set in the
     * constructor stay in place.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {

    }
    public void setLoadingDrawable(Drawable imageDrawable) {
        imageView.setImageDrawable(imageDrawable);
        // Recorded so that reset() knows whether the image runs its own frame animation.
        mUseIntrinsicAnimation = (imageDrawable instanceof AnimationDrawable);
        onLoadingDrawableSet(imageDrawable);
    }
    @Override
    public void setTextTypeface(Typeface tf) {

    }

    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    public void hideAllViews() {
        super.hideAllViews();
        // Only VISIBLE views are hidden, and only to INVISIBLE, so each keeps its layout space and
        // a GONE view is left alone.
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.INVISIBLE);
        }
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {}

    public final void showInvisibleViews() {
        super.showInvisibleViews();
        // Mirrors hideAllViews: only views that are INVISIBLE are shown again, so a view set to
        // GONE stays gone.
        if (View.INVISIBLE == imageView.getVisibility()) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE ==textView.getVisibility()) {
            textView.setVisibility(View.VISIBLE);
        }
    }

}
