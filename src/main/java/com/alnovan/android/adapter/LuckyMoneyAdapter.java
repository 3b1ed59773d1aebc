/*
 * Shows the user's lucky-money entries with amount, name, minimum spend and validity dates, and in
 * pay-selection mode lets the user pick one to return. A pick clears the checked flag on every
 * entry, sets it on the tapped one and refreshes the list. It then ends LuckyMoneyActivity with
 * the whole list as its result, so the one entry whose flag is 1 marks the choice. The row
 * background and the CheckBox both run this same path.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.LuckyMoneyActivity;
import com.alnovan.android.domain.UserLuckyMoney;

import java.io.Serializable;
import java.util.List;

public class LuckyMoneyAdapter extends BaseAdapter {

    private ListView myViewList;
    /**
     * The activity that receives the result and is finished after a pick.
     */
    private LuckyMoneyActivity activity;
    private String useCheck;
    private Context mContext;
    private List<UserLuckyMoney> mData;
    private UserLuckyMoney luckyMoneyTemp;
    //进入红包只为了选择支付
    private Boolean IsChoiceForPay;
    private LuckyMoneyAdapter adapter;

    public LuckyMoneyAdapter(Context mContext, List<UserLuckyMoney> mData, String useCheck, LuckyMoneyAdapter adapter, Boolean IsChoiceForPay, LuckyMoneyActivity activity) {
        this.mContext = mContext;
        this.mData = mData;
        this.useCheck = useCheck;
        this.adapter = adapter;
        this.IsChoiceForPay = IsChoiceForPay;
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_luck_money_list, null);
            ListItemViewCache viewCache = new ListItemViewCache();
            viewCache.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewCache.tv_date_limit = (TextView) convertView.findViewById(R.id.tv_date_limit);
            viewCache.choiced = (CheckBox) convertView.findViewById(R.id.choiced);
            viewCache.Isshow_choiced = (RelativeLayout) convertView.findViewById(R.id.Isshow_choiced);
            viewCache.tv_money_type = (TextView) convertView.findViewById(R.id.tv_money_type);
            viewCache.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            convertView.setTag(viewCache);
        }
        // Fresh and recycled rows both carry a cache tag by now, so the child views are found only
        // once per inflated row.
        ListItemViewCache cache = (ListItemViewCache) convertView.getTag();
        final UserLuckyMoney luckMoney = mData.get(position);
        // The amount gets a currency sign and a space, so 5 shows as "¥ 5". The minimum spend and
        // the start and end dates are likewise joined with fixed text.
        cache.tv_money.setText("¥ " + luckMoney.getMoney());
        cache.tv_name.setText(luckMoney.getName());
        cache.tv_money_type.setText("满" + luckMoney.getLuckAmount() + "可用");
        cache.tv_date_limit.setText(luckMoney.getStartDate() + "至" + luckMoney.getEndDate());

        // getIsChecked is an Integer flag: 1 shows the box ticked, and any other value leaves it
        // unticked.
        cache.choiced.setChecked(luckMoney.getIsChecked() == 1 ? true : false);


        //红包进入只为了选择支付
        if (IsChoiceForPay) {
            //显示可选按钮
            cache.Isshow_choiced.setVisibility(View.VISIBLE);
            //用Layout布局代替单选按钮
            cache.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //先遍历一遍全部取消选择
                    for (UserLuckyMoney luckMoney : mData) {
                        luckMoney.setIsChecked(0);
                    }
                    // After the clear, only the tapped entry has flag 1; tapping the third of
                    // three rows leaves the flags as 0, 0, 1.
                    mData.get(position).setIsChecked(1);
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    // The list goes into the Bundle as one Serializable value, so its runtime
                    // type, such as ArrayList, must be serializable or this cast fails. Result
                    // code 302 marks this return.
                    mBundle.putSerializable("luckMoneyList", (Serializable) mData);
                    intent.putExtras(mBundle);
                    activity.setResult(302, intent);
                    activity.finish();
                }
            });
            //用单选按钮返回的时候
            cache.choiced.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // These are the same steps as the background click, so tapping the box itself
                    // returns the same result instead of only toggling the box.
                    for (UserLuckyMoney luckMoney : mData) {
                        luckMoney.setIsChecked(0);
                    }
                    mData.get(position).setIsChecked(1);
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("luckMoneyList", (Serializable) mData);
                    intent.putExtras(mBundle);
                    activity.setResult(302, intent);
                    activity.finish();
                }
            });

        }


        if (useCheck != null && useCheck.equals("yes")) {
            luckMoney.getIsChecked().intValue();
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike most of the other adapters here, getItem returns the entry itself rather than its
        // position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views of one row, found once at inflation and kept as the view tag.
     */
    static class ListItemViewCache {
        public TextView tv_money;
        public TextView tv_name;
        public TextView tv_date_limit;
        public CheckBox choiced;
        public TextView tv_money_type;
        public RelativeLayout Isshow_choiced;
        public LinearLayout ll_bg;
    }
}
