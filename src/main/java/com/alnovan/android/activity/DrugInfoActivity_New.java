/*
 * Shows one drug's details, lets the user change how many are in the shopping cart, and toggles
 * the drug as a favourite. After the login check, onCreate shows a progress dialog and starts a
 * worker thread that fetches the full drug record; bindDataHandler then fills the views on the
 * main thread and builds the image carousel. The quantity buttons and the collection icon each run
 * their network call on a new thread and apply the reply on the main thread. The worker threads
 * write the fields drugInfo, rs, result and msgContent, which the main-thread handlers read
 * afterwards.
 */
package com.alnovan.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.FileUtil;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DiseaseDataApi;
import com.alnovan.android.netapi.MyCollectionDataApi;
import com.alnovan.android.netapi.ShoppingCartApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 药品详细信息界面
 */
public class DrugInfoActivity_New extends CommonActivity {

	private DrugInfoActivity_New activity;

	private ImageView back_img;

	private ImageView drug_collection;
	
	public Button butNumCut;

	public Button butNumAdd;
	
	public TextView drug_amount;
	
	public TextView drug_name;// 商品名称

	public TextView drug_remark;// 商品简介

	public TextView drug_price;// 单价

	public TextView drugsMHJ;

	public TextView drugsRX;

	public TextView drugInstruct;// 商品使用说明

	public TextView shoppingcar_num;// 购物车商品数量

	public TextView drugs_price;// 购物车商品总价格

	public FrameLayout druginfo_button_title;

	private LinearLayout button_menu_jiesuan;

	public ImageView promoImage_1;
	
	public ImageView promoImage_2;
	
	public ImageView promoImage_3;

	public TextView drug_store_name;

	public TextView drug_store_address;

	public ImageView drug_store_phone;

	private ViewPager viewPager;

	private List<ImageView> imageViews;

	private ScheduledExecutorService scheduledExecutorService;

	private Drug drugInfo;// 商品

	private Drug drugForInstruct;// 商品使用说明用对象

	private UyaoApplication app;

	Bitmap bitmap;

	BitmapDrawable bitmapDrawable;

	File pictureNameFile;

	String sdpath = FileUtil.getAppRootPath(); // 缓存地址

	private CustomProgressDialog dialog;

	/**
	 * Stays 1 unless the loader thread catches an exception: -10 for a host connection failure,
	 * 500 for any other error; bindDataHandler checks it before msg.what.
	 */
	private int result = 1; // 超时提示返回值

	/* 轮播图片下标 */
	private int currentItem = 0;

	/* 点容器 */
	private LinearLayout dots;

	/**
	 * Written by the loader thread and again by every collection request, so it holds whichever
	 * reply came last.
	 */
	private Base rs;// 远程服务返回对象

	private User user; // 当前登录用户

	private ScrollView contentSV;

	/**
	 * Count shown before the current tap; the save thread and its handler both add changeNum to it
	 * to get the new count.
	 */
	private int amountOld;

	/**
	 * Holds a string resource id on failure, or the server result code on success; the value 1 is
	 * read as success.
	 */
	private int msgContent;

	private ShoppingCart dataList = null;

	public Boolean firstIn = false;

	private int collectionType = 1; // 收藏/取消收藏区分

	/**
	 * Created on the main thread, so binding runs there even though the loader thread sends the
	 * message. Apart from the two error codes, msg.what is the server result: 1 binds the drug
	 * page, 2 opens a dialog with the drug's instructions, and any other value binds nothing.
	 */
	private Handler bindDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (result == 500) {
				Toast.makeText(DrugInfoActivity_New.this, R.string.msg_abnormal_network, 0).show();
			} else if (result == -10) {
				Toast.makeText(DrugInfoActivity_New.this, R.string.msg_abnormal_net2work, 0).show();
			} else {
				if (msg.what == 1) {
					drugInfo = (Drug) msg.obj;

					drug_name.setText(drugInfo.getDrugName());
					// The remark view is only made visible when there is text; otherwise it keeps
					// its visibility from the layout.
					if (drugInfo.getDrugRemark() != null && !drugInfo.getDrugRemark().equals("")) {
						drug_remark.setText(drugInfo.getDrugRemark());
						drug_remark.setVisibility(View.VISIBLE);
					}

					drug_store_name.setText(drugInfo.getDrugStoreName());

					drug_store_address.setText("地址：" + drugInfo.getStoreAddress());
					drug_store_phone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dials the store's mobile number if there is one, otherwise the fixed
							// number; ACTION_CALL starts the call directly rather than opening the
							// dialler.
							if (drugInfo.getStoreMobile() != null && !drugInfo.getStoreMobile().equals("")) {
								// 用intent启动拨打电话
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + drugInfo.getStoreMobile()));
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000"));
								activity.startActivity(intent);
							}
						}
					});
					drug_price.setText("￥：" + drugInfo.getSalePrice());

					if (drugInfo.getIsRX() == 1) {
						drugsRX.setVisibility(View.VISIBLE);
					}
					if (drugInfo.getIsMHJ() == 1) {
						drugsMHJ.setVisibility(View.VISIBLE);
					}

					if (drugInfo.getIsFavorite() == 1) {
						drug_collection.setImageResource(R.drawable.sc);
					}

					// Promo badge 1 depends on promoType being "2". Badges 2 and 3 use a substring
					// search in the comma-separated typeCode, so "1000,1001," shows both of them.
					if(drugInfo.getPromoType()!=null && drugInfo.getPromoType().equals("2")){
						promoImage_1.setVisibility(View.VISIBLE);
					}else {
						promoImage_1.setVisibility(View.GONE);
					}
					if(drugInfo.getTypeCode()!=null && drugInfo.getTypeCode().indexOf("1000,") > -1){
						promoImage_2.setVisibility(View.VISIBLE);
					}else {
						promoImage_2.setVisibility(View.GONE);
					}
					if(drugInfo.getTypeCode()!=null &&  drugInfo.getTypeCode().indexOf("1001,") > -1){
						promoImage_3.setVisibility(View.VISIBLE);
					}else {
						promoImage_3.setVisibility(View.GONE);
					}
					drugInstruct.setText(drugInfo.getDrugInstruct() + "");

					shoppingcar_num.setText(drugInfo.getTotalAmount() + "");
					drugs_price.setText("￥：" + drugInfo.getTotalMoney());
					// cartAmount is a decimal string, so "2.0" is parsed and then truncated to 2;
					// only a positive amount reveals the minus button and the count.
					if(drugInfo.getCartAmount()!=null && !drugInfo.getCartAmount().equals("")){
						Double caramount = Double.valueOf(drugInfo.getCartAmount());
						int amount = new Double(caramount).intValue();
						if(amount>0){
							butNumCut.setVisibility(View.VISIBLE);
							drug_amount.setVisibility(View.VISIBLE);
							drug_amount.setText(amount + "");
						}
					}

					// The carousel is built here because its image list only arrives with the
					// fetched drug.
					setViewPager();
				} else if (msg.what == 2) {
					drugForInstruct = (Drug) msg.obj;
					new AlertDialog.Builder(DrugInfoActivity_New.this)
							.setTitle(drugForInstruct.getDrugName())
							.setMessage(drugForInstruct.getDrugInstruct())
							.setPositiveButton(getResources().getString(R.string.sm_yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).show();
				}
			}
			// Runs for every message, including error ones, so the loading dialog always closes.
			dialog.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_druginfo_new);

		// Everything below, including the fetch, only runs when toLoginIfNoUser returns false.
		if (!toLoginIfNoUser()) {
			dialog = new CustomProgressDialog(DrugInfoActivity_New.this, "努力加载中、、", R.anim.frame);
			dialog.show();

			user = (User) AppCache.get("LOGININFO_OBJ", DrugInfoActivity_New.this);

			app = (UyaoApplication) this.getApplication();

			// The drug passed in by the caller only supplies the id for the query; the loader
			// thread then replaces it with the full record.
			drugInfo = (Drug) this.getIntent().getExtras().getSerializable("drugInfo");

			firstIn = true;

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String storesId = "";
						// The first store in the user's store list decides which store's data is
						// queried; with no stores, an empty id is sent.
						if (app.locData.getMyDrugStoresList() != null && app.locData.getMyDrugStoresList().size() > 0) {
							storesId = ((DrugStores) app.locData.getMyDrugStoresList().get(0)).getStoresId().toString();
						}
						Map<String, Object> DrugInfoMap = DiseaseDataApi.queryDrugInfo_New(drugInfo.getDrugId(), user, storesId);
						drugInfo = (Drug) DrugInfoMap.get("drugInfo");
						rs = (Base) DrugInfoMap.get("rs");
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
						result = -10;
					} catch (Exception e) {
						e.printStackTrace();
						result = 500;
					}
					// 请求失败时rs可能为空，仍需通知界面显示错误并关闭加载框
					bindDataHandler.obtainMessage(rs != null ? rs.getResult() : 0, drugInfo).sendToTarget();
				}
			}).start();

			// Views are looked up after the thread starts. This still works because
			// bindDataHandler's message is only handled after onCreate returns on the main thread.
			initComponents();
			registerListener();
		}
	}

	private void initComponents() {
		contentSV = (ScrollView) findViewById(R.id.contentSV);
		back_img = (ImageView) findViewById(R.id.back_img);
		drug_collection = (ImageView) findViewById(R.id.drug_collection);
		butNumCut = (Button) findViewById(R.id.butNumCut);
		butNumAdd = (Button) findViewById(R.id.butNumAdd);
		drug_amount = (TextView) findViewById(R.id.drug_amount);
		drug_name = (TextView) findViewById(R.id.drug_name);
		drug_remark = (TextView) findViewById(R.id.drug_remark);
		drug_price = (TextView) findViewById(R.id.drug_price);
		drugsMHJ = (TextView) findViewById(R.id.drugsMHJ);
		drugsRX = (TextView) findViewById(R.id.drugsRX);
		drugInstruct = (TextView) findViewById(R.id.drugInstruct);
		shoppingcar_num = (TextView) findViewById(R.id.shoppingcar_num);
		drugs_price = (TextView) findViewById(R.id.drugs_price);
		druginfo_button_title = (FrameLayout) findViewById(R.id.druginfo_button_title);
		// The bottom cart bar is forced visible on this page.
		druginfo_button_title.setVisibility(View.VISIBLE);
		button_menu_jiesuan = (LinearLayout) findViewById(R.id.button_menu_jiesuan);
		promoImage_1 = (ImageView) findViewById(R.id.promoImage_1);
		promoImage_2 = (ImageView) findViewById(R.id.promoImage_2);
		promoImage_3 = (ImageView) findViewById(R.id.promoImage_3);
		drug_store_name = (TextView) findViewById(R.id.drug_store_name);
		drug_store_address = (TextView) findViewById(R.id.drug_store_address);
		drug_store_phone = (ImageView) findViewById(R.id.drug_store_phone);

	}

	private void registerListener() {
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DrugInfoActivity_New.this.finish();
			}
		});
		drug_collection.setOnClickListener(new collectionOnClickListener());
		// The same listener class serves both buttons; only the step differs: -1 for minus, +1 for
		// plus.
		butNumCut.setOnClickListener(new MyBtnNumOnClickListener(-1));
		butNumAdd.setOnClickListener(new MyBtnNumOnClickListener(1));
		button_menu_jiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DrugInfoActivity_New.this, ShopcartActivity_New.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing here removes this page from the back stack once the user goes to the
				// cart.
				DrugInfoActivity_New.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The carousel timer only exists once data has been bound; shutdownNow stops it from
		// posting page changes after the page is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	/* 轮播 */
	private void setViewPager() {
		imageViews = new ArrayList<ImageView>();
		// The null check runs on every pass, so a missing list gives no pages; an empty URL still
		// adds a blank page.
		for (int i = 0; drugInfo.getDrugimgList() != null && i < drugInfo.getDrugimgList().size(); i++) {
			ImageView imageView = new ImageView(this);
			String img = drugInfo.getDrugimgList().get(i);
			if (img != null && !img.equals("")) {
				ImageLoaderHelper.displayImage(img, imageView);
			}

			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageViews.add(imageView);
		}

		/* 点 */
		dots = (LinearLayout) findViewById(R.id.dot);
		// One dot per page, each with an 8px left margin, all starting unselected.
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 0, 0);
			view.setLayoutParams(lp);
			view.setImageResource(R.drawable.dot_new_unselected);
			dots.addView(view);
		}

		// The first dot is only highlighted when there is more than one page.
		if (imageViews.size() > 1) {
			ImageView view = (ImageView) dots.getChildAt(0);
			view.setImageResource(R.drawable.dot_new_selected);
		}

		viewPager = (ViewPager) findViewById(R.id.drug_images);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		/* 定时轮转图片，需要定义一个Runnable */
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		/* 参数：1.Runnable 2.初始化等待几秒 3.以后每次等待几秒 4.时间单位 */
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 6,
				TimeUnit.SECONDS);
	}

	/**
	 * Pages are the ImageViews built up front; instantiateItem attaches the existing view and
	 * returns it as the key, so isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			View view = imageViews.get(arg1);
			view.setOnClickListener(new View.OnClickListener() {
				Intent it = new Intent(DrugInfoActivity_New.this,WebViewActivity.class);

				@Override
				public void onClick(View v) {
				}
			});
			((ViewPager) arg0).addView(view);
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	public class  MyBtnNumOnClickListener implements View.OnClickListener {
		/**
		 * +1 or -1, set at construction and applied to the current count on each tap.
		 */
		private  int changeNum;

		
		public MyBtnNumOnClickListener(int changeNum) {
			this.changeNum = changeNum;
		}

		public void onClick(final View v) {
			// The displayed count is the source of truth for the current amount.
			amountOld = Integer.parseInt("" + drug_amount.getText());
			// A decrease is refused at 1, so this button never takes the count below 1; removal
			// goes through the cart page.
			if (changeNum<0 && amountOld == 1) {
				AppConstant.ToastMessage(activity,"数量为1时不能再减少");
			} else {
				// The first add from 0 reveals the minus button and the count, which stay hidden
				// until then.
				if (changeNum>0 && amountOld == 0) {
					butNumCut.setVisibility(View.VISIBLE);
					drug_amount.setVisibility(View.VISIBLE);
				}
				
				// A limitNum of 0 or less means no daily limit. With limit 3 and count 3, adding 1
				// gives 4 > 3, so a toast is shown and nothing is sent.
				if (changeNum>0 && drugInfo.getLimitNum().intValue() > 0 && Integer.parseInt("" +drug_amount.getText()) + changeNum > drugInfo.getLimitNum().intValue()) {
					AppConstant.ToastMessage(activity,"数量超出！本品一天采购数量上限为 " + drugInfo.getLimitNum());
				} else {
					// Created in onClick on the main thread, so the reply updates views there.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
		
							// 如果没有出现异常
							if (msg.what == 1) {
								// Totals change locally instead of being refetched. For example,
								// totalMoney "20.0", price 5.0 and changeNum -1 give 20.0 + (-1 ×
								// 5.0) = 15.0, which is both displayed and stored back in
								// drugInfo.
								int totalamount = Integer.valueOf(drugInfo.getTotalAmount());
								
								drug_amount.setText((amountOld + changeNum) + "");
									shoppingcar_num
									.setText((changeNum + totalamount) + "");							
								drugInfo.setTotalAmount(changeNum + totalamount);
								drugs_price.setText("￥："
										+ ((Double.valueOf(drugInfo.getTotalMoney())) + (changeNum)
												* Double.valueOf(drugInfo.getSalePrice())));
								
								drugInfo.setTotalMoney(String.valueOf((Double.valueOf(drugInfo.getTotalMoney())) + (changeNum) * (Double.valueOf(drugInfo.getSalePrice()))));
								// arg1 carries the cart id returned by the server; later saves
								// send it back through cart.setId, so they address the same cart
								// entry.
								drugInfo.setCartId(msg.arg1+"");//cart_id
							} else {
								// On failure msg.obj holds either the server message or the
								// exception text.
								AppConstant.ToastMessage(activity,"" + msg.obj);
							}
						}
					};
		
					new Thread() {
						public void run() {
		
							// The thread prepares a Looper, then quits it before calling loop, so
							// loop returns at once and the thread ends after sending its one
							// message.
							Looper.prepare();// 给当前线程初始化Looper
		
							Message msg = new Message();
		
							try {
								// 与网络连接
								ShoppingCart cart = new ShoppingCart();
								cart.setDrugId("" + drugInfo.getDrugId());
								// The server receives the new absolute amount, not the change: old
								// 2 plus 1 sends 3.
								cart.setAmountForInput((long) (changeNum + amountOld));
								cart.setIsMHJ(drugInfo.getIsMHJ());
								cart.setLimitNum(drugInfo.getLimitNum());
								cart.setId(drugInfo.getCartId());
								Base result = ShoppingCartApi.saveShopCart_New(user, cart, 1);
		
								// Exceptions set what to -10 or 500 instead; neither is 1, so the
								// handler shows the message as a toast.
								msg.what = result.getResult();
								msg.obj = result.getMessage();
								if(msg.what==1){
									msg.arg1 = Integer.valueOf(result.getInfo_out_1());								
								}
								
							} catch (HttpHostConnectException e) {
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
		
					}.start();
				}

			}
		

		}
	}
	
	/**
	 * oldPosition is the dot currently highlighted; each selection clears it and highlights the
	 * new one.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// Keeping currentItem in step with manual swipes makes the timer continue from the
			// page the user chose.
			currentItem = position;
			ImageView oldDot = (ImageView) dots.getChildAt(oldPosition);
			oldDot.setImageResource(R.drawable.dot_new_unselected);
			ImageView newDot = (ImageView) dots.getChildAt(position);
			newDot.setImageResource(R.drawable.dot_new_selected);

			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll. positionOffset:Value from [0, 1) indicating
		 * the offset from the page at position. positionOffsetPixels:Value in
		 * pixels indicating the offset from position.
		 */

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Runs on the executor thread, so it only advances the index and hands the page change to the
	 * main-thread handler. With 3 pages, index 2 wraps to (2 + 1) % 3 = 0.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Any message moves the pager to currentItem; the collection listener also uses this handler
	 * to run its result on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 收藏/取消收藏
	 */
	private class collectionOnClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The request type comes from the current favourite flag: -1 removes the favourite, 1
			// adds it.
			if (drugInfo.getIsFavorite() == 1) {
				collectionType = -1;
			} else {
				collectionType = 1;
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Preset before the call, so a reply that never arrives still leaves an
						// error string to show.
						msgContent = R.string.msg_coll_error;
						rs = null;

						rs = MyCollectionDataApi.collection_New(user, drugInfo.getDrugId(), collectionType + "");

						msgContent = rs.getResult();
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
						msgContent = R.string.msg_abnormal_net2work;
					} catch (Exception e) {
						e.printStackTrace();
						msgContent = R.string.msg_abnormal_network;
					} finally {
						// Posted from finally, so the user gets a toast whether the call succeeded
						// or threw.
						handler.post(new Runnable() {
							public void run() {
								if (1 == msgContent) {
									if (collectionType == -1) {
										// The icon and drugInfo's flag change together, so the
										// next tap sends the opposite request.
										drug_collection.setImageResource(R.drawable.sc1);
										drugInfo.setIsFavorite(0);
									} else {
										drug_collection.setImageResource(R.drawable.sc);
										drugInfo.setIsFavorite(1);
									}
								}

								// The server's message is preferred; without a reply, the string
								// resource in msgContent is shown instead.
								Toast.makeText(DrugInfoActivity_New.this, rs != null ? rs.getMessage() : getString(msgContent), 0).show();
							}
						});
					}
				}
			}).start();
		}
	}
}
