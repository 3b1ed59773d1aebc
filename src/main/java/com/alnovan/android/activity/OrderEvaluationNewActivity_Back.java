/*
 * Shows and edits the user's evaluation of a drugstore order: a row of five points, a text box,
 * and the order's average score drawn as a cropped bar image. onCreate reads the cached login user
 * and the serialized order, binds the views, wires the listeners, then fetches any existing
 * evaluation on a worker thread. That result comes back to the main thread through
 * getEvaluatonHandler. Each click on a point or on the submit button goes through
 * MyOnClickListener, which edits the shared evaluation object, sends it on another worker thread,
 * and restores the previous content and level if the reply is not a success.
 */
package com.alnovan.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.OrderInfoEvaluation;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;

import org.apache.http.conn.HttpHostConnectException;

public class OrderEvaluationNewActivity_Back extends CommonActivity {
	protected User user;
	private DrugStoreOrder orderMap;

	private TextView tv_store;
	private TextView tv_sender;
	private TextView tv_avg_point;
	private ImageView img_avg_point;
	private ImageView point_1;
	private ImageView point_2;
	private ImageView point_3;
	private ImageView point_4;
	private ImageView point_5;
	private EditText et_evaluation;
	private Button btn_evaluation;

	/**
	 * Null until the fetch returns or the first click creates one; the listeners change this same
	 * object before sending it.
	 */
	private OrderInfoEvaluation evaluation;

	/**
	 * Point views in display order, so index i is point i+1; showPoint and registerListener both
	 * depend on this order.
	 */
	private ImageView[] pointArr;

	private OrderEvaluationNewActivity_Back activity;
	/**
	 * Click type of the most recent click, read by the submit reply handler to choose its toast.
	 */
	private Integer myClickType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation_new);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		activity = this;
    	
		// The caller must put a serialized DrugStoreOrder under "orderInfo"; initComponents reads
		// it straight away.
		orderMap =  (DrugStoreOrder)getIntent().getExtras().getSerializable("orderInfo");
		// Must run before registerListener, which iterates pointArr, and before the fetch, whose
		// handler writes into these views.
		initComponents();
		registerListener();
		getEvaluation();
	}

	private void initComponents() {
		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_store.setText("来自:"+orderMap.getDrugStoreName());
		tv_sender = (TextView) findViewById(R.id.tv_sender);
		tv_sender.setText(orderMap.getSenderName()+"");
		tv_avg_point = (TextView) findViewById(R.id.tv_avg_point);
		img_avg_point = (ImageView) findViewById(R.id.img_avg_point);
		point_1 = (ImageView) findViewById(R.id.point_1);
		point_2 = (ImageView) findViewById(R.id.point_2);
		point_3 = (ImageView) findViewById(R.id.point_3);
		point_4 = (ImageView) findViewById(R.id.point_4);
		point_5 = (ImageView) findViewById(R.id.point_5);
		pointArr = new ImageView[5];
		pointArr[0] = point_1;
		pointArr[1] = point_2;
		pointArr[2] = point_3;
		pointArr[3] = point_4;
		pointArr[4] = point_5;

		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
	}

	/**
	 * Lights the first point entries and clears the rest: for point 3, indices 0 to 2 get
	 * point_select and 3 to 4 get point_not_select; 0 clears all and anything above 5 lights all.
	 */
	private void showPoint(int point) {
		for (int i = 0; i < pointArr.length; i++) {
			if (point >= (i + 1)) {
				pointArr[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_select));
			} else {
				pointArr[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.point_not_select));
			}
		}
	}

	/**
	 * 获取评价
	 */
	private void getEvaluation() {
		// Both outcomes of the fetch cancel this dialog in getEvaluatonHandler.
		CommonUtil.showNewProcessDia(null, "获取评价信息,请稍等....", 0, activity);
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// Runs off the main thread; the result is stored in the field, and the handler
					// reads the field rather than msg.obj.
					evaluation = OrderDataApi.getOrderEvaluation_New(
							user, orderMap.getOrderId().toString());
					msg.what = 1;
					msg.obj = evaluation;
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				getEvaluatonHandler.sendMessage(msg);
				// The loop is quit first, so it returns at once after the result is posted.
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity,
	 * and handleMessage runs there, where touching views is allowed.
	 */
	private Handler getEvaluatonHandler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.progressDialog.cancel();
			if (msg.what == 1) {
				if (evaluation != null) {
					if (evaluation.getEvalContent() != null)
						et_evaluation
								.setText(evaluation.getEvalContent());
					// Level and content are applied only when present, so an order never evaluated
					// keeps the layout's initial points and an empty box.
					if (evaluation.getEvalLevel() != null)
						showPoint(evaluation.getEvalLevel());
					tv_avg_point.setText(evaluation.getAvgEvalLevel() + "分");
					showAvgPoint(Double.parseDouble(evaluation.getAvgEvalLevel()));
				}
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};

	/**
	 * Draws the average as a partial bar by cropping the avg_point_select bitmap from the left to
	 * point/5 of its width. Adding 0.05 nudges the share up and the result is capped at 5: for
	 * example, 4.3 becomes 4.35, so a 200 px image is cut to 174 px, while 5.0 keeps the full
	 * width.
	 */
	private void showAvgPoint(double point) {
		double temp_point = point+0.05;
		if(temp_point > 5)
			temp_point = 5;
		Bitmap picRes = BitmapFactory.decodeResource(getResources(),
				R.drawable.avg_point_select);
		int picWidth = picRes.getWidth();
		int picHeight = picRes.getHeight();
		picWidth = (int) (picWidth * (temp_point / 5));
		Matrix matrix = new Matrix();
		// A scale of 1,1 leaves the pixels unchanged, so createBitmap only crops.
		matrix.postScale(1, 1);
		Bitmap picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth,
				picHeight, matrix, true);
		img_avg_point.setImageBitmap(picNewRes);
		// FIT_START keeps the cropped bitmap left-aligned, so its shorter width reads as a partly
		// filled bar.
		img_avg_point
				.setScaleType(android.widget.ImageView.ScaleType.FIT_START);
	}

	/**
	 * Type 0 is the submit button; the points get 1 to 5, so a point's click type equals its
	 * score.
	 */
	private void registerListener() {
		btn_evaluation.setOnClickListener(
				new MyOnClickListener(0));
		for (int i = 0; i < pointArr.length; i++) {
			pointArr[i].setOnClickListener(
					new MyOnClickListener(i + 1));
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private Handler handler;

		private Integer clickType;

		public MyOnClickListener(Integer clickType) {
			this.clickType = clickType;
		}

		public void onClick(View v) {
			myClickType = clickType;
			// A click before any evaluation exists creates one for this order with level 0, so a
			// submit before choosing a score is rejected below.
			if (evaluation == null) {
				evaluation = new OrderInfoEvaluation();
				evaluation.setOrderId(orderMap.getOrderId().toString());
				evaluation.setEvalLevel(0);
			}
			// Snapshot taken before any change, so the reply handler can roll back this click on
			// failure.
			final String lastContent = evaluation.getEvalContent();
			final Integer lastLevel = evaluation.getEvalLevel();
			// Submit needs a score above 0, non-empty text, and text different from the stored
			// content; each failed check shows a toast and sends nothing.
			if (clickType == 0) {
				if (evaluation.getEvalLevel() == null
						|| evaluation.getEvalLevel() <= 0) {
					AppConstant.ToastMessage(activity, "评价前先给个分吧，亲！");
					return;
				}
				if (et_evaluation.getText() == null
						|| et_evaluation.getText().toString().equals("")) {
					AppConstant.ToastMessage(activity, "评价内容不能为空哦，亲！");
					return;
				}
				if (et_evaluation.getText().toString()
						.equals(evaluation.getEvalContent())) {
					AppConstant.ToastMessage(activity, "请不要提交同样的内容哦，亲！");
					return;
				}
				evaluation.setEvalContent(et_evaluation.getText().toString());
			}
			// Clicking the score already set sends nothing; otherwise the new score is drawn at
			// once and sent on its own, with whatever content the object already holds.
			if (clickType > 0) {
				if (evaluation.getEvalLevel() == clickType)
					return;
				evaluation.setEvalLevel(clickType);
				showPoint(clickType);
			}
			CommonUtil.showNewProcessDia(null, "处理中,请稍等....", 0, activity);
			// A new handler for each click, created on the main thread; it reads only the snapshot
			// captured by this click.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					CommonUtil.progressDialog.cancel();
					if (msg.what == 1) {
						// 0 confirms the submission, 1 to 3 invites written feedback, and 4 to 5
						// thanks the user for a high score; the value is that of the latest click.
						if (myClickType == 0) {
							AppConstant.ToastMessage(activity, "评价提交成功！");
						} else if (myClickType > 0 && myClickType <= 3) {
							AppConstant.ToastMessage(activity,
									"有不满意的地方可以评价文字给我们哦亲！");
						} else {
							AppConstant.ToastMessage(activity,
									"谢谢您的高分评价哦亲，我会继续努力的！");
						}
					} else {
						// On any result other than 1, the object's content and level return to
						// their values from before the click, while the points keep what showPoint
						// drew.
						evaluation.setEvalContent(lastContent);
						evaluation.setEvalLevel(lastLevel);
						AppConstant.showErrorMsg(msg, activity);
					}
				}
			};
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					try {
						Base base = OrderDataApi.addOrUpdateOrderEvaluation_New(
								user, evaluation);
						// The server's result code becomes msg.what, so success means a result of
						// exactly 1.
						msg.what = base.getResult();
						msg.obj = base.getMessage();
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
						msg.obj = e.getMessage();
						msg.what = -10;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e.getMessage();
						msg.what = 500;
					}
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}
	
	/**
	 * The top bar is set again on every resume: the title 评价 and a back icon that finishes the
	 * activity.
	 */
	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText("评价");
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		super.onResume();
	}
}
