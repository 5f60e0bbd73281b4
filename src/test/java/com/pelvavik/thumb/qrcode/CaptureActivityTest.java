/*
 * Tests the QR scanner screen by feeding it synthetic camera frames. openScanner builds the
 * activity and fires surfaceCreated on the fake preview holder so that a camera is opened. Each
 * test then pushes an NV21 frame through that camera's preview callback and reads the result
 * dialog. Symbols come from the ZXing writer, or from the encoder for an empty one, and are drawn
 * into the middle of the frame. scanAfterDelay checks that no frame is decoded for 3000 ms after a
 * dialog button, and closeScanner runs the activity through pause, stop and destroy after each
 * test.
 */
package com.pelvavik.thumb.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.qrcode.camera.CameraManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Scanning a URL, plain text, nothing, and the flash choice. */
public class CaptureActivityTest extends ServerTest {

	/**
	 * Preview size in pixels, used to size and lay out every frame.
	 */
	private static final int W = 640, H = 480;

	/**
	 * Kept so the After method can take the activity through pause, stop and destroy.
	 */
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity activity;

	@Before
	public void openScanner() {
		// the device's player knows the beep: 200 ms long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		activity = controller.get();
		// the device creates the preview surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// Calls every registered callback's surfaceCreated, which must leave an open camera, as
		// checked next.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertNotNull(CameraManager.getCamera());
	}

	@After
	public void closeScanner() {
		controller.pause().stop().destroy();
	}

	/** A landscape NV21 preview frame with the symbol in its middle, as the camera delivers it. */
	private static byte[] frame(boolean[][] dark) {
		// NV21 is W*H luminance bytes followed by W*H/2 interleaved chroma bytes: 640*480*3/2 =
		// 460800; chroma 0x80 is neutral and luminance 0xFF is white.
		byte[] data = new byte[W * H * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0x80);
		java.util.Arrays.fill(data, 0, W * H, (byte) 0xFF);
		// Each module becomes a scale-by-scale block, about 200 pixels in all, centred: a
		// 33-module symbol gives scale 6, 198 pixels, left (640-198)/2 = 221 and top (480-198)/2 =
		// 141.
		int size = dark.length, scale = 200 / size, left = (W - size * scale) / 2, top = (H - size * scale) / 2;
		for (int y = 0; y < size * scale; y++) {
			for (int x = 0; x < size * scale; x++) {
				if (dark[y / scale][x / scale]) {
					// Only luminance is written: dark modules become 0, black; light ones stay
					// white.
					data[(top + y) * W + left + x] = 0;
				}
			}
		}
		return data;
	}

	private static boolean[][] qr(String text) throws Exception {
		// Width and height 0 make the writer return its smallest size, one cell per module
		// including the quiet zone, so the matrix is read module by module; UTF-8 lets the Chinese
		// text round-trip.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
				java.util.Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		boolean[][] dark = new boolean[m.getHeight()][m.getWidth()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// BitMatrix.get takes x before y, so the value is stored row-major as dark[y][x].
				dark[y][x] = m.get(x, y);
			}
		}
		return dark;
	}

	/** A QR symbol holding no text at all (the writer refuses one, the encoder does not). */
	private static boolean[][] emptyQr() throws Exception {
		// The encoder's matrix has no quiet zone, so 4 light modules are added on every side and n
		// is the width plus 8; only cells equal to 1 count as dark.
		ByteMatrix m = Encoder.encode("", ErrorCorrectionLevel.L).getMatrix();
		int q = 4, n = m.getWidth() + 2 * q;
		boolean[][] dark = new boolean[n][n];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				dark[y + q][x + q] = m.get(x, y) == 1;
			}
		}
		return dark;
	}

	private Dialog scan(boolean[][] symbol) {
		// Remembers the latest dialog so that the wait needs a new one, not one left from an
		// earlier scan.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(CameraManager.getCamera()).invokePreviewCallback(frame(symbol));
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_message_title)).getText().toString();
	}

	/**
	 * After a dialog button: no frame is decoded until the button's delay has passed, then the
	 * next symbol is; returns its dialog.
	 */
	private Dialog scanAfterDelay(boolean[][] next) throws Exception {
		Dialog closed = ShadowDialog.getLatestDialog();
		assertFalse(closed.isShowing());
		shadowOf(CameraManager.getCamera()).invokePreviewCallback(frame(next));
		// The frame sent during the delay must be ignored: after 2900 ms there is still no new
		// dialog, and only after 100 ms more, 3000 ms in all, does scan send a fresh frame that
		// must decode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(ShadowDialog.getLatestDialog() == closed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return scan(next);
	}

	@Test
	public void urlOpensInTheBrowser() throws Exception {
		String url = "http://www.gamesite.example/game/?aid=1001";
		Dialog dialog = scan(qr(url));
		assertEquals(activity.getString(R.string.qrcode_scan_success, url), message(dialog));
		// With a URL result, the left button starts an ACTION_VIEW intent whose data is that URL.
		dialog.findViewById(R.id.dialog_left_btn_linearlayout).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());

		// the other button only goes on scanning
		dialog = scanAfterDelay(qr(url));
		dialog.findViewById(R.id.dialog_right_btn_linearlayout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// without an SD card the link is not opened
		dialog = scanAfterDelay(qr(url));
		// The card is unmounted after the dialog shows and before the click, so the check is made
		// when the button is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		dialog.findViewById(R.id.dialog_left_btn_linearlayout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.sd_unmounted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textIsShownAndAnEmptyCodeFails() throws Exception {
		Dialog dialog = scan(qr("扫码测试 123"));
		assertEquals(activity.getString(R.string.qrcode_scan_success, "扫码测试 123"), message(dialog));
		dialog.findViewById(R.id.dialog_left_btn_linearlayout).performClick();
		// For plain text the left button starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The symbol with no text must give the fail message; after its left button and the delay,
		// the next symbol decodes normally.
		dialog = scanAfterDelay(emptyQr());
		assertEquals(activity.getString(R.string.qrcode_scan_fail), message(dialog));
		dialog.findViewById(R.id.dialog_left_btn_linearlayout).performClick();
		assertEquals(activity.getString(R.string.qrcode_scan_success, "go on"), message(scanAfterDelay(qr("go on"))));
	}

	@Test
	public void aPhotoPickedFromTheGalleryIsDecoded() throws Exception {
		activity.findViewById(R.id.choose_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery hands back a photo of the symbol
		boolean[][] dark = qr("相册里的码");
		// Each module is drawn as an 8 by 8 block of pixels, so each side of the photo is 8 times
		// the module count.
		int scale = 8, n = dark.length * scale;
		Bitmap photo = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				photo.setPixel(x, y, dark[y / scale][x / scale] ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The PNG bytes are served for the picked content URI, so the activity must read and
		// decode them through its content resolver.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// The pick result carries RESULT_OK and the URI as its data, which is where the activity
		// looks for the photo.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.qrcode_scan_success, "相册里的码"), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void titleButtonChoosesTheFlash() {
		// The title button opens the flash popup; choosing "on" must set torch mode on the open
		// camera and close the popup.
		activity.findViewById(R.id.titleRight).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Camera camera = CameraManager.getCamera();

		popup.getContentView().findViewById(R.id.flash_radiobtn_on).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertFalse(popup.isShowing());

		activity.findViewById(R.id.titleRight).performClick();
		// The popup is fetched again because the first one closed after its choice.
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.flash_radiobtn_off).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}
}
