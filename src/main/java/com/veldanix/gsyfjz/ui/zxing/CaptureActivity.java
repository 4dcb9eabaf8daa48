/*
 * Scans codes from the camera preview. Once the surface exists and the page is active, the camera
 * opens and hands over one frame at a time to a background decode thread, which rotates it to
 * portrait and decodes it. The outcome returns to the page handler: a failure requests the next
 * frame, a success ends the loop. A success is returned to the caller or, for an uncalled check-in
 * scan, sent to the sign-in logic, whose reply decides whether to close or keep scanning.
 */
package com.veldanix.gsyfjz.ui.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.utils.StringUtil;

/**
 * 扫码页：相机预览帧交给zxing解码（二维码和条形码）。
 * sweep_type：1001 绑定儿童，1002 门诊签到。
 * 调用方等待结果时返回 qr_code_value；签到提醒页面不等结果（已关闭），由本页签到。
 */
public class CaptureActivity extends BasicActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Camera start needs both a surface and an active page; this flag and isPaused record which
	 * has arrived, so whichever comes second opens the camera.
	 */
	private boolean hasSurface;
	private int previewWidth;
	private int previewHeight;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Reused for every frame on the decode thread and reset after each attempt.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private String sweepType;
	private AppointMentLogic appointMentLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep_layout);
		sweepType = getIntent().getStringExtra("sweep_type");
		setTitleBar(true, getString("1001".equals(sweepType) ? R.string.scan_for_binding : R.string.qrcodecheckin), false);
		surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
		surfaceHolder.addCallback(this);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
				return true;
			}
		});
	}

	@Override
	protected void initLogics() {
		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (!isPaused) {
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopCamera();
	}

	/**
	 * 打开相机（竖屏，预览旋转90度）并取一帧
	 */
	private void startCamera() {
		// Guards against opening twice when surfaceCreated and onResume both fire.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// Stored for the decode thread, which gets the size as message arguments because a
			// frame's byte array carries no dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			requestFrame();
		} catch (Exception e) {
			Logger.e(TAG, e);
			stopCamera();
			showToast(getString(R.string.msg_camera_framework_bug));
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// One-shot callback: each request yields a single frame, so decoding never backs up,
			// and the next frame is asked for only after a failed decode.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
	}

	/**
	 * 解码线程：亮度数据旋转到竖屏方向后解码，结果发回页面
	 */
	private void decode(byte[] data, int width, int height) {
		// Uses the first width×height bytes, the luminance plane of the default NV21 preview
		// format, and rotates them 90° clockwise: pixel (x, y) lands at row x, column height-1-y.
		// With width 4 and height 3, (0,0) goes to index 2. The result is height wide and width
		// tall, so the source below swaps the two.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[y * width + x];
			}
		}
		Message msg;
		try {
			Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false))));
			msg = getHandler().obtainMessage(R.id.decode_succeeded, result.getText());
		} catch (ReaderException e) {
			msg = getHandler().obtainMessage(R.id.decode_failed);
		} finally {
			// Reset runs whether decoding succeeded or not, so the reader's state never carries
			// into the next frame.
			multiFormatReader.reset();
		}
		msg.sendToTarget();
	}

	private void onScanResult(String value) {
		// Only with no activity waiting for a result and sweep type 1002 does the page sign in
		// itself, using the app-wide current reservation code; every other case returns the text
		// and closes.
		if (getCallingActivity() == null && "1002".equals(sweepType)) {
			showProgress("正在签到，请稍等！", true);
			appointMentLogic.signReservation(AppDroid.getInstance().currentChildReservationCode, value);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("qr_code_value", value));
			finish();
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case R.id.decode_succeeded:
			onScanResult((String) msg.obj);
			break;
		case R.id.decode_failed:
			// A frame without a readable code just asks for the next one, which keeps scanning
			// going.
			requestFrame();
			break;
		case 2058: // 签到
			InfoResult infoResult = (InfoResult) msg.obj;
			// A non-empty reply message counts as success and closes the page; anything else shows
			// a failure and resumes scanning.
			if (infoResult != null && !StringUtil.isNullOrEmpty(infoResult.getMessage())) {
				showToast(infoResult.getMessage());
				finish();
			} else {
				showToast("签到失败");
				requestFrame();
			}
			break;
		case 2059:
			// Shows the message object's text, or a fallback when it is null, then resumes
			// scanning.
			showToast(msg.obj != null ? msg.obj.toString() : "数据异常！");
			requestFrame();
			break;
		default:
			break;
		}
	}
}
