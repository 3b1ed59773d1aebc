/*
 * Renders drugs as list rows with the image, name, sale price, remark, store name in 【】 brackets,
 * and prescription and MHJ badges. It only displays data: no listeners are set, and getItem and
 * getItemId return null and 0. Each row inflates listitem_drug_list_new once and caches its child
 * views in an ItemViewCache tag.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.Drug;

import java.util.List;

public class DrugListNewAdapter extends BaseAdapter{
	private Context mContext;
	private List<Drug> mData;

	public DrugListNewAdapter(List<Drug> data, Context context){
		this.mData = data;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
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
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_drug_list_new, null);
			ItemViewCache viewCache = new ItemViewCache(); 
			viewCache.rl_drugsImage = (RelativeLayout)convertView.findViewById(R.id.rl_drugsImage);
			viewCache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
			viewCache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
			viewCache.drugsPrice = (TextView) convertView.findViewById(R.id.drugsPrice);//药物对应的价格
			viewCache.drugsRX = (ImageView) convertView.findViewById(R.id.drugsRX);
			viewCache.drugsMHJ=(ImageView) convertView.findViewById(R.id.drugsMHJ);
			viewCache.drugRemark=(TextView) convertView.findViewById(R.id.drugRemark);
			viewCache.drugStoreName=(TextView) convertView.findViewById(R.id.drugStoreName);
			convertView.setTag(viewCache);
		}
		// The tag is read on both paths, so fresh and recycled rows are filled the same way.
		ItemViewCache cache = (ItemViewCache) convertView.getTag();
		Drug data = mData.get(position);
		ImageLoaderHelper.displayImage(data.getDrugImg(), cache.drugsImage);
		cache.drugsName.setText(data.getDrugName());
		// A sale price of "9.9" shows as "销售价：9.9元".
		cache.drugsPrice.setText("销售价："+data.getSalePrice()+"元");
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
		// Either badge gives the image area the gray_bg_1 background. Clearing it with null
		// otherwise stops a recycled row from keeping the background.
		if(data.getIsMHJ()==1||data.getIsRX()==1){
			cache.rl_drugsImage.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_1));
		}else{
			cache.rl_drugsImage.setBackground(null);
		}
		cache.drugRemark.setText(data.getDrugRemark());
		// A store named "A" shows as "【A】".
		cache.drugStoreName.setText("【"+data.getDrugStoreName()+"】");
		return convertView;
	}
	
	private static class ItemViewCache {
        public ImageView drugsImage;//药物图片
        public TextView drugsName;//药物名
        public TextView drugsPrice;//药物价格
        public ImageView drugsRX;//处方药标志
        public ImageView drugsMHJ;//MHJ标志
        public TextView drugRemark;//药品的注释
        public TextView drugStoreName;//店铺名字
        public RelativeLayout rl_drugsImage;
    }

}
