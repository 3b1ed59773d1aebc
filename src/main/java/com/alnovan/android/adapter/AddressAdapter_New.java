/*
 * Binds a list of AddressInfo records to rows of an inflated layout and handles choosing one
 * address inside an AddressActivity. The context must be that activity, because several click
 * handlers cast it. Two Boolean flags from the constructor pick the mode. IsCheck shows or hides
 * the checkbox and the lay_first area. IsChoiceForOrder makes a tap on a row whose canChoose is
 * "1" mark that row as the only checked entry, return it with result code 300 and finish the
 * activity. Rows with any other canChoose value are grayed and only show a toast.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.AddAddressActivity;
import com.alnovan.android.activity.AddressActivity;
import com.alnovan.android.activity.ConsultingDetailActivity;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class AddressAdapter_New extends BaseAdapter {
	LogFactory logger = LogFactory.getLogger(ConsultingDetailActivity.class);

	Context mContext;
	List<AddressInfo> mData;
	int resource;
	/**
	 * Must be non-null, like IsChoiceForOrder, because getView unboxes both flags for every row it
	 * draws.
	 */
	Boolean IsCheck;
	Boolean IsChoiceForOrder;

	public AddressAdapter_New(Boolean IsCheck, List<AddressInfo> data,
			Context ctx, int resource, Boolean IsChoiceForOrder) {
		this.mData = data;
		this.mContext = ctx;
		this.resource = resource;
		this.IsCheck = IsCheck;
		this.IsChoiceForOrder = IsChoiceForOrder;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so getView is never called for a row.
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
		final int index = position;
		ViewHoder hoder = null;
		// A row's child views are looked up once, when it is inflated, and kept in a ViewHoder
		// tag; a recycled row takes the holder back from its tag.
		if (null == convertView) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.recivePeopleTv = (TextView) convertView
					.findViewById(R.id.recivePeople);
			hoder.reciveAddressTv = (TextView) convertView
					.findViewById(R.id.reciveAddress);
			hoder.recivePhoneTv = (TextView) convertView
					.findViewById(R.id.recivePhone);
			hoder.editBtn = (ImageButton) convertView
					.findViewById(R.id.editAddress);
			hoder.rl_addressItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_addressItem);
			hoder.Is_check = (CheckBox) convertView.findViewById(R.id.Is_check);

			hoder.lay_first = (LinearLayout) convertView
					.findViewById(R.id.lay_first);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// The checked flags live in the shared AddressInfo objects, so after notifyDataSetChanged
		// every row redraws from them.
		final AddressInfo info = mData.get(position);
		// The two parts are joined with no separator, so "Road 5" and "Room 2" show as "Road 5Room
		// 2".
		hoder.reciveAddressTv.setText(info.getOrientateAddress()
				+ info.getDetailAddress());
		hoder.recivePeopleTv.setText(info.getReceiver());
		hoder.recivePhoneTv.setText(info.getTel());
		// Listeners are set again on every bind, so a recycled row acts on its current record.
		hoder.editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddressActivity myActivity = (AddressActivity) mContext;
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", mData.get(position));
				it.putExtra("inType", "modify");
				it.putExtra("bundle", bundle);
				it.setClass(mContext, AddAddressActivity.class);
				// The clicked record goes to AddAddressActivity in modify mode, and request code
				// 111 lets AddressActivity tell this result apart from others.
				myActivity.startActivityForResult(it, 111);
				logger.i("uyao", "edit_onActivityResult");
			}
		});
		// The checkbox state always comes from the model, because a recycled CheckBox would
		// otherwise show the previous row's state.
		hoder.Is_check.setChecked(info.getIsCheck());
		if (IsCheck) {
			hoder.Is_check.setVisibility(View.VISIBLE);
			hoder.lay_first.setVisibility(View.VISIBLE);
		} else {
			hoder.Is_check.setVisibility(View.GONE);
			hoder.lay_first.setVisibility(View.GONE);
		}
		if(IsChoiceForOrder){
			// getCanChoose must not return null here, since equals is called on its result.
			if(info.getCanChoose().equals("1")){
				hoder.Is_check.setClickable(true);
				// White is set explicitly because a recycled row may still have the gray
				// background.
				hoder.rl_addressItem.setBackgroundResource(R.color.white);
				hoder.Is_check.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						
						// The box has already toggled when onClick runs, so its new state goes to
						// the model. findViewById on the box finds the box itself. Every other
						// entry is then cleared, which leaves at most one checked.
						mData.get(index).setIsCheck(
								((CheckBox) arg0.findViewById(R.id.Is_check))
										.isChecked());
						for (int i = 0; i < mData.size(); i++) {
							if (i != position) {
								mData.get(i).setIsCheck(false);
							}
						}
						notifyDataSetChanged();
						AddressActivity activity = (AddressActivity) mContext;
						Intent result = new Intent();
						result.putExtra("addressInfo", mData.get(position));
						// The chosen record returns with code 300 even when the tap unchecked the
						// box.
						activity.setResult(300, result);
						activity.finish();
						
					}
				});
				hoder.rl_addressItem.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						
						// A row tap always checks its entry, while a tap on the box may toggle it
						// off.
						mData.get(index).setIsCheck(true);
						for (int i = 0; i < mData.size(); i++) {
							if (i != position) {
								mData.get(i).setIsCheck(false);
							}
						}
						notifyDataSetChanged();
						AddressActivity activity = (AddressActivity) mContext;
						Intent result = new Intent();
						result.putExtra("addressInfo", mData.get(position));
						activity.setResult(300,result);
						activity.finish();
						
					}
				});
				
			
			}
			else{
				// Unavailable rows stay clickable only so that both the box and the row can show
				// the toast.
				hoder.Is_check.setClickable(true);
				hoder.Is_check.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						AppConstant.ToastMessage(mContext, "本地址不可用，可新增地址或者至首页重新定位地址！");
					}
					
				});
				hoder.rl_addressItem.setBackgroundResource(R.color.public_new_gray_color);
				hoder.rl_addressItem.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						AppConstant.ToastMessage(mContext, "本地址不可用，可新增地址或者至首页重新定位地址！");
					}
					
				});
			}

		
		}else{	
				// Outside order choice every row is white and clickable.
				hoder.Is_check.setClickable(true);
		hoder.rl_addressItem.setBackgroundResource(R.color.white);
		if (IsCheck) {
			hoder.Is_check.setOnClickListener(new View.OnClickListener() {

			

				@Override
				public void onClick(View arg0) {

					// Only this entry follows the box and the others are not cleared, so several
					// entries can end up checked this way.
					mData.get(index).setIsCheck(
							((CheckBox) arg0.findViewById(R.id.Is_check))
									.isChecked());

				}
			});

			hoder.rl_addressItem.setOnClickListener(new View.OnClickListener() {

				

				public void onClick(View v) {
					// Keeps at most one checked item and refreshes the list so the boxes on
					// screen match the model.
					mData.get(index).setIsCheck(true);
					for (int i = 0; i < mData.size(); i++) {
						if (i != position) {
							mData.get(i).setIsCheck(false);
						}
					}
					notifyDataSetChanged();
				}
			});
		}
    }
		return convertView;
	}

	static class ViewHoder {
		TextView recivePeopleTv;
		TextView recivePhoneTv;
		TextView reciveAddressTv;
		ImageButton editBtn;
		RelativeLayout rl_addressItem;
		CheckBox Is_check;
		LinearLayout lay_first;
	}
}
