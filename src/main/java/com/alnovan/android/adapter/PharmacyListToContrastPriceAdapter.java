/*
 * Binds a list of DrugStores to pharmacy rows for price comparison. Each row is inflated once and
 * its child views are cached in an ItemViewCache stored as the view's tag. getView reads that
 * cache back for recycled rows, so the tag must always hold an ItemViewCache.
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
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.DrugStores;

import java.util.List;

public class PharmacyListToContrastPriceAdapter extends BaseAdapter {

		private List<DrugStores> drugStoresList;
		private Context mContext;
		
		/**
		 * Holds the row's child views so a recycled row skips findViewById; one instance lives in
		 * the tag of each inflated row.
		 */
		private static class ItemViewCache {
			
			public ImageView sign;
			public TextView pharmacyName;
			public TextView pharmacyPrice;
			public TextView pharmacyAddr;
			public TextView pharmacyTel;
			
		}

		public PharmacyListToContrastPriceAdapter(List<DrugStores> data, Context context) {
			super();
			mContext= context;
			this.drugStoresList = data;
		}

		@Override
		public int getCount() {
			// A null list shows as empty rather than throwing; getView indexes this same list, so
			// its size must match what the list view last saw.
			return drugStoresList == null ? 0 : drugStoresList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_pharmacy_list_to_contrast_price,null);
				ItemViewCache viewCache = new ItemViewCache();
				viewCache.sign = (ImageView) convertView.findViewById(R.id.yu_sign);
				viewCache.pharmacyName = (TextView) convertView.findViewById(R.id.pharmacyName);
				viewCache.pharmacyPrice = (TextView) convertView.findViewById(R.id.pharmacyPrice);
				viewCache.pharmacyAddr = (TextView) convertView.findViewById(R.id.pharmacyAddr);
				viewCache.pharmacyTel = (TextView) convertView.findViewById(R.id.pharmacyTel);
				convertView.setTag(viewCache);
			}
			
			ItemViewCache cache = (ItemViewCache) convertView.getTag();
			DrugStores drugStores = drugStoresList.get(position);
			// Stores with isCol equal to 1 show no price; any other value shows it prefixed with
			// the yuan sign, so a price of 12.5 shows as ￥12.5.
			if(drugStores.getIsCol() == 1){
				cache.sign.setImageResource(R.drawable.yu_sign_green_list);
				cache.pharmacyPrice.setVisibility(View.GONE);
			}else{
				cache.sign.setImageResource(R.drawable.yu_sign_green_list);
				// recycled rows may have the price hidden
				cache.pharmacyPrice.setVisibility(View.VISIBLE);
				cache.pharmacyPrice.setText("￥"+drugStores.getPrice());
			}
			
			
			cache.pharmacyName.setText( drugStores.getStoreName());
			// Address and phone pass a fixed placeholder as the fallback argument of
			// StringUtil.getString.
			cache.pharmacyAddr.setText(StringUtil.getString(drugStores.getAddr(),"暂无" ));
			cache.pharmacyTel.setText(StringUtil.getString(drugStores.getTel(), "暂无"));
			return convertView;
		}
}
