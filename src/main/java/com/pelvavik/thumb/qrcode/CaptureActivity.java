/*
 * Scans QR codes through the camera preview and also decodes codes found in photos picked from the
 * gallery. The preview surface's callbacks and onResume call initCamera, which opens the shared
 * CameraManager driver and creates the CaptureActivityHandler. Decoded results arrive in
 * handleDecode, which beeps, vibrates and shows a dialog. Each dialog button posts restart_preview
 * to that handler after RESTART_DELAY so scanning resumes. onPause quits the handler and closes
 * the driver, so the camera is reopened on every resume. A title-bar button opens a popup whose
 * radio buttons switch the camera's torch on and off.
 */
package com.pelvavik.thumb.qrcode;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.CommonActivity;
import com.pelvavik.thumb.qrcode.camera.CameraManager;
import com.pelvavik.thumb.qrcode.decoding.CaptureActivityHandler;
import com.pelvavik.thumb.qrcode.decoding.InactivityTimer;
import com.pelvavik.thumb.qrcode.view.ViewfinderView;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.dialog.CustomDialog0;
import com.pelvavik.thumb.view.dialog.CustomDialog1;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 二维码扫描
 */
public class CaptureActivity extends CommonActivity implements SurfaceHolder.Callback
       , View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CaptureActivity";

    /**
     * Request code that ties the gallery pick result back to onActivityResult.
     */
    private static final int GALLERY_PHOTO = 300;

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Milliseconds before the preview restarts once a dialog is closed.
	 */
	private static final int RESTART_DELAY = 3000;
	
	private Button choose;
	private RelativeLayout rootCaptureLayout;
	private Camera camera;
	private Camera.Parameters parameter;
	private RadioGroup flashRadioGroup;
	private PopupWindow flashPopupWindow;
	/**
	 * Title bar height in pixels, used as part of the popup's vertical offset.
	 */
	private float logoHeight;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface exists, so the camera is opened only once a surface is
	 * available.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_capture);
		setTitleBar(3, R.string.title_CaptureActivity, 7);
		// The camera manager is set up before any surface callback can call initCamera.
		CameraManager.init(getApplication());
		rootCaptureLayout = (RelativeLayout) findViewById(R.id.root_capture_layout);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		choose=(Button)findViewById(R.id.choose_photo);
		choose.setOnClickListener(this);
		// The flash popup's content is inflated once and reused for every popup created later.
		flashRadioGroup = (RadioGroup) LayoutInflater.from(this).inflate(R.layout.view_flash_popup, null);
		flashRadioGroup.setOnCheckedChangeListener(this);
		logoHeight = getResources().getDimension(R.dimen.common_titlebar_height);
	}

    
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When the surface survived the pause, the camera is opened at once, because
		// surfaceCreated will not fire again.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// Vibration stays on whatever the ringer mode is.
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and cleared before the driver closes, so the next initCamera
			// builds a fresh one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera cannot be opened, the method returns without creating a handler, so no
			// decoding starts.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.e(TAG, "initCamera, ", ioe);
			return;
		} catch (RuntimeException e) {
			Log.e(TAG, "initCamera, ", e);
			return;
		}
		// The null check keeps a second surface callback in the same session from creating a
		// second handler.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag prevents the camera from opening twice when the surface is created again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}
	
	/**
	 * An empty text gives the failure dialog. A text that parses as a URL gets a dialog offering
	 * to open it. Any other text is only displayed.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		final String url = rawResult.getText();
		if (MyTextUtils.isEmpty(url)) {
		    LogHelper.w(TAG, "handleDecode, url: " + url);
		    showScanFailDialog();
		} else {
		    if (URLUtil.isValidUrl(url)) {
		        showScanSuccess1Dialog(url);
		    } else {
		        showScanSuccess2Dialog(url);
		    }
		}
	}

    private void showScanSuccess1Dialog(final String url) {
        CustomDialog1 deleteDialog = new CustomDialog1(this) {
            @Override
            public void rightBtnClick() {
                // Dismissing without opening still restarts scanning after the delay.
                HandlerUtils.sendMsgDelay(handler, R.id.restart_preview, RESTART_DELAY);
                dismiss();
            }

            @Override
            public void leftBtnClick() {
                dismiss();
                // The browser is opened before the restart is posted, so scanning resumes after
                // the delay even when the browser fails to start.
                startBrowserDownloadActivity(url);
                HandlerUtils.sendMsgDelay(handler, R.id.restart_preview, RESTART_DELAY);
            }
        };
        deleteDialog.setDialogTitle(R.string.qrcode_scan_title);
        deleteDialog.setDialogMessage(getString(R.string.qrcode_scan_success, url));
        deleteDialog.show();
    }

    private void showScanSuccess2Dialog(String url) {
        CustomDialog0 deleteDialog = new CustomDialog0(this) {
            @Override
            public void leftBtnClick() {
                dismiss();
                HandlerUtils.sendMsgDelay(handler, R.id.restart_preview, RESTART_DELAY);
            }
        };
        deleteDialog.setDialogTitle(R.string.qrcode_scan_title);
        deleteDialog.setDialogMessage(getString(R.string.qrcode_scan_success, url));
        deleteDialog.show();
    }

    private void showScanFailDialog() {
        CustomDialog0 deleteDialog = new CustomDialog0(this) {
            @Override
            public void leftBtnClick() {
                dismiss();
                HandlerUtils.sendMsgDelay(handler, R.id.restart_preview, RESTART_DELAY);
            }
        };
        deleteDialog.setDialogTitle(R.string.qrcode_scan_title);
        deleteDialog.setDialogMessage(R.string.qrcode_scan_fail);
        deleteDialog.show();
    }

    private void startBrowserDownloadActivity(String url) {
        // The SD card is checked before the network, so an unmounted card is reported even when
        // offline.
        if (!SDCardUtil.isMounted()) {
            ToastUtils.toast(this, R.string.sd_unmounted);
        } else if (!NetworkUtil.isNetworkAvaliable(this)) {
            LogHelper.w(TAG, "startBrowserDownloadActivity, network unavailable.");
            ToastUtils.toastLong(this, R.string.common_net_connect_failed);
        } else {
            CommonUtils.startBrowserActivity(this, url);
        }
    }

	private void initBeepSound() {
		// The player is built only once and only while beeping is allowed, so repeated resumes
		// reuse it.
		if (playBeep && mediaPlayer == null) {
			// Hardware volume keys then adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, and playBeepSoundAndVibrate then skips
				// the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	@Override
	protected void onClickTitleBarEvent(int viewId) {
        // Title bar button 0 closes the screen and button 1 toggles the flash popup.
        if (viewId == 0) {
            finish();
        } else if (viewId == 1) {
            if (isFinishing()) {
                return;
            }
            showFlashPopwindow();
        }
	}
	
	private void showFlashPopwindow() {
		// A second tap on the same button closes the popup that is already showing.
		if (flashPopupWindow != null && flashPopupWindow.isShowing()) {
			flashPopupWindow.dismiss();
		} else {
		    int statusHeight = DeviceUtils.getStatusbarHeight(this); 
			// The status bar height plus the title bar height places the popup right under the
			// title bar. For example, 50 px plus 48 px gives y = 98.
			int y = (int) (statusHeight + logoHeight);
			flashPopupWindow = new PopupWindow(flashRadioGroup
					, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flashPopupWindow.update();
			flashPopupWindow.setTouchable(true);
			flashPopupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touching outside the popup dismisses it.
			flashPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			flashPopupWindow.setFocusable(true);
			flashPopupWindow.showAtLocation(rootCaptureLayout, Gravity.RIGHT | Gravity.TOP, 0, y);
		}
	}
	
	private void dismissOtherPopwindow() {
		if (flashPopupWindow != null && flashPopupWindow.isShowing()) {
			flashPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
        if (v == choose){
            //打开手机中的相册  
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(innerIntent, GALLERY_PHOTO);
        }
    }

	/**
	 * The photo picked from the gallery is decoded whole, and its result shown as a scanned one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GALLERY_PHOTO && resultCode == RESULT_OK && data != null) {
			Result result = null;
			Bitmap photo = null;
			try {
				// Any failure here is caught, including an unreadable stream or a null bitmap, and
				// leaves result null, which shows the failure dialog.
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
				int width = photo.getWidth(), height = photo.getHeight();
				// Holds one ARGB int per pixel, so a 1000×800 photo needs 800,000 ints (about 3.2
				// MB).
				int[] pixels = new int[width * height];
				photo.getPixels(pixels, 0, width, 0, 0, width, height);
				result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels))));
			} catch (Exception e) {
				LogHelper.w(TAG, "onActivityResult, " + e);
			}
			if (result == null) {
				showScanFailDialog();
			} else {
				handleDecode(result, photo);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Torch mode keeps the flash lit continuously while the preview runs.
		case R.id.flash_radiobtn_on:
			dismissOtherPopwindow();
			try{
				// The popup is closed first. A null camera, when no driver is open, only logs a
				// warning.
				camera = CameraManager.getCamera();
				if (camera != null) {
					parameter = camera.getParameters();
		            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		            camera.setParameters(parameter);
				} else {
				    LogHelper.w(TAG, "onCheckedChanged, camera is null.");
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
		case R.id.flash_radiobtn_off:
			dismissOtherPopwindow();
			camera = CameraManager.getCamera();
			if (camera != null) {
				parameter = camera.getParameters();
	            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	            try{
	            camera.setParameters(parameter);
	            }catch(Exception ex){
	            	ex.printStackTrace();
	            }
			} else {
			    LogHelper.w(TAG, "onCheckedChanged, camera is null.");
			}
			break;
		default:
			break;
		}
	}

}
