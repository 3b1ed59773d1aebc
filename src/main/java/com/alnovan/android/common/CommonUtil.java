/*
 * Static helpers for screens. They show a progress dialog held in one shared field and parse
 * numeric text to an int. They cache the current location and keep most-recent-first histories of
 * addresses (up to 5) and searches (up to 7), persisted through AppCache. They also filter and
 * pick red-packet coupons against an order amount. Each history method loads the stored list only
 * when the preferences contain its key, updates it, and writes the whole list back on every call.
 * getMaxLuckyMoney reorders and flags the caller's own list in place.
 */
package com.alnovan.android.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.UserLuckyMoney;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具方法
 */
public class CommonUtil {
    /**
     * Holds only the most recently shown dialog. Each show call replaces it, so dismissing through
     * this field closes the latest dialog, and an earlier one stays open unless it was dismissed
     * first.
     */
    public static ProgressDialog progressDialog;
    /**
     * Two-decimal pattern; for example, 3.5 formats as 3.50. DecimalFormat is not thread-safe, so
     * this shared instance should be used from one thread at a time.
     */
    public static DecimalFormat df = new DecimalFormat("0.00");

    // Loding样式提示框
    // Title为空时,将不显示Title
    public static void showNewProcessDia(String title,
                                         String message, int Style,
                                         Context cont) {
        // Style is a ProgressDialog style such as STYLE_SPINNER or STYLE_HORIZONTAL. cont must be
        // an Activity context for show() to attach a window.
        progressDialog = new ProgressDialog(cont);
        progressDialog.setProgressStyle(Style);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void showNewProcessDia2(String title, String message, int Style,
                                          Context cont) {
        progressDialog = new ProgressDialog(cont);
        progressDialog.setProgressStyle(Style);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        // Unlike showNewProcessDia, a touch outside does not dismiss this dialog. The back key
        // still can, because setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // 取整
    public static int getInt(String doubles) {
        // Parses through Double so decimal text works, then truncates toward zero: "3.9" gives 3
        // and "-3.9" gives -3. Null throws NullPointerException, non-numeric text throws
        // NumberFormatException, and values beyond int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE.
        Double getDouble = Double.valueOf(doubles);
        int getInt = new Double(getDouble).intValue();
        return getInt;
    }

    /*
         *储存获取到的地址信息
	     */
    public static void putLactionAddress(AddressInfo address, Context contex) {
        // Both branches end with this address cached under MyLoctionAddress, replacing any earlier
        // entry.
        if (AppCache.get("MyLoctionAddress") != null) {
            AppCache.remove("MyLoctionAddress");
            AppCache.put("MyLoctionAddress", address);
        } else {
            AppCache.put("MyLoctionAddress", address);
        }
    }

    /*
         *保存和更新我的历史地址，最多保存五个地址
	     */
    public static void putHistoryLoctionAddress(AddressInfo address, Context context) {
        List<AddressInfo> addressList = new ArrayList<AddressInfo>();
        // If the key is absent, a new one-element list is written instead. The first save and
        // every later save therefore both end in writeMyHistoryLoctionAddressContent.
        if (SharedPreferencesUtil.getInstance(context).getSharedPreferences().contains("MyHistoryLoctionAddress")) {// 说明已经有保存的地址
            // 先从文本文件中读取数据并放入集合
            addressList = (List<AddressInfo>) AppCache.get("MyHistoryLoctionAddress", context);
            int num = addressList.size();
            // An entry with an equal address string moves to the front. At 5 or more entries with
            // no equal entry, the last entry is dropped and the new one is prepended, e.g.
            // [A,B,C,D,E] + F gives [F,A,B,C,D]. A stored empty list is written back
            // unchanged.
            if (num < 5 && num != 0) {
                // 遍历集合看集合中是否已经有该地址信息
                for (int i = 0; i < num; i++) {
                    // Entries match by address string only, so getAddress() must be non-null on
                    // every stored entry. Breaking right after the remove keeps the loop from
                    // reading past the shortened list.
                    if (addressList.get(i).getAddress().equals(address.getAddress())) {
                        addressList.remove(i);
                        break;
                    }
                }
                // 将该地址放入集合，并贮存到文件
                addressList.add(0, address);
            } else if (num >= 5) {
                // Each call here removes one entry and adds one, so the size stays the same. A
                // stored list already longer than 5 keeps its length.
                int k = num - 1;
                for (int i = 0; i < num; i++) {
                    if (addressList.get(i).getAddress().equals(address.getAddress())) {
                        k = i;
                        break;
                    }
                }
                addressList.remove(k);
                addressList.add(0, address);
            }
        } else {// 说明是第一次保存地址
            addressList.add(address);
        }
        AppCache.writeMyHistoryLoctionAddressContent(addressList, context);
    }

    /*
         *保存和更新历史搜索，最多保存七个结果
	     */
    public static void putHistorySeach(SeachType seachInfo, Context context) {
        // Only text of two or more characters is saved. Null, empty or one-character text leaves
        // the stored history untouched and writes nothing.
        if (seachInfo.getContext() != null && !seachInfo.getContext().equals("") && seachInfo.getContext().length() > 1) {
            List<SeachType> historyList = new ArrayList<SeachType>();
            if (SharedPreferencesUtil.getInstance(context).getSharedPreferences().contains("SeachHistory")) {// 说明已经有保存的搜索记录
                // 先从文本文件中读取数据并放入集合
                historyList = (List<SeachType>) AppCache.get("SeachHistory", context);
                int num = historyList.size();
                int j = 0;
                Boolean IsExit = false;
                // Same rules as the address history with a cap of 7. A repeat moves to the front,
                // otherwise at 7 or more the last entry is dropped, and a stored empty
                // list stays empty.
                if (num < 7 && num != 0) {
                    // 遍历集合看集合中是否已经有该搜索
                    for (int i = 0; i < num; i++) {
                        // The comparison is exact and case-sensitive on getContext(). IsExit
                        // records whether a match was found, so an entry is removed only when it
                        // really is a repeat.
                        if (historyList.get(i).getContext().equals(seachInfo.getContext())) {
                            IsExit = true;
                            j = i;
                            break;
                        }
                    }
                    if (IsExit) {
                        historyList.remove(j);
                    }
                    // 将该搜索放入集合，并贮存到文件
                    historyList.add(0, seachInfo);
                } else if (num >= 7) {
                    j = num - 1;
                    for (int i = 0; i < num; i++) {
                        if (historyList.get(i).getContext().equals(seachInfo.getContext())) {
                            j = i;
                            break;
                        }
                    }
                    historyList.remove(j);
                    historyList.add(0, seachInfo);
                }
            } else {// 说明是第一次保存搜索的结果
                historyList.add(seachInfo);
            }
            AppCache.writeSeachHistoryContent(historyList, context);
        }
    }

    /*
         *卡券金额小于订单金额时，将该卡券设为无效
	     */
    public static void getRightLuckyMoney(List<UserLuckyMoney> luckMoneyList,
                                          Double FeeMoney) {
        // Flags coupons whose getLuckAmount is below FeeMoney as "0" in place, and never sets any
        // coupon valid. For example, amounts 10 and 50 against a fee of 30 flag only the 10
        // coupon. Each amount must parse as a number, and a null FeeMoney throws when unboxed.
        for (UserLuckyMoney luckyMoney : luckMoneyList) {
            if (Double.valueOf(luckyMoney.getLuckAmount()) < FeeMoney) {
                luckyMoney.setIsValid("0");
            }
        }
    }
    /*
	     *
		 *卡券金额大于订单金额时设为无效，按面值降序排列，第一张有效则选中并返回，否则返回null
		 */
    public static UserLuckyMoney getMaxLuckyMoney(
            List<UserLuckyMoney> luckMoneyList, Double FeeMoney) {
        for (UserLuckyMoney luckyMoney : luckMoneyList) {
            if (Double.valueOf(luckyMoney.getLuckAmount()) > FeeMoney) {
                luckyMoney.setIsValid("0");
            }
        }
        int length = luckMoneyList.size();
        // Sorts in place by getMoney, largest first, while the validity test above uses
        // getLuckAmount. For example, money 5, 20, 10: at i=0, swapping with 20 gives 20, 5, 10;
        // at i=1, swapping 10 and 5 gives 20, 10, 5.
        UserLuckyMoney temp = new UserLuckyMoney();
        for (int i = 0; i < length; i++) {
            for (int j = i; j < length; j++) {
                if (Double.valueOf(luckMoneyList.get(j).getMoney()) > Double
                        .valueOf(luckMoneyList.get(i).getMoney())) {
                    temp = luckMoneyList.get(i);
                    luckMoneyList.set(i, luckMoneyList.get(j));
                    luckMoneyList.set(j, temp);
                }
            }
        }
        // Pulls valid coupons ahead of invalid ones: each "0" slot swaps with the first "1" after
        // it. For example, flags 0,1,0,1 become 1,0,0,1 at i=0 and 1,1,0,0 at i=1. getIsValid must
        // be non-null on every entry.
        for (int i = 0; i < length; i++) {
            if (luckMoneyList.get(i).getIsValid().equals("0")) {
                for (int j = i; j < length; j++) {
                    if (luckMoneyList.get(j).getIsValid().equals("1")) {
                        temp = luckMoneyList.get(i);
                        luckMoneyList.set(i, luckMoneyList.get(j));
                        luckMoneyList.set(j, temp);
                        break;
                    }
                }
            }
        }
        // An empty list returns null. Only the returned coupon is marked checked.
        if (length > 0 && luckMoneyList.get(0).getIsValid().equals("1")) {
            // Only the top coupon is touched here; the flags of the others are left as they were.
            luckMoneyList.get(0).setIsChecked(1);
            return luckMoneyList.get(0);
        } else {
            return null;
        }

    }


}
