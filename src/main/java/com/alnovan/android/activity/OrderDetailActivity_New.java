/*
 * Shows one order and lets the customer act on it. The order comes serialized from the list or,
 * with only "orderId", is fetched and converted by toDrugStoreOrder. showOrder renders it and
 * rebuilds both buttons and the evaluation panel from the numeric state. loadOrder, changeState,
 * removeOrder and evaluate each show the inherited progress dialog and call the API on a worker
 * thread. Each passes a Message with what and obj to a main-thread Handler, which cancels the
 * dialog and updates the order or shows the error. The first state and pay state recorded by
 * showOrder let finish choose the result code.
 */
package com.alnovan.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.Order;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 订单详情。从订单列表打开时带"orderInfo"（DrugStoreOrder）和"position"，从推送打开时只带"orderId"，按id到服务器取订单。
 * 可做的操作与列表行相同：付款、取消订单、查看物流、评价、申请退货、取消退货，另外可删除已关闭的订单。
 * 关闭时返回结果给订单列表：删除了返回150；订单状态或支付状态变了返回111（带新的订单）；只评价了返回85（评价内容和评分）；
 * 否则返回111。
 */
public class OrderDetailActivity_New extends CommonActivity {

	/**
	 * Mutated in place by the handlers and onResume, and returned to the list by finish.
	 */
	private DrugStoreOrder order;
	/**
	 * Row index in the list, -1 when the extra is absent. It is echoed in every result.
	 */
	private int position;
	/** 打开时的订单状态和支付状态，关闭时比较是否变了 */
	private String firstOrderState;
	private String firstPayState;
	/**
	 * Set only after a successful evaluation. It selects result 85 in finish when nothing else
	 * changed.
	 */
	private boolean isEvaluated = false;
	/**
	 * Lets finish leave result 150 in place instead of overwriting it.
	 */
	private boolean isRemoved = false;

	private TextView tv_stateName, tv_statusRemark, tv_order_number, createDateTv, tv_store_name, orderStatusTv;
	private TextView confirmMoney, drugsMoney, favMoney, tv_orderRecivceSendInfo, tv_orderSendInfo;
	private LinearLayout ll_orderListInfo, ll_evaluationContent;
	private RatingBar rb_drugsMarking;
	private EditText et_evaluation;
	private Button btn_saveEvaluation, bt_order_sure, bt_order_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_new);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		initComponents();
		order = (DrugStoreOrder) getIntent().getSerializableExtra("orderInfo");
		position = getIntent().getIntExtra("position", -1);
		if (order != null) {
			showOrder();
		} else {
			// A missing "orderId" extra is sent to the server as 0.
			loadOrder(getIntent().getLongExtra("orderId", 0));
		}
	}

	private void initComponents() {
		((TextView) findViewById(R.id.topBarTextView)).setText(R.string.title_activity_order_detail);
		ImageView iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_stateName = (TextView) findViewById(R.id.tv_stateName);
		tv_statusRemark = (TextView) findViewById(R.id.tv_otherInfo);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		createDateTv = (TextView) findViewById(R.id.createDateTv);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		orderStatusTv = (TextView) findViewById(R.id.orderStatusTv);
		confirmMoney = (TextView) findViewById(R.id.confirmMoney);
		drugsMoney = (TextView) findViewById(R.id.drugsMoney);
		favMoney = (TextView) findViewById(R.id.favMoney);
		tv_orderRecivceSendInfo = (TextView) findViewById(R.id.tv_orderRecivceSendInfo);
		tv_orderSendInfo = (TextView) findViewById(R.id.tv_orderSendInfo);
		ll_orderListInfo = (LinearLayout) findViewById(R.id.ll_orderListInfo);
		ll_evaluationContent = (LinearLayout) findViewById(R.id.ll_evaluationContent);
		rb_drugsMarking = (RatingBar) findViewById(R.id.rb_drugsMarking);
		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		btn_saveEvaluation = (Button) findViewById(R.id.btn_saveEvaluation);
		bt_order_sure = (Button) findViewById(R.id.bt_order_sure);
		bt_order_cancel = (Button) findViewById(R.id.bt_order_cancel);
		btn_saveEvaluation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluate();
			}
		});
	}

	/** 按id取订单（推送打开时） */
	private void loadOrder(final long orderId) {
		// Null title and a spinner. The dialog is kept in the inherited progressDialog that each
		// handler cancels.
		showNewProcessDia(null, "加载中,请稍等....", ProgressDialog.STYLE_SPINNER);
		// Created on the main thread when loadOrder runs, so handleMessage runs there and may
		// touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				if (msg.what == 1) {
					order = (DrugStoreOrder) msg.obj;
					showOrder();
				} else {
					AppConstant.showErrorMsg(msg, OrderDetailActivity_New.this);
				}
			}
		};
		new Thread() {
			public void run() {
				// Each worker prepares a Looper, sends its message, then quits before loop(), so
				// loop returns at once and the thread ends.
				Looper.prepare();
				Message msg = new Message();
				try {
					Order info = OrderDataApi.orderClientInfo(user, orderId);
					// A null order becomes code 0 with a not-found text for showErrorMsg.
					if (info == null) {
						msg.what = 0;
						msg.obj = "没有找到该订单";
					} else {
						msg.what = 1;
						// The conversion runs on the worker thread, so an exception in it, such as
						// a missing store, is caught as code 500.
						msg.obj = toDrugStoreOrder(info);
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
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/** 订单接口取回的订单转成列表用的订单 */
	private static DrugStoreOrder toDrugStoreOrder(Order info) {
		// Copies only identity, state, store, drugs and delivery fields. Pay state, pay type,
		// amounts, status texts and create date stay unset; showOrder skips the null pay type,
		// create date and amounts.
		DrugStoreOrder o = new DrugStoreOrder();
		o.setOrderId(info.getOrderId());
		o.setOrderNo(info.getOrderNo());
		// The numeric state is kept as a string, and showOrder parses it back with
		// Integer.parseInt.
		o.setOrderState(String.valueOf(info.getOrderState()));
		o.setDrugStoreId(String.valueOf(info.getStoreId()));
		o.setDrugStoreName(info.getDrugStores().getStoreName());
		o.setDrugList(info.getDrugList());
		o.setAddressId(info.getAddressId());
		o.setAddress(info.getAddress());
		o.setMobile(info.getTel());
		o.setUserName(info.getReceiver());
		o.setOrderNote(info.getRemark());
		return o;
	}

	/** 显示订单，按状态显示可做的操作 */
	private void showOrder() {
		// Only the first render records the baseline; renders after a state change or payment keep
		// it.
		if (firstOrderState == null) {
			firstOrderState = order.getOrderState();
			firstPayState = order.getPayState();
		}
		tv_stateName.setText(order.getStatusName());
		tv_statusRemark.setText(order.getStatusRemark());
		tv_order_number.setText("订单号：" + order.getOrderNo());
		if (order.getCreateDate() != null) {
			createDateTv.setText("下单时间：" + order.getCreateDate());
		}
		tv_store_name.setText(order.getDrugStoreName());
		// Pay type "0" is cash on delivery, any other non-null value counts as online, and null
		// leaves the text untouched.
		if ("0".equals(order.getPayType())) {
			orderStatusTv.setText("支付方式：货到付款");
		} else if (order.getPayType() != null) {
			orderStatusTv.setText("支付方式：在线支付");
		}
		// 推送打开时订单接口不给金额
		if (order.getConfirmMoney() != null) {
			// The sure money is shown as the drug amount. All three amounts appear only when
			// confirmMoney is set.
			drugsMoney.setText("药品金额：￥" + order.getSureMoney());
			favMoney.setText("优惠：￥" + order.getFavMoney());
			confirmMoney.setText("订单总额：￥" + order.getConfirmMoney());
		}
		tv_orderRecivceSendInfo.setText(order.getUserName() + "  " + order.getMobile() + "\n" + order.getAddress()
				+ (order.getOrderNote() == null || order.getOrderNote().equals("") ? "" : "\n备注：" + order.getOrderNote()));
		if (order.getSenderName() != null && !order.getSenderName().equals("")) {
			tv_orderSendInfo.setText("配送员：" + order.getSenderName() + "  " + order.getSenderMobile());
		}

		// 药品列表
		ll_orderListInfo.removeAllViews();
		// The rows were removed just above, so a re-render after a state change rebuilds the list
		// instead of appending.
		if (order.getDrugList() != null) {
			for (Drug drug : order.getDrugList()) {
				View item = LayoutInflater.from(this).inflate(R.layout.item_order_detail, ll_orderListInfo, false);
				((TextView) item.findViewById(R.id.drugName_tv)).setText(drug.getDrugName());
				((TextView) item.findViewById(R.id.drugNum)).setText("x" + drug.getCnt());
				((TextView) item.findViewById(R.id.drugPrice)).setText("￥" + drug.getSalePrice());
				ll_orderListInfo.addView(item);
			}
		}

		// Example: state 1, pay type "1", pay state "0" shows Pay and Cancel. State 10 shows
		// Request return plus the evaluation panel. State 25 shows only Delete. A non-numeric
		// state throws here.
		int state = Integer.parseInt(order.getOrderState());
		// 主按钮：付款、查看物流、申请退货、取消退货
		bt_order_sure.setVisibility(View.VISIBLE);
		// Pay needs state 1, pay state "0" and a pay type other than "0"; a null pay type also
		// passes that last test.
		if (state == 1 && !"0".equals(order.getPayType()) && "0".equals(order.getPayState())) {
			bt_order_sure.setText("付款");
			bt_order_sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(OrderDetailActivity_New.this, ToPayActivity_New.class);
					it.putExtra("orderId", order.getOrderId());
					// The sure money string is parsed as the fee.
					it.putExtra("feeMoney", Double.parseDouble(order.getSureMoney()));
					// 3：支付成功时ToPayActivity_New写FEE_SUCCESS，回到这里在onResume里处理
					it.putExtra("isFromCreateOrder", 3);
					startActivity(it);
				}
			});
		} else if (state == 5) {
			bt_order_sure.setText("查看物流");
			bt_order_sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity_New.this, SenderLocationActivity.class);
					intent.putExtra("orderInfo", order);
					startActivity(intent);
				}
			});
		} else if (state == 10) {
			bt_order_sure.setText("申请退货");
			// Arguments are the confirmation text, the target state and the isCancel flag sent to
			// the API.
			bt_order_sure.setOnClickListener(new StateChangeOnClickListener("您是否确定申请退货？", 15, 0));
		} else if (state == 15) {
			bt_order_sure.setText("取消退货");
			bt_order_sure.setOnClickListener(new StateChangeOnClickListener("您是否确定取消退货申请？", 10, 1));
		} else {
			bt_order_sure.setVisibility(View.GONE);
		}
		// 次按钮：待确认的订单可取消，已取消或退货完成的订单可删除
		bt_order_cancel.setVisibility(View.VISIBLE);
		if (state == 1) {
			bt_order_cancel.setText("取消订单");
			bt_order_cancel.setOnClickListener(new StateChangeOnClickListener("您是否确定关闭交易？", -1, 1));
		} else if (state == -1 || state == 25) {
			bt_order_cancel.setText("删除订单");
			bt_order_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirm("您是否确定删除该订单？", new Runnable() {
						public void run() {
							removeOrder();
						}
					});
				}
			});
		} else {
			bt_order_cancel.setVisibility(View.GONE);
		}
		// 已完成的订单可评价
		if (state == 10) {
			ll_evaluationContent.setVisibility(View.VISIBLE);
			// Fills the panel with the order's saved score and, when present, its text.
			rb_drugsMarking.setRating(order.getScore());
			if (order.getContent() != null) {
				et_evaluation.setText(order.getContent());
			}
		} else {
			ll_evaluationContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the action only for "是"; "否" just closes the dialog.
	 */
	private void confirm(String message, final Runnable action) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						action.run();
					}
				}).setNegativeButton("否", null).show();
	}

	/** 客户修改订单状态：取消订单(→-1)、申请退货(→15)、取消退货(→10) */
	private class StateChangeOnClickListener implements View.OnClickListener {
		private String showMsg;
		private int newOrderState;
		private int isCancel;

		StateChangeOnClickListener(String showMsg, int newOrderState, int isCancel) {
			this.showMsg = showMsg;
			this.newOrderState = newOrderState;
			this.isCancel = isCancel;
		}

		public void onClick(View v) {
			confirm(showMsg, new Runnable() {
				public void run() {
					changeState(newOrderState, isCancel);
				}
			});
		}
	}

	/**
	 * On success the order takes the target state plus the name and remark returned in info_out_1
	 * and info_out_2. The re-render then rebuilds the buttons for that state.
	 */
	private void changeState(final int newOrderState, final int isCancel) {
		showNewProcessDia(null, "处理中,请稍等....", ProgressDialog.STYLE_SPINNER);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				if (msg.what == 1) {
					Base result = (Base) msg.obj;
					order.setOrderState(String.valueOf(newOrderState));
					order.setStatusName(result.getInfo_out_1());
					order.setStatusRemark(result.getInfo_out_2());
					showOrder();
				} else {
					AppConstant.showErrorMsg(msg, OrderDetailActivity_New.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// Sends the current state as the old state, and an empty string as the last
					// argument.
					Base result = OrderDataApi.orderStatuUpdateForCustomer_New(user, order.getOrderId(),
							Integer.parseInt(order.getOrderState()), newOrderState, isCancel, "");
					// The server code becomes what directly, so only 1 is success. Other codes
					// carry the server message for showErrorMsg.
					msg.what = result.getResult();
					msg.obj = result.getResult() == 1 ? result : result.getMessage();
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

	/** 删除订单，成功后返回150关闭 */
	private void removeOrder() {
		showNewProcessDia(null, "处理中,请稍等....", ProgressDialog.STYLE_SPINNER);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				if (msg.what == 1) {
					Toast.makeText(OrderDetailActivity_New.this, "订单已删除", Toast.LENGTH_SHORT).show();
					// Set before finish so the override keeps result 150.
					isRemoved = true;
					Intent data = new Intent();
					data.putExtra("position", position);
					// Result 150 with the position tells the list which row was deleted.
					setResult(150, data);
					finish();
				} else {
					AppConstant.showErrorMsg(msg, OrderDetailActivity_New.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					if (OrderDataApi.orderRemove(user, order.getOrderId())) {
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = "订单删除失败";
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
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/** 评价：评分必填，内容必填 */
	private void evaluate() {
		final float score = rb_drugsMarking.getRating();
		final String content = et_evaluation.getText().toString();
		// A zero rating is rejected. The content is not trimmed, so spaces alone pass.
		if (score <= 0) {
			AppConstant.ToastMessage(this, R.string.complete_evaluation_score_hint);
			return;
		}
		if (content.equals("")) {
			AppConstant.ToastMessage(this, R.string.complete_evaluation_content_hint);
			return;
		}
		showNewProcessDia(null, "处理中,请稍等....", ProgressDialog.STYLE_SPINNER);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				if (msg.what == 1) {
					// Score and content go onto the order only after the server accepts them,
					// ready for result 85.
					order.setScore(score);
					order.setContent(content);
					isEvaluated = true;
					AppConstant.ToastMessage(OrderDetailActivity_New.this, R.string.evaluation_success_hint);
				} else {
					AppConstant.showErrorMsg(msg, OrderDetailActivity_New.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// The score is sent as its float string; for example, 4 stars become "4.0".
					if (OrderDataApi.orderScoreChange(user, order.getOrderId(), String.valueOf(score), content)) {
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = getResources().getString(R.string.evaluation_fail_hint);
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
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从付款页回来：支付成功时标为已付款，并取走标记（订单列表不再处理）
		if (order != null && "1".equals(SharedPreferencesUtil.getInstance(this).getString("FEE_SUCCESS", "0"))) {
			SharedPreferencesUtil.getInstance(this).removeKey("FEE_SUCCESS");
			// Pay state "1" now differs from the recorded first pay state, so finish returns 111.
			order.setPayState("1");
			order.setStatusName("已付款");
			showOrder();
		}
	}

	/** 关闭时把结果交给订单列表 */
	@Override
	public void finish() {
		// Example: opened in state 10 and only evaluated. State and pay state equal the first
		// values, so 85 carries content and score. If a return was also requested, state 15
		// differs and 111 carries the whole order.
		if (!isRemoved && order != null) {
			Intent data = new Intent();
			data.putExtra("position", position);
			// A null pay state is never counted as a change. The order state is compared directly
			// and must not be null.
			boolean changed = !order.getOrderState().equals(firstOrderState)
					|| (order.getPayState() != null && !order.getPayState().equals(firstPayState));
			if (isEvaluated && !changed) {
				data.putExtra("content", order.getContent());
				data.putExtra("score", order.getScore());
				setResult(85, data);
			} else {
				data.putExtra("orderInfo", order);
				setResult(111, data);
			}
		}
		super.finish();
	}
}
