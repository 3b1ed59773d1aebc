/*
 * Binds a user's collected drugs to rows showing image, name and sale price, plus a selection
 * checkbox shown only when showCheck is true. Views are recycled through a ListItemViewCache tag.
 * The checkbox writes its state back into the Drug, so each Drug in mData carries its own
 * selection across scrolling.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.netapi.JsonDataApi;

import java.util.List;

public class DrugsCollectionAdapter extends BaseAdapter {
	
	LogFactory logger = LogFactory
			.getLogger(JsonDataApi.class);
	private Context mContext;
	private List<Drug>mData;
	/**
	 * Decides whether the checkbox column is visible; it is set once in the constructor.
	 */
	private Boolean showCheck;


	static class ListItemViewCache {
		public LinearLayout ll_check;
		public CheckBox Is_check;
		public ImageView img_drugImg;
		public TextView tv_drugName;
		public TextView tv_drugPrice;
		
	}

	public DrugsCollectionAdapter(Context mContext, List<Drug> mData,Boolean showCheck) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		this.showCheck = showCheck;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_drugs_collection, null);
			ListItemViewCache viewCache = new ListItemViewCache();			
			viewCache.ll_check = (LinearLayout)convertView.findViewById(R.id.ll_check);	
			viewCache.Is_check = (CheckBox)convertView.findViewById(R.id.Is_check);
			viewCache.img_drugImg = (ImageView) convertView.findViewById(R.id.img_drugImg);
			viewCache.tv_drugName = (TextView)convertView.findViewById(R.id.tv_drugName);
			viewCache.tv_drugPrice =(TextView) convertView.findViewById(R.id.tv_drugPrice);
			convertView.setTag(viewCache);
		}

		ListItemViewCache cache = (ListItemViewCache) convertView.getTag();		
		final Drug data = mData.get(position);	
		// Both branches set visibility because a recycled row may carry the other state.
		if(showCheck){
			cache.ll_check.setVisibility(View.VISIBLE);
		}
		else{
			cache.ll_check.setVisibility(View.GONE);
		}
		// Reapplies the Drug's stored selection to the possibly recycled checkbox.
		cache.Is_check.setChecked(data.isChecked());
		ImageLoaderHelper.displayImage(data.getDrugImg(), cache.img_drugImg);
		cache.tv_drugName.setText(data.getDrugName().toString());
		cache.tv_drugPrice.setText(data.getSalePrice());
		
		// Reattached on each bind so it updates the Drug at this row's position; findViewById on
		// the CheckBox returns the CheckBox itself.
		cache.Is_check.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				Drug drugInfo = mData.get(position);
				drugInfo.setChecked(((CheckBox)view.findViewById(R.id.Is_check)).isChecked());
				
			}
		});
		
		return convertView;
	}


	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Drug itself; assumes mData is non-null and the position is in range.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
