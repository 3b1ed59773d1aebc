/*
 * Lists out-of-stock registrations, each row carrying a delete icon. The icon asks for
 * confirmation, and delRecord then calls the server on a worker thread. The worker sends a Message
 * to a Handler made in delRecord: its what is the server's result code, or -10 for a failed
 * connection and 500 for any other exception. Only what == 1 removes the record from mData and
 * refreshes through the adapter passed to setAdapter, so setAdapter must be called before a delete
 * can succeed, or that refresh throws NullPointerException.
 */
package com.alnovan.android.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.OosRecord;
import com.alnovan.android.netapi.CommonDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 我的缺货登记列表：每行显示商品名称、备注、登记时间和回复情况，行内删除按钮删掉这条登记。
 * 点击行打开详情由AskProductFragment_Product处理。
 * 删除成功后从列表移除并刷新，刷新用的是setAdapter传入的适配器（即本身）
 */
public class OosRecordAdapter extends BaseAdapter {
	private FragmentActivity activity;
	private List<OosRecord> mData;
	/**
	 * Set through setAdapter and used only to call notifyDataSetChanged after a successful delete.
	 */
	private OosRecordAdapter adapter;
	/**
	 * The Handler reads this field when a result arrives, so it cancels whichever dialog was
	 * stored most recently.
	 */
	private CustomProgressDialog dialog;

	public OosRecordAdapter(FragmentActivity activity, List<OosRecord> data) {
		this.activity = activity;
		this.mData = data;
	}

	public void setAdapter(OosRecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewCache cache;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_oos_record_list, null);
			cache = new ItemViewCache();
			cache.productName = (TextView) convertView.findViewById(R.id.productName);
			cache.remark = (TextView) convertView.findViewById(R.id.remarks);
			cache.createDate = (TextView) convertView.findViewById(R.id.createDateTv);
			cache.stateName = (TextView) convertView.findViewById(R.id.tv_stateName);
			cache.delBtn = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(cache);
		} else {
			cache = (ItemViewCache) convertView.getTag();
		}
		// Declared final so the delete listener made for this row captures this record; the
		// listener is replaced on every bind, so a recycled row's icon deletes the record the row
		// now shows.
		final OosRecord record = mData.get(position);
		cache.productName.setText(record.getProductName());
		cache.remark.setText(record.getRemark());
		cache.createDate.setText(record.getCreateDate());
		// 有回复时间即药店已回复
		if (record.getReplyDate() == null || record.getReplyDate().equals("")) {
			cache.stateName.setText("等待药店回复");
		} else {
			cache.stateName.setText("已回复 " + record.getReplyDate());
		}
		cache.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setTitle("提示").setMessage("您是否确定删除该缺货登记？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// The confirm dialog is closed before delRecord shows its progress
								// dialog.
								d.cancel();
								delRecord(record);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								d.cancel();
							}
						}).show();
			}
		});
		return convertView;
	}

	/**
	 * 删除缺货登记：后台返回1才从列表移除
	 */
	private void delRecord(final OosRecord record) {
		// This runs on the UI thread because it is called from the dialog's click callback.
		dialog = new CustomProgressDialog(activity, "执行中、、", R.anim.frame);
		dialog.show();
		// A Handler made with no arguments binds to the current thread's Looper, here the UI
		// thread, so handleMessage may safely touch mData, the adapter and the dialog.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.cancel();
				if (msg.what == 1) {
					// Removal is by object rather than index, so the record goes even if rows have
					// shifted since the tap.
					mData.remove(record);
					adapter.notifyDataSetChanged();
					AppConstant.ToastMessage(activity, "删除成功");
				} else {
					// Every code other than 1, including the -10 and 500 set below, is passed on
					// in the Message to showErrorMsg.
					AppConstant.showErrorMsg(msg, activity);
				}
			}
		};
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					Base result = CommonDataApi.delOosRecord(record);
					// The server's code is passed through unchanged, so the value 1 returned here
					// is what the Handler treats as success.
					msg.what = result.getResult();
					msg.obj = result.getMessage();
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					// -10 marks a connection to the host that could not be made; the message text
					// comes from string resources.
					msg.what = -10;
					msg.obj = activity.getResources().getString(R.string.msg_abnormal_network);
				} catch (Exception e) {
					e.printStackTrace();
					// 500 covers every other exception, including a null result from delOosRecord,
					// since getResult on null throws.
					msg.what = 500;
					msg.obj = activity.getResources().getString(R.string.msg_abnormal_net2work);
				}
				// The list is changed only on the UI thread; the worker just hands over this
				// Message.
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 对itemView中的控件进行缓存，提高运行效率
	 */
	private static class ItemViewCache {
		public TextView productName;
		public TextView remark;
		public TextView createDate;
		public TextView stateName;
		public ImageView delBtn;
	}
}
