/*
 * Collects a drug name and an optional photo of the drug box, sends both to
 * DrugDataApi.drugTempAdd, and returns the resulting Drug to the caller with result code 200. The
 * photo can come from the gallery with crop extras (request 50) or from the camera followed by a
 * separate crop (requests 55 then 56). Both paths write into imageUri, a timestamped file under
 * AppConstant.IMAGE_FILE_LOCATION. setImage records that path in mediBoxPic and shows a preview.
 * The done button checks the name, then uploads on a worker thread. xHandler either shows a
 * network toast for -10 or 500 or finishes with the drug.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DrugDataApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 药品清单录入
 * 
 */
public class DrugInputActivity extends Activity {
	private User user;  // 登录信息
	private ImageView iv_camera;//拍照
	private ImageView iv_picture;//从图库选取
	private Button btn_ok;//完成
	private ImageButton ib_close;//退出
	private EditText et_drug;//药品名
	private ProgressDialog processProgress;
	private ImageView v_pic;
	private Uri imageUri;
	private Drug drug;//返回的药品实体
	/**
	 * This is set only when a photo path exists; otherwise it stays null and null is what gets
	 * uploaded.
	 */
	private File file;//药盒图片的文件
	private String drugName;//药品名
	/**
	 * This is reset to 1 at the start of each upload. It is then overwritten with -10 for a
	 * connection failure or 500 for any other exception.
	 */
	private int result = 1;//返回码
	/**
	 * This stays null until a picker or crop result arrives, and that null is what marks "no
	 * photo" for the upload.
	 */
	private String mediBoxPic = null;//药盒图片路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drug_input);
		user = (User)AppCache.get("LOGININFO_OBJ",this);
		initComponents();
		registerListener();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 加载控件
	 */
	private void initComponents(){
		iv_camera = (ImageView)findViewById(R.id.iv_camera);
		iv_picture = (ImageView)findViewById(R.id.iv_picture);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		ib_close = (ImageButton)findViewById(R.id.ib_close);
		et_drug = (EditText)findViewById(R.id.et_drug);
		// The name is pre-filled from the caller's "drugName" extra. A missing extra leaves the
		// field empty.
		et_drug.setText(getIntent().getStringExtra("drugName"));
		v_pic = (ImageView)findViewById(R.id.v_pic);
	}
	
	/**
	 * 监听事件
	 */
	private void registerListener(){
		//从图库选取
		iv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The millisecond timestamp gives each capture its own file name, such as temp_
				// followed by the epoch millis and .jpg.
				imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_"
						+ new Date().getTime() + ".jpg");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				// These extras ask a picker that supports cropping for a square 320 by 320 JPEG
				// written to imageUri instead of returned as data.
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 320);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", false);
				// Request 50 goes straight to setImage in onActivityResult, because the picker has
				// already done the crop.
				startActivityForResult(intent, 50);

			}
		});
		
		//拍照
		iv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera path runs only when external storage is mounted, because the capture
				// is written to a file URI rather than returned in memory.
				if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
					imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_"
							+ new Date().getTime() + ".jpg");
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Request 55 leads to startPhotoZoom on the same URI, which then comes back as
					// request 56.
					startActivityForResult(intent, 55);
				} else {
					Toast.makeText(DrugInputActivity.this,
							R.string.msg_insert_sd_hint, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		//退出
		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//完成
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drugName = et_drug.getText().toString();
				if (StringUtil.isEmpty(drugName)) {
					Toast.makeText(DrugInputActivity.this,
							R.string.msg_durg_name_no_input, Toast.LENGTH_LONG)
							.show();
				} else {
					processProgress = ProgressDialog.show(DrugInputActivity.this,
					"",getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread() {
						@Override
						public void run() {
							result = 1;
							try {
								if(mediBoxPic != null){
									file = new File(mediBoxPic);
								}
									drug = DrugDataApi.drugTempAdd(user, drugName, file);
							} catch (HttpHostConnectException e) {
								e.printStackTrace();
								result = -10;
							} catch (Exception e) {
								e.printStackTrace();
								result = 500;
							}
							Message msgMessage = xHandler.obtainMessage();
							msgMessage.sendToTarget();
						}
					}.start();
				}
			}
		});
	}
	/**
	 * This depends on imageUri still holding the URI set by the click that started the request.
	 */
	private void setImage(){
		mediBoxPic = imageUri.getPath();
		Bitmap bitmap = decodeUriAsBitmap(imageUri);
		v_pic.setImageBitmap(bitmap);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so a cancelled pick leaves any previous
		// photo in place.
		if (resultCode == RESULT_OK) {
			if (50 == requestCode) {
				setImage();
			} else if (55 == requestCode) {
				startPhotoZoom(imageUri);
			} else if (56 == requestCode) {
				setImage();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Opens the URI through the content resolver and decodes it. It returns null when the file is
	 * missing or cannot be decoded, and the preview is then cleared.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
           return null;
       } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
       }
       return bitmap;
     }
	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		// The crop writes over its own input URI, so the setImage call for request 56 reads the
		// cropped version.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 56);
	}
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 500 and -10 count as failures here; any other code is treated as success.
			if (result == 500) {
				Toast.makeText(DrugInputActivity.this,
						R.string.msg_abnormal_network, Toast.LENGTH_SHORT)
						.show();
			} else if (result == -10) {
				Toast.makeText(DrugInputActivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();

			}else{
				// On success the drug goes back under "drug" with result code 200, and the dialog
				// is still dismissed after finish.
				Intent intent = new Intent();  
	        	 intent.putExtra("drug", drug);  
	        	 setResult(200, intent);    
	        	 finish();  
			}
			processProgress.dismiss();
		}
	};
}
