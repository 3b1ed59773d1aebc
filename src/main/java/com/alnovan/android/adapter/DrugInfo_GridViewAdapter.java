/*
 * Fills a grid of drug cards from Drug records, showing the image, name, current and old price,
 * and prescription and MHJ badges. A tap on the image area opens DrugInfoActivity_New with the
 * whole Drug as a serializable extra and a fade transition. That transition is why the context is
 * held as an Activity. Child views are found once per inflated cell and kept in an ItemViewCache
 * tag for recycled cells.
 */
package com.alnovan.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.DrugInfoActivity_New;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.Drug;

import java.util.List;

//药品列表页 显示的药品数据适配器
public class DrugInfo_GridViewAdapter extends BaseAdapter{
	private Activity mContext;
	private List<Drug> mData;
	private LayoutInflater inflater =null;

	public DrugInfo_GridViewAdapter(List<Drug> data, Activity context){
		this.mData = data;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);  
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// The layout is fixed to gridview_druginfo, unlike the adapters that take a resource
			// id.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_druginfo, null);
			ItemViewCache viewCache = new ItemViewCache(); 
			viewCache.rl_drugsImage = (RelativeLayout)convertView.findViewById(R.id.rl_drugsImage);
			viewCache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
			viewCache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
			viewCache.drugsPrice = (TextView) convertView.findViewById(R.id.drugs_price);
			viewCache.drugSpecialoffer= (TextView) convertView.findViewById(R.id.Special_offer);
			viewCache.drugsRX = (ImageView) convertView.findViewById(R.id.drugsRX);
			viewCache.drugsMHJ = (ImageView) convertView.findViewById(R.id.drugsMHJ);		
			convertView.setTag(viewCache);
		}
		ItemViewCache cache = (ItemViewCache) convertView.getTag();
		final Drug data = mData.get(position);
		ImageLoaderHelper.displayImage(data.getDrugImg(), cache.drugsImage);
		cache.drugsName.setText(data.getDrugName());
		// Both prices get the ￥ prefix, so a sale price of "9.9" and an old price of "12" show as
		// "￥9.9" and "￥12". A null old price would read "￥null", but the check below hides the
		// view in that case.
		cache.drugSpecialoffer.setText("￥" + data.getSalePrice());
		cache.drugsPrice.setText("￥" + data.getSalePriceOld());
		// The old price is shown only when it is non-null and non-empty.
		if(data.getSalePriceOld()!=null&&!data.getSalePriceOld().equals("")){
			cache.drugsPrice.setVisibility(View.VISIBLE);
		}else{
			cache.drugsPrice.setVisibility(View.GONE);
		}
		// Strike-through is added to the paint's existing flags, so the others stay set on
		// this text.
		cache.drugsPrice.getPaint().setFlags(cache.drugsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 是否显示处方标志
		if(data.getIsRX()==1){
			cache.drugsRX.setVisibility(View.VISIBLE);
		}else{
			cache.drugsRX.setVisibility(View.GONE);
		}
		// 是否显示MHJ标志
		if(data.getIsMHJ()==1){
			cache.drugsMHJ.setVisibility(View.VISIBLE);
		}else{
			cache.drugsMHJ.setVisibility(View.GONE);
		}
		// A new listener bound to this cell's Drug replaces the one set on an earlier bind.
		cache.rl_drugsImage.setOnClickListener(new DrugDetailOnClickListener(data));//添加跳转页面的事件
		return convertView;
	}



	/**
	 * Holds the Drug of one cell and opens its detail page only when the drug and its id are both
	 * non-null; otherwise the tap does nothing.
	 */
	public class DrugDetailOnClickListener implements View.OnClickListener{
		private Drug drug;

		public DrugDetailOnClickListener(Drug drug){
			this.drug=drug;
		}

		@Override
		public void onClick(View v) {
			if(drug!=null&&drug.getDrugId()!=null){
				Intent intent = new Intent(mContext, DrugInfoActivity_New.class);
				Bundle bundle = new Bundle();
				// The whole Drug is passed, so the detail page gets every field this list already
				// loaded.
				bundle.putSerializable("drugInfo", drug);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				//动画
				mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

	}

	private static class ItemViewCache {
		public ImageView drugsImage;
		public TextView drugsName;
		public TextView drugsPrice;
		public TextView drugSpecialoffer;
		public ImageView drugsRX;
		public ImageView drugsMHJ;
		public RelativeLayout rl_drugsImage;
	}

}
