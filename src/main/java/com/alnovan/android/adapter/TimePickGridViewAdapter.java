/*
 * Shows each RemindDetail in the list as a grid button labelled with its remind time, and opens
 * TimePickActivity to edit that entry when the button is tapped. The picker is started through the
 * hosting AddDrugUseRemindActivity, so the result comes back to that activity under request code
 * 60. Recycled rows keep their Button in a Holder tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valberen.android.R;
import com.alnovan.android.activity.AddDrugUseRemindActivity;
import com.alnovan.android.activity.TimePickActivity;
import com.alnovan.android.domain.RemindDetail;

import java.io.Serializable;
import java.util.List;

public class TimePickGridViewAdapter extends BaseAdapter{
	private List<RemindDetail> data=null;
	private Context context=null;
	private LayoutInflater inflater=null;
	private AddDrugUseRemindActivity activity;
	/**
	 * The context builds the inflater and the Intent, while the activity starts the picker so that
	 * it receives the result.
	 */
	public TimePickGridViewAdapter(Context context, List<RemindDetail> data,
			AddDrugUseRemindActivity activity) {
		super();
		this.data = data;
		this.context = context;
		this.activity=activity;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the RemindDetail, so callers that need the entry
		// must index data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_useremind_timepickl, null);
			holder = new Holder();
			
		    holder.btn_timePick = (Button)convertView.findViewById(R.id.btn_timePick);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		holder.btn_timePick.setText(data.get(position).getRemindTime());
		// The listener is set on every bind, because a recycled button still carries the listener
		// for the position it showed before.
		holder.btn_timePick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TimePickActivity.class);
				// The entry is passed under "remindDetail" and IsEdit is set to true, so the
				// picker gets an existing entry to edit.
				intent.putExtra("remindDetail", (Serializable)data.get(position));
				intent.putExtra("IsEdit", true);
				activity.startActivityForResult(intent, 60);
			}
			});
		return convertView;
	}
	private class Holder {
		public Button btn_timePick = null;
	}
}
