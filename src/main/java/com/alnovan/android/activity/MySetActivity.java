/*
 * Settings screen that lists menu entries from a string array resource and offers login or logout.
 * init reads the cached user and intent extras, finds the views, attaches listeners, then fills
 * the list. Tapping an entry either starts an update check or opens WebViewActivity with a type
 * key built from the row's position. The logout button opens LoginActivity directly when no user
 * is logged in; otherwise it asks for confirmation before clearing the stored keys.
 */
package com.alnovan.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UpdateManager;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySetActivity extends FrameActivity_New {

	private TextView tv_topHeadText;
	private RoundCornerListView groupOnelistview;
	// 用户菜单名称的资源
	private String[] menuNames;
	private int[] menuIcoIds;
	/* 获取资源 */
	private Resources res;
	/** 顶部返回按钮 */
	private ImageView iv_navLeft;
	private Button btn_loginout;
	/** 当前登录用户 */
	protected User user;
	private Long patientId;
	@Override
	protected void init(Bundle savedInstanceState) {
		// 设置无标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myset);


		// 获取缓存的登录用户
		user=(User) com.alnovan.android.common.AppCache.get(
				"LOGININFO_OBJ", this);
		// Taken from the "patientId" intent extra, with 0 when the caller did not supply it.
		patientId = getIntent().getLongExtra("patientId", 0);

		// 获取资源
		res = getResources();
		// The order matters: res must be set before setAdapter, since getGroupOnelistData reads
		// the menu array through it, and initConponent must run before registerListener and
		// setAdapter, which use the views it finds.
		initConponent();
		registerListener();
		setAdapter();
	}

	private void setAdapter() {
		groupOnelistview.setAdapter(new SimpleAdapter(this,
				getGroupOnelistData(), R.layout.listitem_about,
				new String[] { "menuName" }, new int[] { R.id.menuName }));
		Utility.setListViewHeightBasedOnChildren(groupOnelistview);
		// 设置点击事件
		groupOnelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UpdateManager manager = new UpdateManager(MySetActivity.this);
				// menuNames is filled by getGroupOnelistData in the same order as the list rows,
				// so position indexes it directly; only the entry whose name equals this literal
				// runs the update check instead of opening a page.
				if (menuNames[position].equals("版本更新")) {
					Toast.makeText(MySetActivity.this,
							R.string.soft_update_checking, Toast.LENGTH_SHORT)
							.show();
					manager.checkUpdate(false);
				} else {
					Map<String, Object> map = (Map<String, Object>) parent
							.getItemAtPosition(position);
					Intent it = new Intent(MySetActivity.this,
							WebViewActivity.class);
					// The type key counts from 1 over all rows, the update entry included:
					// position 0 gives "about1" and position 3 gives "about4".
					it.putExtra("type", "about" + (1 + position));
					startActivity(it);
				}
			}
		});
	}

	private void registerListener() {
		iv_navLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_loginout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null user or an empty login name counts as logged out, so the button goes
				// straight to login with request code 5 and shows no dialog.
				if (null==user||StringUtil.isEmpty(user.getLoginName())) {
					Intent intent= new Intent(MySetActivity.this,LoginActivity.class);
					MySetActivity.this.startActivityForResult(intent,5);
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MySetActivity.this);
					builder.setPositiveButton(R.string.soft_btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming logout removes the three stored keys, drops the
								// in-memory user and login flag, then opens LoginActivity with the
								// same request code 5 and a fade transition.
								dialog.dismiss();
								// 清掉缓存里面的用户信息
								SharedPreferencesUtil.getInstance(
										MySetActivity.this).removeKey("LSTATUS");
								SharedPreferencesUtil.getInstance(
										MySetActivity.this).removeKey("P1");
								SharedPreferencesUtil.getInstance(
										MySetActivity.this).removeKey("P2");
								user = null;
								isLogin=false;
								Intent intent= new Intent(MySetActivity.this,LoginActivity.class);
								MySetActivity.this.startActivityForResult(intent, 5);
								MySetActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
					builder.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(R.string.msg_user_logout);
					builder.show();
				
				}
			}
		});
	}

	private void initConponent() {
		iv_navLeft = (ImageView) findViewById(R.id.back_img);
		iv_navLeft.setVisibility(View.VISIBLE);
		tv_topHeadText = (TextView) findViewById(R.id.topbar_name);
		tv_topHeadText.setText(R.string.menu_settings);
		tv_topHeadText.setVisibility(View.VISIBLE);
		groupOnelistview = (RoundCornerListView) findViewById(R.id.setMenulistviewOne);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
	}

	private List<Map<String, Object>> getGroupOnelistData() {
		// 获取菜单名称
		menuNames = res.getStringArray(R.array.personal_set_menuNames);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuNames.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("menuName", menuNames[i]);
			listItems.add(listItem);
		}
		return listItems;
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on the key-down action alone and just finishes the screen; other keys
		// and other actions fall through to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
