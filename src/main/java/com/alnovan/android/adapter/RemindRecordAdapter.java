/*
 * Shows RemarkInfo entries as rows of reminder text and creation date, inflating the layout id
 * given at construction and keeping the two text views in a ViewHoder tag for reuse.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.RemarkInfo;

import java.util.List;

public class RemindRecordAdapter extends BaseAdapter {
	private List<RemarkInfo> remarkInfoList;
	Context mContext;
	/**
	 * Layout id inflated for each new row; it must contain remindContentTv and createDateTV, or
	 * the holder fields are null.
	 */
	int resource;

	public RemindRecordAdapter(List<RemarkInfo> remarkInfoList, Context context,
			int resource) {
		super();
		this.remarkInfoList = remarkInfoList;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return remarkInfoList == null ? 0 : remarkInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the RemarkInfo, and getItemId likewise uses the
		// position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// Only a fresh row is inflated and wired; a recycled row reuses the holder from its tag,
		// and both paths then overwrite both texts.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.remindContentTv = (TextView) convertView
					.findViewById(R.id.remindContentTv);
			hoder.createDateTV = (TextView) convertView
					.findViewById(R.id.createDateTV);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		RemarkInfo remarkInfo = remarkInfoList.get(position);
		hoder.remindContentTv.setText(remarkInfo.getRemarkInfoContent());
		hoder.createDateTV.setText(remarkInfo.getCreateDate());
		return convertView;
	}

	static class ViewHoder {
		TextView remindContentTv, createDateTV;
		
	}

}
