/*
 * Binds each Drug to a product row showing its image, name, struck-through old price, current sale
 * price, remark, and prescription, MHJ and promotion badges. The constructor casts the context to
 * DrugListActivity_New and reads the logged-in User from AppCache once, and that user is sent with
 * every cart save. Rows are recycled through an ItemViewCache tag, so each visual state is set on
 * both branches of its check. Tapping the cart icon checks the daily limit first. A worker thread
 * then saves a one-unit ShoppingCart through ShoppingCartApi and sends the outcome to a Handler
 * that shows a toast.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.DrugListActivity_New;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ShoppingCartApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class DrugListNewForThreeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Drug> mData;
    private DrugListActivity_New action;
    private UyaoApplication app;
    private User user;

    public DrugListNewForThreeAdapter(List<Drug> data, Context context) {
        mContext = context;
        mData = data;
        // Throws ClassCastException unless the context is a DrugListActivity_New; the activity
        // supplies the Application and is used as the toast context.
        action = (DrugListActivity_New) mContext;
        app = (UyaoApplication) action.getApplication();
        user = (User) AppCache.get("LOGININFO_OBJ",
                action);
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads each Drug straight from mData instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // ItemViewCache kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_drug_list_new_for_three, null);
            ItemViewCache viewCache = new ItemViewCache();
            viewCache.rl_drugsImage = (RelativeLayout)convertView.findViewById(R.id.rl_drugsImage);
            viewCache.drugsImage = (ImageView) convertView.findViewById(R.id.drugsImage);
            viewCache.drugsName = (TextView) convertView.findViewById(R.id.drugsName);
            viewCache.drugsPrice = (TextView) convertView.findViewById(R.id.drugs_price);
            viewCache.drugsRX = (ImageView) convertView.findViewById(R.id.drugsRX);
            viewCache.drugsMHJ = (ImageView) convertView.findViewById(R.id.drugsMHJ);
            viewCache.drugRemark = (TextView) convertView.findViewById(R.id.drugRemark);
            viewCache.specialPrice = (TextView) convertView.findViewById(R.id.Special_offer);
            viewCache.shopping_car = (ImageView) convertView.findViewById(R.id.shopping_car);
            viewCache.promoImage_1 = (ImageView)convertView.findViewById(R.id.promoImage_1);
            viewCache.promoImage_2 = (ImageView)convertView.findViewById(R.id.promoImage_2);
            viewCache.promoImage_3 = (ImageView)convertView.findViewById(R.id.promoImage_3);


            convertView.setTag(viewCache);
        }

        ItemViewCache cache = (ItemViewCache) convertView.getTag();
        final Drug data = mData.get(position);
        // Final copy of the position for the click listener, which is replaced along with it on
        // every bind.
        final int index = position;

        ImageLoaderHelper.displayImage(data.getDrugImg(),cache.drugsImage);

        cache.drugsName.setText(data.getDrugName());
        cache.drugsPrice.setText("￥:" + data.getSalePriceOld());

        // Each badge is hidden in the else branch because a recycled row may still show it for an
        // earlier Drug.
        if(data.getIsRX() == 1){
            cache.drugsRX.setVisibility(View.VISIBLE);
        }else{
            cache.drugsRX.setVisibility(View.GONE);
        }

        if(data.getIsMHJ() == 1){
            cache.drugsMHJ.setVisibility(View.VISIBLE);
        }else{
            cache.drugsMHJ.setVisibility(View.GONE);
        }

        // The gray image background marks rows with either flag at 1; setting null clears it on
        // recycled rows.
        if(data.getIsMHJ() == 1 || data.getIsRX() == 1 ) {
            cache.rl_drugsImage.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_1));
        }else{
            cache.rl_drugsImage.setBackground(null);
        }

        if((data.getPromoType() != null) && (data.getPromoType().equals("2"))){
            cache.promoImage_1.setVisibility(View.VISIBLE);
        }else{
            cache.promoImage_1.setVisibility(View.GONE);
        }

        // Codes are matched as substrings with a trailing comma, so "1000,1001," shows both badges
        // 2 and 3, while "1000" alone, without the comma, shows neither.
        if((data.getTypeCode() != null) && (data.getTypeCode().indexOf("1000,") > -1)){
            cache.promoImage_2.setVisibility(View.VISIBLE);
        }else{
            cache.promoImage_2.setVisibility(View.GONE);
        }

        if((data.getTypeCode() != null) && (data.getTypeCode().indexOf("1001,") > -1)){
            cache.promoImage_3.setVisibility(View.VISIBLE);
        }else{
            cache.promoImage_3.setVisibility(View.GONE);
        }


        cache.drugRemark.setText(data.getDrugRemark());
        cache.specialPrice.setText("￥:" + data.getSalePrice());
        // The strike-through is OR-ed into the paint's existing flags, so repeating it on every
        // bind leaves the flags unchanged.
        cache.drugsPrice.getPaint().setFlags(cache.drugsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //设置中划线


        cache.shopping_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The quantity added is fixed at 1. A limit of 0 or less skips the check, and a
                // positive limit below 1 shows the daily cap in a toast instead of saving.
                if ((mData.get(index).getLimitNum() > 0) && (Integer.parseInt("" + 1) > mData.get(index).getLimitNum())) {
                    AppConstant.ToastMessage(action,
                            "数量超出！本品一天采购数量上限为 " + mData.get(index).getLimitNum());

                } else {
                    // Built inside onClick, which runs on the UI thread, so handleMessage runs
                    // there too; what == 1 means success and any other code goes to showErrorMsg.
                    final Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                AppConstant.ToastMessage(action,
                                        "成功加入购物车");
                            } else {
                                AppConstant.showErrorMsg(msg, action);
                            }

                        }
                    };
                    // The save runs off the UI thread and re-reads mData when it runs, so it uses
                    // whatever Drug is at this index at that time.
                    new Thread() {
                        public void run() {
                            Looper.prepare();// 非常新创建的线程，首先在该线程中创建一个消息队列。使该线程类似于主线程才可以访问。
                            Message msg = new Message();
                            try {
                                // One unit is saved, along with the drug's MHJ flag, its limit and
                                // its existing cart id.
                                ShoppingCart cartInfo = new ShoppingCart();
                                cartInfo.setDrugId("" + mData.get(index).getDrugId());
                                cartInfo.setAmountForInput(1L);
                                cartInfo.setIsMHJ(mData.get(index).getIsMHJ());
                                cartInfo.setLimitNum(mData.get(index).getLimitNum());
                                cartInfo.setId(mData.get(index).getCartId());

                                Base s = ShoppingCartApi.saveShopCart_New(user,
                                        cartInfo, 2);
                                msg.what = s.getResult(); // 返回结果0为是失败
                                msg.obj = s.getMessage();

                            } catch (HttpHostConnectException e) {
                                // A refused connection is reported as -10 and any other exception
                                // as 500, each with the exception's message for showErrorMsg.
                                e.printStackTrace();
                                msg.obj = e.getMessage();
                                msg.what = -10;
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.obj = e.getMessage();
                                msg.what = 500;
                            }

                            // Sent after the success path and after both catch paths alike.
                            handler.sendMessage(msg);
                            Looper.myLooper().quit();
                            Looper.loop();// 获取当前线程的消息队列，并开始不断循环获取信息并发送给handler处理
                        }
                    }.start();

                }
            }
        });
        return convertView;
    }

    /**
     * 对itemView中的控件进行缓存，提高运行效率
     *
     */
    private static class ItemViewCache {
        public RelativeLayout rl_drugsImage;
        public  ImageView drugsImage;
        public TextView drugsName;
        public TextView drugsPrice;
        public ImageView drugsRX;
        public ImageView drugsMHJ;
        public TextView drugRemark;
        public TextView specialPrice;
        public ImageView shopping_car;
        public ImageView promoImage_1;
        public ImageView promoImage_2;
        public ImageView promoImage_3;



    }

}
