/*
 * Runs a scan loop that keeps at most one preview frame in work. requestPreviewFrame asks the
 * camera for one frame, onPreviewFrame hands it to the decode thread, and decode posts success or
 * failure back to handler on the main thread. A failure asks for the next frame; a success beeps,
 * shows the code and queries the drug on a background thread, whose result reaches queryHandler. A
 * found drug is appended to the incoming drugList and sent to DrugUseSetActivity; a failed query
 * shows the error and resumes scanning.
 */
package com.alnovan.android.support.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valberen.android.R;
import com.alnovan.android.activity.DrugUseSetActivity;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DrugDataApi;

import java.io.Serializable;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 扫码添加药品：相机预览的画面交给解码线程用zxing识别条码/二维码，识别出的码到服务器查出药品，
 * 加入"drugList"后回到用药清单（DrugUseSetActivity）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether
	 * the camera can open now or must wait for the surface.
	 */
	private boolean hasSurface;
	private SurfaceView previewView;
	private TextView statusTv;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only from the decode thread, one frame at a time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	private User user;
	private long patientId;
	private List<Drug> drugList;
	private String operateType;

	/** 主线程：解码结果、自动对焦 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				onDecoded((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// 这一帧没有识别出来，取下一帧
				requestPreviewFrame();
			} else if (msg.what == R.id.auto_focus) {
				autoFocus();
			}
		}
	};

	/** 查询药品的结果：1成功，-10网络断开，500其他异常 */
	private final Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AppConstant.Result.SUCCESS) {
				drugList.add((Drug) msg.obj);
				Intent intent = new Intent(CaptureActivity.this, DrugUseSetActivity.class);
				intent.putExtra("patientId", patientId);
				intent.putExtra("drugList", (Serializable) drugList);
				intent.putExtra("operateType", operateType);
				startActivity(intent);
				// Finishing removes the scanner, so going back from the usage list does not return
				// to it.
				finish();
			} else {
				// 查不到：提示后继续扫描
				AppConstant.showErrorMsg(msg, CaptureActivity.this);
				// No new frame was requested after the successful decode, so scanning resumes only
				// here.
				requestPreviewFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		// The logged-in user is read from the app cache and is later sent with the scan query.
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		// Defaults to 0 when the caller passes no patientId.
		patientId = getIntent().getLongExtra("patientId", 0);
		drugList = (List<Drug>) getIntent().getSerializableExtra("drugList");
		operateType = getIntent().getStringExtra("operateType");

		((TextView) findViewById(R.id.topBarTextView)).setText(R.string.scan_text);
		ImageView back = (ImageView) findViewById(R.id.nav_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		previewView = (SurfaceView) findViewById(R.id.viewfinder_view);
		statusTv = (TextView) findViewById(R.id.contents_text_view);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Frames arrive on this handler's looper, so decoding never blocks the main thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = previewView.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			// 预览的Surface建好后再打开相机
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Drops a pending refocus so autoFocus is not triggered again after the camera is
		// released.
		handler.removeMessages(R.id.auto_focus);
		if (camera != null) {
			// The pending one-shot frame request is cleared before the preview stops and the
			// camera is released. Setting camera to null makes autoFocus and requestPreviewFrame
			// do nothing.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// If the surface never arrived, the callback added in onResume is removed so it cannot
		// open a camera while the activity is paused.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; decode messages still queued are not delivered.
		decodeThread.quit();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// 没有相机、相机被占用或没有权限
			e.printStackTrace();
			// Camera.open may have succeeded before setPreviewDisplay failed, so a half-opened
			// camera is released here.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Toast.makeText(this, R.string.msg_camera_framework_bug, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// 竖屏显示预览
		camera.setDisplayOrientation(90);
		camera.startPreview();
		autoFocus();
		requestPreviewFrame();
	}

	private void autoFocus() {
		if (camera != null) {
			// Each focus completion schedules the next one 1500 ms later through handler. This
			// loop ends when onPause removes the message or camera becomes null.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					// 隔1.5秒再对焦一次
					handler.sendEmptyMessageDelayed(R.id.auto_focus, 1500);
				}
			});
		}
	}

	/** 要一帧预览画面，到了交给onPreviewFrame */
	private void requestPreviewFrame() {
		if (camera != null) {
			// One-shot, so the camera delivers a single frame, and the loop moves on only when a
			// result comes back.
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** 相机送来一帧预览画面（NV21），交给解码线程 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read for every frame and passed as arg1 = width and arg2 = height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** 解码线程：识别一帧画面，结果发回主线程 */
	private void decode(byte[] data, int width, int height) {
		// 相机画面是横的，竖屏时转90度再识别（只用亮度部分）
		byte[] rotated = new byte[width * height];
		// Rotates the Y plane, the first width * height bytes of NV21, 90 degrees clockwise:
		// source (x, y) lands in row x, column height - 1 - y of an image height pixels wide. With
		// width 4 and height 2, source (0, 0) goes to index 1, the top-right of the 2-wide result.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		// The rotated buffer is height pixels wide and width pixels tall, so the dimensions are
		// passed swapped and the whole image is used as the crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Message.obtain(handler, R.id.decode_succeeded, result.getText()).sendToTarget();
		} catch (ReaderException e) {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		} finally {
			// Reset after every frame, decoded or not, so no reader state carries into the next
			// frame.
			reader.reset();
		}
	}

	/** 识别出一个码：提示音，显示码，查询药品 */
	private void onDecoded(final String code) {
		// A new player is made for each beep and released when playback ends; if it cannot be
		// created, the beep is skipped.
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
		statusTv.setText(code);
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// A refused connection and any other exception become different result codes
					// with the exception message as obj; both lead queryHandler to show an error
					// and resume scanning.
					msg.obj = DrugDataApi.drugScanQuery(code, user);
					msg.what = AppConstant.Result.SUCCESS;
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = AppConstant.Result.ERROR_NETWORK;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = AppConstant.Result.ERROR_500;
				}
				queryHandler.sendMessage(msg);
			}
		}.start();
	}
}
