/*
 * Shows drugs as checkable rows with drug name, generic name and producer. Each row's CheckBox is
 * kept in step with the checked flag on its Drug. The checked state lives in the Drug objects of
 * the list the caller passed in, so the user's picks are held in that list itself.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.Drug;

import java.util.List;

public class HandInputDrugAdapter extends BaseAdapter {

    List<Drug> mData;
    Context mContext;
    int resource;

    public HandInputDrugAdapter(List<Drug> mData, Context mContext, int resource) {
        this.mData = mData;
        this.mContext = mContext;
        this.resource = resource;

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

        // The listener below captures index; position is also final, so both refer to the same
        // row.
        final int index = position;
        final ViewHoder hoder;
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            hoder.rightCkBox = (CheckBox) convertView.findViewById(R.id.rightCkBox);
            hoder.drugNameTv = (TextView) convertView.findViewById(R.id.drugNameTv);
            hoder.genericNameTv = (TextView) convertView.findViewById(R.id.genericNameTv);
            hoder.producerTv = (TextView) convertView.findViewById(R.id.producerTv);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        Drug data = mData.get(position);


        hoder.drugNameTv.setText(data.getDrugName());
        hoder.genericNameTv.setText(data.getGenericName());
        hoder.producerTv.setText(data.getProducer());

        // The listener is attached before setChecked for a reason. A recycled row still carries
        // the previous row's listener, so calling setChecked first would fire that listener and
        // write this row's state into the old Drug. In this order, setChecked fires the new
        // listener, which only writes the same value back to this Drug.
        hoder.rightCkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mData.get(index).setChecked(isChecked);
            }
        });
        hoder.rightCkBox.setChecked(data.isChecked());
        return convertView;
    }

    /**
     * Child views of one row, stored as the row's tag so they are looked up only once.
     */
    static class ViewHoder {
        TextView drugNameTv;
        TextView genericNameTv;
        TextView producerTv;
        CheckBox rightCkBox;

    }

}
