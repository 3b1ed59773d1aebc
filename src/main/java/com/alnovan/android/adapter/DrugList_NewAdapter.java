/*
 * Shows one row per catalog section. Each section is a map holding a "category_name" string and a
 * "drugList" of Drug, and its drugs are laid out in an embedded GridView. Every bind builds a
 * fresh DrugInfo_GridViewAdapter for that row's list and attaches a MoreProductsOnClickListener
 * bound to the same map. The listener opens DrugListActivity_New with a SeachType chosen from the
 * section name.
 */
package com.alnovan.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.DrugListActivity_New;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.SeachType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrugList_NewAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Map<String, Object>> modul_data = new ArrayList<Map<String, Object>>();
    private List<Drug> mData;
    /**
     * resultMap, mData, category_name and drugInfo_adapter are overwritten on every getView, so
     * they only hold the row bound most recently.
     */
    private Map<String, Object> resultMap;
    private String category_name;
    private DrugInfo_GridViewAdapter drugInfo_adapter;

    public DrugList_NewAdapter(List<Map<String, Object>> modul_data,
                               Activity context) {
        mContext = context;
        this.modul_data = modul_data;
    }


    @Override
    public int getCount() {
        return modul_data == null ? 0 : modul_data.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_product_type_new_list, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.category_name = (TextView) convertView.findViewById(R.id.category_name);
            viewCache.gridView = (GridView) convertView.findViewById(R.id.gview_products);
            viewCache.ll_more_products = (LinearLayout) convertView.findViewById(R.id.ll_more_products);
            convertView.setTag(viewCache);
        }

        resultMap = modul_data.get(position);
        // The map must store a List<Drug> under "drugList"; this generic cast is not checked at
        // runtime.
        mData = (List<Drug>) resultMap.get("drugList");
        category_name = (String) resultMap.get("category_name");
        ItemViewCache cache = (ItemViewCache) convertView.getTag();

        // A new grid adapter is made on every bind, so a recycled row never keeps the previous
        // section's drugs.
        drugInfo_adapter = new DrugInfo_GridViewAdapter(mData, mContext);
        cache.gridView.setAdapter(drugInfo_adapter);

        cache.category_name.setText(category_name);

        // 查看更多商品
        cache.ll_more_products.setOnClickListener(new MoreProductsOnClickListener(resultMap));

        return convertView;
    }

    /**
     * 对itemView中的控件进行缓存，提高运行效率
     */
    private static class ItemViewCache {
        public TextView category_name;
        public GridView gridView;
        public LinearLayout ll_more_products;
    }

    public class MoreProductsOnClickListener implements android.view.View.OnClickListener {
        private Map<String, Object> myResultMap;

        /**
         * Keeps its own map reference, unlike the shared resultMap field, so each click sees the
         * section of the row it was attached to.
         */
        public MoreProductsOnClickListener(Map<String, Object> myResultMap) {
            this.myResultMap = myResultMap;
        }

        @Override
        public void onClick(View v) {
            // Concatenating with "" turns a missing name into the text "null". categoryName is
            // therefore never null, and any unknown name falls through every branch, sending a
            // SeachType with no type set.
            String categoryName = myResultMap.get("category_name") + "";
            Intent intent = new Intent();
            SeachType seachType = new SeachType();
            // Special offers are selected by action type "2", and the other two sections by type
            // code 1000 or 1001, the same codes DrugListNewForThreeAdapter matches for its badges.
            if ((categoryName != null) && (categoryName.equals("特价促销"))) {
                seachType.setTypeName("特价促销");
                seachType.setActionType("2");
            } else if((categoryName != null) && (categoryName.equals("推荐专区"))){
                seachType.setTypeName("推荐专区");
                seachType.setTypeCode("1000");
            }else if((categoryName != null) && (categoryName.equals("旅途必备"))) {
                seachType.setTypeName("旅途必备");
                seachType.setTypeCode("1001");
            }
            intent.putExtra("seachType", seachType);
            // Both flags are passed as 1 to the list screen, and a fade transition is applied
            // after starting it.
            intent.putExtra("isMenuShow", 1);
            intent.putExtra("isActivityFinish", 1);
            intent.setClass(mContext, DrugListActivity_New.class);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }
}
