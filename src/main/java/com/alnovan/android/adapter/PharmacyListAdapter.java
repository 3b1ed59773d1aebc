/*
 * Lists drug stores in rows showing each store's name and its price prefixed with ￥. A row layout
 * is inflated only when no view is recycled, and its two TextViews are cached in the view tag for
 * reuse.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.DrugStores;

import java.util.List;

public class PharmacyListAdapter extends  BaseAdapter {

    private Context mContext;
    private List<DrugStores> drugStoresList;


    public PharmacyListAdapter(List<DrugStores> drugStoresList, Context context) {
        mContext = context;
        this.drugStoresList=drugStoresList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return drugStoresList==null?0:drugStoresList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_pharmacy_list, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.pharmacyName = (TextView) convertView.findViewById(R.id.pharmacyName);
            viewCache.pharmacyPrice = (TextView) convertView.findViewById(R.id.pharmacyPrice);
            convertView.setTag(viewCache);
        }
        // Every view this adapter creates gets an ItemViewCache tag in the branch above, so the
        // cast holds for recycled rows too.
        ItemViewCache cache = (ItemViewCache) convertView.getTag();
        DrugStores drugStores = drugStoresList.get(position);
        cache.pharmacyName.setText(drugStores.getStoreName());
        // The price is joined to the symbol as is, e.g. a price of 12.5 shows ￥12.5.
        cache.pharmacyPrice.setText("￥" + drugStores.getPrice());
        return convertView;
    }

    /**
     * Holds one row's views so reused rows skip findViewById.
     */
    private static class ItemViewCache {
        public TextView pharmacyName;
        public TextView pharmacyPrice;
    }

}
