/*
 * Collects a consultation request for the drug store passed in the intent: question, symptoms,
 * sex, age, remark and photos. It submits the request with the device location. Photos come from
 * the gallery (request 50, cropped by the picker) or the camera (55, then cropped through request
 * 56); each resulting file path is scaled and appended to datas, which the grid shows and a
 * long-press removes from. Submission runs on a worker thread that builds the file list from
 * datas, calls the API, stores a status in result and sends the returned count to handler, which
 * reports the outcome on the UI thread and closes the dialog.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.valberen.android.R;
import com.alnovan.android.adapter.UploadMedicalAdapter;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.ImageUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.GuestAskForAdvice;
import com.alnovan.android.netapi.SeekAdviceDataApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 提交空单页面展示
 */
public class SeekAdviceInfoActivity extends  FrameActivity_New{
	/**处方内容*/
	private EditText quest;
	/**病症描述*/
	private EditText sympton;
	/**患者年龄*/
	private EditText patientAge;
	/**备注*/
	private EditText patientRemark;
	/**提交处方文字*/
	private TextView seekAdviceBtnTv;
	/**药店信息*/
	private DrugStores drugStores;
	/**药店编号*/
	private Long drugStoresId;
	/**拍照按钮*/
	private Button toCameraBtn;
	/**相册调用按钮*/
	private Button toPhotoBtn;
	/**弹出框*/
	private ProgressDialog processProgress;
	/**处方信息*/
	private GuestAskForAdvice guestAskForAdvice;
	private UyaoApplication app;
	/**
	 * Target file for the current pick or capture; it is set before each gallery or camera launch
	 * and read back in onActivityResult, and a newer launch overwrites it.
	 */
	private Uri imageUri;
	public LocationClient mLocationClient;

	private GridView grv_content;
	private BaseAdapter adapter;//图像展示适配器
	/**
	 * Image file paths in the order they were added; the adapter shows this same list, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> datas = new ArrayList<String>();//图像展示数据集合
	private ImageView backButton;
	private TextView tv_storeName;
	private Button btn_leftBottom;
	private RadioGroup sexRg;

	/**
	 * Location is started first so app.locData can be read at submit time; drugStores must be read
	 * before initComponents, which uses it to fill in the store name.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seekadvice_info);
		app = (UyaoApplication)this.getApplication();
		mLocationClient = app.mLocationClient;
		mLocationClient.start();
		if (mLocationClient.isStarted()){
			mLocationClient.requestLocation();
        }
		//接受对应的药店
		drugStores=(DrugStores) getIntent().getSerializableExtra("drugStores");
		initComponents();
		registerListener();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents(){
		//处方内容
		quest = (EditText) this.findViewById(R.id.guestDetail_quest);
		//病症描述
		sympton = (EditText) this.findViewById(R.id.guestDetail_sympton);
		//患者年龄
		patientAge = (EditText) this.findViewById(R.id.ageEt);
		//备注
		patientRemark = (EditText) this.findViewById(R.id.remarkEt);
		//提交处方说明
		seekAdviceBtnTv = (TextView) this.findViewById(R.id.seekAdviceBtnTv);
		//拍照按钮
		toCameraBtn = (Button) this.findViewById(R.id.toCameraBtn);
		//相册按钮
		toPhotoBtn = (Button) this.findViewById(R.id.toPhotoBtn);
		//药店信息
		tv_storeName = (TextView) this.findViewById(R.id.tv_storeName);
		//图片展示
		adapter = new UploadMedicalAdapter(this, datas);
		grv_content = (GridView) this.findViewById(R.id.grv_content);
		grv_content.setAdapter(adapter);
		//性别
		sexRg=(RadioGroup)this.findViewById(R.id.sexRg);

		// Without a store in the intent, the name stays blank and drugStoresId stays null, and
		// that null is passed to the API as it is.
		if(drugStores!=null){
			tv_storeName.setText("["+drugStores.getStoreName()+"]");
			drugStoresId=drugStores.getStoresId();
		}

		((TextView)findViewById(R.id.topBarTextView)).setText(R.string.soft_bottom_o2o_btn_seekAdvice);

		//返回按钮
		backButton=(ImageView)this.findViewById(R.id.nav_left);
		backButton.setVisibility(View.VISIBLE);
		//提交按钮
		btn_leftBottom=(Button)this.findViewById(R.id.btn_leftBottom);
		btn_leftBottom.setText(R.string.btn_text_submit);
		btn_leftBottom.setBackgroundResource( R.drawable.bt_btngreen_selector);
		btn_leftBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 注册监听事件
	 */
	private void registerListener(){
		//相册
		toPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳到图库程序
				imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION+"temp_"+ (new Date()).getTime() + ".jpg");	
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");  
				// Asks the picker to crop to a 320 by 320 square and write a JPEG to imageUri
				// instead of returning a bitmap; the result comes back as request 50.
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 320);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", false);
				startActivityForResult(intent, 50);
			}
		});
		//摄像
		toCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检查存储卡是否可用
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					imageUri = Uri.parse(AppConstant.IMAGE_FILE_LOCATION+"temp_"+ (new Date()).getTime() + ".jpg");
					//启动摄像程序
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 55);
				}
				else 
				{
					Toast.makeText(SeekAdviceInfoActivity.this,R.string.msg_insert_sd_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});
        //删除照片
		grv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long-press removes the image at that grid position; returning false reports
				// the event as not consumed.
				datas.remove(position);
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		//提交按钮
		btn_leftBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Question, symptoms and age are required and checked in that order; the remark
				// may be empty.
				if(StringUtil.isEmpty(quest.getText().toString())){
					Toast.makeText(SeekAdviceInfoActivity.this, R.string.msg_question_input, Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(sympton.getText().toString())){
					Toast.makeText(SeekAdviceInfoActivity.this, R.string.msg_symptom_input, Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(patientAge.getText().toString())){
					Toast.makeText(SeekAdviceInfoActivity.this, R.string.msg_age_input, Toast.LENGTH_SHORT).show();
				}else{
					guestAskForAdvice=new GuestAskForAdvice();
					//处方内容
					guestAskForAdvice.setQuestion(quest.getText().toString());
					//病症描述
					guestAskForAdvice.setSymptom(sympton.getText().toString());
					//性别
					guestAskForAdvice.setSex(sexRg.getCheckedRadioButtonId()==R.id.manRb?"1":"2");
					//病人年龄
					guestAskForAdvice.setAge(patientAge.getText().toString());
					//备注
					guestAskForAdvice.setRemark(patientRemark.getText().toString());
					processProgress = ProgressDialog.show(SeekAdviceInfoActivity.this,
							"",getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread(){
						@Override
						public void run() {
							// result is reset to 1 on each submission and only the catch blocks
							// change it, so 1 means the call returned.
							result=1;
							files = new ArrayList<File>();
							for(int i=0;i<datas.size();i++){
								files.add(new File(datas.get(i)));
							}
							guestAskForAdvice.setPicFiles(files);
							int storeCnt=0;
							try {
								// storeCnt stays 0 if the call throws; whatever it holds is sent
								// as arg1.
								storeCnt = SeekAdviceDataApi.seekAdviceAdd(user, guestAskForAdvice ,app.locData.longitude ,app.locData.latitude,drugStoresId);
							} catch(HttpHostConnectException ece){
								result =-10;
								ece.printStackTrace();
							} catch (Exception e) {
								result =0;
								e.printStackTrace();
							}
							// The message carries only the count; handler reads the outcome from
							// the result field written above.
							Message msgMessage=handler.obtainMessage();
							msgMessage.arg1=storeCnt;
							msgMessage.sendToTarget();
						}
					}.start();
				}
			}
		});
		//返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Status shared by the worker thread and handler: 1 after a completed call, -10 after a
	 * refused connection, 0 after any other error; handler also treats 500 as an error.
	 */
	private int result=1;
	private List<File> files;

	/**
	 * 提交结果处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failures keep the screen open for another try. On success the count goes between two
			// message strings, so a count of 3 shows the first text, then 3, then the second, and
			// the screen closes.
			if (result==500||result==0) {
				Toast.makeText(SeekAdviceInfoActivity.this,R.string.msg_user_error_operate, Toast.LENGTH_SHORT).show();
			}else if(result==-10){
				Toast.makeText(SeekAdviceInfoActivity.this,R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			}else{
				String msgStr=getResources().getString(R.string.msg_seek_advice_success);
				msgStr+=msg.arg1;
				msgStr+=getResources().getString(R.string.msg_seek_advice_success2);
				Toast.makeText(SeekAdviceInfoActivity.this,msgStr, Toast.LENGTH_LONG).show();
				finish();
			}
			processProgress.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery picks (50) arrive already cropped in imageUri, so they are scaled and added
		// directly; camera shots (55) go to the cropper first, which returns as 56.
		if (requestCode == 50
				&& resultCode == RESULT_OK) {
			ImageUtil.scalePicture(imageUri.getPath());
			//返回列表控件更新
			datas.add(imageUri.getPath());
			adapter.notifyDataSetChanged();
		}else if (requestCode == 55
				&& resultCode == RESULT_OK) {
			startPhotoZoom(imageUri);
		}else if(requestCode == 56&&data!=null){
			ImageUtil.scalePicture(imageUri.getPath());
			//返回列表控件更新
			datas.add(imageUri.getPath());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; the method returns false for every key, so keys are
		// reported as not handled.
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){
			finish();
		}
		return false;
	}

	/**
	 * Opens the system crop action on the camera photo, overwriting the same file with a 320 by
	 * 320 JPEG and returning with request code 56.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", 320);
		 intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 56);
	}
}
