/*
 * Binds Drug items to rows inflated from listitem_orderdruglist showing a picture, name, unit
 * price and quantity. Views are cached in an ItemViewCache tag. The old image is cleared before
 * ImageLoaderHelper loads the new one, and the price and count get fixed prefixes. getItem and
 * getItemId return the position.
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
import com.alnovan.android.domain.Drug;

import java.util.List;

/**
 * 订单中的药品列表：每行显示药品图片、名称（退货药品名称带“[退货]”）、单价和数量
 */
public class OrderDrugListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Drug> mData;

	/**
	 * The list comes first and the context second, the reverse of most adapters here.
	 */
	public OrderDrugListAdapter(List<Drug> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ItemViewCache cache;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderdruglist, null);
			cache = new ItemViewCache();
			cache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
			cache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
			cache.drugsPrice = (TextView) convertView.findViewById(R.id.drugsPrice);
			cache.drugNum = (TextView) convertView.findViewById(R.id.drugNum);
			convertView.setTag(cache);
		} else {
			cache = (ItemViewCache) convertView.getTag();
		}
		Drug drug = mData.get(position);
		// Clearing first keeps a recycled row from showing the previous drug's picture while this
		// one loads.
		cache.drugsImage.setImageDrawable(null);
		ImageLoaderHelper.displayImage(drug.getDrugImg(), cache.drugsImage);
		cache.drugsName.setText(drug.getDrugName());
		// String concatenation formats the values: a sale price of 12.5 and a count of 2 show as
		// "￥12.5" and "x2".
		cache.drugsPrice.setText("￥" + drug.getSalePrice());
		cache.drugNum.setText("x" + drug.getCnt());
		return convertView;
	}

	/**
	 * 对itemView中的控件进行缓存，提高运行效率
	 */
	private static class ItemViewCache {
		public ImageView drugsImage;
		public TextView drugsName;
		public TextView drugsPrice;
		public TextView drugNum;
	}
}
