/*
 * Shows the signed-in user's medication reminders in a list and lets the user open one for
 * editing, add a new one, or delete checked ones in bulk. Loading and deleting each run on a
 * worker thread. That thread writes the shared fields remindListData, result and msgContent, then
 * posts to xHandler, which runs on the main thread and picks the alert, toast or list view from
 * those fields. A message with what 2 marks a delete outcome; any other message marks a load. The
 * top button's label doubles as the edit-mode flag: it switches the bottom button between adding
 * and deleting and rebuilds the adapter with IsEdit.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.DrugUseRemindAdapter;
import com.alnovan.android.common.DBException;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.dao.PatientDao;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.netapi.UseRemindDataApi;
import com.alnovan.android.support.ProcessResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DrugUseRemindActivity_New extends FrameActivity_New {

	
	private ImageView backBtn;
	private TextView topHeadTextv;
	private ListView list_drugUseRemind;
	
	private Button topbar_btn;//编辑
	private LinearLayout button_menu;
	private ImageView button_menu_img;
	private TextView button_menu_text;//新增提醒跳转
	private RelativeLayout rl_nullUseRemind;
	
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Set to 2 by xHandler when a load or delete leaves the list null or empty.
	 */
	private int rs = 999;//默认中间值
	private List<Remind> remindListData;
	private DrugUseRemindAdapter adapter;
	private ProgressDialog processProgress;
	private ProcessResult processResult;
	/**
	 * Passed to every adapter setAdapter builds; true while the top button reads "完成".
	 */
	private Boolean IsEdit = false;
	private int totalCnt;
	private Map<String, Object> resultMap;
	/**
	 * Status written by the worker threads and read by xHandler: 1 success, 0 a failed load, -10 a
	 * host connection failure, 500 a failed delete, or whatever code the server's rs object
	 * carries after a load.
	 */
	private int result;
	private String msgContent;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drug_usereminder);
        IsLogin();
        findView();
        bindEvent();
		// Assigned before the first load starts, because xHandler calls it when that load reports
		// back.
		processResult = ProcessResult.getInstants(this);
		initUseRemindList();
	}
	
	private void initUseRemindList(){
		// The dialog stays up until xHandler dismisses it after the load message arrives.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread() {
			public void run() {
				// Gives this worker thread a message queue. Looper.loop below returns at once, as
				// the looper is quit before it runs.
				Looper.prepare();

				remindListData = getRemindListData();

				// An empty message has what 0, so xHandler treats it as a load rather than a
				// delete result.
				Message msg = new Message();
				xHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	
	private List<Remind> getRemindListData() {
		List<Remind> remindList = new ArrayList<Remind>();
		try {
			// Preset to success, so a null result map, which keeps the empty list, reads as a
			// successful load of zero reminders.
			result = 1; //成功
			PatientDao patientDao = DaoFactory.getPatientDao(this);
			patientDao.queryPatientMapByLoginName(user
					.getLoginName());
			resultMap = UseRemindDataApi.queryUseRemind(user, "");
			if (resultMap != null) {
				remindList = (List<Remind>) resultMap.get("remindList");
				// The map must hold totalCnt and rs; if either is missing, the
				// NullPointerException is caught below and result becomes 0.
				totalCnt = Integer.parseInt(resultMap.get("totalCnt").toString());
				result = ((Base) resultMap.get("rs")).getResult();
				msgContent = ((Base) resultMap.get("rs")).getMessage();
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10;
		}catch (Exception e) {
			e.printStackTrace();
			result = 0; // 失败
		}
		return remindList;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so handleMessage may touch views even though worker threads send the messages.
	 */
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Steps back one index after each removal so the element that slid into the gap is
			// checked too. For example, with rows 0 and 1 both checked, removing row 0 moves row 1
			// to index 0, and i-- brings the loop back to 0.
			if (msg.what == 2 && msg.arg1 == 1 && remindListData != null) {// 删除成功后移除已选项
				for (int i = 0; i < remindListData.size(); i++) {
					if (remindListData.get(i).getIsCheck()) {
						remindListData.remove(i);
						i--;
					}
				}
				adapter.notifyDataSetInvalidated();
			}
			// Error codes are checked before the list, so a failed delete shows the alert with
			// every checked row still in place. A result of 0 has no branch of its own, so the
			// empty list from a failed load ends in the rs = 2 branch.
			if (result == 500) {
				processResult.showAlert(500);
			} else if (result == -10) {
				processResult.showAlert(-10);
			}else if (remindListData == null || remindListData.size() == 0) {
				rs = 2;
			} else {
				// After a delete the adapter was already told of the removals above, so only
				// msgContent is toasted.
				if (msg.what == 2) {// 删除后提示结果
					int messageArg  = msg.arg1;
					Toast.makeText(DrugUseRemindActivity_New.this, msgContent, Toast.LENGTH_SHORT).show();
				}else{
					processResult.hideAlert();
					setAdapter();
					list_drugUseRemind.setVisibility(View.VISIBLE);
					rl_nullUseRemind.setVisibility(View.GONE);
				}
			}
			// Also runs for delete outcomes, for which no new dialog was opened.
			if (processProgress != null){
				processProgress.dismiss();
			}
		}
	};
	
	/**
	 * Rebuilt rather than refreshed so rows pick up the current IsEdit. The adapter shares
	 * remindListData, so rows removed after a delete show in it.
	 */
	private void setAdapter() {
		adapter = new DrugUseRemindAdapter(remindListData,
				DrugUseRemindActivity_New.this, R.layout.listitem_drug_use_remind,IsEdit);
		list_drugUseRemind.setAdapter(adapter);
		// remindListData is read at click time, so the position matches the adapter sharing that
		// list. onActivityResult ignores request code 60 and reloads only on result code 152.
		list_drugUseRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击更新用药提醒
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("edit", true);
						intent.putExtra("remind", (Serializable) remindListData.get(position));
						intent.setClass(DrugUseRemindActivity_New.this, AddDrugUseRemindActivity.class);
						startActivityForResult(intent, 60);
					}
				});
	}
	
	private void findView() {
		list_drugUseRemind = (ListView)findViewById(R.id.list_drugUseRemind);
		topbar_btn = (Button)findViewById(R.id.topbar_btn);
		topbar_btn.setVisibility(View.VISIBLE);
		topbar_btn.setText("编辑");
		button_menu_img = (ImageView)findViewById(R.id.button_menu_img);
		button_menu_text = (TextView)findViewById(R.id.button_menu_text);
		button_menu = (LinearLayout)findViewById(R.id.button_menu);
		rl_nullUseRemind = (RelativeLayout)findViewById(R.id.rl_nullUseRemind);
	}
	
	private void bindEvent() {
		
		//编辑按钮
		topbar_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode is allowed even with no rows, so after deleting every reminder
				// the user can still press "完成" to return.
				if((remindListData!=null && remindListData.size() != 0) || topbar_btn.getText().toString().equals("完成")){//数量不为零或者点击完成后
					// The label holds the mode: "编辑" means not editing, so pressing it turns the
					// bottom button into delete and rebuilds the rows in edit mode.
					if(topbar_btn.getText().toString().equals("编辑")){
						topbar_btn.setText("完成");
						button_menu_text.setText("删除提醒");
						button_menu_text.setTextColor(getResources().getColor(R.color.word_color_2));
						button_menu_img.setImageResource(R.drawable.icon_delete);
						IsEdit = true;
						setAdapter();
					}else{
						topbar_btn.setText("编辑");
						button_menu_text.setText("新增提醒");
						button_menu_text.setTextColor(getResources().getColor(R.color.back_color));
						button_menu_img.setImageResource(R.drawable.icon_add2);
						IsEdit = false;
						setAdapter();
					}
				}else{//数量位0
					list_drugUseRemind.setVisibility(View.GONE);
					rl_nullUseRemind.setVisibility(View.VISIBLE);
				}
			}
		});
		//底部按钮(新增  或者  删除)
		button_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the label set by the top button, so the bottom button adds outside edit
				// mode and deletes inside it.
				if(button_menu_text.getText().toString().equals("新增提醒")){//新增用药提醒
					Intent intent = new Intent();
					intent.setClass(DrugUseRemindActivity_New.this, AddDrugUseRemindActivity.class);
					startActivityForResult(intent, 60);
				}else{
					String useRemindIds="";
					if(remindListData!=null && remindListData.size() != 0){
						// Checked rows are removed once the server confirms the deletion. The ids
						// are comma-joined, e.g. checked ids 5 and 9 give "5,9".
						for (int i = 0; i < remindListData.size(); i++) {
							if (remindListData.get(i).getIsCheck()) {
								if (useRemindIds.equals(""))
									useRemindIds += remindListData.get(i).getDrugRemindId() + "";
								else
									useRemindIds += "," + remindListData.get(i).getDrugRemindId();
						    }
					 }
					// Called even when nothing is checked, with "". Runs off the UI thread.
					final String ids = useRemindIds;
					// Keeps the network call off the main thread; deleteItems reports back through
					// xHandler.
					new Thread() {
						public void run() {
							deleteItems(ids);
						}
					}.start();
					}
				}
			}
		});
	}
	
	//新增或编辑提醒返回后刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 152 from the add or edit screen triggers a full reload with a new progress
		// dialog; any other code leaves the list as it is.
		if(resultCode == 152){
			initUseRemindList();//初始化列表数据
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * The local result shadows the field. Only the field reaches xHandler: 500 or -10 there routes
	 * to the alert, and success sets it to 1. A DBException changes neither
	 * the field nor msgContent.
	 */
	public void deleteItems(String useRemindIds) {

		boolean result = false;
		try {
			if(UseRemindDataApi.removeUseRemind(user, useRemindIds)) {
				result = true;
				this.result = 1;
				msgContent = getResources().getString(R.string.delete_success);
			} else {
				this.result = 500;
			}
		} catch (DBException e) {
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			this.result = -10; //服务器错误
			e.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		} catch (Exception e) {
			this.result = 500; // 服务器错误
			e.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		}
		// obtainMessage targets xHandler, so sendToTarget queues the message on the main thread
		// even though this method runs on a worker thread.
		Message message = xHandler.obtainMessage();
		message.what = 2;
		message.arg1 = result ? 1 : 0;
		message.sendToTarget();
	}
		
	@Override
	protected void onResume() {
		// The back arrow and title are bound on every resume, before super.onResume runs.
		backBtn = (ImageView) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		topHeadTextv = (TextView) findViewById(R.id.topbar_name);
		topHeadTextv.setText(R.string.drug_use_topname);
		topHeadTextv.setVisibility(View.VISIBLE);
		super.onResume();
		
	}
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key are ignored.
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish(); // 退出
		}
		return false;
	};

}
