/*
 * Lists address search results. Tapping one copies it into the keyword field, adds it to the
 * location history, caches it as the user's own location address and returns it as the result of
 * LoctionAddressActivity. Unlike the history list, choosing an address here stores it before the
 * activity finishes.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.LoctionAddressActivity;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class LoctionAddressAdapter extends BaseAdapter {

    List<AddressInfo> mData;
    Context mContext;
    int resource;
    private AutoCompleteTextView keyWorldsView;

    public LoctionAddressAdapter(List<AddressInfo> mData, Context mContext, int resource, AutoCompleteTextView keyWorldsView) {
        this.mData = mData;
        this.mContext = mContext;
        this.resource = resource;
        this.keyWorldsView = keyWorldsView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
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

        final ViewHoder hoder;
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(
                    resource, null);

            hoder.addressName = (TextView) convertView
                    .findViewById(R.id.addressName);

            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        AddressInfo address = mData.get(position);

        final int index = position;
        hoder.addressName.setText(address.getAddress());
        // A new listener is set on each bind, so a recycled row acts on the address at its current
        // position.
        hoder.addressName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWorldsView.setText(mData.get(index).getAddress());
                // Both saves run before setResult and finish, so the address is stored even though
                // the screen closes right after.
                CommonUtil.putHistoryLoctionAddress(mData.get(position), mContext);
                AppCache.writeMyLoctionAddressContent(mData.get(position), mContext);
                // The context must be a LoctionAddressActivity, or this cast throws.
                LoctionAddressActivity activity = (LoctionAddressActivity) mContext;
                Intent intent = new Intent();

                // Uses the same key and result code 400 as HistoryLoctionAddressAdapter, so either
                // list returns its pick in the same form.
                intent.putExtra("addressInfo", mData.get(position));
                activity.setResult(400, intent);
                activity.finish();

            }
        });


        return convertView;
    }

    static class ViewHoder {
        TextView addressName;
    }

}
