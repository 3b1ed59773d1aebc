/*
 * Base for screens with the four-tab bottom menu. onCreate loads the cached user and the shared
 * preferences, then calls the subclass init, which sets the layout, and only then binds the menu.
 * Each tab opens its screen reordered to front and, while isActivityFinish is 1, finishes the
 * current screen. While resumed, isForeground is true and a receiver shows pushed custom messages
 * as toasts.
 */
package com.alnovan.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.domain.User;

/**
 * 带底部菜单的基础Activity（登录判断、加载对话框同CommonActivity）
 * 子类在init中设置自己的布局；布局中包含include_bottom_menu_new时，底部菜单在首页、商品、购物车、我的之间切换。
 */
public abstract class FrameActivity_New extends CommonActivity {

	/** 当前是否有本类的界面在前台（PushReceiver据此决定是否广播自定义消息） */
	public static boolean isForeground = false;

	protected SharedPreferences uyaoSharedPreferences;

	/** 1 显示底部菜单，0 隐藏 */
	protected Integer isMenuShow = 1;

	/** 1 点底部菜单打开别的界面时关闭当前界面，0 保留 */
	protected Integer isActivityFinish = 1;

	// 底部菜单按钮及其打开的界面
	private static final int[] MENU_BUTTON_IDS = { R.id.ib_home, R.id.ib_product, R.id.ib_shopcart, R.id.ib_my };
	/**
	 * Paired by index with MENU_BUTTON_IDS, so both arrays must keep the same length and order.
	 */
	private static final Class<?>[] MENU_SCREENS = { HomeActivity_New.class, DrugListActivity_New.class,
			ShopcartActivity_New.class, PersonalCenterActivity_New.class };

	// 推送的自定义消息：界面在前台时显示
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra(AppConstant.KEY_MESSAGE);
			// A missing or empty message shows nothing.
			if (message != null && !message.equals("")) {
				AppConstant.ToastMessage(FrameActivity_New.this, message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子类在init中就会用到登录用户和配置
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		isLogin = user != null;
		uyaoSharedPreferences = getSharedPreferences(AppConstant.SHARED_PREFERENCE_NAME, MODE_PRIVATE);

		init(savedInstanceState);

		// Must follow init, because findViewById finds the menu only after the subclass has set
		// its layout.
		initBottomMenu();
	}

	/**
	 * 子类在此设置布局并初始化
	 */
	protected abstract void init(Bundle savedInstanceState);

	/**
	 * 设置底部菜单
	 * @param isActivityFinish 1 切换界面时关闭当前界面
	 * @param isMenuShow 1 显示底部菜单，0 隐藏
	 */
	protected void frushDataFirst(Integer isActivityFinish, Integer isMenuShow) {
		// The click listeners read isActivityFinish when clicked, so a call after onCreate still
		// changes tab behaviour. Visibility is applied at once when the menu exists.
		this.isActivityFinish = isActivityFinish;
		this.isMenuShow = isMenuShow;
		View menu = findViewById(R.id.bottomBtnGroup);
		if (menu != null) {
			menu.setVisibility(isMenuShow == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 布局中有底部菜单时绑定按钮，并选中当前界面对应的按钮
	 */
	private void initBottomMenu() {
		View menu = findViewById(R.id.bottomBtnGroup);
		// Layouts without the menu group get no bindings.
		if (menu == null) {
			return;
		}
		menu.setVisibility(isMenuShow == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < MENU_BUTTON_IDS.length; i++) {
			// Once the group exists, each of the four button ids must be present in the layout.
			View button = findViewById(MENU_BUTTON_IDS[i]);
			final Class<?> screen = MENU_SCREENS[i];
			// Only the button whose screen is exactly this class is selected. A subclass of a menu
			// screen selects none.
			button.setSelected(screen == getClass());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab of the current screen does nothing.
					if (screen == FrameActivity_New.this.getClass()) {
						return;
					}
					Intent intent = new Intent(FrameActivity_New.this, screen);
					// 已打开的界面提到前面，不再新建
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					if (isActivityFinish == 1) {
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// Registered here and removed in onPause, so each register has one matching unregister.
		// Messages that arrive while paused are not shown.
		registerReceiver(messageReceiver, new IntentFilter(AppConstant.ACTION_RECEIVED_MESSAGE));
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		unregisterReceiver(messageReceiver);
		super.onPause();
	}
}
