/*
 * Lists saved addresses and returns the tapped one to the hosting activity. Each row shows
 * receiver, phone and address, with default addresses prefixed by a marker label. A click marks
 * the row's radio image, puts the AddressInfo in an Intent under addressInfo, sets result code 300
 * and finishes the activity.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.SelectAddressActivity;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
	List<AddressInfo> mData;
	Context mContext;
	int resource;

	public SelectAddressAdapter(List<AddressInfo> data, Context context,
			int resource) {
		super();
		this.mData = data;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_recivePeople = (TextView) convertView.findViewById(R.id.tv_recivePeople);
			hoder.tv_reciveAddress = (TextView) convertView.findViewById(R.id.tv_reciveAddress);
			hoder.tv_recivePhone = (TextView) convertView.findViewById(R.id.tv_recivePhone);
			hoder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
			hoder.ll_selectAddress = (LinearLayout) convertView.findViewById(R.id.ll_selectAddress);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		/**
		 * <p>1-默认,0-非默认
		 * 
		 */
		AddressInfo address = (AddressInfo) mData.get(position);
		// isDefault is parsed as an int, so a non-numeric value throws NumberFormatException; only
		// 1 and 0 set the address text, and 1 adds the default marker in front of it.
		if (1==Integer.parseInt(address.getIsDefault())) {
			hoder.tv_reciveAddress.setText("[默认地址]"+address.getAddress());
		}else if(Integer.parseInt(address.getIsDefault())==0){
			hoder.tv_reciveAddress.setText(address.getAddress());
		}
		hoder.tv_recivePeople.setText(address.getReceiver());
		hoder.tv_recivePhone.setText(address.getTel());
		// The row's selection image rides on the clickable layout's tag so the listener can reach
		// it through v.
		hoder.ll_selectAddress.setTag(hoder.iv_select);
	
		hoder.ll_selectAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((ImageView)v.getTag()).setBackgroundResource(R.drawable.radio_select);
				
				// mContext must be a SelectAddressActivity, or this cast throws ClassCastException
				// when the row is clicked.
				SelectAddressActivity activity = (SelectAddressActivity)mContext;
				
				Intent intent = new Intent();
				// position is final and captured, so the listener returns the item bound when it
				// was set; each bind replaces the previous listener on a recycled row.
				intent.putExtra("addressInfo", mData.get(position));
				activity.setResult(300, intent);
				
				activity.finish();
			}
		});
		return convertView;
		
	}

	static class ViewHoder {
		TextView tv_recivePeople, tv_reciveAddress, tv_recivePhone;
		ImageView iv_select;
		LinearLayout  ll_selectAddress;
		
		
	}

	

}
