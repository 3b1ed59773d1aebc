/*
 * Shows past search terms, one per row, using the layout resource supplied by the caller and each
 * SeachType's getContext text. Row text views are cached in a Holder tag. Because the list is held
 * by reference, an update takes effect on the next notifyDataSetChanged.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.SeachType;

import java.util.List;

/**
 * 搜索历史适配器：每行显示一条搜过的词（SeachType.getContext()）。
 * 历史为空时DrugSeachActivity传入的列表可能是null，此时不显示行
 */
public class SeachHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<SeachType> mData;
	private int resource;

	/**
	 * The arguments come in the order list, context, layout id.
	 */
	public SeachHistoryAdapter(List<SeachType> data, Context context, int resource) {
		this.mData = data;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		Holder holder;
		if (convertView == null) {
			// The supplied layout needs a tv_name view; without it the setText below throws
			// NullPointerException.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each bind reads the term at this position from the shared list.
		holder.tv_name.setText(mData.get(position).getContext());
		return convertView;
	}

	private static class Holder {
		TextView tv_name;
	}
}
