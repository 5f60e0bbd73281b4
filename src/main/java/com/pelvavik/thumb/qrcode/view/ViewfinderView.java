/*
 * Draws the scanning overlay: a mask outside CameraManager's framing rectangle, corner marks, a
 * laser line stepping down the box, and the points the decoder reports. onDraw schedules its own
 * redraw of the box every 50 ms, so the animation keeps going on its own. Points arrive from the
 * decode thread through addPossibleResultPoint; each is drawn once at full size, once more faded,
 * and then dropped.
 */
package com.pelvavik.thumb.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.pelvavik.thumb.R;
import com.pelvavik.thumb.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览上方的扫描框：框外遮罩、边角、移动的扫描线和可能的定位点。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 50L;
	private static final int MAX_RESULT_POINTS = 20;
	private static final int CORNER_LENGTH = 30;
	private static final int CORNER_WIDTH = 6;
	private static final int LASER_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	/**
	 * -1 is above any frame top, so the first draw starts the line at the top.
	 */
	private int laserTop = -1;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 框外遮罩
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The +1 leaves the frame's right and bottom edges outside the mask, so the clear area
		// runs from frame.left to frame.right inclusive, and the same vertically.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// 四个边角
		paint.setColor(frameColor);
		// Each corner is two bars, CORNER_LENGTH long and CORNER_WIDTH thick, one along each edge
		// and inside the frame.
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

		// 扫描线上下移动
		if (laserTop < frame.top || laserTop >= frame.bottom - LASER_STEP) {
			laserTop = frame.top;
		} else {
			laserTop += LASER_STEP;
		}
		paint.setColor(laserColor);
		canvas.drawRect(frame.left + 5, laserTop, frame.right - 5, laserTop + 3, paint);

		// 可能的定位点
		List<ResultPoint> currentPossible = possibleResultPoints;
		List<ResultPoint> currentLast = lastPossibleResultPoints;
		if (currentPossible.isEmpty()) {
			lastPossibleResultPoints = null;
		} else {
			// A fresh list is swapped in, instead of clearing the old one, so the decode thread
			// can add to the new list while the old one is drawn and kept as the faded set.
			possibleResultPoints = new ArrayList<ResultPoint>(5);
			lastPossibleResultPoints = currentPossible;
			paint.setAlpha(0xFF);
			paint.setColor(resultPointColor);
			// Locks the same list object that addPossibleResultPoint locks, so drawing never
			// overlaps an add from the decode thread.
			synchronized (currentPossible) {
				for (ResultPoint point : currentPossible) {
					// Point coordinates are taken as offsets inside the frame, so the frame's left
					// and top are added.
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
				}
			}
		}
		if (currentLast != null) {
			paint.setAlpha(0x7F);
			paint.setColor(resultPointColor);
			synchronized (currentLast) {
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
				}
			}
		}

		// Only the box area is redrawn, since nothing else animates.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
			if (points.size() > MAX_RESULT_POINTS) {
				// Past 20 points the oldest are cut until 10 remain: at 21 points the first 11 are
				// removed.
				points.subList(0, points.size() - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}
}
