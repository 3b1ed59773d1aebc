/*
 * Shows an order confirmation screen for the checked items of a shopping cart passed in the
 * intent, and submits the order. onCreate lists those items with a delivery fee and a total, then
 * starts two background threads. One thread fetches order settings: default address, allowed
 * payment types, default payment type and invoice visibility. The other fetches the user's
 * lucky-money list, and each thread posts to its own Handler, which updates views on the main
 * thread in whichever order the replies arrive. Address, remark and real-name rows open other
 * activities whose results return through onActivityResult; the checkout button validates, creates
 * the order on a worker thread, then goes to a payment screen or the order list.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.Fee;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.domain.UserLuckyMoney;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.netapi.UserDataApi;
import com.alnovan.android.support.ProcessResult;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class OrderConfirmActivity_New extends CommonActivity{
	/**
	 * Empty until an address comes from the order info or the address picker; it is sent to the
	 * server and to the picker, and checkout refuses to proceed while it is empty.
	 */
	private String addressId = "";
	/**
	 * Built comma-separated by frushSHopingCartDrugList, e.g. selected carts with ids 12 and 15
	 * give "12,15".
	 */
	private String idStr = "";//存储选中的shoppingcartid
	/**
	 * isMHJ and isRX are set to 1 by frushSHopingCartDrugList when any selected item carries the
	 * flag, and nothing here sets them back to 0; they decide which check rows show and which
	 * checkout rules apply.
	 */
	private Integer isMHJ = 0;
	private Integer isRX = 0;
	private String OrderRemarkString = "添加备注";
	/**
	 * Recomputed from the cached user in frushSHopingCartDrugList, onResume and after the
	 * real-name activity; checkout is blocked when isMHJ is 1 and this is false.
	 */
	private Boolean HasRealName = false;
	/**
	 * Starts true and flips on each tap of IsRxRl; checkout is blocked when isRX is 1 and this is
	 * false.
	 */
	private Boolean HasRx = true;
	private int result = 1;
	/**
	 * Delivery fee as text: stays "0" unless the subtotal falls below the store's order amount. It
	 * is shown in the list and passed on to the payment screen.
	 */
	private String sendMoney = "0";
	/**
	 * Counts selected cart lines, not units. frushSHopingCartDrugList only adds to it, so a
	 * refresh must zero it first, as the resultCode 140 branch does.
	 */
	private int num = 0;
	/**
	 * Selected subtotal, plus the delivery fee when one applies.
	 */
	private Double nowMoney = 0.0;
	
	private RelativeLayout address, payment,coupons,remarks,have_address,haveNo_address,IsRealNameRl,IsRxRl,invoice,rl_payHDFK,rl_payOnline;
	private LinearLayout myDrugList,button_menu_jiesuan;
	private TextView shopping_cart_confirm_money,recivePeopleTv,reciveAddressTv,recivePhoneTv,payment_choice,coupons_choice,remarks_choice,realNameInfoTV,drugs_numberTV,drugs_sendMoneyTV;
	private ImageView address_img,img_realname,img_rx,img_payHDFK,img_payOnline;
	private LinearLayout totle_numLL;
	//　声明自定义等待对话框
	private CustomProgressDialog dialog;
	private ProgressDialog processProgress;
	private static final int SDK_CHECK_FLAG = 2;
	private UyaoApplication app;
	/**
	 * First store in the application's location data, or null when that list is empty or missing.
	 */
	private DrugStores stores;
	private ShoppingCart shoppingCart;
	protected User user;
	private OrderConfirmActivity_New activity;
	private AddressInfo myAddressInfo;
	/**
	 * Null until getOrderInfosHandler gets a successful reply; the checkout button does nothing
	 * while it is null.
	 */
	private Map<String,Object> resultOrder;//获取订单所需要的信息
	/**
	 * Assigned on the lucky-money worker thread, so it can still be null when the order info
	 * arrives first.
	 */
	private List<UserLuckyMoney> luckMoneyList;//红包
	private Fee fee;
	private List<DrugStores> drugStoresList;//商店列表
	private List<String> drugStoresStrList;//商店名称字符串列表
	private ProcessResult processResult;
	private final static int FIRST_IN_ACTIVITY = 3;
	private final static int ORDER_FOR_SURE = 4;
	private static final int DRUG_STORE_LIST = 5;
	/**
	 * Static, so the value outlives this screen until overwritten. 0 is the cash-on-delivery
	 * choice; any non-zero value enables the lucky-money row and sends a created order to the
	 * payment screen.
	 */
	private static int payType = 0;
	/**
	 * 0 hides the invoice row, 1 shows it, any other value leaves it as laid out.
	 */
	private static int invoiceTypeShow = 0;
	private static String payName = "请选择支付方式";//支付宝、货到付款、微信支付
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_new);
		user = (User) AppCache.get("LOGININFO_OBJ",this);
		app = (UyaoApplication) getApplication();
		activity = this;
		// The cart whose getShoppingCartList holds the lines to confirm; frushSHopingCartDrugList
		// shows nothing when it is null or empty.
		shoppingCart = (ShoppingCart) getIntent().getSerializableExtra("dataList");
		if(app.locData.getMyDrugStoresList() != null && app.locData.getMyDrugStoresList().size() > 0){
			stores = (DrugStores) app.locData.getMyDrugStoresList().get(0);
		}
		// Views must be found before listeners are set and the list is built, and stores and user
		// are already set for the fee and real-name checks.
		initComponents();
		registerListener();
		initDataCtrl();
		// Both fetches run at the same time; each handler applies the payType rule for the
		// lucky-money row, so the result is the same whichever finishes last.
		loadLuckyMoney(bindDataToListHandler);
		getOrderInfo();
		processResult = ProcessResult.getInstants(this);
	}
	
	private void initComponents() {
		address = (RelativeLayout) findViewById(R.id.address);
		payment = (RelativeLayout) findViewById(R.id.payment);
		rl_payOnline = (RelativeLayout) findViewById(R.id.rl_payOnline);//线上支付
		rl_payHDFK = (RelativeLayout) findViewById(R.id.rl_payHDFK);//货到付款
		img_payHDFK = (ImageView) findViewById(R.id.img_payHDFK);
		img_payOnline = (ImageView) findViewById(R.id.img_payOnline);
		coupons = (RelativeLayout) findViewById(R.id.coupons);
		remarks = (RelativeLayout) findViewById(R.id.remarks);
		invoice = (RelativeLayout) findViewById(R.id.invoice);
		have_address = (RelativeLayout) findViewById(R.id.have_address);
		haveNo_address = (RelativeLayout) findViewById(R.id.haveNo_address);
		IsRealNameRl = (RelativeLayout) findViewById(R.id.IsRealNameRl);
		IsRxRl = (RelativeLayout) findViewById(R.id.IsRxRl);
		myDrugList = (LinearLayout) findViewById(R.id.myDrugList);
		shopping_cart_confirm_money = (TextView) findViewById(R.id.drugs_price);
		recivePeopleTv = (TextView) findViewById(R.id.recivePeople);
		reciveAddressTv = (TextView) findViewById(R.id.reciveAddress);
		recivePhoneTv = (TextView) findViewById(R.id.recivePhone);
		address_img = (ImageView) findViewById(R.id.address_img);
		payment_choice = (TextView) findViewById(R.id.payment_choice);
		coupons_choice = (TextView) findViewById(R.id.coupons_choice);
		remarks_choice = (TextView) findViewById(R.id.remarks_choice);
		realNameInfoTV = (TextView) findViewById(R.id.realNameInfoTV);
		img_realname = (ImageView) findViewById(R.id.img_realname);
		img_rx = (ImageView) findViewById(R.id.img_rx);
		totle_numLL = (LinearLayout)findViewById(R.id.totle_numLL);
		totle_numLL.setVisibility(View.VISIBLE);
		drugs_numberTV = (TextView)findViewById(R.id.drugs_numberTV);
		drugs_sendMoneyTV = (TextView)findViewById(R.id.drugs_sendMoneyTV);
		button_menu_jiesuan = (LinearLayout)findViewById(R.id.button_menu_jiesuan);
	}
	
	private void registerListener() {
		address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//地址管理
				Intent intent = new Intent(OrderConfirmActivity_New.this, AddressActivity.class);
				// The picker returns under resultCode 300, which onActivityResult uses to fill the
				// address block.
				intent.putExtra("IsCheck", true);//区分地址管理和选择地址 true 是从选择地址过来的
				intent.putExtra("IsChoiceForOrder", true);//区分是否是订单选择地址
				intent.putExtra("storeId", "");
				intent.putExtra("addressId", addressId);
				startActivityForResult(intent, 300);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		payment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		//货到
		rl_payHDFK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With payType now 0, the branch below disables the lucky-money row and shows the
				// notice that it cannot be used.
				payType = 0;
				img_payHDFK.setVisibility(View.VISIBLE);
				img_payOnline.setVisibility(View.GONE);
				if(payType!=0){
					//不是货到付款，红包可用
					coupons_choice.setText("您还有 "+luckMoneyList.size()+"个红包尚未使用");
					coupons.setOnClickListener(new luckyOnClickListener());
				}else{
					//是货到付款，红包不可用
					coupons_choice.setText(getResources().getString(R.string.order_lucky_use));
					coupons.setOnClickListener(null);
				}
			}
		});
		//线上
		rl_payOnline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With payType now 1, the lucky-money row opens LuckyMoneyActivity and shows the
				// count of luckMoneyList.
				payType = 1;
				img_payHDFK.setVisibility(View.GONE);
				img_payOnline.setVisibility(View.VISIBLE);
				if(payType!=0){
					//不是货到付款，红包可用
					coupons_choice.setText("您还有 "+luckMoneyList.size()+"个红包尚未使用");
					coupons.setOnClickListener(new luckyOnClickListener());
				}else{
					//是货到付款，红包不可用
					coupons_choice.setText(getResources().getString(R.string.order_lucky_use));
					coupons.setOnClickListener(null);
				}
			}
		});
		
		
		remarks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//增加备注
				Intent intent = new Intent(OrderConfirmActivity_New.this,OrderRemarkActivity.class);
				intent.putExtra("OrderRemarkString",OrderRemarkString);
				// onActivityResult reads the edited remark in its resultCode 320 branch, matching
				// on result code rather than this request code.
				startActivityForResult(intent,310);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		IsRealNameRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderConfirmActivity_New.this,UserRealNameCheckActivity.class);
				intent.putExtra("isFromOrderConfirm","1");
				// Request code 301 is the only one onActivityResult checks, together with
				// RESULT_OK.
				startActivityForResult(intent,301);
			}
		});
		
		IsRxRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the prescription confirmation and swaps the tick icon to match.
				if(HasRx){
					HasRx = false;
					img_rx.setImageResource(R.drawable.icon_nosure);
				}else{
					HasRx = true;
					img_rx.setImageResource(R.drawable.icon_sure);
				}
			}
		});
		
		// Checkout is validated and submitted by OrderConfirmOnClickListener.
		button_menu_jiesuan.setOnClickListener(new OrderConfirmOnClickListener());
	}
	
	private void initDataCtrl(){
		frushSHopingCartDrugList();
	}
	
	/**
	 * Shows a progress dialog that getOrderInfosHandler cancels when the reply arrives, and sends
	 * the current addressId, which is empty on first entry.
	 */
	public void getOrderInfo(){
		//订单数据加载中、、
		dialog = new CustomProgressDialog(this, "订单数据加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				// The looper is quit before loop() is called, so loop() returns at once and the
				// thread ends after posting its one message.
				Looper.prepare();
				Message msg = new Message();
				try {
					String storeId = "";
					if(stores != null){
						storeId = stores.getStoresId().toString();
					}
					Map<String, Object> resultMap = OrderDataApi.getOrderInfos(user,storeId,addressId);
					// The server's result code becomes msg.what: on 1 the whole map is passed on,
					// otherwise its message text.
					msg.what = ((Base) resultMap.get("rs")).getResult();
					if (msg.what == 1) {
						msg.obj = resultMap;
					} else {
						msg.obj = ((Base) resultMap.get("rs")).getMessage();
					}
				}catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					// -10 marks a refused connection and 500 any other exception; the handler
					// toasts msg.obj for every code other than 1.
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				getOrderInfosHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	
	@SuppressWarnings("unchecked")
	private Handler getOrderInfosHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 1) {
				resultOrder = (Map<String, Object>) msg.obj;
				myAddressInfo = (AddressInfo) resultOrder.get("addressInfo");
				// A null address or one with an empty id leaves the no-address layout showing and
				// addressId unchanged.
				if (myAddressInfo != null
						&& !StringUtil.isEmpty(myAddressInfo.getAddressId())) {
					addressId = myAddressInfo.getAddressId();
					haveNo_address.setVisibility(View.GONE);
					have_address.setVisibility(View.VISIBLE);
					reciveAddressTv.setText(myAddressInfo.getOrientateAddress() + myAddressInfo.getDetailAddress());
					recivePeopleTv.setText(myAddressInfo.getReceiver());
					recivePhoneTv.setText(myAddressInfo.getTel());
					address_img.setImageResource(R.drawable.icon_duigou);
				}
				// Each payment row is hidden unless its flag in the reply equals 1.
				if((Integer)resultOrder.get("payTypeCash") !=1){
					//不支持货到付款
					rl_payHDFK.setVisibility(View.GONE);
				}
				if((Integer)resultOrder.get("payTypeOnline") !=1){
					//不支持线上支付
					rl_payOnline.setVisibility(View.GONE);
				}
				// Values 0, 1 and 5 set payName; any other value keeps payType but leaves the
				// previous payName on screen.
				payType = (Integer)resultOrder.get("defaultPayType");
				//设置订单支付宝、货到付款
				switch (payType) {
					case 0:
						payType = 0;
						payName = "货到付款";
						break;
					case 1:
						payType = 1;
						payName = "支付宝";
						break;
					case 5:
						payType = 5;
						payName = "微信支付";
						break;
					default:
						break;
				}
				if(payType!=0){
					//不是货到付款，红包可用
					coupons_choice.setText("您还有 "+(luckMoneyList == null ? 0 : luckMoneyList.size())+"个红包尚未使用");
					coupons.setOnClickListener(new luckyOnClickListener());
				}else{
					//是货到付款，红包不可用
					coupons_choice.setText(getResources().getString(R.string.order_lucky_use));
					coupons.setOnClickListener(null);
				}
				payment_choice.setText(payName);
				// Read from the reply and kept in the static field before the switch sets invoice
				// visibility.
				invoiceTypeShow = (Integer) resultOrder.get("invoiceTypeShow");
				switch (invoiceTypeShow) {
					case 0:
						invoice.setVisibility(View.GONE);
						break;
					case 1:
						invoice.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}else{
				AppConstant.ToastMessage(activity,""+msg.obj);
			}
		}
	};
	
	/**
	 * Rebuilds the item rows, the fee row, the count and the total from the cart. It resets
	 * nowMoney but only appends to num and idStr, so callers reset those first.
	 */
	private void frushSHopingCartDrugList() {
		if (shoppingCart != null && shoppingCart.getShoppingCartList().size() > 0) {
			DecimalFormat   df = new DecimalFormat("0.00");
			nowMoney = 0.0;
			//循环连接
			for(int i=0;i<shoppingCart.getShoppingCartList().size();i++){
				ShoppingCart cart = (ShoppingCart) shoppingCart.getShoppingCartList().get(i);
				// Only checked lines whose getIsStore() is not 1 are counted, listed and charged.
				if(cart.getIsCheck() && cart.getIsStore() != 1 ){
					num = num+1;
					if(idStr.equals("")){
						idStr = cart.getId();
					}else{
						idStr = idStr + "," + cart.getId();
					}
					nowMoney = nowMoney + cart.getMoney();
					if(cart.getIsMHJ() == 1){
						isMHJ = 1;
					}
					if(cart.getIsRX() == 1){
						isRX = 1;
					}
					// One inflated row per selected line, showing amount as "×n", money to two
					// decimals and the drug name.
					LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_order_confirm_drug_new, null);
					TextView amount = (TextView) ll.findViewById(R.id.drugsAmount);
					amount.setText("×" + cart.getAmount());
					TextView money = (TextView) ll.findViewById(R.id.drug_money);
					money.setText("￥" + CommonUtil.df.format(cart.getMoney()));
					TextView drugsName = (TextView) ll.findViewById(R.id.drugsName);
					drugsName.setText(cart.getDrugName());
					myDrugList.addView(ll);
				}
			}
			
			// A delivery fee applies only when the selected subtotal is below the store's order
			// amount. For example, a subtotal of 30.00 against an order amount of 50 with a fee of
			// 5 gives 35.00 and sendMoney "5". A subtotal of 60 keeps sendMoney "0". This step
			// is skipped when no store was set in onCreate.
			if(stores != null && nowMoney < Double.valueOf(stores.getOrderAmount().doubleValue())){
				nowMoney = nowMoney + Double.valueOf(stores.getSenderMoney());
				sendMoney = stores.getSenderMoney().toString();
			}
			
			//添加配送费
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_order_confirm_drug_new, null);
			TextView money = (TextView) ll.findViewById(R.id.drug_money);
			money.setText("￥" +sendMoney);
			// The dimension resource is read as text, "sp" is stripped and the rest is parsed; a
			// text of "18.0sp" gives 18.0.
			money.setTextSize(Float.parseFloat(getResources().getString(R.dimen.font_18sp).replaceAll("sp", "")));
			money.setTextColor(getResources().getColorStateList(R.color.word_color_2));
			TextView drugsName = (TextView) ll.findViewById(R.id.drugsName);
			drugsName.setText("配送费");
			drugsName.setTextSize(Float.parseFloat(getResources().getString(R.dimen.font_18sp).replaceAll("sp", "")));
			drugsName.setTextColor(getResources().getColorStateList(R.color.word_color_2));
			myDrugList.addView(ll);
			
			//共计 X件
			drugs_numberTV.setText("共计:"+num+"件");
			//配送费
			drugs_sendMoneyTV.setText("配送费:"+sendMoney+"元");
			
			if(isMHJ == 1){
				//需要实名认证
				IsRealNameRl.setVisibility(View.VISIBLE);
				
				//用户是否有实名认证
				if(user.getIsRealNameCheck() != null && (user.getIsRealNameCheck().equals("1")||!user.getIdcardUrl().equals(""))){
					HasRealName = true;
					img_realname.setImageResource(R.drawable.icon_renz);
					realNameInfoTV.setText(R.string.had_real_check);
					realNameInfoTV.setTextColor(getResources().getColorStateList(R.color.word_color_2));
				}else{
					HasRealName = false;
					img_realname.setImageResource(R.drawable.icon_weirz);
					realNameInfoTV.setText(R.string.hadno_real_check);
					realNameInfoTV.setTextColor(getResources().getColorStateList(R.color.word_color_8));
				}
			}else{
				IsRealNameRl.setVisibility(View.GONE);
			}
			if(isRX == 1){
				//需要处方单
				IsRxRl.setVisibility(View.VISIBLE);
			}else{
				IsRxRl.setVisibility(View.GONE);
			}
			// Formatted to two decimals, so a total of 35.0 shows as "￥35.00".
			shopping_cart_confirm_money.setText("￥" + df.format(nowMoney));
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each branch tests resultCode, not requestCode, so a matching code applies whichever
		// screen returned it.
		if(resultCode == 140) {
			// 刷新购物车数据
			myDrugList.removeAllViews();
			idStr = "";
			num = 0;
			initDataCtrl();
		}
		//选择地址
		if (300 == resultCode ) {
			// Same display steps as getOrderInfosHandler; an address without an id is ignored.
			myAddressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
			if (myAddressInfo != null && !StringUtil.isEmpty(myAddressInfo.getAddressId())) {
				addressId = myAddressInfo.getAddressId();
				haveNo_address.setVisibility(View.GONE);
				have_address.setVisibility(View.VISIBLE);
				reciveAddressTv.setText(myAddressInfo.getOrientateAddress() + myAddressInfo.getDetailAddress());
				recivePeopleTv.setText(myAddressInfo.getReceiver());
				recivePhoneTv.setText(myAddressInfo.getTel());
				address_img.setImageResource(R.drawable.icon_duigou);
			}
		}
		//支付方式
		if (310 == resultCode ) {
			// Falls back to 0 when the extra is missing, which disables the lucky-money row below.
			payType = data.getIntExtra("paymentType", 0);
			payName = data.getStringExtra("paymentName");
			payment_choice.setText(payName);
			if(payType!=0){
				//不是货到付款，红包可用
				coupons_choice.setText("您还有 "+luckMoneyList.size()+"个红包尚未使用");
				coupons.setOnClickListener(new luckyOnClickListener());
			}else{
				//是货到付款，红包不可用
				coupons_choice.setText(getResources().getString(R.string.order_lucky_use));
				coupons.setOnClickListener(null);
			}
		}
		//添加备注
		if (320 == resultCode) {
			OrderRemarkString = data.getStringExtra("OrderRemarkString");
			remarks_choice.setText(OrderRemarkString);
		}
		//实名认证
		if (requestCode == 301 && resultCode == RESULT_OK) {
			// The user is reloaded from the cache; here only a flag of "1" counts as verified,
			// without the id-card URL test used elsewhere.
			user = (User) AppCache.get("LOGININFO_OBJ",this);
			//用户是否有实名认证
			if(user.getIsRealNameCheck() != null && user.getIsRealNameCheck().equals("1")){
				HasRealName = true;
				img_realname.setImageResource(R.drawable.icon_renz);
				realNameInfoTV.setText(R.string.had_real_check);
			}else{
				HasRealName = false;
				img_realname.setImageResource(R.drawable.icon_weirz);
				realNameInfoTV.setText(R.string.hadno_real_check);
			}
		}
	}
	
	private void loadLuckyMoney(final Handler handler) {
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				// The message is bound to the given handler; its what value is replaced below by
				// the outcome.
				Message msg = handler.obtainMessage(1);
				try {
					Map<String, Object> luckMoneyMap = UserDataApi.getLuckyMoneyList_New(user, "", "", 0);
					// The field is written on this worker thread and read later by
					// bindDataToListHandler on the main thread.
					luckMoneyList = (List<UserLuckyMoney>) luckMoneyMap.get("luckMoneyList");
					// what 1 means at least one entry; an empty or null list gives 0 and the
					// handler shows that none are available.
					if (luckMoneyList != null && luckMoneyList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = "";
					}
				}catch (HttpHostConnectException e) {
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
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		// The top bar title and back button are set up again on each resume.
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText(R.string.order_confirm_title);
		topBarTextView.setVisibility(View.VISIBLE);
		
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderConfirmActivity_New.this.finish();
			}
		});
		
		LinearLayout orderconfirm_button_title = (LinearLayout) findViewById(R.id.orderconfirm_button_title);
		orderconfirm_button_title.setVisibility(View.VISIBLE);
		
		// Reloading the user lets a real-name change made on another screen show here when
		// returning.
		user = (User) AppCache.get("LOGININFO_OBJ",this);
		
		if(isMHJ == 1){
			//需要实名认证
			IsRealNameRl.setVisibility(View.VISIBLE);
		
			//用户是否有实名认证
			if(user.getIsRealNameCheck() != null && (user.getIsRealNameCheck().equals("1")||!user.getIdcardUrl().equals(""))){
				HasRealName = true;
				img_realname.setImageResource(R.drawable.icon_renz);
				realNameInfoTV.setText(R.string.had_real_check);
				realNameInfoTV.setTextColor(getResources().getColorStateList(R.color.word_color_2));
			}else{
				HasRealName = false;
				img_realname.setImageResource(R.drawable.icon_weirz);
				realNameInfoTV.setText(R.string.hadno_real_check);
				realNameInfoTV.setTextColor(getResources().getColorStateList(R.color.word_color_8));
			}
		}else{
			IsRealNameRl.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
    /**
     * Checks run in order: no order info yet, both payment types disabled, no address, missing
     * real-name check, missing prescription confirmation. Only the first failure is toasted, and
     * the order is created only when all pass.
     */
    public class OrderConfirmOnClickListener implements OnClickListener{
		public void onClick(View v) {
			if(resultOrder == null){
				return;
			}
			if((Integer)resultOrder.get("payTypeCash") !=1 && (Integer)resultOrder.get("payTypeOnline")!=1){
				//不支持货到付款,也不支持线上支付
				AppConstant.ToastMessage(OrderConfirmActivity_New.this, "订单服务暂时关闭，请关注首页通知");
			}else{
				if(addressId == ""){
					AppConstant.ToastMessage(OrderConfirmActivity_New.this, getResources().getString(R.string.order_hasaddress));
				}else if(isMHJ == 1 && !HasRealName){
					AppConstant.ToastMessage(OrderConfirmActivity_New.this, getResources().getString(R.string.order_ismhj));
				}else if(isRX == 1 && !HasRx){
					AppConstant.ToastMessage(OrderConfirmActivity_New.this, getResources().getString(R.string.order_isrx));
				}else{
					dialog = new CustomProgressDialog(OrderConfirmActivity_New.this, "订单数据加载中、、", R.anim.frame);
					dialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								String storeId = "";
								if(stores != null){
									storeId = stores.getStoresId().toString();
								}
								// The remark sent is the text shown in remarks_choice, and payType
								// is sent as its decimal string.
								fee = OrderDataApi.orderCreate_New(user,idStr,storeId,myAddressInfo,remarks_choice.getText()+"",
										stores.getSenderMoney(),stores.getOrderAmount()+"",payType+"");
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception leaves fee null, which xHandler reports as a
								// failed order.
								fee = null;
							}
							// The result is handed to xHandler so that the dialog and navigation
							// run on the UI thread.
							Message msgMessage = xHandler.obtainMessage(ORDER_FOR_SURE);
							xHandler.sendMessage(msgMessage);					
						}
					}.start();
				}
			}
		}
	}
    
    /**
     * Hands the loaded lucky-money list to LuckyMoneyActivity as a serializable extra; it is only
     * attached while payType is non-zero.
     */
    public class luckyOnClickListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			//红包类
			Intent it = new Intent(activity,LuckyMoneyActivity.class);
	    	Bundle mBundle = new Bundle();
 		    mBundle.putSerializable("luckMoneyList",(Serializable)luckMoneyList); 
 		    it.putExtras(mBundle);
	    	startActivity(it);
	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
    
    /**
     * Created on the main thread with the activity; ORDER_FOR_SURE is posted by the checkout
     * thread after the create call returns or fails.
     */
    private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_CHECK_FLAG:
					Toast.makeText(OrderConfirmActivity_New.this,"检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
					break;
				case ORDER_FOR_SURE:
					// Cancels the dialog shown by the checkout button before reporting the
					// outcome.
					dialog.cancel();
					if (fee == null) {
						Toast.makeText(activity, "生成订单失败，请重新尝试！", Toast.LENGTH_SHORT).show();
					} else if (fee.getResult() != 1) {
						// A failed result with no message gets the generic failure text, so the
						// toast is never blank.
						if(fee.getMessage() == null || fee.getMessage().equals("")){
							fee.setMessage("生成订单失败，请重新尝试！");
						}
						Toast.makeText(activity, fee.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						// The flag is stored before leaving so that other screens can tell an
						// order was just created.
						SharedPreferencesUtil.getInstance(activity).putString("SUCCESS_CREATE_ORDER", "1");
			        	// Non-zero payType goes to ToPayActivity_New with order id, fee, delivery
			        	// fee, line count and payment type; 0 goes to OrderActivity_New. Both
			        	// paths finish this screen.
			        	if(payType!=0) {
			        		Intent it = new Intent(activity, ToPayActivity_New.class);
				    		it.putExtra("orderId", fee.getOrderId());
				    		it.putExtra("feeMoney", fee.getFeeMoney());
				    		it.putExtra("sendMoney", sendMoney);
				    		it.putExtra("num",num);
							it.putExtra("paymentType", payType);
				    		//标记订单进度
				    		it.putExtra("isFromCreateOrder",1);
							startActivity(it);
				    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							activity.finish();
			        	}else if(payType == 0) {
			        		Intent it = new Intent(activity, OrderActivity_New.class);
			        		//标记订单进度
							it.putExtra("orderType", 1);
			        		startActivity(it);
				    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							activity.finish();
			        	}
					}
					break;
				default:
					break;
			}
		};
	};
	
	
	/**
	 * Updates the lucky-money row when the list finishes loading; runs on the UI thread since it
	 * is created with the activity.
	 */
	private Handler bindDataToListHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				//有红包优惠券
				coupons_choice.setText("您还有 "+luckMoneyList.size()+"个红包尚未使用");
			} else {
				//暂无可用
				coupons_choice.setText("暂无可用红包");
			}
			// Repeats the payment-type rule: with payType 0 the count text is replaced by the
			// not-usable notice and the row's click is removed.
			if(payType!=0){
				//不是货到付款，红包可用
				coupons.setOnClickListener(new luckyOnClickListener());
			}else{
				//是货到付款，红包不可用
				coupons_choice.setText(getResources().getString(R.string.order_lucky_use));
				coupons.setOnClickListener(null);
			}
		}
	};
	
}
