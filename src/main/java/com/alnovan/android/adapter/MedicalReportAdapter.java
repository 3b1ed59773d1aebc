/*
 * Shows a medical report grouped by department. Each row has the department name and, under it,
 * rows built in code for each check item and its detail entries. getView reuses the inflated row
 * layout through an ItemViewCache tag. The item rows inside checkItemLL are built fresh by
 * createLl on every bind, because their number changes from one department to the next.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.domain.CheckItem;
import com.alnovan.android.domain.Depart;
import com.alnovan.android.domain.EachInfo;

import java.util.List;

public class MedicalReportAdapter extends BaseAdapter {

    public Context mContext;
    private List<Depart> mData;
    private int resource;

    public MedicalReportAdapter(List<Depart> data, Context context, int resource) {
        this.mContext = context;
        this.mData = data;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives no item and, below, an id of 0; rows are read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The Depart is read before the view is prepared, so position must lie within the list.
        Depart data = mData.get(position);
        // Check item rows are cleared and rebuilt on every bind, so a recycled view shows the
        // rows of the depart it is currently bound to.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.departNameTv = (TextView) convertView.findViewById(R.id.departNameTv);
            viewCache.checkItemLL = (LinearLayout) convertView.findViewById(R.id.checkItemLL);
            convertView.setTag(viewCache);
        }
        ItemViewCache cache = (ItemViewCache) convertView.getTag();
        cache.departNameTv.setText(data.getDepartName());
        // Without this clear, a recycled row would keep the previous department's items and add
        // these after them.
        cache.checkItemLL.removeAllViews();
        createLl(cache.checkItemLL, data);

        return convertView;

    }

    /**
     * For each check item, adds to checkItemLL one horizontal header row, then one row per detail
     * entry, all as direct children in list order. A department with two check items holding three
     * and one entries gets 2 + 3 + 1 = 6 rows. Both lists must be non-null, since their size is
     * read without a check.
     */
    private void createLl(LinearLayout checkItemLL, Depart data) {
        List<CheckItem> checkItemList = data.getCheckItemList();
        for (int i = 0; i < checkItemList.size(); i++) {
            CheckItem checkItem = checkItemList.get(i);
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // These padding values are raw pixels, while the gap before the reference label below
            // is 20 dp, turned into pixels by SizeUtil.dip2px.
            ll.setPadding(10, 10, 0, 0);

            TextView checkKey = new TextView(mContext);
            checkKey.setText("检查项：");
            // Labels use 12 dp text and values use 14 dp, so the values read larger than their
            // labels.
            checkKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ll.addView(checkKey);

            TextView checkValue = new TextView(mContext);
            checkValue.setText(checkItem.getCheckItemName());
            checkValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ll.addView(checkValue);


            TextView refTv = new TextView(mContext);
            refTv.setPadding(SizeUtil.dip2px(mContext, 20), 0, 0, 0);
            refTv.setText("参考值：");
            refTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ll.addView(refTv);

            TextView refValueTv = new TextView(mContext);
            refValueTv.setText(checkItem.getRefValue());
            refValueTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ll.addView(refValueTv);

            checkItemLL.addView(ll);

            List<EachInfo> eachInfoList = checkItem.getEachInfoList();
            for (int j = 0; j < eachInfoList.size(); j++) {
                EachInfo eachInfo = eachInfoList.get(j);
                // Detail rows keep LinearLayout's default horizontal orientation and have no
                // padding, so each key and value sit side by side.
                LinearLayout subll = new LinearLayout(mContext);
                TextView infoKey = new TextView(mContext);
                // A full-width colon is added after the key as a separator before the value.
                infoKey.setText(eachInfo.getInfoKey() + "：");
                infoKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subll.addView(infoKey);

                TextView infoVal = new TextView(mContext);
                infoVal.setText(eachInfo.getInfoVal());
                infoVal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                subll.addView(infoVal);
                checkItemLL.addView(subll);
            }
        }


    }

    /**
     * The row's name view and item container, found once at inflation and kept as the view tag.
     */
    private static class ItemViewCache {
        public LinearLayout checkItemLL;
        public TextView departNameTv;

    }
}
