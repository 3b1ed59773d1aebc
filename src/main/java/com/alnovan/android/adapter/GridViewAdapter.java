/*
 * Fills a grid from two parallel arrays. The cell count comes from names, and cell i shows
 * icons[i] with names[i], so icons must be at least as long as names. Recycled cells reuse the
 * views cached in a Holder tag.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;

/**
 * 首页9宫格模块适配器：第i格显示icons[i]的图标和names[i]的名称
 */
public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] names;
	private int[] icons;

	public GridViewAdapter(Context context, String[] names, int[] icons) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// A null names array gives an empty grid; icons is not checked here.
		return (names == null) ? 0 : names.length;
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
			convertView = inflater.inflate(R.layout.item_gridmodule, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Position 2 shows icons[2] beside names[2]; an icons array shorter than names throws
		// ArrayIndexOutOfBoundsException at this line.
		holder.image.setImageResource(icons[position]);
		holder.text.setText(names[position]);
		return convertView;
	}

	/**
	 * 对itemView中的控件进行缓存
	 */
	private static class Holder {
		ImageView image;
		TextView text;
	}
}
