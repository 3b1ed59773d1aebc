/*
 * Lets the user create or edit an out-of-stock record with a product name, a remark and up to
 * three images. When the intent carries "oosRecordParam", the existing record is fetched on a
 * worker thread and bound through bindDataToListHandler; otherwise only an empty add slot is
 * shown. oosRecordImgList runs parallel to the three image views, and imgIndex carries the tapped
 * slot through the chooser activity, the camera or gallery request and showNewPic. Saving posts
 * the record on a worker thread, and bindDataToAddDateHandler closes the screen through myFinish,
 * which recycles every slot bitmap.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.ImageUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.OosRecord;
import com.alnovan.android.domain.OosRecordImg;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class AskProductDetailActivity extends CommonActivity {
	private Activity activity;
	private User user;
	private OosRecord oosRecordParam;
	/**
	 * Stays null until a record is loaded or the first save builds one, so a loaded record is
	 * edited rather than replaced.
	 */
	private OosRecord oosRecord;
	/**
	 * Entry i backs image view i; an entry with no image id and no bitmap is the add placeholder.
	 */
	private List<OosRecordImg> oosRecordImgList = new ArrayList<OosRecordImg>();
	private int imgIndex = 0;// 0，1，2
	private final int maxImageNum = 3;

	private ImageView image_1, image_2, image_3;
	private List<ImageView> imageViewList;
	private EditText productName, remark;
	private Button btn_sure;

	private CustomProgressDialog dialog;
	private UyaoApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_product_detail);
		activity = this;
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		app = (UyaoApplication) getApplication();

		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			oosRecordParam = (OosRecord) bd.getSerializable("oosRecordParam");
		}
		initComponent();
		registerListener();
		// With a record to load, changeImage runs only after the detail arrives, so the slots
		// reflect the server's images.
		if (oosRecordParam != null) {
			loadLvSearchData();
		} else {
			changeImage();
		}

	}

	private void initComponent() {
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(image_1);
		imageViewList.add(image_2);
		imageViewList.add(image_3);

		btn_sure = (Button) findViewById(R.id.btn_sure);

		productName = (EditText) findViewById(R.id.productName);
		remark = (EditText) findViewById(R.id.remark);
	}

	private void registerListener() {
		for (int i = 0; i < imageViewList.size(); i++) {
			imageViewList.get(i).setOnClickListener(new ImageOnClickListener(i));
		}
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData();
			}
		});
	}

	/** 显示添加图片按钮和图片 */
	private void changeImage() {
		// Guarantees at least one entry, and while there are fewer than three entries it appends a
		// placeholder whenever the last entry holds a server image id or a local bitmap. For
		// example, two filled entries become three, with the third view showing the add icon;
		// three filled entries stay three with no placeholder. Views past the list size are
		// hidden.
		if (oosRecordImgList == null) {
			oosRecordImgList = new ArrayList<OosRecordImg>();
		}
		if (oosRecordImgList.size() == 0) {
			OosRecordImg newOosRecordImg = new OosRecordImg();
			oosRecordImgList.add(newOosRecordImg);

		}
		if (oosRecordImgList.size() < 3) {
			OosRecordImg oosImg = oosRecordImgList.get(oosRecordImgList.size() - 1);
			if ((oosImg.getOosImgId() != null && !oosImg.getOosImgId().equals("")) || oosImg.getBmp() != null) {
				OosRecordImg newOosRecordImg = new OosRecordImg();
				oosRecordImgList.add(newOosRecordImg);
			}
		}

		for (int i = 0; i < imageViewList.size(); i++) {
			if (oosRecordImgList.size() < i + 1) {
				imageViewList.get(i).setVisibility(View.GONE);
			} else {
				// Each slot is drawn from a local bitmap first, then the add icon when there is no
				// server id, and otherwise the server image URL.
				imageViewList.get(i).destroyDrawingCache();
				// 有本地图片
				if (oosRecordImgList.get(i).getBmp() != null) {
					imageViewList.get(i).setImageBitmap(oosRecordImgList.get(i).getBmp());
				} else if (oosRecordImgList.get(i).getOosImgId() == null
						|| oosRecordImgList.get(i).getOosImgId().equals("")) {
					// 本地加号
					imageViewList.get(i).setImageResource(R.drawable.add_tu_pian);
				} else {
					// 网络图片
					ImageLoaderHelper.displayImage(oosRecordImgList.get(i).getImgUrl(), imageViewList.get(i));
				}
				imageViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void addData() {
		// A new record takes the user id and, when one is set, the default store's id; a loaded
		// record keeps its own values.
		if (oosRecord == null) {
			oosRecord = new OosRecord();
			oosRecord.setUserId("" + user.getUserId());
			if (app.locData.getDefaultDrugStores() != null)
				oosRecord.setStoreId("" + app.locData.getDefaultDrugStores().getStoresId());
		}
		String productNameStr = productName.getText().toString();
		if (productNameStr != null && !productNameStr.equals("")) {
			oosRecord.setProductName(productNameStr);
			String remarkStr = remark.getText().toString();
			oosRecord.setRemark(remarkStr);
			// The whole slot list is attached, including any empty placeholder entry.
			oosRecord.setOosRecordImgList(oosRecordImgList);
			dialog = new CustomProgressDialog(activity, "执行中、、", R.anim.frame);
			dialog.show();
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					// The preset result code 0 stands for failure. A connection error becomes -10
					// and any other exception becomes 500, and the handler treats only 1 as
					// success.
					Base result = new Base(0, "操作失败", "");
					try {
						result = CommonDataApi.saveOosRecord(oosRecord);
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
						result.setResult(-10);
						result.setMessage(getResources().getString(R.string.msg_abnormal_network));
					} catch (Exception e) {
						e.printStackTrace();
						result.setResult(500);
						result.setMessage(getResources().getString(R.string.msg_abnormal_net2work));
					}
					msg.what = result.getResult();
					msg.obj = result.getMessage();
					bindDataToAddDateHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		} else {
			Toast.makeText(activity, "请输入药品名称！", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadLvSearchData() {
		dialog = new CustomProgressDialog(activity, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				Base result = getMyDetail();
				msg.what = result.getResult();
				// On success the whole Base goes in msg.obj so the handler can pull the record out
				// of it; otherwise only the message text is sent for the error display.
				if (result.getResult() == 1) {
					msg.obj = result;
				} else {
					msg.obj = result.getMessage();
				}
				bindDataToListHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();// 进入loop中的循环，查看消息队列
			}
		}.start();
	}

	/** 获取缺货登记详情 **/
	private Base getMyDetail() {
		Base result = new Base();
		try {
			result = CommonDataApi.getOosRecordDetail(oosRecordParam);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result.setResult(-10);
			result.setMessage(getResources().getString(R.string.msg_abnormal_network));
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(500);
			result.setMessage(getResources().getString(R.string.msg_abnormal_net2work));
		}
		return result;
	}

	/** 绑定数据到列表 **/
	private Handler bindDataToListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 1) {
				oosRecord = (OosRecord) ((Base) msg.obj).getObject();

				productName.setText(oosRecord.getProductName());
				remark.setText(oosRecord.getRemark());

				// The server list replaces the local one; changeImage copes with a null list and
				// adds the placeholder slot.
				oosRecordImgList = oosRecord.getOosRecordImgList();
				btn_sure.setText("修改缺货登记");
				changeImage();
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};


	private Handler bindDataToAddDateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 1) {
				myFinish();
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};

	/**
	 * The chooser activity returns one of these labels, and doCameraThing matches it by text; the
	 * delete option is offered only for slots that already hold an image.
	 */
	private String[] btnStr = new String[] { "拍照", "相册" };
	private String[] btnStrWithImg = new String[] { "拍照", "相册", "删除照片" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 comes from the chooser started by ImageOnClickListener and carries the
		// chosen label in "result".
		if (resultCode == 2) {
			doCameraThing(data.getStringExtra("result"));
		}
		// 相册
		if (requestCode == 50 && resultCode == -1) {
			if (data != null && data.getData() != null) {
				AppConstant.ToastMessage(activity, "请选择图片文件！");
				return;
			} else {
				showNewPic();
			}
		} else if (requestCode == 55 && resultCode == -1) {
			showNewPic();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doCameraThing(String result) {
		if (result != null && result.equals(btnStr[0])) {

			// A fresh timestamped temp file URI is stored on the slot before launching, because
			// showNewPic later reads the picture back from that URI rather than from the returned
			// intent.
			oosRecordImgList.get(imgIndex).setImageUri(
					Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_" + new Date().getTime() + ".jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, oosRecordImgList.get(imgIndex).getImageUri());
			startActivityForResult(intent, 55);

		} else if (result != null && result.equals(btnStr[1])) {
			oosRecordImgList.get(imgIndex).setImageUri(
					Uri.parse(AppConstant.IMAGE_FILE_LOCATION + "temp_" + new Date().getTime() + ".jpg"));
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, oosRecordImgList.get(imgIndex).getImageUri());
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false); // no face detection
			startActivityForResult(intent, 50);
		} else if (result != null && result.equals("删除照片")) {
			// Removing an entry shifts later slots down, and changeImage then re-renders and
			// restores a placeholder if one is needed.
			if (oosRecordImgList.size() > imgIndex) {
				oosRecordImgList.remove(imgIndex);
				changeImage();
			}
		}
	}

	/** 显示新照片 */
	public void showNewPic() {
		// Stops when the slot no longer exists or never received an output URI. An empty path is
		// checked a second time after a one-second wait before giving up.
		if (imgIndex + 1 > oosRecordImgList.size() || oosRecordImgList.get(imgIndex).getImageUri() == null) {
			AppConstant.ToastMessage(activity, "获取新图片失败，请重新操作");
			return;
		}
		try {
			if (oosRecordImgList.get(imgIndex).getImageUri().getPath() == null
					|| oosRecordImgList.get(imgIndex).getImageUri().getPath().equals("")) {
				Thread.sleep(1000);
				if (oosRecordImgList.get(imgIndex).getImageUri().getPath() == null
						|| oosRecordImgList.get(imgIndex).getImageUri().getPath().equals("")) {
					AppConstant.ToastMessage(activity, "获取新图片失败，请重新操作");
					return;
				}
			}
			ImageUtil.scalePicture(oosRecordImgList.get(imgIndex).getImageUri().getPath());
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// del oldBmp
			if (oosRecordImgList.get(imgIndex).getBmp() != null)
				oosRecordImgList.get(imgIndex).getBmp().recycle();
			oosRecordImgList.get(imgIndex).setBmp(
					BitmapFactory.decodeFile(oosRecordImgList.get(imgIndex).getImageUri().getPath().toString(),
							bmpFactoryOptions));
			imageViewList.get(imgIndex).setImageBitmap(oosRecordImgList.get(imgIndex).getBmp());
			// The File is kept on the slot next to the bitmap so the save request can upload it.
			oosRecordImgList.get(imgIndex).setFile(new File(oosRecordImgList.get(imgIndex).getImageUri().getPath()));
			changeImage();
			AppConstant.ToastMessage(activity, "可以点击“登记”按钮了上传了哦");
		} catch (Exception e) {
			AppConstant.ToastMessage(activity, "获取新图片失败，请重新操作!");
		}
	}

	// 调整显示图片的宽度
	private void fillWidthForBmp(Bitmap bmp) {
		ViewGroup.LayoutParams lp = imageViewList.get(imgIndex).getLayoutParams();
		lp.width = bmp.getWidth();
		lp.height = bmp.getHeight();
		imageViewList.get(imgIndex).setLayoutParams(lp);
	}

	private void fillWidthPic() {
	}

	public class ImageOnClickListener implements View.OnClickListener {
		private int index = 0;

		public ImageOnClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			imgIndex = index;
			Intent intent = new Intent();
			// A slot with neither a server image id nor a local URI, such as the placeholder, gets
			// only camera and album; any other slot also gets delete.
			if (oosRecordImgList.get(imgIndex).getOosImgId() == null
					&& oosRecordImgList.get(imgIndex).getImageUri() == null) {
				intent.putExtra("btnStr", btnStr);
			} else {
				intent.putExtra("btnStr", btnStrWithImg);
			}
			intent.setClass(activity, Util_MoreButtonDoActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * The back button and title are set up again on every resume, and back goes through myFinish
	 * so slot bitmaps are recycled.
	 */
	@Override
	protected void onResume() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myFinish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		TextView topHeadTextv = (TextView) findViewById(R.id.topbar_name);
		topHeadTextv.setText("缺货登记");
		topHeadTextv.setVisibility(View.VISIBLE);
		super.onResume();
	}

	private void myFinish() {
		if (oosRecordImgList != null) {
			for (int i = 0; i < oosRecordImgList.size(); i++) {
				if (oosRecordImgList.get(i).getBmp() != null) {
					oosRecordImgList.get(i).getBmp().recycle();
				}
			}
		}
		activity.finish();
	}

}
