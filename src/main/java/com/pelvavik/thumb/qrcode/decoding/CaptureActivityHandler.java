/*
 * Runs the scan loop between the UI thread and a decode thread. The constructor starts
 * DecodeThread and the preview and asks for the first frame. DecodeHandler rotates, crops and
 * decodes each frame, then posts decode_succeeded or decode_failed to the activity's handler. A
 * failure asks for the next frame. A success pauses the loop until restart_preview arrives, and
 * auto_focus keeps focusing only in PREVIEW. quitSynchronously stops the preview and waits for the
 * decode thread to end.
 */
package com.pelvavik.thumb.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.pelvavik.thumb.R;
import com.pelvavik.thumb.qrcode.CaptureActivity;
import com.pelvavik.thumb.qrcode.camera.CameraManager;
import com.pelvavik.thumb.qrcode.view.ViewfinderView;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫描界面的消息处理：启动解码线程，请求预览帧，把解码结果交给 CaptureActivity。
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "CaptureActivityHandler";

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS is what lets the restartPreviewAndDecode call below act, since it
		// only runs from that state.
		state = State.SUCCESS;
		// 开始预览并解码
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// 预览中才继续对焦
			if (state == State.PREVIEW) {
				// Each focus result asks for focus again, forming a loop paced by CameraManager's
				// delay; leaving PREVIEW ends the loop.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			// The state stays SUCCESS, so no frame is requested until a restart_preview message is
			// handled.
			activity.handleDecode((Result) message.obj, null);
			break;
		case R.id.decode_failed:
			// 没有识别出来，继续取下一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		// Set first so that a focus message arriving after this no longer asks for focus.
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message ends the decode Looper after the messages already queued; join waits
		// for the thread to exit.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			LogHelper.w(TAG, "quitSynchronously, " + e);
		}
		// Drops results posted by the last decode before the thread ended, so no decode result is
		// handled after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// The SUCCESS guard stops a restart during scanning from requesting a second frame at the
		// same time.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * 解码线程：在自己的 Looper 上解码预览帧
	 */
	private static final class DecodeThread extends Thread {
		private final CaptureActivity activity;
		private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(final CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
				String characterSet) {
			this.activity = activity;
			if (decodeFormats == null || decodeFormats.isEmpty()) {
				decodeFormats = new Vector<BarcodeFormat>();
				decodeFormats.add(BarcodeFormat.QR_CODE);
				decodeFormats.add(BarcodeFormat.DATA_MATRIX);
				decodeFormats.add(BarcodeFormat.EAN_13);
				decodeFormats.add(BarcodeFormat.EAN_8);
				decodeFormats.add(BarcodeFormat.UPC_A);
				decodeFormats.add(BarcodeFormat.UPC_E);
				decodeFormats.add(BarcodeFormat.CODE_39);
				decodeFormats.add(BarcodeFormat.CODE_128);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			// Runs on the decode thread and calls the view directly; ViewfinderView locks its
			// point list for this reason.
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
				@Override
				public void foundPossibleResultPoint(ResultPoint point) {
					ViewfinderView viewfinderView = activity.getViewfinderView();
					if (viewfinderView != null) {
						viewfinderView.addPossibleResultPoint(point);
					}
				}
			});
		}

		/**
		 * Blocks until run has created the handler; if interrupted, it only logs and may return
		 * null.
		 */
		Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				LogHelper.w(TAG, "getHandler, " + e);
			}
			return handler;
		}

		@Override
		public void run() {
			// The Looper is prepared on this thread before the handler is built, so the handler is
			// bound to it.
			Looper.prepare();
			handler = new DecodeHandler(activity, hints);
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}

	private static final class DecodeHandler extends Handler {
		private final CaptureActivity activity;
		private final MultiFormatReader multiFormatReader;

		DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
			this.activity = activity;
			multiFormatReader = new MultiFormatReader();
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.decode:
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case R.id.quit:
				Looper.myLooper().quit();
				break;
			default:
				break;
			}
		}

		/**
		 * 横向帧先转成竖向，再取扫描框内的数据解码
		 */
		private void decode(byte[] data, int width, int height) {
			// Turns the luminance plane clockwise: pixel (x, y) of the width x height frame goes
			// to row x, column height-1-y. With width 4 and height 2, index 1 (x 1, y 0) lands at
			// 1*2+2-0-1 = 3. Only the first width*height bytes are read.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			int tmp = width;
			width = height;
			height = tmp;

			Result rawResult = null;
			// After the swap, width and height describe the portrait frame that the framing
			// rectangle was mapped into.
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, width, height);
			if (source != null) {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					rawResult = multiFormatReader.decodeWithState(bitmap);
				} catch (ReaderException re) {
					// 本帧没有可识别的码
				} finally {
					multiFormatReader.reset();
				}
			}
			Handler target = activity.getHandler();
			// With no activity handler the result is dropped, and no further frame is requested.
			if (target == null) {
				return;
			}
			if (rawResult != null) {
				Message.obtain(target, R.id.decode_succeeded, rawResult).sendToTarget();
			} else {
				Message.obtain(target, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
