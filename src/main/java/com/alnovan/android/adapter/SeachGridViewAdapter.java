/*
 * Shows one hot search term per grid cell, read from SeachType.getContext and laid out with
 * item_drugseach_hot. The caller's list is held by reference, and each cell's text view is cached
 * in a Holder tag so recycled cells are rebound without another lookup.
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
 * 热门搜索适配器：每格显示一个热词（SeachType.getContext()）
 */
public class SeachGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SeachType> mData;

	public SeachGridViewAdapter(Context context, List<SeachType> data) {
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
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
			// The fixed layout must contain gridview_text, or the setText below throws
			// NullPointerException.
			convertView = inflater.inflate(R.layout.item_drugseach_hot, null);
			holder = new Holder();
			holder.gridview_text = (TextView) convertView.findViewById(R.id.gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The text comes from getContext, not getTypeName as in the category adapters.
		holder.gridview_text.setText(mData.get(position).getContext());
		return convertView;
	}

	private static class Holder {
		TextView gridview_text;
	}
}
