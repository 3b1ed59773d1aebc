/*
 * Binds DrugType entries to category rows showing an image, title and description, recycling views
 * through a ListItemViewCache tag.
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
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.DrugType;

import java.util.List;

public class DrugTypeIndexAdapter extends BaseAdapter {

	private Context mContext;
	private List<DrugType> mData;
	
	public DrugTypeIndexAdapter(Context mContext, List<DrugType> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_product_type_list, null);
			ListItemViewCache viewCache = new ListItemViewCache();
			viewCache.productTypeImage = (ImageView) convertView.findViewById(R.id.productTypeImage);
			viewCache.typeName = (TextView)convertView.findViewById(R.id.typeName);
			viewCache.typeRemark =(TextView) convertView.findViewById(R.id.typeRemark);
			viewCache.imageBorder =(ImageView) convertView.findViewById(R.id.imageBorder);
			convertView.setTag(viewCache);
		}

		ListItemViewCache cache = (ListItemViewCache) convertView.getTag();		
		// Assumes mData is non-null here, because getCount reports 0 for a null list and no rows
		// are requested.
		DrugType data = mData.get(position);
		cache.typeName.setText(data.getTitle());
		cache.typeRemark.setText(data.getContext());
		ImageLoaderHelper.displayImage(data.getShowImg(), cache.productTypeImage);
		// The divider is hidden only on the last row: with 4 types, position 3 gives 3 + 1 == 4
		// and hides it, and the else branch restores it on recycled rows.
		if(position + 1 == mData.size()){
			cache.imageBorder.setVisibility(View.GONE);
		}else{
			cache.imageBorder.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	static class ListItemViewCache {
		public ImageView productTypeImage;
		public TextView typeName;
		public TextView typeRemark;
		public ImageView imageBorder;
		
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the DrugType itself; the position must be in range.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
