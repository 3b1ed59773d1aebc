/*
 * Shows and edits the customer's star rating and written review for one delivery order, which
 * arrives through the intent as a serialized map. onCreate reads the logged-in user from the
 * cache, unpacks the order map, binds the views and listeners, then fetches any saved evaluation
 * on a worker thread. A Handler on the UI thread draws that result into the stars, the average bar
 * and the text box. A star tap or submit press that passes its checks changes the shared
 * evaluation field and posts it to the server on another worker thread, whose reply a per-click
 * Handler turns into a toast.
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
import com.alnovan.android.common.SerializableMap;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.OrderInfoEvaluation;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;

import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

/**
 *  order evaluation
 */
public class OrderEvaluationNewActivity extends CommonActivity{

	protected User user;
	private OrderEvaluationNewActivity activity;
	/**
	 * Must hold "orderId"; "drugStoreName" and "senderName" are only displayed, and string
	 * concatenation prints a missing value as "null".
	 */
	private HashMap<String, Object> orderMap;
	
	
	private TextView tv_store,tv_sender;
	private ImageView img_avg_point;
	private ImageView point_1,point_2,point_3,point_4,point_5;
	/**
	 * Index i holds star i+1, so star numbers, click types 1–5 and rating levels share one
	 * numbering.
	 */
	private ImageView[] pointArr;
	private TextView tv_avg_point;
	private EditText et_evaluation;
	private Button btn_evaluation;
	
	/**
	 * Null until the fetch returns one or the first click creates a blank one; written by worker
	 * threads and click handlers alike.
	 */
	private OrderInfoEvaluation evaluation;
	/**
	 * Written by every click and read by the success branch of the reply handler to pick its
	 * toast.
	 */
	private Integer myClickType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation_new);
		
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		activity = this;
		SerializableMap myMap = (SerializableMap) getIntent().getSerializableExtra("orderInfo");
		orderMap = (HashMap<String, Object>) myMap.getMap();
		
		initComponents();
		registerListener();
		getEvaluation();
		
	}
	
	private void initComponents(){
		
		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_store.setText("来自:"+orderMap.get("drugStoreName"));
		tv_sender = (TextView) findViewById(R.id.tv_sender);
		tv_sender.setText(""+orderMap.get("senderName"));
		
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
	 * Fills stars 1..point and clears the rest: point 3 fills stars 1–3 and clears 4–5, 0 clears
	 * all, and anything above 5 fills all five.
	 */
	private void showPoint(int point){
		
		for(int i=0;i<pointArr.length;i++){
			if(point >=i+1){
				pointArr[i].setBackgroundDrawable(this.getResources().getDrawable(R.drawable.point_select));
			}else{
				pointArr[i].setBackgroundDrawable(this.getResources().getDrawable(R.drawable.point_not_select));
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor during field setup on the UI thread, so messages sent
	 * from the worker run here; what 1 means success, -10 a refused connection and 500 any other
	 * exception.
	 */
	private Handler getEvaluatonHandler = new Handler(){
		public void handleMessage(Message msg) {
			CommonUtil.progressDialog.cancel();
			
			if (msg.what == 1) {
				if (evaluation != null) {
					if (evaluation.getEvalContent() != null) {
						et_evaluation.setText(evaluation.getEvalContent());
					}
					
					if (evaluation.getEvalLevel()!=null) {
						showPoint(evaluation.getEvalLevel());
					}
					
					// The average comes as a string; it is shown with the points suffix and parsed
					// again to size the bar.
					tv_avg_point.setText(String.valueOf(evaluation.getAvgEvalLevel())+"分");
					showAvgPoint(Double.parseDouble(evaluation.getAvgEvalLevel()));
					
				}

			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};
	
	private void getEvaluation(){
		CommonUtil.showNewProcessDia(null, "获取评价信息,请稍等....", 0,
				activity);
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// The result is stored in the shared field before the message is sent, so the
					// handler reads it from there rather than from msg.obj.
					evaluation = OrderDataApi.getOrderEvaluation(user, orderMap.get("orderId").toString());
					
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
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	private void showAvgPoint(double point){
		
		// Crops the bar bitmap to a width proportional to the average out of 5, after adding 0.05
		// and capping at 5. For a 200 px bitmap, 3.5 gives 3.55/5 × 200 = 142 px, and 5 gives 200
		// px.
		double avgPoint = point+0.05;
		if (avgPoint>5) {
			avgPoint = 5;
		}
		Bitmap picRes = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.avg_point_select);
		int picWidth = picRes.getWidth();
		int picHeight = picRes.getHeight();
		picWidth = (int) (picWidth*(avgPoint/5.0));
		
		Matrix matrix = new Matrix();
		// An identity scale, so the cropped piece keeps the source size, and FIT_START keeps it
		// pinned to the left edge.
		matrix.postScale(1f, 1f);
		Bitmap picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth, picHeight, matrix, true);
		img_avg_point.setImageBitmap(picNewRes);
		img_avg_point.setScaleType(ImageView.ScaleType.FIT_START);
	}
	
	private void registerListener(){
		// Type 0 is the submit button; types 1–5 are the stars.
		btn_evaluation.setOnClickListener(new MyOnClickListener(0));
		for(int i=0;i<pointArr.length;i++){
			pointArr[i].setOnClickListener(new MyOnClickListener(i+1));
		}
	}
	
	 // listener class
	public class MyOnClickListener implements View.OnClickListener {
		private Integer clickType;
		private Handler handler;

		public MyOnClickListener(Integer clickType) {
			this.clickType = clickType;
		}

		public void onClick(View v) {
			
			myClickType = clickType;
			if (evaluation==null) {
				// With nothing fetched, a blank evaluation at level 0 is created, so a submit is
				// refused until a star is picked.
				evaluation = new OrderInfoEvaluation();
				evaluation.setOrderId(orderMap.get("orderId").toString());
				evaluation.setEvalLevel(0);
			}
			
			// Kept so a failed text submit can restore the old content; rating changes are not
			// rolled back.
			final String prevContent = evaluation.getEvalContent();
			if(clickType==0){
				if (evaluation.getEvalLevel()==null||evaluation.getEvalLevel()<=0) {
					AppConstant.ToastMessage(activity, "评价前先给个分吧，亲！");
					return;
				}
				
				if (et_evaluation.getText()==null||et_evaluation.getText().toString().equals("")) {
					AppConstant.ToastMessage(activity, "评价内容不能为空哦，亲！");
					return;
				}
				
				// Resubmitting the same text as the last saved content is refused.
				if (et_evaluation.getText().toString().equals(evaluation.getEvalContent())) {
					AppConstant.ToastMessage(activity, "请不要提交同样的内容哦，亲！");
					return;
				}
				evaluation.setEvalContent(et_evaluation.getText().toString());
			}
			
			if(clickType>0){
				// Tapping the star that is already the rating sends nothing.
				if(evaluation.getEvalLevel()==clickType){
					return;
				}
				evaluation.setEvalLevel(clickType);
				showPoint(clickType);
			}
			
			CommonUtil.showNewProcessDia(null, "处理中,请稍等....", 0,
					activity);
			handler = new Handler() {
				public void handleMessage(Message msg) {
					CommonUtil.progressDialog.cancel();
					if (msg.what == 1) {
						
						// Type 0 confirms a submit, a rating of 1–3 invites a written comment, and
						// 4–5 gets a thank-you.
						if (myClickType==0) {
							AppConstant.ToastMessage(activity, "评价提交成功！");
						}else if(myClickType>0&&myClickType<=3){
							AppConstant.ToastMessage(activity, "有不满意的地方可以评价文字给我们哦亲！");
							
						}else{
							AppConstant.ToastMessage(activity, "谢谢您的高分评价哦亲，我会继续努力的！");
						}
						
						
					} else {
						if (clickType==0) {
							evaluation.setEvalContent(prevContent);
						}
						AppConstant.showErrorMsg(msg, activity);
					}
				}
			};
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					try {
						Base base = OrderDataApi.addOrUpdateOrderEvaluation(user,evaluation);
						// The server's result code becomes msg.what, so only a result of 1 takes
						// the success branch.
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
				}

			}.start();
		}
		

	}
	
	@Override
	protected void onResume() {
		((TextView) findViewById(R.id.topBarTextView))
				.setText("给我的配送做个评价吧");
		ImageView iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		// Re-attached on every resume; the back arrow closes the screen.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}

		});
		super.onResume();
	}

}
