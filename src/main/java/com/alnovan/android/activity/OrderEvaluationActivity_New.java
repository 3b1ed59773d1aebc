/*
 * Lets the user see and submit two star ratings and a text review for the order given in the
 * orderInfo extra. onCreate loads any saved evaluation on a background thread and puts its text in
 * the edit box. The submit button checks the ratings and text, then sends the evaluation on
 * another thread. Each thread posts one Message to a Handler on the main thread. what is 1 on
 * success, -10 when the host can't be reached and 500 for other exceptions. The evaluation field
 * is shared by the load, the checks and the send.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.conn.HttpHostConnectException;

public class OrderEvaluationActivity_New extends CommonActivity {
	private RatingBar rb_drugsMarking, rb_sendMarking;

	private EditText et_evaluation;

	private Button bt_sureBtn;

	/**
	 * The order's id keys both the fetch and any evaluation created here.
	 */
	private DrugStoreOrder orderMap;

	private OrderEvaluationActivity_New activity;

	protected User user;

	// 请求网络对象
	private OrderInfoEvaluation evaluation;

	/**
	 * Read only after a successful submit, to choose the toast: null or 0, then 1 to 3, then any
	 * other value.
	 */
	private Integer myClickType;
	
	/**
	 * Locale.US fixes the decimal point, so Double.parseDouble can read the one-decimal text on
	 * any device locale. A rating of 3.5 gives "3.5", and 4 gives "4.0".
	 */
	private DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation_news);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		activity = this;
		orderMap = (DrugStoreOrder) getIntent().getSerializableExtra("orderInfo");
		initComponents();
		registerListener();
		// The fetch starts only after the listeners are in place, and it shows a spinner that the
		// handler closes.
		getEvaluation();
	}

	// 初始化组件
	private void initComponents() {
		rb_drugsMarking = (RatingBar) findViewById(R.id.rb_drugsMarking);
		rb_sendMarking = (RatingBar) findViewById(R.id.rb_sendMarking);
		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		bt_sureBtn = (Button) findViewById(R.id.bt_sureBtn);
	}

	// 注册监听
	private void registerListener() {
		rb_drugsMarking.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Shows the bar's current rating as a toast each time it changes.
				AppConstant.ToastMessage(OrderEvaluationActivity_New.this, "当前评分" + rb_drugsMarking.getRating());
			}
		});
		rb_sendMarking.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				AppConstant.ToastMessage(OrderEvaluationActivity_New.this, "当前评分" + rb_sendMarking.getRating());
			}
		});
		bt_sureBtn.setOnClickListener(new MyOnClickListener());
	}

	// 获取订单评价
	private void getEvaluation() {
		CommonUtil.showNewProcessDia(null, "获取评价信息,请稍等....", ProgressDialog.STYLE_SPINNER, this);
		new Thread() {
			public void run() {
				Looper.prepare();
				// 获取对象
				Message msg = new Message();
				try {
					// Runs off the main thread. The result is both stored in evaluation and sent
					// as msg.obj.
					evaluation = OrderDataApi.getOrderEvaluation(user, orderMap.getOrderId().toString());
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
				// This handler was created when the activity was built on the main thread, so
				// handleMessage runs there and can touch views.
				getEvaluatonHandler.sendMessage(msg);
				// quit is posted before loop, so loop returns at once and the thread ends after
				// its one message.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	// 获取订单评价结果集
	private Handler getEvaluatonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the spinner whatever the outcome. Only what == 1 fills the edit box, and only
			// when saved text exists.
			CommonUtil.progressDialog.cancel();
			if (msg.what == 1) {
				if (evaluation != null && evaluation.getEvalContent() != null) {
					et_evaluation.setText(evaluation.getEvalContent());
				}
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};

	// 确认评价监听
	public class MyOnClickListener implements View.OnClickListener {
		private Handler handler;

		public void onClick(View v) {
			if (evaluation == null) {
				// A new evaluation starts with zero scores, so the null checks below pass and the
				// rating bars decide.
				evaluation = new OrderInfoEvaluation();
				evaluation.setOrderId(orderMap.getOrderId().toString());
				evaluation.setEvalLevel(0);
				evaluation.setDrugsmarking(0.0);
				evaluation.setSendmarking(0.0);
			}
			// Both bars must be above zero. If either is zero, the same prompt is shown and
			// nothing is sent.
			if (evaluation.getDrugsmarking() == null || Double.valueOf(rb_drugsMarking.getRating()) <= 0) {
				AppConstant.ToastMessage(activity, "评价前先给个分吧，亲！");
			} else if (evaluation.getSendmarking() == null || Double.valueOf(rb_sendMarking.getRating()) <= 0) {
				AppConstant.ToastMessage(activity, "评价前先给个分吧，亲！");
			} else {
				// Scores are written into evaluation before the text checks, so a rejected text
				// still leaves the new scores stored.
				evaluation.setDrugsmarking(Double.parseDouble(df.format(Double.valueOf(rb_drugsMarking.getRating()))));
				evaluation.setSendmarking(Double.parseDouble(df.format(Double.valueOf(rb_sendMarking.getRating()))));
				if (et_evaluation.getText() == null || et_evaluation.getText().toString().equals("")) {
					AppConstant.ToastMessage(activity, "评价内容不能为空哦，亲！");
				} else if (et_evaluation.getText().length() > 104) {
					AppConstant.ToastMessage(activity, "评价内容字数不能超过104字，亲！");
				} else if (et_evaluation.getText().toString().equals(evaluation.getEvalContent())) {
					// 评价并没有改变不用处理
					AppConstant.ToastMessage(activity, "请不要提交同样的内容哦，亲！");
				} else {
					// Text equal to the loaded or last sent content is refused before this point,
					// so a resubmit needs changed text.
					evaluation.setEvalContent(et_evaluation.getText().toString());
					CommonUtil.showNewProcessDia(null, "处理中,请稍等....", ProgressDialog.STYLE_SPINNER, activity);
					// Created inside onClick on the main thread, so the worker's message is
					// handled there.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							CommonUtil.progressDialog.cancel();
							if (msg.what == 1) {
								if (myClickType == null || myClickType == 0) {// 普通提交成功
									AppConstant.ToastMessage(activity, "评价提交成功！");
								} else if (myClickType > 0 && myClickType <= 3) {// 评分有较低的情况下
									AppConstant.ToastMessage(activity, "有不满意的地方可以评价文字给我们哦亲！");
								} else {// 评分很高了都
									AppConstant.ToastMessage(activity, "谢谢您的高分评价哦亲，我会继续努力的！");
								}
							} else {
								// After a failed send, the stored text is cleared so the same text
								// can be sent again without hitting the duplicate check.
								evaluation.setEvalContent(null);
								AppConstant.showErrorMsg(msg, activity);
							}
						}
					};
					new Thread() {
						public void run() {
							Looper.prepare();
							// 获取对象
							Message msg = new Message();
							try {
								Base base = OrderDataApi.addOrUpdateOrderEvaluation(user, evaluation);
								// The server's result code becomes msg.what, and the handler
								// treats only 1 as success.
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
		}
	}

	/** onResume,设置标题相关内容 */
	protected void onResume() {
		// The title and back button are set on every resume, and back finishes this activity.
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText("评价");
		topBarTextView.setVisibility(View.VISIBLE);

		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderEvaluationActivity_New.this.activity.finish();
			}
		});
		super.onResume();
	}
}
