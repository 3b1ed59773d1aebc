/*
 * Binds a list of Drug records to rows inflated from one fixed item layout, each row showing
 * image, name, price, prescription-type text and an optional case count. getView inflates a row
 * only when no recycled view is passed in. It stores the row's child views in an ItemViewCache set
 * as the view tag, then fills them from the Drug at that position. The adapter keeps the caller's
 * list by reference, so changes to it appear after the adapter is told to refresh.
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
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Drug;

import java.util.List;

public class DrugsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Drug> mData;

    public DrugsListAdapter(List<Drug> mData, Context mContext) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of calling size on
        // null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives no item and, below, an id of 0; getView is the only place that
        // reads a Drug, looking it up directly in mData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_drugs_list, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
            viewCache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
            viewCache.drugsPrice = (TextView) convertView.findViewById(R.id.drugsPrice);
            viewCache.casePersonCntValueTv = (TextView) convertView.findViewById(R.id.casePersonCntValueTv);
            viewCache.casePersonCntTv = (TextView) convertView.findViewById(R.id.casePersonCntTv);
            viewCache.cfType = (TextView) convertView.findViewById(R.id.cfType);
            convertView.setTag(viewCache);
        }
        // Fresh and recycled rows both carry a cache tag by now, so the findViewById lookups run
        // once per inflated row, not once per bind.
        ItemViewCache cache = (ItemViewCache) convertView.getTag();

        Drug data = mData.get(position);
        ImageLoaderHelper.displayImage(data.getDrugImg(), cache.drugsImage);
        cache.drugsName.setText(data.getDrugName());
        // The sale price is printed as it comes, with a fixed suffix; for example 12.5 shows as
        // "12.5元".
        cache.drugsPrice.setText(data.getSalePrice() + "元");
        cache.cfType.setText(data.getCfType());
        // The case count and its label are shown only when the value is non-empty; otherwise both are cleared.
        if (!StringUtil.isEmpty(data.getCasePersonCntValue())) {
            cache.casePersonCntValueTv.setText(data.getCasePersonCntValue());
            cache.casePersonCntTv.setText("病例数:");
        } else {
            cache.casePersonCntValueTv.setText("");
            cache.casePersonCntTv.setText("");
        }
        return convertView;
    }

    /**
     * Holds the six child views found at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private static class ItemViewCache {
        public ImageView drugsImage;
        public TextView drugsName;
        public TextView drugsPrice;
        public TextView cfType;
        public TextView casePersonCntTv;
        public TextView casePersonCntValueTv;
    }
}
