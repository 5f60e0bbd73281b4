/*
 * Wraps the one hardware camera for the scanning screen. Call init once, then openDriver and
 * startPreview, then requestPreviewFrame and requestAutoFocus repeatedly, and finish with
 * stopPreview and closeDriver. Each request puts a handler into a one-shot callback that clears
 * itself after posting one message, so the caller must request again for every frame and every
 * focus cycle. getFramingRect places a square on the screen, getFramingRectInPreview maps it into
 * the rotated frame, and buildLuminanceSource crops decoded frames to it.
 */
package com.pelvavik.thumb.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.pelvavik.thumb.utils.LogHelper;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机，预览，自动对焦，扫描框。
 * The screen is portrait while the camera delivers landscape frames, so the preview is shown
 * turned by 90 degrees and every frame is turned the same way before it is decoded.
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	/**
	 * Only init sets it, and only the first time, so get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private static Camera camera;

	private final Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private final PreviewCallback previewCallback = new PreviewCallback();
	private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static Camera getCamera() {
		return camera;
	}

	private CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read once at construction, so a later size or orientation change does not move the
		// framing rectangle.
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 打开相机并把预览显示到 holder 上
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A call while the camera is open changes nothing, not even the preview holder.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			// The camera's default preview size is used as it is; all frame geometry below follows
			// from it.
			cameraResolution = new Point(size.width, size.height);
			LogHelper.i(TAG, "openDriver, preview " + size.width + "x" + size.height);
			camera.setDisplayOrientation(90);
			// Cleared so that the preview rectangle is recomputed for the new preview size.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * 关闭闪光灯并释放相机
	 */
	public void closeDriver() {
		if (camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				LogHelper.w(TAG, "closeDriver, flash: " + e);
			}
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback and both handlers are cleared so that no frame or focus result
			// is posted after the preview has stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * 下一帧预览交给 handler：消息 what，obj 为帧数据，arg1/arg2 为宽高
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, what);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				LogHelper.w(TAG, "requestAutoFocus, " + e);
			}
		}
	}

	/**
	 * 屏幕上居中的方形扫描框
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// For a 720 x 1280 screen the side is 720*3/4 = 540, giving left 90, top 370, right
			// 630, bottom 910.
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 扫描框在（已转成竖向的）预览帧中的位置
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			if (cameraResolution == null) {
				return null;
			}
			Rect rect = new Rect(getFramingRect());
			// 预览帧转为竖向后，宽为相机的高，高为相机的宽
			int previewWidth = cameraResolution.y;
			int previewHeight = cameraResolution.x;
			// Multiplying before dividing keeps integer precision. With the frame above and a 640
			// x 480 camera, turned to 480 x 640, left becomes 90*480/720 = 60 and top becomes
			// 370*640/1280 = 185.
			rect.left = rect.left * previewWidth / screenResolution.x;
			rect.right = rect.right * previewWidth / screenResolution.x;
			rect.top = rect.top * previewHeight / screenResolution.y;
			rect.bottom = rect.bottom * previewHeight / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 取扫描框内的亮度数据（data 已是竖向帧）
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		// Returns null until openDriver has read a preview size. The final false means the crop is
		// not mirrored.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	/** 一次性预览回调：把帧交给解码线程 */
	private final class PreviewCallback implements Camera.PreviewCallback {
		private Handler previewHandler;
		private int previewMessage;

		void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null && cameraResolution != null) {
				// arg1 and arg2 are the camera's landscape width and height; the decoder swaps
				// them after rotating.
				Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
						cameraResolution.y, data);
				message.sendToTarget();
				// Cleared so that later frames are dropped until the next requestPreviewFrame.
				previewHandler = null;
			} else {
				LogHelper.w(TAG, "onPreviewFrame, no handler for the frame.");
			}
		}
	}

	/** 对焦完成后隔一段时间再请求对焦 */
	private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
		private Handler autoFocusHandler;
		private int autoFocusMessage;

		void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
			this.autoFocusHandler = autoFocusHandler;
			this.autoFocusMessage = autoFocusMessage;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
				// The delay spaces focus requests 1.5 seconds apart; obj carries the boxed success
				// flag.
				autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	}
}
