/*
 * Renders inquiry replies as a drug header plus one child row per store. Each reply is a map
 * holding drug details and a nested list of store maps under drugStores. Store rows are inflated
 * into a collapsible container on every bind, and tapping either the drug area or the top bar
 * toggles that container and flips the arrow image. Each store row's buy button calls back into
 * the owning InquiryReplyFragment with the store id, drug id and price.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.fragment.InquiryReplyFragment;

import java.util.List;
import java.util.Map;

public class ReplyForAskingPriceAdapter extends BaseAdapter {

	/**
	 * Reassigned from the current row's map on each getView call, so it only ever holds the store
	 * list of the row being bound.
	 */
	private List<Map<String, Object>> drugStoresList = null;
	private Context mContext;
	/**
	 * Row data; each map must hold non-null values for createDate, drugName, drugImage,
	 * drugEffect, drugProducer and replyCnt, since toString is called on each.
	 */
	List<Map<String, Object>> mData;
	private int resource;
	private InquiryReplyFragment fragment;

	public ReplyForAskingPriceAdapter(Context context, List<Map<String, Object>> data, int resource, InquiryReplyFragment fragment) {
		super();
		this.mContext = context;
		this.mData = data;
		this.resource = resource;
		this.fragment = fragment;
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

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.createDateTv);
			holder.drugImage = (ImageView) convertView.findViewById(R.id.drugIv);
			holder.drugName = (TextView) convertView.findViewById(R.id.drugNameTv);
			holder.drugEffect = (TextView) convertView.findViewById(R.id.drugEffectTv);
			holder.replyCnt = (TextView) convertView.findViewById(R.id.replyCnt);
			holder.drugProducer = (TextView) convertView.findViewById(R.id.drugProducerTv);
			holder.drugLl = (LinearLayout) convertView.findViewById(R.id.drugLl);
			holder.drugStoresLl = (LinearLayout) convertView.findViewById(R.id.drugStoresLl);
			holder.tagImage = (ImageView) convertView.findViewById(R.id.orderImageView);
			holder.rl_topBarForReplyForPrice = (RelativeLayout) convertView.findViewById(R.id.rl_topBarForReplyForPrice);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}
		final Map<String, Object> map = (Map<java.lang.String, Object>) mData
				.get(position);

		holder.createDate.setText(map.get("createDate").toString());
		holder.drugName.setText(map.get("drugName").toString());
		ImageLoaderHelper.displayImage(map.get("drugImage").toString(), holder.drugImage);
		// A blank effect text is replaced by the text_no_instructions string resource.
		if (StringUtil.isEmpty(map.get("drugEffect").toString())) {
			holder.drugEffect.setText(mContext.getResources().getString(
					R.string.text_no_instructions));
		} else {
			holder.drugEffect.setText(map.get("drugEffect").toString());
		}
		holder.drugProducer.setText(map.get("drugProducer").toString());
		holder.replyCnt.setText(map.get("replyCnt").toString());

		// A recycled row still holds the previous row's store views and may be collapsed, so the
		// container is emptied, shown and its arrow reset to down_s before binding.
		holder.drugStoresLl.removeAllViews();
		holder.drugStoresLl.setVisibility(View.VISIBLE);
		holder.tagImage.setBackgroundResource(R.drawable.down_s);
		drugStoresList = (List<Map<String, Object>>) map.get("drugStores");

		// Without a drugStores entry the row shows only the drug header, with the store container
		// left empty.
		if (drugStoresList == null) {

			return convertView;
		}
		for (int j = 0; j < drugStoresList.size(); j++) {
			Map<String, Object> drugStoreMap = drugStoresList.get(j);

			LinearLayout lLayout = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.listitem_replyofaskforpricechild, null);

			TextView producerNameTv = (TextView) lLayout
					.findViewById(R.id.sm_raprice_producerNameTv);
			TextView priceTv = (TextView) lLayout
					.findViewById(R.id.sm_raprice_price);
			View v_divider = (View) lLayout.findViewById(R.id.v_divider);
			// The last store row hides its divider; with three stores, only the row at j == 2
			// does.
			if (drugStoresList.size()-1==j) {
				v_divider.setVisibility(View.GONE);
			}
			// storeId must parse as a long, or Long.valueOf throws NumberFormatException; it is
			// captured final for the buy listener.
			final Long drugStoreId = Long.valueOf(drugStoreMap.get(
					"storeId").toString());
			
			producerNameTv.setText(drugStoreMap.get("storeName").toString());
			priceTv.setText(drugStoreMap.get("storePrice").toString());

			Button imageBtn = (Button) lLayout.findViewById(R.id.sm_raprice_orderBuyBtn);
			// The price travels on the button's tag and is read back in onClick, so the callback
			// gets the same text shown in priceTv.
			imageBtn.setTag(drugStoreMap.get("storePrice").toString());
			imageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.orderBuy(drugStoreId, Long.valueOf(map.get("drugId").toString()), v.getTag().toString());
				}
			});

			holder.drugStoresLl.addView(lLayout);
			// Both the drug area and the top bar carry the store container as their tag, which
			// myOnclickListener reads back; because this sits inside the loop, these listeners are
			// set only when the row has at least one store.
			holder.drugLl.setTag(holder.drugStoresLl);
			holder.drugLl.setOnClickListener(new myOnclickListener(holder.tagImage));
			//点击bar
			holder.rl_topBarForReplyForPrice.setTag(holder.drugStoresLl);
			holder.rl_topBarForReplyForPrice.setOnClickListener(new myOnclickListener(holder.tagImage));

		}
		return convertView;
	}

	public static class Holder {
		public TextView createDate, drugName, drugEffect, replyCnt, drugProducer;
		public LinearLayout drugLl, drugStoresLl;
		public ImageView drugImage,tagImage;
		public RelativeLayout rl_topBarForReplyForPrice;
	}

	/**
	 * Toggles the LinearLayout found in the clicked view's tag between GONE and VISIBLE, showing
	 * down_s when expanded and up_s when collapsed; an INVISIBLE container is left as it is.
	 */
	class myOnclickListener implements View.OnClickListener {
		ImageView iv;

		private myOnclickListener(ImageView imageView) {
			iv = imageView;
		}

		@Override
		public void onClick(View v) {


			if (((LinearLayout) v.getTag()).getVisibility() == View.GONE) {
				((LinearLayout) v.getTag()).setVisibility(View.VISIBLE);
				iv.setBackgroundResource(R.drawable.down_s);
			} else if (((LinearLayout) v.getTag()).getVisibility() == View.VISIBLE) {
				((LinearLayout) v.getTag()).setVisibility(View.GONE);
				iv.setBackgroundResource(R.drawable.up_s);
			}

		}
	}

}
