/*
 * Lists earlier chosen addresses. Tapping one copies it into the keyword field and ends the
 * hosting address screen, returning that address as the result. The context must be a
 * LoctionAddressActivity, because the click handler casts it to set the result and finish.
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
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class HistoryLoctionAddressAdapter extends BaseAdapter {

    List<AddressInfo> mData;
    Context mContext;
    int resource;
    private AutoCompleteTextView keyWorldsView;

    public HistoryLoctionAddressAdapter(List<AddressInfo> mData, Context mContext, int resource, AutoCompleteTextView keyWorldsView) {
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
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            hoder.addressName = (TextView) convertView.findViewById(R.id.addressName);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        AddressInfo address = mData.get(position);

        final int index = position;
        hoder.addressName.setText(address.getAddress());
        // A new listener is set on each bind, so a recycled row returns the address at its current
        // position, not the one it showed before.
        hoder.addressName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWorldsView.setText(mData.get(index).getAddress());
                // The cast throws a ClassCastException if the adapter was built with any other
                // kind of context.
                LoctionAddressActivity activity = (LoctionAddressActivity) mContext;
                Intent intent = new Intent();

                // The AddressInfo is put under the key "addressInfo" with result code 400, and is
                // read back from the result intent in that form.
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
