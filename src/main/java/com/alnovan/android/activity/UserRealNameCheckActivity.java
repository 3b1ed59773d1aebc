/*
 * Shows the user's real-name check status and ID card picture, and lets the user replace that
 * picture from the camera or gallery and upload it. Each pick stores a fresh temp URI in imageUri.
 * onActivityResult then calls showNewPic, which scales and previews the file and sets isNewPic so
 * the upload button works. The upload runs on a worker thread that posts the server result to
 * fileHandler. When the activity was opened from order confirmation, leaving it while an ID card
 * URL exists and the check flag is not "1" returns RESULT_OK to the caller.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.ImageUtil;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UserDataApi;

import java.io.File;
import java.util.Date;

import org.apache.http.conn.HttpHostConnectException;

public class UserRealNameCheckActivity extends CommonActivity {
	private User user;
	private ImageView real_name_check,real_name_pic;
	private TextView tv_mhj, tv_show_alert;
	private Button select_phone, select_pic, upload_pic;
	private Uri imageUri;
	/**
	 * Bitmap currently shown in the preview; it is recycled when replaced and again in onDestroy.
	 */
	private Bitmap bmp;
	/**
	 * The "isFromOrderConfirm" extra; only the value "1" makes the back arrow and back key return
	 * RESULT_OK.
	 */
	private String isFromOrderConfirm;
	private Activity activity;
	private WindowManager windowManager;
	/**
	 * Set to 1 by showNewPic and back to 0 after a successful upload; while it is 0 the upload
	 * button only shows a hint.
	 */
	private Integer isNewPic = 0; //1=已经选择过新图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_real_name_check);
		user = ((User) AppCache.get("LOGININFO_OBJ", this));
		activity = this;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		isFromOrderConfirm = getIntent().getStringExtra("isFromOrderConfirm");
		initComponents();
		registerListener();
	}

	private void initComponents() {
		real_name_check = (ImageView) findViewById(R.id.real_name_check);
		tv_mhj = (TextView) findViewById(R.id.tv_mhj);
		select_phone = (Button) findViewById(R.id.select_phone);
		select_pic = (Button) findViewById(R.id.select_pic);
		upload_pic = (Button) findViewById(R.id.upload_pic);
		real_name_pic = (ImageView) findViewById(R.id.real_name_pic);
		tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);
		// A non-null flag other than "1" shows "had_real_check" with word_color_2 and icon_renz
		// when a card URL exists, and "hadno_real_check" with icon_weirz when it does not.
		if (user.getIsRealNameCheck() != null && !user.getIsRealNameCheck().equals("1")) {
			if (user.getIdcardUrl() != null && !user.getIdcardUrl().equals("")) {
				tv_mhj.setText(R.string.had_real_check);
				tv_mhj.setTextColor(getResources().getColorStateList(R.color.word_color_2));
				real_name_check.setBackground(getResources().getDrawable(R.drawable.icon_renz));
			} else {
				tv_mhj.setText(R.string.hadno_real_check);
				tv_mhj.setTextColor(getResources().getColorStateList(R.color.word_color_8));
				real_name_check.setBackground(getResources().getDrawable(R.drawable.icon_weirz));
			}
		}
		// A stored card URL is loaded into the preview. A flag of "1" keeps the "had_real_check"
		// text but uses word_color_8 and icon_weirz.
		if (user.getIdcardUrl() != null && !user.getIdcardUrl().equals("")) {
			String pic_url = user.getIdcardUrl().toString();
			ImageLoaderHelper.displayImage(pic_url, real_name_pic);
			if (user.getIsRealNameCheck() != null && user.getIsRealNameCheck().equals("1")) {
				tv_mhj.setText(R.string.had_real_check);
				tv_mhj.setTextColor(getResources().getColorStateList(R.color.word_color_8));
				real_name_check.setBackground(getResources().getDrawable(R.drawable.icon_weirz));
			}
		}
		fillWidthPic();
	}
	
	private void fillWidthPic(){
		// The picture fills the screen width less 30dp while keeping its layout ratio. For
		// example, with a 1080px screen, 30dp at 90px and layout params of 300x200, the width is
		// 990 and the height is 200*990/300 = 660.
		int width = windowManager.getDefaultDisplay().getWidth() - SizeUtil.dip2px(activity, 30.0F);
		ViewGroup.LayoutParams lp = real_name_pic.getLayoutParams();
		int height = lp.height * width / lp.width;
		lp.width = width;
		lp.height = height;
		real_name_pic.setLayoutParams(lp);
	}
	
	private void fillWidthForBmp(Bitmap bmp){
		ViewGroup.LayoutParams lp = real_name_pic.getLayoutParams();
		// The view first takes the bitmap's pixel size, so that fillWidthPic, called right after,
		// scales by the bitmap's own aspect ratio.
		lp.width = bmp.getWidth();
		lp.height = bmp.getHeight();
		real_name_pic.setLayoutParams(lp);
	}

	private void registerListener() {
		select_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Gallery pick with a 1:1 crop to 500x500, written as JPEG to imageUri; the result
				// returns as request 50.
				imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_" + (new Date()).getTime() + ".jpg");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1); // 裁剪框比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 500); // 输出图片大小
				intent.putExtra("outputY", 500);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", false);
				startActivityForResult(intent, 50);
			}
		});

		select_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_" + (new Date()).getTime() + ".jpg");
				// Camera capture straight into imageUri, with no crop step; the result returns as
				// request 55.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 55);
			}
		});
		upload_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isNewPic == 0){
					Toast.makeText(activity, "请先通过拍照或相册选择图片", Toast.LENGTH_SHORT).show();
				} else {
					// The file uploaded is always the latest pick at imageUri, which showNewPic
					// has already scaled.
					File file = new File(imageUri.getPath());
					if (file != null)
						uploadPicData(fileHandler, file);
				}
			}
		});
	}

	private Handler fileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			// On success, uploadIdcardUrl_New has already set the new id card URL on user. The user
			// is saved to the cache with it so other screens see it. isNewPic goes back to 0, so the
			// same picture cannot be sent again without picking anew.
			if (msg.what == 1) {
				user.setIsRealNameCheck("0");
				AppCache.writeLoginInfoContent(user, activity);
				tv_show_alert.setVisibility(View.GONE);
				real_name_check.setBackground(getResources().getDrawable(R.drawable.real_name_check));
				tv_mhj.setText(R.string.had_real_check);
				tv_mhj.setTextColor(getResources().getColorStateList(R.color.word_color_2));
				real_name_check.setBackground(getResources().getDrawable(R.drawable.icon_renz));
				isNewPic = 0;
				AppConstant.ToastMessage(activity, "上传成功，您可以购买麻黄碱药品了！");
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};

	private void uploadPicData(final Handler handler, final File file) {
		// fileHandler cancels progressDialog on every outcome, so this dialog stays up until the
		// thread posts its message.
		showNewProcessDia(null, "上传图片中...", 0);
		new Thread() {
			public void run() {
				Looper.prepare();
				// The message starts with what 1 and is given the server's result code; -10 means
				// no connection and 500 any other exception. In every case obj holds the text that
				// showErrorMsg receives.
				Message msg = handler.obtainMessage(1);
				try {
					Base result = UserDataApi.uploadIdcardUrl_New(user, file);
					// The user is written to the cache here on the worker thread, before
					// fileHandler runs.
					AppCache.writeLoginInfoContent(user, UserRealNameCheckActivity.this);
					msg.what = result.getResult();
					msg.obj = result.getMessage();
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				msg.sendToTarget();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.e("BID", "uri = " + imageUri);
		// A gallery result carrying a content URI is rejected with a toast and an early return,
		// which also skips super.onActivityResult. Only a result without one goes on to read the
		// file at imageUri.
		if (requestCode == 50 && resultCode == RESULT_OK) {
			if (data != null && data.getData() != null) {
				AppConstant.ToastMessage(activity, "请选择图片文件！");
				return;
			}
			showNewPic();
		} else if (requestCode == 55 && resultCode == RESULT_OK) {
			showNewPic();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showNewPic(){
		// A missing or empty path means no file was produced, so only a failure toast is shown.
		if (imageUri != null && imageUri.getPath() != null && !imageUri.getPath().equals("")) {
			try {
				ImageUtil.scalePicture(imageUri.getPath());
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// The file is decoded after scalePicture, so the preview shows the same scaled
				// file that will be uploaded.
				Bitmap newBmp = BitmapFactory.decodeFile(imageUri.getPath().toString(),bmpFactoryOptions);
				fillWidthForBmp(newBmp);
				real_name_pic.setImageBitmap(newBmp);
				// The previous preview bitmap is recycled once the new one has replaced it, which
				// frees its pixel memory.
				if (bmp != null)
					bmp.recycle();
				bmp = newBmp;
				fillWidthPic();
				// Marks the picture as ready and shows the alert row, which fileHandler hides
				// again on success.
				isNewPic = 1;
				tv_show_alert.setVisibility(View.VISIBLE);
				AppConstant.ToastMessage(activity, "可以点击“上传图片”按钮了哦");
			} catch (Exception e) {
				AppConstant.ToastMessage(activity, "获取新图片失败，请重新操作!");
			}
		} else {
			AppConstant.ToastMessage(activity, "获取新图片失败，请重新操作");
		}
	}

	@Override
	protected void onResume() {
		// The title and back arrow are set on every resume, and the click listener is attached
		// again each time.
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText("用户实名认证");
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// RESULT_OK is returned only when opened from order confirmation, a card URL
				// exists and the flag is not "1"; otherwise the activity just finishes.
				if (isFromOrderConfirm != null && isFromOrderConfirm.equals("1")) {
					if (user.getIdcardUrl() != null && !user.getIdcardUrl().equals("")
							&& user.getIsRealNameCheck() != null && !user.getIsRealNameCheck().equals("1")) {
						Intent intent = new Intent();
						setResult(-1, intent);
					}
				}
				activity.finish();
			}
		});
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled. When the order-confirmation
		// condition holds, the key finishes with RESULT_OK and returns false; otherwise the
		// default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isFromOrderConfirm != null && isFromOrderConfirm.equals("1")) {
				if (user.getIdcardUrl() != null && !user.getIdcardUrl().equals("")
						&& user.getIsRealNameCheck() != null && !user.getIsRealNameCheck().equals("1")) {
					Intent intent = new Intent();
					setResult(-1, intent);
					activity.finish();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the preview bitmap's pixel memory when the activity goes away.
		if(bmp != null)
			bmp.recycle();
		super.onDestroy();
	}
}
