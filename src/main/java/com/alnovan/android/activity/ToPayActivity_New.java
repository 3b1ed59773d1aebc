/*
 * Shows the payment screen for an existing order and starts its payment. onCreate reads the order
 * id, amount, delivery fee, item count and preferred payment type from the launching intent and
 * starts two worker threads. One thread loads server switches that hide disabled payment rows; the
 * other loads the user's coupons and preselects the one returned by CommonUtil.getMaxLuckyMoney.
 * Pressing the pay button fetches a Fee on a third thread. Its handler then either hands the Fee
 * to PayUtil.pay, which reports back with what 9999, or opens PayActivity. The value of
 * isFromCreateOrder decides where the screen goes after payment or on back.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.valberen.android.weixin.PayActivity;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.alipay.PayResult;
import com.alnovan.android.common.alipay.PayUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Fee;
import com.alnovan.android.domain.User;
import com.alnovan.android.domain.UserLuckyMoney;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.netapi.UserDataApi;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 支付界面
 */
public class ToPayActivity_New extends CommonActivity {
	/**
	 * Kept so inner listener classes can reach the activity, since inside them `this` is the
	 * listener.
	 */
	private ToPayActivity_New activity;
	private LinearLayout button_menu_jiesuan;// 结算按钮
	private TextView drugs_numberTV;// 药品数量
	private TextView drugs_sendMoneyTV;// 药品送货费
	private TextView pay_order_money;// 支付订单金额
	private TextView tv_button_menu_name;// 下单 or 支付
	private TextView tv_order_id;
	private TextView order_final_money;
	private TextView coupons_choice;// 优惠券
	private RelativeLayout payment_zfb;// 支付宝支付
	private RelativeLayout payment_wx;// 微信支付
	private CheckBox payment_zfb_check;
	private CheckBox payment_wx_check;
	private RelativeLayout coupons;

	private LinearLayout totle_numLL;
	private LinearLayout ll_pays_order;
	protected User user;// 用户信息
	private List<UserLuckyMoney> luckMoneyList;// 用户红包列表
	private UserLuckyMoney luckyMoneyTemp;// 当前选用的优惠券对象

	/**
	 * A missing extra gives 0; onCreate then leaves the pay button without a listener.
	 */
	private Long orderId;// 订单号
	/**
	 * 1 means the screen was opened right after creating the order, so back and payment results
	 * lead to OrderActivity_New; 2 and 3 store FEE_SUCCESS and finish on success.
	 */
	private Integer isFromCreateOrder;
	private Double feeMoney;// 总共金额
	private Fee fee;
	private DecimalFormat df = new DecimalFormat("0.00");
	private Integer isUseLuckymoney = 1;// 是否使用红包

	private int orderType = 0;
	/**
	 * Sent as a string to OrderDataApi.orderGetFee_New when paying.
	 */
	private Integer bankType = 1;// 支付方式
	/**
	 * Server switch filled by controlPayTypeHandler: 1 keeps the row visible; if both switches
	 * differ from 1, paying only shows a toast.
	 */
	private Integer payTypeZhiFuBao = 1;// 支付宝在线支付
	private Integer payTypeWeiXin = 1;// 微信支付

	private String sendMoney = "0";// 配送费
	private int num = 0;// 数量

	/**
	 * Equals feeMoney minus the chosen coupon's money, e.g. 50.0 - "5" = 45.0, shown as "￥45.00".
	 */
	private Double nowMoney_Lucky = 0.0;// 优惠券后的金额

	/**
	 * Static, so the choice is shared by every instance of this screen; it is set from the intent,
	 * changed by both click listeners and read by the pay handler.
	 */
	private static int paymentType = 1;// 1：支付宝，5：微信支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_pay_new);
		activity = this;
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		Intent it = this.getIntent();
		orderId = it.getLongExtra("orderId", 0);
		feeMoney = it.getDoubleExtra("feeMoney", (double) 0);
		isFromCreateOrder = it.getIntExtra("isFromCreateOrder", 0);
		// A null extra becomes "0.0", shown as "配送费:0.0元".
		sendMoney = it.getStringExtra("sendMoney") == null ? "0.0" : it.getStringExtra("sendMoney");
		num = it.getIntExtra("num", 0);
		paymentType = it.getIntExtra("paymentType", 1);

		// Until a coupon is applied, the displayed final amount is the full fee.
		nowMoney_Lucky = feeMoney;
		// 对组件进行初始化
		initComponents();
		// Both handlers are field initializers created on the main thread, so their handleMessage
		// runs on the UI thread and may touch views.
		controlPayType(controlPayTypeHandler);
		this.bindListerner();
		// The pay button only gets a listener when the order id is nonzero and the fee is
		// positive; otherwise it stays inert and a toast points the user to the order list.
		if (orderId != 0 && !(feeMoney <= 0)) {
			// 查询用户可用的优惠券列表
			loadLuckyMoney(bindDataToListHandler);
			button_menu_jiesuan.setOnClickListener(new PayOrderOnClickListener());
		} else {
			AppConstant.ToastMessage(activity, "订单信息获取失败，请到订单列表付款！");
		}

		// 1 checks the first payment box and any other nonzero value checks the second; 0 leaves
		// both boxes as the layout defines them.
		if (paymentType != 0) {
			if (paymentType == 1) {
				payment_zfb_check.setChecked(true);
				payment_wx_check.setChecked(false);
			} else {
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(true);
			}
		}

	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		ll_pays_order = (LinearLayout) findViewById(R.id.ll_pays_order);
		pay_order_money = (TextView) findViewById(R.id.pay_order_money);
		tv_order_id.setText("订单 号:" + orderId);
		// Uses Double.toString, so 12.5 shows as "¥12.5", while order_final_money below goes
		// through df and shows "￥12.50".
		pay_order_money.setText("¥" + feeMoney);

		coupons = (RelativeLayout) findViewById(R.id.coupons);
		coupons_choice = (TextView) findViewById(R.id.coupons_choice);
		payment_zfb = (RelativeLayout) findViewById(R.id.payment_zfb);
		payment_wx = (RelativeLayout) findViewById(R.id.payment_wx);
		payment_zfb_check = (CheckBox) findViewById(R.id.payment_zfb_check);
		payment_wx_check = (CheckBox) findViewById(R.id.payment_wx_check);
		totle_numLL = (LinearLayout) findViewById(R.id.totle_numLL);
		totle_numLL.setVisibility(View.VISIBLE);
		drugs_numberTV = (TextView) findViewById(R.id.drugs_numberTV);// 药品数量
		drugs_sendMoneyTV = (TextView) findViewById(R.id.drugs_sendMoneyTV);// 药品送货费
		button_menu_jiesuan = (LinearLayout) findViewById(R.id.button_menu_jiesuan);
		tv_button_menu_name = (TextView) findViewById(R.id.tv_button_menu_name);
		tv_button_menu_name.setText("支付");
		order_final_money = (TextView) findViewById(R.id.drugs_price);
		drugs_numberTV.setText("共计:" + num + "件");
		drugs_sendMoneyTV.setText("配送费:" + sendMoney + "元");
		order_final_money.setText("￥" + df.format(feeMoney));
	}

	/**
	 * 绑定事件
	 */
	private void bindListerner() {
		payment_zfb.setOnClickListener(new ItemOnClickListener());
		payment_wx.setOnClickListener(new ItemOnClickListener());
		payment_zfb_check.setOnClickListener(new CheckOnClickListener());
		payment_wx_check.setOnClickListener(new CheckOnClickListener());
	}

	/**
	 * 加载红包
	 */
	private void loadLuckyMoney(final Handler handler) {
		// The thread writes luckMoneyList and luckyMoneyTemp directly and the message carries only
		// a status, so the handler reads the fields after the message arrives.
		new Thread() {
			public void run() {
				// A looper is prepared so handlers may be created on this worker thread; it is
				// quit before loop() so the thread ends after the message is sent.
				Looper.prepare();
				Message msg = handler.obtainMessage(1);
				try {
					Map<String, Object> luckMoneyMap = UserDataApi.getLuckyMoneyList_New(user, "", "", 0);
					luckMoneyList = (List<UserLuckyMoney>) luckMoneyMap.get("luckMoneyList");
					// luckyMoneyTemp is only replaced when a best coupon exists, so a null result
					// keeps any coupon already held.
					if (CommonUtil.getMaxLuckyMoney(luckMoneyList, feeMoney) != null) {
						luckyMoneyTemp = CommonUtil.getMaxLuckyMoney(luckMoneyList, feeMoney);
					}
					// what 1 means a non-empty list, 0 means none; -10 marks a connection failure
					// and 500 any other error, each with the exception message as obj.
					if (luckMoneyList != null && luckMoneyList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = "";
					}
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
			};
		}.start();
	}

	/**
	 * 控制支付方式
	 */
	private void controlPayType(final Handler handler) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = handler.obtainMessage(1);
				try {
					// what becomes the server's result code; controlPayTypeHandler acts only on 1.
					Base result = OrderDataApi.controlPayType();
					msg.obj = result;
					msg.what = result.getResult();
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
			};
		}.start();
	}

	/**
	 * 根据服务端开关隐藏不可用的支付方式
	 */
	private Handler controlPayTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Base result = (Base) msg.obj;
				// info_out_1 and info_out_2 are parsed as integers; a non-numeric value throws
				// NumberFormatException on the UI thread.
				payTypeZhiFuBao = Integer.parseInt(result.getInfo_out_1());
				payTypeWeiXin = Integer.parseInt(result.getInfo_out_2());
				// Only the row is hidden; the checkboxes and paymentType keep their state.
				if (payTypeZhiFuBao != 1) {
					payment_zfb.setVisibility(View.GONE);
				}
				if (payTypeWeiXin != 1) {
					payment_wx.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 加载红包数据(新)
	 */
	private Handler bindDataToListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When what is not 1 or the list is empty, nothing changes, so the coupon row keeps
			// its layout text and gets no click listener.
			if (msg.what == 1 && luckMoneyList != null && luckMoneyList.size() > 0) {
				if (msg.what == 1) {
					if (luckyMoneyTemp != null) {
						// For example, fee 30.0 and coupon money "5" give 25.0, displayed as
						// "￥25.00".
						nowMoney_Lucky = feeMoney - Double.valueOf(luckyMoneyTemp.getMoney());
						order_final_money.setText("￥" + df.format(nowMoney_Lucky));
						coupons_choice.setText("￥ " + luckyMoneyTemp.getMoney());
						coupons.setOnClickListener(new luckyMoneyOnClickListener());
					} else {
						coupons_choice.setText("暂无可用红包");
						coupons.setOnClickListener(null);
					}
				} else {
					coupons_choice.setText("暂无可用红包");
					coupons.setOnClickListener(null);
				}
			}
		}
	};

	/**
	 * 接收选中的优惠券
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code 302 is checked; the same number is used as the request code when
		// LuckyMoneyActivity is started.
		if (resultCode == 302) {
			// A missing extra defaults to 1 (use a coupon); 0 means the user chose no coupon.
			isUseLuckymoney = data.getIntExtra("isUseLuckymoney", 1);
			if (isUseLuckymoney != 0) {
				luckMoneyList = (List<UserLuckyMoney>) data.getSerializableExtra("luckMoneyList");
				// The first entry flagged isChecked == 1 becomes the coupon; if none is flagged,
				// the previous luckyMoneyTemp stays.
				for (UserLuckyMoney lm : luckMoneyList) {
					if (lm.getIsChecked() == 1) {
						luckyMoneyTemp = lm;
						break;
					}
				}
				coupons_choice.setText("¥ " + luckyMoneyTemp.getMoney());
				nowMoney_Lucky = feeMoney - Double.valueOf(luckyMoneyTemp.getMoney());
				order_final_money.setText("￥" + df.format(nowMoney_Lucky));
			} else {
				// With no coupon, the pay request sends an empty coupon id.
				luckyMoneyTemp = null;
				coupons_choice.setText("不使用红包");
				nowMoney_Lucky = feeMoney;
				order_final_money.setText("￥" + df.format(nowMoney_Lucky));
			}
		}
	}

	/**
	 * 设置topbar事件
	 */
	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);// 标题
		topBarTextView.setText("支付订单");
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		// When the screen came from order creation, back opens OrderActivity_New with the field
		// orderType (0); the screen finishes in every case.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromCreateOrder == 1) {
					Intent intent = new Intent(activity, OrderActivity_New.class);
					intent.putExtra("orderType", orderType);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				activity.finish();
			}
		});
		LinearLayout orderconfirm_button_title = (LinearLayout) findViewById(R.id.orderconfirm_button_title);
		orderconfirm_button_title.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Intercepts only the first back press (repeat count 0) and only in the order-creation
		// flow; other keys and cases go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isFromCreateOrder == 1) {// KEYCODE_BACK返回键
			Intent intent = new Intent(activity, OrderActivity_New.class);
			intent.putExtra("orderType", orderType);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 支付方式选择行的点击事件
	 * 
	 */
	public class ItemOnClickListener implements View.OnClickListener {
		/**
		 * Row clicks and checkbox clicks both keep the two boxes mutually exclusive and set
		 * paymentType to 1 or 5, the codes onCreate reads from the intent.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.payment_zfb:
				payment_zfb_check.setChecked(true);
				payment_wx_check.setChecked(false);
				paymentType = 1;
				break;
			case R.id.payment_wx:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(true);
				paymentType = 5;
				break;
			}
		}
	}

	/**
	 * 支付方式勾选框的点击事件
	 * 
	 */
	public class CheckOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			// The box is set checked again after its own toggle, so clicking an already checked
			// box leaves it checked.
			case R.id.payment_zfb_check:
				payment_zfb_check.setChecked(true);
				payment_wx_check.setChecked(false);
				paymentType = 1;
				break;
			case R.id.payment_wx_check:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(true);
				paymentType = 5;
				break;
			}
		}
	}

	/**
	 * 优惠券
	 */
	public class luckyMoneyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Sends the current coupon list and fee; the chosen coupon comes back through
			// onActivityResult as the flagged list entry.
			Intent it = new Intent(activity, LuckyMoneyActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("luckMoneyList", (Serializable) luckMoneyList);
			it.putExtras(mBundle);
			it.putExtra("feeMoney", feeMoney);
			it.putExtra("IsChoiceForPay", true);
			startActivityForResult(it, 302);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 支付
	 */
	public class PayOrderOnClickListener implements View.OnClickListener {
		/**
		 * Created anew on each click on the UI thread; the same instance goes to PayUtil.pay, so
		 * the payment result arrives here as what 9999.
		 */
		private Handler handler;// 处理支付请求

		@Override
		public void onClick(View v) {
			// The progress dialog shown here is cancelled on what 1 or on an error, not on 9999.
			if (payTypeWeiXin != 1 && payTypeZhiFuBao != 1) {
				Toast.makeText(activity, "在线支付暂时关闭，请关注首页通知", 0).show();
			} else {
				CommonUtil.showNewProcessDia(null, "处理中,请稍等....", 0, activity);
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// what 1 carries the Fee. Type 1 passes its order id, money and fee id as
						// strings to PayUtil.pay; type 5 starts PayActivity with no extras.
						if (msg.what == 1) {
							CommonUtil.progressDialog.cancel();
							if (paymentType == 1) {
								Fee fee = (Fee) msg.obj;
								PayUtil payUtil = new PayUtil();
								payUtil.pay(fee.getOrderId() + "", fee.getFeeMoney() + "", fee.getFeeId() + "", activity, handler);
							} else if (paymentType == 5) {
								Intent intent = new Intent(ToPayActivity_New.this, PayActivity.class);
								ToPayActivity_New.this.startActivity(intent);
								ToPayActivity_New.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						} else if (msg.what == 9999) {
							// obj is the raw result string, which PayResult parses into a status.
							PayResult payResult = new PayResult((String) msg.obj);
							payResult.getResult();
							String resultStatus = payResult.getResultStatus();
							// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
							int orderType = 0;
							if (TextUtils.equals(resultStatus, "9000")) {
								Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
								if (isFromCreateOrder == 1) {
									orderType = 1;
								} else if (isFromCreateOrder == 2) {
									// Flows 2 and 3 record success in shared preferences and
									// finish without navigating.
									SharedPreferencesUtil.getInstance(activity).putString("FEE_SUCCESS", "1");
									activity.finish();
									return;
								} else if (isFromCreateOrder == 3) {
									SharedPreferencesUtil.getInstance(activity).putString("FEE_SUCCESS", "1");
									activity.finish();
									return;
								}
							} else {
								// 判断resultStatus 为非“9000”则代表可能支付失败
								// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
								if (TextUtils.equals(resultStatus, "8000")) {
									Toast.makeText(activity, "支付结果确认中,稍后刷新确认", Toast.LENGTH_SHORT).show();
								} else {
									// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
									if (!TextUtils.equals(resultStatus, "6001")) {
										Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
									}
								}
							}
							// In the order-creation flow every outcome, whether success, pending
							// or failure, leads to the order list, with orderType 1 only on
							// success.
							if (isFromCreateOrder == 1) {
								Intent intent = new Intent(activity, OrderActivity_New.class);
								intent.putExtra("orderType", orderType);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								activity.finish();
							}
						} else {
							// Any other code, such as -10 or 500 from the worker, cancels the
							// dialog and passes the message to AppConstant.showErrorMsg.
							CommonUtil.progressDialog.cancel();
							AppConstant.showErrorMsg(msg, activity);
						}
					};
				};

				// 根据订单号获取订单支付信息，进入支付页面
				// 网络访问放入子线程中运行
				new Thread() {
					public void run() {
						Looper.prepare();
						// The message has no target yet; handler.sendMessage sets it.
						Message msg = new Message();
						try {
							// The coupon id is empty when no coupon is chosen, so the server
							// prices the order without one.
							Fee fee = OrderDataApi.orderGetFee_New(user, String.valueOf(orderId), luckyMoneyTemp == null ? "" : luckyMoneyTemp.getId() + "", String.valueOf(bankType));
							msg.what = 1;
							msg.obj = fee;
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
					};
				}.start();
			}

		}
	}
}
