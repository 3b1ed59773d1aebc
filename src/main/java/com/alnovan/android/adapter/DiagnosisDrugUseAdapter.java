/*
 * Lists the drugs of a diagnosis record, each with its image, name, store, optional price and a
 * comment button. The context must be a DiagnosisRecordInfoActivity, because a tap on the button
 * casts it and calls toCommon with the drug's id. Each row's child views and the button's original
 * label are cached in an ItemViewCache tag when the row is inflated, and getView reuses them on
 * recycled rows.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.DiagnosisRecordInfoActivity;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Drug;

import java.util.List;

public class DiagnosisDrugUseAdapter extends BaseAdapter {
    public Context mContext;
    private List<Drug> mData;
    private int resource;

    public DiagnosisDrugUseAdapter(List<Drug> drugList, Context mContext, int resource) {
        this.mContext = mContext;
        mData = drugList;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId gives 0 for every position, so item ids cannot tell
        // rows apart.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
            viewCache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
            viewCache.drugStoreName = (TextView) convertView.findViewById(R.id.drugStoreName);
            viewCache.drugsPrice = (TextView) convertView.findViewById(R.id.drugsPrice);
            viewCache.drugsPriceTv =(TextView) convertView.findViewById(R.id.drugsPriceTv);
            viewCache.remindBtn = (Button) convertView.findViewById(R.id.remindBtn);
            // The label defined in the layout is saved once, at inflation and before any bind
            // changes it, so later binds of a recycled row can restore it.
            viewCache.remindDefaultText = viewCache.remindBtn.getText();

            convertView.setTag(viewCache);
        }
        // The tag is read on both paths, so a fresh row and a recycled row are filled the same
        // way.
        ItemViewCache cache = (ItemViewCache) convertView.getTag();
        final Drug data = mData.get(position);
        ImageLoaderHelper.displayImage(data.getDrugImg(), cache.drugsImage);
        cache.drugsName.setText(data.getDrugName());
        // When StringUtil.isEmpty reports the price empty, the label and the value are both
        // hidden; otherwise a price of "12.5" shows as "12.5元".
        if(StringUtil.isEmpty(data.getSalePrice())){
            cache.drugsPriceTv.setVisibility(View.GONE);
            cache.drugsPrice.setVisibility(View.GONE);
        }else{
            cache.drugsPriceTv.setVisibility(View.VISIBLE);
            cache.drugsPrice.setVisibility(View.VISIBLE);
            cache.drugsPrice.setText(data.getSalePrice() + "元");
        }
        // The store name is set on every bind, so a recycled row never shows the previous drug's
        // store.
        cache.drugStoreName.setText(data.getDrugStore());

        //是否点评
        if (1 == data.getIsComment()){
           // The 1 case sets the commented text. Other values restore the text the layout
           // defined.
           cache.remindBtn.setText(R.string.btn_text_commen_on_al);
        } else {
           cache.remindBtn.setText(cache.remindDefaultText);
        }
        // The listener captures this row's Drug, and binding again replaces it, so a tap always
        // names the drug shown.
        cache.remindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiagnosisRecordInfoActivity diagnosisRecordInfoActivity = (DiagnosisRecordInfoActivity) mContext;
                diagnosisRecordInfoActivity.toCommon(data.getDrugId());
            }
        });
        return convertView;
    }

    private static class ItemViewCache {
        public ImageView drugsImage;
        public TextView drugsName;
        public TextView drugStoreName;
        public TextView drugsPrice;
        public Button remindBtn;
        public CharSequence remindDefaultText;
        public TextView drugsPriceTv;
    }
}
