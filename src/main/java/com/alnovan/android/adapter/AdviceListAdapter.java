/*
 * Shows each DrugStores reply as a row with the store name and content, plus a marker image when
 * the reply was accepted. The context must be an AdviceListAcitivity. Tapping the adopt area asks
 * that activity's ensureAccept about the whole list, then calls accept with the store id and
 * position or shows a toast. Tapping the contact area opens ContactDrugStoresAcitivity with the
 * store's details as extras.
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
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.activity.AdviceListAcitivity;
import com.alnovan.android.activity.ContactDrugStoresAcitivity;
import com.alnovan.android.domain.DrugStores;

import java.util.List;

public class AdviceListAdapter extends BaseAdapter{
	private Context mContext;
	List<DrugStores> mData;
    private int resource;
     public AdviceListAdapter(Context ctx,List<DrugStores> mData,int resource){
    	 this.mContext=ctx;
    	 this.mData=mData;
    	 this.resource=resource;
     }
	@Override
	public int getCount() {
		return (mData==null)?0:mData.size();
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
		// Child views are found only when a row is inflated and are stored in a Holder tag;
		// recycled rows reuse that holder.
		Holder hoder=null;
		if(null==convertView){
			hoder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(resource,null);
			hoder.drugStoreName=(TextView)convertView.findViewById(R.id.drugName);
			hoder.drugStoreReply=(TextView)convertView.findViewById(R.id.drugAnswer);
			hoder.ll_contactDrugStores = (LinearLayout)convertView.findViewById(R.id.ll_contactDrugStores);
			hoder.ll_adopt = (LinearLayout)convertView.findViewById(R.id.ll_adopt);
			hoder.iv_adopt = (ImageView)convertView.findViewById(R.id.iv_adopt);
			convertView.setTag(hoder);
		}else{
			hoder=(Holder)convertView.getTag();
		}
		final DrugStores drugStores=mData.get(position);
		hoder.drugStoreName.setText(drugStores.getStoreName());
		hoder.drugStoreReply.setText(drugStores.getContent());
		// Only the values 1 and 0 change the marker; any other isAccept value leaves a recycled
		// row's marker as it was.
		if(1==drugStores.getIsAccept()){
			hoder.iv_adopt.setVisibility(View.VISIBLE);
		}else if(drugStores.getIsAccept()==0){
			hoder.iv_adopt.setVisibility(View.GONE);
		}
		// Both listeners are rebuilt on every bind, so position and drugStores refer to the row
		// currently shown.
		hoder.ll_adopt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check receives the full mData list, not only this row's record, and accept
				// then gets the id and position of this row.
				if(((AdviceListAcitivity)mContext).ensureAccept(mData)){
					((AdviceListAcitivity)mContext).accept(mData.get(position).getStoresId(), position);
				}else{
					Toast.makeText(mContext, R.string.cant_accept_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});
		hoder.ll_contactDrugStores.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// These extra keys are what ContactDrugStoresAcitivity receives, so a key renamed
				// here alone changes what that activity sees.
				intent.putExtra("storeId", drugStores.getStoresId());
				intent.putExtra("storeName", drugStores.getStoreName());
				intent.putExtra("addr", drugStores.getAddr());
				intent.putExtra("tel", drugStores.getTel());
				intent.putExtra("latitude", drugStores.getLat());
				intent.putExtra("longitude", drugStores.getLng());
				intent.setClass(mContext, ContactDrugStoresAcitivity.class);
				mContext.startActivity(intent);
            }
		});
		return convertView;
	}
	public static  class Holder{
        public TextView drugStoreName;
        public TextView drugStoreReply;
        public LinearLayout ll_contactDrugStores;
        public LinearLayout ll_adopt;
        public ImageView iv_adopt;
    }

}
