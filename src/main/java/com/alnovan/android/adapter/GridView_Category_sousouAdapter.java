/*
 * Shows the type name of each SeachType in a grid cell inflated from the fixed layout
 * pop_drop_item_sousou. It keeps the caller's list by reference and caches each cell's text view
 * in a Holder tag so that recycled cells skip the lookup.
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
 * 药品列表“过滤”下拉菜单的格子（特价促销、推荐专区、旅途必备），每格显示SeachType的名称
 */
public class GridView_Category_sousouAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SeachType> mData;

	public GridView_Category_sousouAdapter(Context context, List<SeachType> data) {
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
			// The layout is fixed here, unlike the category adapter, which takes its layout from
			// the caller.
			convertView = inflater.inflate(R.layout.pop_drop_item_sousou, null);
			holder = new Holder();
			holder.gridview_text = (TextView) convertView.findViewById(R.id.gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The type name of the item at this position is read on every bind, so changes to the list
		// appear after notifyDataSetChanged.
		holder.gridview_text.setText(mData.get(position).getTypeName());
		return convertView;
	}

	private static class Holder {
		TextView gridview_text;
	}
}
