/*
 * Shows a shopping cart as one flat list in which each row is either a store header (isStore == 1)
 * or a drug line, and keeps the on-screen total money in step with check boxes and quantity
 * changes. getView picks the layout branch for the row and attaches listeners. The check listeners
 * change the total TextView and pass the new total and the default store to the activity's
 * changeSendInfoShow. The quantity and delete listeners call ShoppingCartApi on a worker thread
 * and apply the result through a Handler. Every listener changes the shared mData, and
 * notifyDataSetChanged is what redraws rows after its list changes.
 */
package com.alnovan.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.DrugInfoActivity_New;
import com.alnovan.android.activity.ShopcartActivity_New;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.JsonDataApi;
import com.alnovan.android.netapi.ShoppingCartApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.conn.HttpHostConnectException;

public class ShopcartAdapter_New extends BaseAdapter
{
	private ListView myViewList;
	private Context mContext;
	private User user;
	private ShoppingCart mData;
	private TextView textShoppingCartTotalMoney;
	/**
	 * Only the delete listener in getView writes to this logger, and it tags the entry with the
	 * JsonDataApi class.
	 */
	LogFactory logger = LogFactory.getLogger(JsonDataApi.class);
	private ShopcartActivity_New activity;
	private UyaoApplication app;
	/**
	 * Holds the id of the row picked by the last delete click on an invalid drug; each click
	 * overwrites it before the request is sent.
	 */
	private String shoppingCartIdAll="";
	/**
	 * Self reference used by the delete Handler and the store listener to call
	 * notifyDataSetChanged.
	 */
	private ShopcartAdapter_New adapter;
	/**
	 * Default drugstore whose remark fills every store header and which is passed to
	 * changeSendInfoShow whenever the total changes.
	 */
	private DrugStores stores=new DrugStores();
	public ShopcartAdapter_New(ShoppingCart data, Context context,TextView textShoppingCartTotalMoney,User user,ShopcartActivity_New activity)
	{
		mContext = context;
		mData = data;
		this.textShoppingCartTotalMoney = textShoppingCartTotalMoney;
		this.activity = activity;
		// The user field is read from AppCache under "LOGININFO_OBJ", not taken from the
		// constructor argument, and it is the user sent with every delete and save request.
		this.user=(User) AppCache.get("LOGININFO_OBJ", activity);
		this.app=(UyaoApplication)activity.getApplication();
		this.adapter=this;
		// With at least one store in the location data the default store is used. Otherwise a
		// placeholder with sender money "0" and a fixed remark keeps getRemark() non-null for the
		// header rows.
		if(app.locData.getMyDrugStoresList()!=null&&app.locData.getMyDrugStoresList().size()>0){
			stores = app.locData.getDefaultDrugStores();
		}else{
			stores = new DrugStores();
			stores.setSenderMoney("0");
			stores.setRemark("匹配不到药店");
		}
	}
	
	public int getCount()
	{
		// Counts every row, store headers included; a null cart gives an empty list.
		return mData == null ? 0 : mData.getShoppingCartList().size();
	}

	public Object getItem(int position)
	{
		// Returns the ShoppingCart row itself, and getItemId returns the position.
		return mData.getShoppingCartList().get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int index, View convertView, ViewGroup parent)
	{
	    final int position = index;
		ListItemViewCache listItemView = null;
		 
		if (convertView == null)
		{
			// Inflated with a null parent; the holder below is built only for newly inflated
			// views.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_shopcart_list_new, null);
			listItemView = new ListItemViewCache();
			listItemView.productName = (TextView) convertView.findViewById(R.id.drugsName);
			listItemView.drugsPrice = (TextView)convertView.findViewById(R.id.drugsPrice);
			listItemView.amount =  (TextView)convertView.findViewById(R.id.drug_amount);
			listItemView.productPic = (ImageView) convertView.findViewById(R.id.drugsImage);
			listItemView.checkBox = (CheckBox) convertView.findViewById(R.id.shopping_cart_check);
			listItemView.butNumCut = (Button)convertView.findViewById(R.id.butNumCut);
			listItemView.butNumAdd = (Button)convertView.findViewById(R.id.butNumAdd);
			listItemView.drugsMHJ=(ImageView)convertView.findViewById(R.id.drugsMHJ);
			listItemView.drugsRX=(ImageView)convertView.findViewById(R.id.drugsRX);
			listItemView.tv_notice=(TextView)convertView.findViewById(R.id.tv_notice);
			listItemView.ll_drug=(LinearLayout)convertView.findViewById(R.id.ll_drug);
			listItemView.ll_store=(LinearLayout)convertView.findViewById(R.id.ll_store);
			listItemView.store_check=(CheckBox)convertView.findViewById(R.id.store_check);
			listItemView.tv_drugStoreName=(TextView)convertView.findViewById(R.id.tv_drugStoreName);
			listItemView.tv_drugStoreRemark=(TextView)convertView.findViewById(R.id.tv_drugStoreRemark);
			listItemView.out_send_info=(LinearLayout)convertView.findViewById(R.id.out_send_info);
			listItemView.shopping_cart_delete=(ImageButton)convertView.findViewById(R.id.shopping_cart_delete);
			listItemView.send_price=(TextView)convertView.findViewById(R.id.send_price);
			// The holder is stored in the tag so recycled views skip the findViewById calls.
			convertView.setTag(listItemView);
		}
		else  
		{
			listItemView = (ListItemViewCache)convertView.getTag();
		}

		// Final copy of the holder so the picture listener can capture it.
		final ListItemViewCache cache = listItemView;
		ShoppingCart data = mData.getShoppingCartList().get(index);
		// Recycled views may come from either row kind, so each branch sets the visibility of both
		// ll_drug and ll_store.
		if(data.getIsStore()==1){
			listItemView.ll_drug.setVisibility(View.GONE);
			listItemView.ll_store.setVisibility(View.VISIBLE);
			listItemView.ll_store.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			listItemView.tv_drugStoreName.setText(data.getDrugStoreName());
			// Shows the default store's remark, not a value from this row, in every store header.
			listItemView.send_price.setText(stores.getRemark().toString());
			// A valid store gets a check box whose click checks or unchecks every row of that
			// store. An invalid store hides the box, shows its remark and greys the background.
			if(data.getIsValid()==1){
				listItemView.tv_drugStoreRemark.setVisibility(View.GONE);
				listItemView.store_check.setVisibility(View.VISIBLE);
				listItemView.store_check.setChecked(data.getIsCheck());
				listItemView.store_check.setOnClickListener(new MyStoreOnClickListener(listItemView,data));
			}else{
				listItemView.tv_drugStoreRemark.setVisibility(View.VISIBLE);
				listItemView.store_check.setVisibility(View.GONE);
				listItemView.ll_store.setBackgroundColor(mContext.getResources().getColor(R.color.back_color_1));
			}
		}else{
			listItemView.ll_drug.setVisibility(View.VISIBLE);
			listItemView.ll_store.setVisibility(View.GONE);
			listItemView.productName.setText(data.getDrugName());
			listItemView.drugsPrice.setText( "￥"+data.getSalePrice());
			// Shows amountForInput, the quantity being edited, which can differ from the saved
			// amount while a save request is pending.
			listItemView.amount.setText(""+data.getAmountForInput());
			data.getAmountForInput().equals(data.getAmount());
			ImageLoaderHelper.displayImage(data.getDrugImage(), listItemView.productPic);
			
			//商品是否有效
			if(data.getIsValid()==1){   //非无效商品
				listItemView.checkBox.setVisibility(View.VISIBLE);
				listItemView.checkBox.setChecked(data.getIsCheck());
				listItemView.checkBox.setOnClickListener(new MyOnClickListener(listItemView,data));
				listItemView.out_send_info.setVisibility(View.GONE);
				listItemView.shopping_cart_delete.setVisibility(View.GONE);
			}else{//无效商品 
				listItemView.checkBox.setVisibility(View.GONE);
				listItemView.out_send_info.setVisibility(View.VISIBLE);
				listItemView.shopping_cart_delete.setVisibility(View.VISIBLE);
				
				//无效点击删除的情况
				listItemView.shopping_cart_delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mData.filterStoreShopcartList();
						mData.setTotalNum(mData.getRealNum());
						mData .setTotalMoney(mData.getCheckdMoney());
						shoppingCartIdAll= mData.getShoppingCartList().get(position).getId();
						deleteProductToCat(shoppingCartIdAll);
						logger.d("uyaoshoppingCartIdAll", "shoppingCartIdAll:" + shoppingCartIdAll);
						notifyDataSetChanged();
					}
				});
			}
			//图片点击事件
			listItemView.productPic.setOnClickListener(new MyPicOnClickListener(cache,data,activity));
			//商品是否麻黄碱
			if(data.getIsMHJ() == 1){
				listItemView.drugsMHJ.setVisibility(View.VISIBLE);
			}else{
				listItemView.drugsMHJ.setVisibility(View.GONE);
			}
			
			//商品是否处方
			if(data.getIsRX() == 1){
				listItemView.drugsRX.setVisibility(View.VISIBLE);
			}else{
				listItemView.drugsRX.setVisibility(View.GONE);
			}
			
			//判断是否提示用户无法购买
			int isShowNotice = 0;
			String noticeMsg = "";
			if(data.getIsMHJ() == 1){
				//当天已经购买数量>=限购数量，或者当前的购买数量大于当天剩余可购买数量
				if(data.getDayBuyNum() > 0  && data.getDayBuyNum() >= data.getLimitNum() ){
					isShowNotice = 1;
					noticeMsg = "您当天已经不能再购买本麻黄碱品种了！";
				}
				if(data.getDayBuyNum() < data.getLimitNum() && data.getAmount() > (data.getLimitNum()-data.getDayBuyNum())){
					isShowNotice = 1;
					noticeMsg = "超出数量，您当天只可再购买数量为["+(data.getLimitNum()-data.getDayBuyNum())+"]！";
				}
			}
			if(isShowNotice == 1){
				listItemView.tv_notice.setText(noticeMsg);
				listItemView.tv_notice.setVisibility(View.VISIBLE);
			}else{
				listItemView.tv_notice.setVisibility(View.GONE);
			}
			
			//商品数量减按钮事件
			listItemView.butNumCut.setOnClickListener(new MyBtnNumOnClickListener(listItemView,data,-1));
			
			//商品数量加按钮事件
			listItemView.butNumAdd.setOnClickListener(new MyBtnNumOnClickListener(listItemView,data,1));
		}
		
		return convertView;
	}

		private void deleteProductToCat(final String shoppingCartIdAll) {
	        // The Handler is created on the thread that handles the click, so handleMessage runs
	        // there and can touch views.
	        final Handler handler = new Handler() {
	        	@Override
	        	public void handleMessage(Message msg) {
	        		if (msg.what == 1) {
	        			for (int i = 0; i < mData.getShoppingCartList().size(); i++) {
	        				// Removes only the first row with a matching id, then refilters so
	        				// store headers match the remaining drugs.
	        				if (shoppingCartIdAll.equals(mData.getShoppingCartList().get(i).getId())) {
	        					mData.getShoppingCartList().remove(i);
	        					break;
	        				}
	        			}
	        			mData.filterStoreShopcartList();
	        			adapter.notifyDataSetChanged();
	        			AppConstant.ToastMessage(activity, "删除成功！");
	        		} else {
	        			AppConstant.showErrorMsg(msg,activity);
	        		}
	        	}
	        };
	        Thread thread=new Thread() {
	        	public void run() {
	        		// msg.what carries the server result code, or −10 when the host cannot be
	        		// reached, or 500 for any other exception; msg.obj carries the message text
	        		// that showErrorMsg displays.
	        		Looper.prepare();
	        		Message msg = new Message();
	        		try {
	        			Base result = ShoppingCartApi.delShopcart_New(user,shoppingCartIdAll);
	        			msg.what = result.getResult();
	        			msg.obj = result.getMessage();
	        		}catch(HttpHostConnectException e){
	        			e.printStackTrace();
	        			msg.obj = e.getMessage();
	        			msg.what = -10;
	        		}
	        		catch (Exception e) {
	        			e.printStackTrace();
	        			msg.obj = e.getMessage();
	        			msg.what = 500;
	        		}
	        		handler.sendMessage(msg);
	        		Looper.myLooper().quit();
					Looper.loop();
	        	}
	        };
			thread.start();
	}
	
	/**
	 * Views of one inflated row, looked up once and reused each time the row is rebound.
	 */
	static class ListItemViewCache
	{
		
		public TextView productName;
		public TextView tv_notice;
		public TextView drugsPrice;
		public TextView amount;
		public ImageView productPic;
        public CheckBox checkBox;
        public Button butNumCut;
        public Button butNumAdd;
        public ImageView drugsMHJ;	
        public ImageView drugsRX;	
        public LinearLayout ll_drug;
        public LinearLayout ll_store;
        public CheckBox store_check;
        public TextView tv_drugStoreName;
        public TextView tv_drugStoreRemark;
        public LinearLayout out_send_info;
        public ImageButton shopping_cart_delete;

		public TextView send_price;
	}
	
	
	//图片监听
	public class MyPicOnClickListener implements View.OnClickListener {
		private ListItemViewCache listItemView;
		private ShoppingCart shoppingCart;
		private Activity activity;
		public MyPicOnClickListener(ListItemViewCache listItemView, ShoppingCart shoppingCart,Activity activity){
			this.listItemView = listItemView;
			this.shoppingCart = shoppingCart;
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
	    	// Opens the drug detail screen with a Drug that carries only the drug id, under the
	    	// key "drugInfo". Long.parseLong throws if the row's drug id is not numeric.
	    	Intent intent = new Intent(activity, DrugInfoActivity_New.class);
        	Bundle bundle = new Bundle();
        	Drug drug = new Drug();
    		drug.setDrugId(Long.parseLong(shoppingCart.getDrugId()));
    		bundle.putSerializable("drugInfo", drug);
    		intent.putExtras(bundle);
    		activity.startActivity(intent);
		}
	}
	
	//勾选框监听
	   public class MyOnClickListener implements View.OnClickListener { 
           private ListItemViewCache listItemView;
			private ShoppingCart shoppingCart;
           private TextView totalMoneyTextView;
           private Double totalMoney;
           
           public MyOnClickListener(ListItemViewCache listItemView, ShoppingCart shoppingCart){
        	   	this.listItemView = listItemView;
    			this.shoppingCart = shoppingCart;
           }
           @Override 
           public void onClick(View v) { 
        	   	// The total view is looked up on the activity on each click, and its text must
        	   	// parse as a double.
        	   	totalMoneyTextView = (TextView)activity.findViewById(R.id.shopping_cart_total_money);
        	   	totalMoney = Double.parseDouble(totalMoneyTextView.getText().toString());
        	   	if(listItemView.checkBox.isChecked()){
        	   		//累加总金额
        	   		 totalMoney += shoppingCart.getMoney();
        	   		 shoppingCart.setIsCheck(true);
        	   	}else{
        	   		 totalMoney -= shoppingCart.getMoney();
        	   		 shoppingCart.setIsCheck(false);
        	   	}
        	   	// Locale.US forces a dot decimal separator, so the written text parses again on
        	   	// the next click.
        	   	DecimalFormat    df   = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));   
        	   	totalMoneyTextView.setText(""+df.format(totalMoney));
        	   	activity.changeSendInfoShow(totalMoney,stores);
           } 
      } 
	   
	 //减号加号按钮监听
	   public class MyBtnNumOnClickListener implements View.OnClickListener { 
          private ListItemViewCache listItemView;
			private ShoppingCart data;
          private int changeNum;
          public MyBtnNumOnClickListener(ListItemViewCache listItemView, ShoppingCart data,int changeNum){
       	   	  this.listItemView = listItemView;
       	   	  this.data = data;
       	   	  this.changeNum = changeNum;
          }
          @Override 
          public void onClick(View v) { 
       	   	  // The current quantity is read back from the TextView, not from data.
       	   	  int amountOld = Integer.parseInt(""+listItemView.amount.getText());
       	   	  if(changeNum<0 && amountOld==1){
       	   		//数量为1时不再减少
       	   	  }else{
		       	   	listItemView.amount.setText(""+(amountOld+changeNum));
		       	   	data.setAmountForInput(Long.parseLong(""+(amountOld+changeNum)));
		       	   	// A request is sent only when the edited quantity differs from the saved
		       	   	// amount. saveShopCart_New receives the whole row with flag 1.
		       	   	if(!data.getAmount().equals(data.getAmountForInput())){//表示做了改变
		       	   		final Handler handler = new Handler() {
		        	        public void handleMessage(Message msg) {
		        	            if (msg.what == 1) {
		        	            	DecimalFormat  df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));   
		        	            	// New line money is the price times the quantity, rounded by
		        	            	// formatting to two places. Price 12.5 × 3 gives "37.50",
		        	            	// which parses to 37.5.
		        	            	Double moneyNew = Double.parseDouble(df.format(data.getSalePrice() * data.getAmountForInput()));
			       	   	        	//更改总价格
			       	   	        	mData.setTotalMoney(Double.parseDouble(df.format(mData.getTotalMoney() - data.getMoney() + moneyNew)));
			       	   	        	if(data.getIsCheck()){
				       	   	        	textShoppingCartTotalMoney.setText(df.format(Double.parseDouble(textShoppingCartTotalMoney.getText()+"") - data.getMoney().doubleValue() + moneyNew));
					       	   			activity.changeSendInfoShow(Double.parseDouble(textShoppingCartTotalMoney.getText()+""),stores);
			       	   	        	}
			       	   				// Money and amount are updated after the totals, because both
			       	   				// total lines subtract the old getMoney().
			       	   				data.setMoney(moneyNew);
			       	   				//更改数量
			       	   				data.setAmount(data.getAmountForInput());
			       	   			 	// The notice is rechecked against the newly saved amount, with
			       	   			 	// the same rules as in getView.
			       	   			 	int isShowNotice = 0;
				       				String noticeMsg = "";
			       	   				if(data.getIsMHJ() == 1){
			       	   					//当天已经购买数量>=限购数量，或者当前的购买数量大于当天剩余可购买数量
			       	   					if(data.getDayBuyNum() > 0  && data.getDayBuyNum() >= data.getLimitNum() ){
			       	   						isShowNotice = 1;
			       	   						noticeMsg = "您当天已经不能再购买本麻黄碱品种了！";
			       	   					}
			       	   					if(data.getDayBuyNum() < data.getLimitNum() && data.getAmount() > (data.getLimitNum()-data.getDayBuyNum())){
			       	   						isShowNotice = 1;
			       	   						noticeMsg = "超出数量，您当天只可再购买数量为["+(data.getLimitNum()-data.getDayBuyNum())+"]！";
			       	   					}
			       	   				}
			       	   				if(isShowNotice == 1){
			       	   					listItemView.tv_notice.setText(noticeMsg);
			       	   					listItemView.tv_notice.setVisibility(View.VISIBLE);
			       	   				}else{
			       	   					listItemView.tv_notice.setVisibility(View.GONE);
			       	   				}
		        	            } else {
		        	            	// On failure the edited quantity is rolled back to the saved
		        	            	// amount and redisplayed.
		        	            	data.setAmountForInput(data.getAmount());
		        	            	listItemView.amount.setText(""+data.getAmountForInput());
		        	            	AppConstant.showErrorMsg(msg,activity);
		        	            }
		        	            
		        	        };
		       	   		};

		       	   		Thread thread=new Thread() {
		    	        	public void run() {
		    	        		Looper.prepare();
		    	        		Message msg = new Message();
		    	        		try {
		    	        			Base result = ShoppingCartApi.saveShopCart_New(user,data,1);
		    	        			msg.what = result.getResult();
		    	        			msg.obj = result.getMessage();
		    	        		}catch(HttpHostConnectException e){
		    	        			e.printStackTrace();
		    	        			msg.obj = e.getMessage();
		    	        			msg.what = -10;
		    	        		}
		    	        		catch (Exception e) {
		    	        			e.printStackTrace();
		    	        			msg.obj = e.getMessage();
		    	        			msg.what = 500;
		    	        		}
		    	        		handler.sendMessage(msg);
		    	        		Looper.myLooper().quit();
								Looper.loop();
		    	        	}
		    	        };
		    			thread.start();
		       	   	}
       	   	  }
          } 
   } 
	   
	   //选择药店
	   public class MyStoreOnClickListener implements View.OnClickListener { 
           private ListItemViewCache listItemView;
			private ShoppingCart shoppingCart;
           private TextView totalMoneyTextView;
           private Double totalMoney;
           
           public MyStoreOnClickListener(ListItemViewCache listItemView, ShoppingCart shoppingCart){
        	   	this.listItemView = listItemView;
    			this.shoppingCart = shoppingCart;
           }
           @Override 
           public void onClick(View v) { 
        	   	totalMoneyTextView = (TextView)activity.findViewById(R.id.shopping_cart_total_money);
        	   	// This value from the text is only logged; the total is recomputed from the cart
        	   	// below.
        	   	totalMoney = Double.parseDouble(totalMoneyTextView.getText().toString());
        	   	Log.v("msg", "totalMoney:"+totalMoney);
        	   	//改变本列表内容
        	   	for(ShoppingCart cart:mData.getShoppingCartList()){
        	   		if(shoppingCart.getDrugStoreId().equals(cart.getDrugStoreId())){
        	   			cart.setIsCheck(listItemView.store_check.isChecked());
        	   		}
        	   	}
        	   	//计算总金额
        	   	totalMoney = mData.getCheckdMoney();
        	   	totalMoneyTextView.setText(totalMoney+"");
        	   	activity.changeSendInfoShow(totalMoney,stores);
        	    // Redraws the list so the drug rows' check boxes show the new state.
        	    adapter.notifyDataSetChanged();
        	    Log.v("msg", "totalMoney:"+totalMoney);
           } 
	   } 
 }
