/*
 * Shows the type name of each SeachType in a grid cell inflated from a layout resource supplied by
 * the caller. Only one text view per cell is bound, and recycled cells take that view from their
 * Holder tag instead of searching for it again.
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
 * 分类下拉菜单中没有头图的分类格子，同GridView_Category_categoryAdapter，只显示分类名称。
 * resource布局里需有gridview_text
 */
public class GridView_Category_category_NoImgAdapter extends BaseAdapter {
	private List<SeachType> mData;
	private LayoutInflater inflater;
	private int resource;

	public GridView_Category_category_NoImgAdapter(Context context, List<SeachType> data, int resource) {
		this.mData = data;
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid can be attached before the categories load.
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
			// If the supplied layout lacks the id looked up next, findViewById yields null and the
			// setText in the binding step throws NullPointerException.
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.gridview_text = (TextView) convertView.findViewById(R.id.gridview_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The cell shows getTypeName, whereas the search adapters bind getContext.
		holder.gridview_text.setText(mData.get(position).getTypeName());
		return convertView;
	}

	private static class Holder {
		TextView gridview_text;
	}
}
