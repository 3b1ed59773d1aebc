/*
 * Lets the user pick a treatment date and collect report images, either from the gallery with a
 * square crop or from the camera followed by a crop, then uploads them in one request and hands
 * the created report back to the caller. Each pick first stores a fresh temp file URI in imageUri.
 * onActivityResult reads that same field to add the file path to datas, which the grid adapter
 * displays. Saving runs the upload on a worker thread that writes result and resultMap, then posts
 * an empty message. The main-thread handler reads those fields, reports the outcome and dismisses
 * the progress dialog.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.UploadMedicalAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.DateTimePickerDialogUtil;
import com.alnovan.android.common.ImageUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.MedicalReport;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class UploadMedicalReportActivity extends Activity {
	private EditText treatmentDateET;
	private DateTimePickerDialogUtil dateTimePickerDialogUtil;
	private User user;
	private GridView grv_content;
	private BaseAdapter adapter;
	/**
	 * Paths of the selected image files, shared with the grid adapter, so every change here is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private Button toCameraBtn, toPhotoBtn, topBtn;
	/**
	 * Target file of the pick in progress; it is saved in onSaveInstanceState so onActivityResult
	 * can still find the file if this activity is recreated while the camera or gallery runs.
	 */
	private Uri imageUri;
	/**
	 * Taken from the "patientId" extra, or 0 when the caller did not pass one.
	 */
	private Long patientId;
	private Map resultMap;
	private List<File> files;
	
	private ProgressDialog processProgress;
	/**
	 * Outcome of the last upload: set to 1 before each attempt, then to -10 when the host cannot
	 * be connected or to 0 on any other exception.
	 */
	private int result = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Results 500 and 0 show a generic error and -10 a network error. Any other value
			// means the upload returned normally, so the report in resultMap is returned with
			// result code 90 before finishing.
			if (result == 500 || result == 0) {
				Toast.makeText(UploadMedicalReportActivity.this,
						R.string.msg_user_error_operate, Toast.LENGTH_SHORT)
						.show();
			} else if (result == -10) {
				Toast.makeText(UploadMedicalReportActivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("medicalReport", (MedicalReport) resultMap
						.get("medicalReport"));
				setResult(90, intent);
				UploadMedicalReportActivity.this.finish();
			}
			// The dialog is dismissed on every branch, including the one that has just called
			// finish().
			processProgress.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_upload_medical_report);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		patientId = this.getIntent().getLongExtra("patientId", 0);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		initComponents();
		registerListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	private ImageView iv;

	private void initComponents() {
		treatmentDateET = (EditText) this.findViewById(R.id.treatmentDateET);
		// TYPE_NULL keeps the soft keyboard closed, so the date can only come from the picker
		// listener attached in registerListener.
		treatmentDateET.setInputType(InputType.TYPE_NULL);
		dateTimePickerDialogUtil = new DateTimePickerDialogUtil(this);

		adapter = new UploadMedicalAdapter(this, datas);
		grv_content = (GridView) this.findViewById(R.id.grv_content);
		grv_content.setAdapter(adapter);
		this.toCameraBtn = (Button) this.findViewById(R.id.toCameraBtn);
		this.toPhotoBtn = (Button) this.findViewById(R.id.toPhotoBtn);
		topBtn = (Button) this.findViewById(R.id.topBtn);
		topBtn.setBackgroundResource(R.drawable.bt_save_white_selector);
		topBtn.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.topBarTextView);
		title.setText(R.string.title_activity_report_physical);
		
		iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
	}

	private void registerListener() {
		treatmentDateET.setOnClickListener(dateTimePickerDialogUtil
				.getDateListener());

		toPhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The temp name ends in the current millisecond count, so each pick writes to a
				// new file instead of overwriting an earlier image still listed in datas.
				imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_"
						+ (new Date()).getTime() + ".jpg");
				// Gallery pick with a 1:1 crop to 320x320, written as JPEG to imageUri rather than
				// returned as data; the result arrives as request 50.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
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
				startActivityForResult(intent, 50);
			}

		});
		toCameraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera is started only when external storage reports "mounted"; its photo
				// goes to imageUri and comes back as request 55 for cropping.
				if (Environment.getExternalStorageState().equals(
						"mounted")) {
					imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION
							+ "temp_" + (new Date()).getTime() + ".jpg");
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 55);
				} else {
					Toast.makeText(UploadMedicalReportActivity.this,
							R.string.msg_insert_sd_hint,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		grv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press removes that image from the list; returning false leaves the event
				// unconsumed.
				datas.remove(position);
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		topBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The date is checked first, then that at least one image is present, and only
				// then is the upload started.
				if (StringUtil.isEmpty(treatmentDateET.getText().toString())) {
					Toast.makeText(UploadMedicalReportActivity.this,
							R.string.msg_visiting_date_input, Toast.LENGTH_SHORT)
							.show();
				} else if(grv_content.getChildCount() == 0){
					Toast.makeText(UploadMedicalReportActivity.this, R.string.msg_img_upload_sel,
							Toast.LENGTH_SHORT).show();
				} else {
					sendRequset();
				}
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UploadMedicalReportActivity.this.finish();
			}
		});
	}

	private void sendRequset() {
		processProgress = ProgressDialog.show(this, "", getResources()
				.getString(R.string.msg_operate_processing_alert), true);
		new Thread() {
			public void run() {
				result = 1;
				files = new ArrayList<File>();
				// Each listed path becomes a File in the same order as datas.
				for (int i = 0; i < datas.size(); i++) {
					files.add(new File(datas.get(i)));
				}
				try {
					resultMap = HealthDataApi.medicalUpload(user, files,
							patientId.toString(), treatmentDateET.getText()
									.toString());
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 0;
				}
				// The message carries no data; the handler reads result and resultMap directly
				// from the fields.
				Message msgMessage = handler.obtainMessage();
				msgMessage.sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here -1 is RESULT_OK. A gallery pick (50) is already cropped into imageUri, so it is
		// scaled and listed. A camera shot (55) goes on to the crop step, and that step's result
		// (56) is listed whenever it returns an intent.
		if (requestCode == 50 && resultCode == -1) {
			ImageUtil.scalePicture(imageUri.getPath());
			datas.add(imageUri.getPath());
			adapter.notifyDataSetChanged();
		} else if (requestCode == 55 && resultCode == -1) {
			UploadMedicalReportActivity.this.startPhotoZoom(imageUri);
		} else if (requestCode == 56 && data != null) {
			ImageUtil.scalePicture(imageUri.getPath());
			datas.add(imageUri.getPath());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Input and output are the same uri, so the cropped 320x320 JPEG overwrites the camera
		// file in place; the result returns as request 56.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		 //下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		 // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		 //outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 56);
	}
}
