/*
 * Shows the logged-in user's shopping cart for one drug store and lets the user select, delete and
 * check out entries. On start, getDrugStoreList fetches the stores for the cached address on a
 * worker thread, and getDrugStoreListHandler keeps the first one in stores. That handler then
 * calls loadLvSearchData, whose result reaches bindDataToListHandler, which builds the adapter and
 * attaches the button listeners. Checkout fetches the store list again with arg1 = 2, so the same
 * handler opens OrderConfirmActivity_New instead of reloading. Worker threads pass results back
 * through Handlers created on the main thread, and also write msgContent directly; dataList,
 * stores and shoppingCartIdAll are shared by handlers and listeners.
 */
package com.alnovan.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.adapter.ShopcartAdapter_New;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.DBException;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;
import com.alnovan.android.netapi.ShoppingCartApi;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * init, frushDataFirst, showNewProcessDia and progressDialog are inherited from FrameActivity_New;
 * this class only overrides init and onResume.
 */
public class ShopcartActivity_New extends FrameActivity_New {

	LogFactory logger = LogFactory.getLogger(ShopcartActivity_New.class);

	// 用户信息
	private User user;
	// 上下文Activity
	private ShopcartActivity_New activity;
	// 基础数据
	private ShoppingCart dataList = null;
	// 项目上下文application
	private UyaoApplication app;

	// 控件
	// 标题
	private TextView topbar_name;
	// 右侧按钮
	private Button topbar_btn;
	// 全选
	private CheckBox check_All;
	// 订单总金额
	private TextView textShoppingCartTotalMoney;
	// 去结算
	private Button buttonShoppingCartForOrder;

	// 商品列表适配器
	private ShopcartAdapter_New adapter;
	// 商品列表ListView
	private ListView myViewList;

	private ImageButton go_shopping;

	private ImageButton shopping_more;
	// 无商品显示面板
	private RelativeLayout show_empty_car;
	// 有商品显示面板
	private RelativeLayout show_shopping_car;
	// 结算价格面板
	private RelativeLayout show_total_price;

	// 得到删除的id
	private String shoppingCartIdAll;

	private RelativeLayout layout_total_money;
	// 配送满减region
	private RelativeLayout send_info;

	// 配送满减region
	private LinearLayout layout_temp, layout_temp1;

	// 当前历史地址
	private AddressInfo myLoctionAddress;
	// 配送满减文字
	private TextView send_free_info;
	// 查看药店后,确认消息内容
	private String msgContent;

	// 当前登录用户的所有收货地址
	private List<AddressInfo> addressList;
	// 商家
	private DrugStores stores = new DrugStores();

	@Override
	protected void init(Bundle savedInstanceState) {
		// 设置当前窗口无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because Android rejects window feature requests once
		// content has been set.
		setContentView(R.layout.activity_shopcart_new);
		activity = this;
		app = (UyaoApplication) getApplication();
		// 得到登录用户的信息
		user = (User) AppCache.get("LOGININFO_OBJ", ShopcartActivity_New.this);

		// 得到当前地址信息
		if (SharedPreferencesUtil.getInstance(this).getSharedPreferences()
				.contains("MyLoctionAddress")) {
			// Left null when the preference key is absent; getDrugStoreList then sends a null
			// address.
			myLoctionAddress = (AddressInfo) AppCache.get("MyLoctionAddress",
					activity);
		}
		// Seeds stores from the application-wide list so initView can show the delivery fee before
		// the network lookup returns; otherwise the empty DrugStores from the field initializer
		// stays.
		if (null != app.locData.getMyDrugStoresList()
				&& app.locData.getMyDrugStoresList().size() > 0) {
			stores = app.locData.getMyDrugStoresList().get(0);
		}
		// Runs on a worker thread; its result arrives through getDrugStoreListHandler, which also
		// starts the first cart load.
		getDrugStoreList();

		Intent intent = getIntent();
		// Both extras default to 1 when the intent does not carry them.
		Integer isMenuShow = intent.getIntExtra("isMenuShow", 1);
		Integer isActivityFinish = intent.getIntExtra("isActivityFinish", 1);

		super.frushDataFirst(isActivityFinish, isMenuShow);
		initView();

		SharedPreferencesUtil.getInstance(activity).removeKey(
				"SUCCESS_CREATE_ORDER");
	}

	private void initView() {
		topbar_name = (TextView) findViewById(R.id.topbar_name);
		topbar_name.setVisibility(View.VISIBLE);
		topbar_name.setText(getResources().getString(R.string.shopcart_title));

		topbar_btn = (Button) findViewById(R.id.topbar_btn);
		topbar_btn.setVisibility(View.VISIBLE);
		topbar_btn.setText("编辑");

		textShoppingCartTotalMoney = (TextView) findViewById(R.id.shopping_cart_total_money);
		buttonShoppingCartForOrder = (Button) findViewById(R.id.shopping_cart_for_order);
		myViewList = (ListView) findViewById(R.id.listview_shopping_cart);

		layout_total_money = (RelativeLayout) findViewById(R.id.layout_total_money);
		layout_temp = (LinearLayout) findViewById(R.id.layout_temp);
		layout_temp1 = (LinearLayout) findViewById(R.id.layout_temp1);
		// With isMenuShow 0 the total bar loses its bottom margin and layout_temp gets a fixed 50
		// dp height.
		if (isMenuShow == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_total_money
					.getLayoutParams();
			layoutParams.bottomMargin = 0;
			layout_total_money.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams layoutParams_1 = (LinearLayout.LayoutParams) layout_temp
					.getLayoutParams();
			layoutParams_1.height = SizeUtil.dip2px(activity, 50);
			layout_temp.setLayoutParams(layoutParams_1);
		}

		show_empty_car = (RelativeLayout) findViewById(R.id.show_empty_car);
		show_shopping_car = (RelativeLayout) findViewById(R.id.show_shopping_car);

		go_shopping = (ImageButton) findViewById(R.id.go_shopping);

		shopping_more = (ImageButton) findViewById(R.id.shopping_more);

		check_All = (CheckBox) findViewById(R.id.check_All);

		// Select-all starts checked; CheckAllOnClickListener copies this state onto entries on
		// each tap.
		check_All.setChecked(true);
		show_total_price = (RelativeLayout) findViewById(R.id.show_total_price);

		send_info = (RelativeLayout) findViewById(R.id.send_info);

		send_free_info = (TextView) findViewById(R.id.send_free_info);

		// The fee text is set only when a store with an id is known; otherwise the layout's own
		// text stays until the store lookup returns.
		if (null != stores && null != stores.getStoresId()) {
			send_free_info.setText("配送费：¥" + stores.getSenderMoney() + "满"
					+ stores.getOrderAmount() + "免费配送哦！");
		}
	}

	/**
	 * 购物车数据加载完成后绑定列表
	 */
	private Handler bindDataToListHandler = new Handler() {
		// A what of 1 carries a ShoppingCart; any other what carries error text, which is toasted.
		// Each successful load builds a new adapter, and initListener registers all button
		// listeners again, replacing earlier ones, so the buttons get listeners only after a load
		// succeeds.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (adapter != null) {
					textShoppingCartTotalMoney.setText("0.0");
				}
				dataList = (ShoppingCart) msg.obj;
				// Switches to the list panel only when the cart has entries.
				if (null != dataList.getShoppingCartList()
						&& dataList.getShoppingCartList().size() > 0) {
					show_empty_car.setVisibility(View.GONE);
					show_shopping_car.setVisibility(View.VISIBLE);
				}
				adapter = new ShopcartAdapter_New(dataList,
						ShopcartActivity_New.this, textShoppingCartTotalMoney,
						user,activity);
				myViewList.setAdapter(adapter);
				// The total is written as the Double's string form, e.g. 12.5 becomes "12.5";
				// OrderOnClickListener parses this text back.
				textShoppingCartTotalMoney.setText(dataList.getCheckdMoney()
						+ "");
				// 给按钮添加事件
				initListener();
				changeSendInfoShow(dataList.getCheckdMoney(), stores);
			} else {
				AppConstant.ToastMessage(activity, msg.obj + "");
			}
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			// arg1 is 5 only for loads started with action 5, which opened the progress dialog.
			if (msg.arg1 == 5) {
				progressDialog.cancel();
			}
		}
	};

	/**
	 * 处理药店列表查询结果
	 */
	private Handler getDrugStoreListHandler = new Handler() {
		// arg1 tells the path: 2 is the checkout request, 1 the initial lookup, and 0 when the
		// initial lookup threw before setting it. A copy of the current store list is saved as the
		// old list before it is replaced.
		@Override
		public void handleMessage(Message msg) {
			if(null!=app.locData.getMyDrugStoresList()){
				app.locData.setMyDrugStoresListOld(app.locData.copyDrugStoresList(app.locData.getMyDrugStoresList()));
			}
			// On the initial path a failed request leaves msg.obj null, so the list becomes null
			// and the no-store branch runs.
			app.locData.setMyDrugStoresList((List<DrugStores>) msg.obj);
			if (null == app.locData.getMyDrugStoresList()
					|| app.locData.getMyDrugStoresList().size() == 0) {
				stores = new DrugStores();
				send_free_info.setText("当前地址暂无药店,请至首页重新定位");
			} else {
				// The first store is the one whose id filters the cart and whose fees drive
				// changeSendInfoShow.
				stores = app.locData.getMyDrugStoresList().get(0);
				send_free_info.setText("配送费：¥" + stores.getSenderMoney() + "满"
						+ stores.getOrderAmount() + "免费配送哦！");
			}
			if (msg.arg1 == 2) {
				// For checkout, what is the server result, or 500 if the request threw; only 1
				// opens the confirmation screen, and it receives the whole dataList.
				if (msg.what == 1) {
					Intent intent1 = new Intent(ShopcartActivity_New.this,
							OrderConfirmActivity_New.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("dataList", dataList);
					intent1.putExtras(mBundle);
					startActivity(intent1);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					AppConstant.ToastMessage(activity, msgContent);
				}
			} else {
				// Non-checkout results reload the cart for the now-current store.
				loadLvSearchData(bindDataToListHandler, 5);
			}

		}
	};

	/**
	 * 给按钮添加事件
	 */
	private void initListener() {
		// Toggles edit mode by the button's own text; OrderOnClickListener chooses checkout or
		// delete from buttonShoppingCartForOrder's text, so both texts must change together.
		topbar_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (topbar_btn.getText().toString().equals("编辑")) {
					topbar_btn.setText("完成");
					buttonShoppingCartForOrder.setText("删除");
					show_total_price.setVisibility(View.GONE);
				} else {
					topbar_btn.setText("编辑");
					buttonShoppingCartForOrder.setText("结算");
					show_total_price.setVisibility(View.VISIBLE);
				}
			}
		});
		// 全选事件
		check_All.setOnClickListener(new CheckAllOnClickListener());
		buttonShoppingCartForOrder.setOnClickListener(new OrderOnClickListener());

		// 去购物
		go_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, HomeActivity_New.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 去逛逛按钮
		shopping_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, HomeActivity_New.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * 加载列表数据
	 * 
	 * @param handler
	 *            线程结束后，通知handler
	 */
	private void loadLvSearchData(final Handler handler, final int action) {
		// action is copied into msg.arg1; only 5 opens a progress dialog here.
		if (action == 5) {
			showNewProcessDia(null,
					getResources().getString(R.string.msg_add_data_alert), 0);
		}

		new Thread() {
			public void run() {
				// The worker prepares a Looper before sending and quits it after the message is
				// sent.
				Looper.prepare();
				// obtainMessage sets the handler as the target, so sendToTarget delivers to the
				// main thread; what is overwritten with the result code below.
				Message msg = handler.obtainMessage(1);
				try {
					// 查询数据
					// 按当前药店过滤
					String storesStr = "";
					// An empty string is sent as the store id when no store with an id is known.
					if (stores != null && stores.getStoresId() != null) {
						storesStr = stores.getStoresId().toString();
					}
					ShoppingCart dataList1 = ShoppingCartApi.getShopCarts_New(
							user, null, storesStr);
					// 填充数据是否成功
					msg.what = dataList1.getResult();
					// 判断填充数据是否成功
					if (msg.what == 1) {
						msg.obj = dataList1;
					} else {
						msg.obj = dataList1.getMessage();
					}
				} catch (HttpHostConnectException e) {
					// Connection failures report -10 and any other exception 500, each with the
					// exception message as obj.
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				msg.arg1 = action;
				msg.sendToTarget();
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * 全选事件
	 */
	public class CheckAllOnClickListener implements View.OnClickListener {
		/**
		 * Applies the select-all state only to entries with isValid 1, leaving the others as they
		 * were, then recomputes the count, total and shown money.
		 */
		@Override
		public void onClick(View v) {
			shoppingCartIdAll = "";
			for (int i = 0; i < dataList.getShoppingCartList().size(); i++) {
				ShoppingCart vo = dataList.getShoppingCartList().get(i);
				if (vo.getIsValid() == 1) {
					dataList.getShoppingCartList().get(i)
							.setIsCheck(check_All.isChecked());
					vo.setIsCheck(check_All.isChecked());
				}
			}
			// Runs before the empty-list check, so the fee notice is updated even for an empty
			// cart.
			changeSendInfoShow(dataList.getCheckdMoney(), stores);
			// 通知数据改变
			if (dataList.getShoppingCartList().size() == 0) {
				AppConstant.ToastMessage(activity,
						"购物车无任何商品！");
			} else {
				// 给集合重新赋值
				dataList.filterStoreShopcartList();
				dataList.setTotalNum(dataList.getRealNum());
				dataList.setTotalMoney(dataList.getCheckdMoney());
				textShoppingCartTotalMoney.setText(dataList.getCheckdMoney()
						+ "");
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 删除事件
	 */
	public class DeleteOnClickListener implements View.OnClickListener {
		/**
		 * Collects the ids of checked entries whose isStore is not 1 into a comma-separated
		 * string, e.g. ids 7 and 9 give "7,9", then asks for confirmation before deleting.
		 */
		@Override
		public void onClick(View v) {
			shoppingCartIdAll = "";
			for (int i = 0; i < dataList.getShoppingCartList().size(); i++) {
				ShoppingCart vo = dataList.getShoppingCartList().get(i);
				if (vo.getIsCheck() && vo.getIsStore().intValue() != 1) {
					if (shoppingCartIdAll.equals("")) {
						shoppingCartIdAll = shoppingCartIdAll + vo.getId();
					} else {
						shoppingCartIdAll = shoppingCartIdAll + ","
								+ vo.getId();
					}
				}
			}

			// An empty id string means nothing deletable is checked, so no request is sent.
			if (shoppingCartIdAll.equals("")) {
				AppConstant.ToastMessage(activity, "未选中商品！");
			} else {
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(
								"确定要删除选中产品?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 有阴影效果的普通进度条
										showNewProcessDia(
												null,
												"处理中,请稍等....",
												0);
										// The request runs on a worker thread; the progress dialog
										// opened just above is closed by its result handler.
										deleteProductToCat(shoppingCartIdAll);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
		}
	}

	/**
	 * 结算事件
	 */
	public class OrderOnClickListener implements View.OnClickListener {
		/**
		 * Checkout mode is chosen when the button text contains "结算"; any other text means edit
		 * mode, where the tap deletes. With no cart entries a checkout tap does nothing.
		 */
		@Override
		public void onClick(View v) {
			if (buttonShoppingCartForOrder.getText().toString().indexOf("结算") > -1) {
				if (null != dataList && null != dataList.getShoppingCartList()
						&& dataList.getShoppingCartList().size() > 0) {
					// Parses the displayed total, so textShoppingCartTotalMoney must always hold a
					// plain number such as "12.5"; a value of 0 means nothing is selected.
					if (Double.parseDouble(textShoppingCartTotalMoney.getText()
							+ "") > 0.0) {

						for (int i = 0; i < dataList.getShoppingCartList()
								.size(); i++) {

							ShoppingCart cart = dataList
									.getShoppingCartList().get(i);
							// Rows with isStore 1 are skipped by this limit check, as they are by
							// the delete id list.
							if (cart.getIsStore() == 1) {
								continue;
							}
							// Blocks checkout when a checked entry with isMHJ 1 exceeds its
							// remaining daily allowance: with limitNum 5 and dayBuyNum 3 the
							// allowance is 2, so an amount of 3 stops here.
							if (cart.getIsCheck()
									&& cart.getIsMHJ() == 1
									&& (cart.getAmount() > (cart
											.getLimitNum() - cart.getDayBuyNum()))) {
								AppConstant.ToastMessage(
										activity, "麻黄碱品种["
												+ cart.getDrugName()
												+ "]购买数量超标，请修改！");
								return;
							}
						}

						// Fetches the stores for the current address again before ordering; the
						// result goes to getDrugStoreListHandler with arg1 2, which opens the
						// confirmation screen or toasts msgContent.
						new Thread() {
							public void run() {

								Looper.prepare();
								Message msg = new Message();

								try {
									// 通过当前地址得到所有的配送药店

									Map<String, Object> resultMap = CommonDataApi
											.getDrugStoreList(
													myLoctionAddress, user);
									@SuppressWarnings("unchecked")
									List<DrugStores> drugStoresList = (List<DrugStores>) resultMap
											.get("storeList");
									Base rs = (Base) resultMap.get("rs");
									// msgContent is written on this worker thread and read by the
									// handler once the message arrives.
									msgContent = rs.getMessage();

									msg.what = rs.getResult();
									msg.obj = drugStoresList;
									msg.arg1 = 2;
								} catch (Exception e) {
									e.printStackTrace();
									msgContent = e.getMessage() + "";
									msg.what = 500;
									msg.obj = app.locData.getMyDrugStoresList();
									msg.arg1 = 2;
								}

								// If the request throws, the current store list is kept and the
								// handler shows the error in the checkout branch.
								getDrugStoreListHandler.sendMessage(msg);
								Looper.myLooper().quit();
							}
						}.start();

					} else {
						AppConstant.ToastMessage(
								activity, "请选择商品才能结算！");
					}
				}
			}else {
				// Builds the same comma-separated id list as DeleteOnClickListener and uses the
				// same confirmation dialog.
				shoppingCartIdAll = "";
				for (int i = 0; i < dataList.getShoppingCartList().size(); i++) {
					ShoppingCart vo = dataList.getShoppingCartList().get(i);

					if (vo.getIsCheck() && vo.getIsStore().intValue() != 1) {
						if (shoppingCartIdAll.equals("")) {
							shoppingCartIdAll = shoppingCartIdAll + vo.getId();
						} else {
							shoppingCartIdAll = shoppingCartIdAll + ","
									+ vo.getId();
						}
					}
				}
				if (shoppingCartIdAll.equals("")) {
					AppConstant.ToastMessage(activity, "未选中商品！");
				} else {
					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage("确定要删除选中产品?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 有阴影效果的普通进度条
											showNewProcessDia(
													null,
													"处理中,请稍等....",
													0);
											deleteProductToCat(shoppingCartIdAll);
											dialog.cancel();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									}).show();
				}
			}
		}
	}

	/**
	 * 删除选中商品
	 * 
	 * @param shoppingCartIdAll
	 */
	private void deleteProductToCat(final String shoppingCartIdAll) {
		// Runs on the main thread because it is created inside the dialog's click callback.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					DecimalFormat df = new DecimalFormat("0.00");
					// 从购物车列表中删除（挨个遍历，删除选中的）
					int j = 0;
					int listSize = dataList.getShoppingCartList().size();
					// Removing while walking forward shifts later entries left, so i - j
					// compensates: for [A checked, B, C checked], i=0 removes A (j=1), i=1 reads
					// index 0 = B, i=2 reads index 1 = C and removes it, leaving [B].
					for (int i = 0; i < listSize; i++) {
						ShoppingCart vo = dataList.getShoppingCartList().get(
								i - j);
						if (vo.getIsCheck()) {
							dataList.getShoppingCartList().remove(i - j);
							j++;
						}
					}
					// 计算总金额
					dataList.filterStoreShopcartList();
					dataList.setTotalNum(dataList.getRealNum());
					dataList.setTotalMoney(dataList.getCheckdMoney());
					// 清空总金额
					textShoppingCartTotalMoney.setText("0.0");
					changeSendInfoShow(0.0, stores);
					adapter.notifyDataSetChanged();
					AppConstant.ToastMessage(activity,
							"删除成功！");
				} else {
					// The error code is in what and the message text in obj.
					AppConstant.showErrorMsg(msg, activity);
				}
				// The progress dialog is closed on both outcomes.
				progressDialog.cancel();
			}
		};

		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();

				try {
					Base result = ShoppingCartApi.delShopcart_New(user,
							shoppingCartIdAll);
					// what carries the server result code, 1 meaning success to the handler, and
					// obj its message.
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
				handler.sendMessage(msg);
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * Shows the delivery-fee notice only when all of these hold: a store is given, totalMoney is
	 * not 0, senderMoney parses above 0, orderAmount is set and above 0, and totalMoney is below
	 * orderAmount. Example with senderMoney "5" and orderAmount 30: a total of 20 shows it; 30 or
	 * 35 hides it.
	 */
	public void changeSendInfoShow(Double totalMoney, DrugStores stores) {
		if (stores == null || totalMoney == 0) {
			layout_temp1.setVisibility(View.GONE);
			send_info.setVisibility(View.GONE);
		} else {
			if (stores.getSenderMoney() == null
					|| stores.getSenderMoney().equals("")) {
				layout_temp1.setVisibility(View.GONE);
				send_info.setVisibility(View.GONE);
			} else {
				if (Double.parseDouble(stores.getSenderMoney()) <= 0) {
					layout_temp1.setVisibility(View.GONE);
					send_info.setVisibility(View.GONE);
				} else {
					if ((stores.getOrderAmount() == null)) {
						layout_temp1.setVisibility(View.GONE);
						send_info.setVisibility(View.GONE);
					} else {
						if (stores.getOrderAmount() <= 0) {
							layout_temp1.setVisibility(View.GONE);
							send_info.setVisibility(View.GONE);
						} else {
							if (totalMoney < stores.getOrderAmount()) {
								layout_temp1.setVisibility(View.VISIBLE);
								send_info.setVisibility(View.VISIBLE);
							} else {
								layout_temp1.setVisibility(View.GONE);
								send_info.setVisibility(View.GONE);
							}
						}
					}
				}
			}

		}

	}

	@Override
	protected void onResume() {

		// A stored value of "1" removes the flag and reloads the cart from the server with a
		// progress dialog; otherwise a loaded, non-empty cart is passed app.locData through
		// getRightShopcartList and redrawn without a network call.
		if (SharedPreferencesUtil.getInstance(activity)
				.getString("SUCCESS_CREATE_ORDER", "0").equals("1")) {
			SharedPreferencesUtil.getInstance(activity).removeKey(
					"SUCCESS_CREATE_ORDER");
			loadLvSearchData(bindDataToListHandler, 5);
		} else {
			if (null != dataList && null != dataList.getShoppingCartList()
					&& dataList.getShoppingCartList().size() > 0) {
				dataList.getRightShopcartList(app.locData);
				adapter.notifyDataSetChanged();
				textShoppingCartTotalMoney.setText(dataList.getCheckdMoney()
						+ "");
			}
		}
		super.onResume();

	}

	private void showAddressStatus() {
		if (null != user) {

			Intent intent = new Intent(activity, AreaOpenActivity.class);

		}

	}

	/**
	 * 获取地址列表
	 * 
	 * @return
	 */
	private List<AddressInfo> getGroupOnelistData() {
		// Returns null when the query throws, so a caller must handle null as well as an empty
		// list.
		AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(this);
		List<AddressInfo> addressInfolist = null;
		try {
			addressInfolist = addressInfoDao.queryAddressByUserId(user
					.getUserId() + "");
		} catch (DBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressInfolist;

	}

	/**
	 * 通过当前地址获取附近的药店信息
	 */
	private void getDrugStoreList() {
		// If the request throws, msg is still sent with obj null and arg1 0, so the handler clears
		// the store list, shows the no-store text and loads the cart with an empty store id.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				Map<String, Object> resultMap = null;
				try {
					// 通过当前地址得到所有的配送药店
					resultMap = CommonDataApi.getDrugStoreList(
							myLoctionAddress, user);
					@SuppressWarnings("unchecked")
					List<DrugStores> drugStoresList = (List<DrugStores>) resultMap
							.get("storeList");
					Base rs = (Base) resultMap.get("rs");
					// msgContent is kept here but is only shown on the checkout path.
					msgContent = rs.getMessage();
					msg.obj = drugStoresList;
					msg.arg1 = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				getDrugStoreListHandler.sendMessage(msg);
				Looper.myLooper().quit();
			}
		}.start();
	}

}
