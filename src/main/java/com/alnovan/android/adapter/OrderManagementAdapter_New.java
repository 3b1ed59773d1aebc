/*
 * Shows each customer drug-store order as a list row and ties its action button to the order's
 * state. getView fills the header, the payment type, a drug list that can be expanded and
 * collapsed, and a button that depends on the state. The nested click listeners open the detail,
 * payment, logistics or evaluation screens, or send a state change to the server. Before acting,
 * most listeners store their row's holder and/or order in the shared myHolder and myOrder fields.
 * cancelOrder's handler and feeSuccess later read those fields, so they act on whatever a click
 * stored last.
 */
package com.alnovan.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.activity.OrderDetailActivity_New;
import com.alnovan.android.activity.OrderEvaluationNewActivity_Back;
import com.alnovan.android.activity.SenderLocationActivity;
import com.alnovan.android.activity.ToPayActivity_New;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.User;
import com.alnovan.android.extendsView.MyListView;
import com.alnovan.android.fragment.OrdersFragment_New;
import com.alnovan.android.netapi.OrderDataApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class OrderManagementAdapter_New extends BaseAdapter {
    private OrderDrugListAdapter listAdaprt;
    private Context mContext;
    /**
     * Orders shown one per row. getCount treats null as empty, and the detail and toggle listeners
     * read it again by row position when clicked.
     */
    List<DrugStoreOrder> mData;
    private User user;
    private Activity activity;
    /**
     * Drug list of the row most recently bound or toggled. Every getView call and every toggle
     * click overwrites it, so it never belongs to one row for long.
     */
    private List<Drug> mapForDrug;
    /**
     * Holder of the row a listener last stored. PayOrder, CancelOrder and the drug-list toggle set
     * it, and feeSuccess and cancelOrder's handler read it. It stays null until one of those
     * clicks happens.
     */
    private Holder myHolder;
    /**
     * Order of the row a listener last stored. The pay, cancel, evaluation and logistics listeners
     * set it, and cancelOrder's worker thread, its handler and feeSuccess read it.
     */
    private DrugStoreOrder myOrder;
    /**
     * Layout id inflated for every new row. It must contain every view id looked up in getView.
     */
    private int resource;
    /**
     * Server response of the latest cancelOrder call. The worker thread writes it before sending
     * its message, and the handler reads info_out_1 and info_out_2 from it after that message
     * arrives.
     */
    private Base result = new Base();
    private OrdersFragment_New fragment;

    public OrderManagementAdapter_New(Context context, Activity activity, User user,
                                             List<DrugStoreOrder> data, int resource,OrdersFragment_New fragment) {
        mContext = context;
        this.activity=activity;
        mData = data;
        this.user = user;
        this.resource = resource;
        this.fragment=fragment;
    }

    public static class Holder {
        public Button btn_orderSate;
        public TextView createDate;
        public TextView drugStoreName;
        public MyListView listview_orderdrugs;
        public RelativeLayout orderHearRl;// 订单头部layout
        public TextView orderNo;
        public TextView orderDrugsNumTv;//订单 药品个数的和
        public TextView orderStatusTv;//货到付款与在线支付
        public ImageView orderTagImageView;
        public LinearLayout orderImgLl;
        public ImageView orderImageView;
        public ImageView scoreBtn;
    }

    @Override
    public int getCount() {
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
        final Holder holder;
        // 初始化
        if (convertView == null) {
            holder = new Holder();
            // 获取布局对象
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            holder.orderNo = (TextView) convertView.findViewById(R.id.orderNoTv);
            holder.createDate = (TextView) convertView.findViewById(R.id.createDateTv);
            holder.drugStoreName = (TextView) convertView.findViewById(R.id.drugStoreNameTv);
            holder.btn_orderSate = (Button) convertView.findViewById(R.id.btn_orderSate);
            holder.orderHearRl = (RelativeLayout) convertView.findViewById(R.id.orderHeadRl);
            holder.orderTagImageView = (ImageView) convertView.findViewById(R.id.orderImageView);
            holder.listview_orderdrugs = (MyListView) convertView
                    .findViewById(R.id.listview_orderdrugs);// 订单药品列表
            holder.orderImgLl=(LinearLayout) convertView.findViewById(R.id.orderImgLl);
            holder.orderImageView=(ImageView) convertView.findViewById(R.id.orderImageView);
            holder.orderDrugsNumTv=(TextView) convertView.findViewById(R.id.orderDrugsNumTv);
            holder.orderStatusTv=(TextView) convertView.findViewById(R.id.orderStatusTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DrugStoreOrder map = mData.get(position);
        if (map.getConfirmMoney().toString() != null && !map.getConfirmMoney().toString().equals("") && Double.parseDouble(map.getConfirmMoney().toString()) > 0) {
            holder.orderNo.setText(map.getOrderNo().toString());
        } else {
            holder.orderNo.setText(map.getOrderNo().toString());
        }
        holder.createDate.setText(map.getCreateDate().toString());
        holder.drugStoreName.setText(map.getDrugStoreName().toString());
        // A payType of "0" shows cash on delivery. Any other value shows online payment.
        if(map.getPayType().equals("0"))
        {
            holder.orderStatusTv.setText("货到付款");
        }
        else
        {
            holder.orderStatusTv.setText("在线支付");
        }
        mapForDrug = map.getDrugList();
        // Shows the drug count, e.g. a list of 3 drugs gives 共3件.
        holder.orderDrugsNumTv.setText("共"+mapForDrug.size()+"件");
        // A single drug is shown in full, so the expand/collapse control is hidden and no toggle
        // listener is attached.
        if (mapForDrug.size()==1) {
            holder.orderImgLl.setVisibility(View.GONE);
            listAdaprt = new OrderDrugListAdapter(mapForDrug, mContext);
            holder.listview_orderdrugs.setAdapter(listAdaprt);
        } else {
            // With any other count, the order's isSHowAllDrug flag chooses what is shown. A value
            // of 1 shows all drugs with the up icon; anything else shows only the first drug with
            // the down icon. Keeping the flag on the order preserves the choice when the row is
            // rebound. An empty drug list also lands here, and get(0) then throws
            // IndexOutOfBoundsException.
            holder.orderImgLl.setVisibility(View.VISIBLE);
            // 只有第一个显示
            List<Drug> mapForDrugFirst = new ArrayList<Drug>();
            mapForDrugFirst.add(mapForDrug.get(0));
            if(map.getIsSHowAllDrug()==1)
            {
                holder.orderImageView.setImageResource(R.drawable.icon_up);
                listAdaprt = new OrderDrugListAdapter(mapForDrug, mContext);
            }
            else
            {
                holder.orderImageView.setImageResource(R.drawable.icon_down);
                listAdaprt = new OrderDrugListAdapter(mapForDrugFirst, mContext);
            }
            holder.listview_orderdrugs.setAdapter(listAdaprt);
            // 点击展开或收起药品列表
            holder.orderImgLl.setOnClickListener(new showDrugListOnClickListener(holder,mapForDrugFirst,listAdaprt,mapForDrug,position));
        }
        // 判断 订单的那个 button 状态
        if (Integer.valueOf(map.getOrderState().toString()) == -1
                && Integer.valueOf(map.getPayState().toString()) == 0) {
            // 订单取消
            holder.btn_orderSate.setText("订单取消");
            // State -1 only counts as cancelled while payState is 0. A state of -1 with any other
            // payState matches no branch and reaches the final else, which shows statusName.
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
            holder.btn_orderSate.setOnClickListener(null);
        } else if (Integer.valueOf(map.getOrderState().toString()) == 1) {
            // In state 1, a cash-on-delivery order (payType 0) gets a grey button with no action.
            // An online order gets an orange pay button while payState is 0, and a grey status
            // button once paid.
            if(Integer.valueOf(map.getPayType().toString())==0)
            {
                holder.btn_orderSate.setText(map.getStatusName().toString());
                holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
                holder.btn_orderSate.setOnClickListener(null);
            }
            else
            {
                if (Integer.valueOf(map.getPayState().toString()) == 0) {
                    holder.btn_orderSate.setText("付款");
                    holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_sure_orange);
                    holder.btn_orderSate.setOnClickListener(new PayOrderOnClickListener(holder,map));
                } else {
                    holder.btn_orderSate.setText(map.getStatusName().toString());
                    holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
                    holder.btn_orderSate.setOnClickListener(null);
                }
            }
        }else if (Integer.valueOf(map.getOrderState().toString()) == 3) {
            // States 3, 20 and 25, like any unlisted state, show only the server's status name on
            // a grey button with no action.
            holder.btn_orderSate.setText(map.getStatusName().toString());
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
            holder.btn_orderSate.setOnClickListener(null);
        } else if (Integer.valueOf(map.getOrderState().toString()) == 5) {
            // State 5 lets the user open the logistics screen for this order.
            holder.btn_orderSate.setText("查看物流");
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_sure_orange);
            holder.btn_orderSate.setOnClickListener(new SendLoctionOnClickListener(map));
        } else if (Integer.valueOf(map.getOrderState().toString()) == 10) {
            // 订单评价
            holder.btn_orderSate.setText("订单评价");
            // State 10 lets the user open the evaluation screen.
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_sure_orange);
            holder.btn_orderSate.setOnClickListener(new EvaluationOnClickListener(map));
        } else if (Integer.valueOf(map.getOrderState().toString()) == 15) {
            // 取消退货
            holder.btn_orderSate.setText("取消退货");
            // State 15 means a return was requested. actionType 3 withdraws it, which sends the
            // order to state 10.
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_sure_orange);
            holder.btn_orderSate.setOnClickListener(new CancelOrderOnClickListener(holder, map, 3));
        } else if (Integer.valueOf(map.getOrderState().toString()) == 20) {
            holder.btn_orderSate.setText(map.getStatusName().toString());
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
            holder.btn_orderSate.setOnClickListener(null);
        } else if (Integer.valueOf(map.getOrderState().toString()) == 25) {
            holder.btn_orderSate.setText(map.getStatusName().toString());
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
            holder.btn_orderSate.setOnClickListener(null);
        } else {
            holder.btn_orderSate.setText(map.getStatusName().toString());
            holder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
            holder.btn_orderSate.setOnClickListener(null);
        }
        // 设置订单头部点击事件，打开订单详情
        holder.orderHearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order from mData by position at click time, not at bind time. It
                // starts the detail screen for a result with request code 111 and passes the row
                // position alongside the order.
                Intent intent = new Intent(activity, OrderDetailActivity_New.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("orderInfo",mData.get(position));
                mBundle.putInt("position",position);
                intent.putExtras(mBundle);
                activity.startActivityForResult(intent,111);
            }
        });
        return convertView;
    }

    /**
     * 支付成功
     */
    public void feeSuccess() {
        // Marks the order stored in myOrder as paid (payState 1, 已付款) and disables its button in
        // place. A click must already have set myOrder and myHolder, or this throws
        // NullPointerException.
        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
        myOrder.setPayState("1");
        myOrder.setStatusName("已付款");
        myHolder.btn_orderSate.setText(myOrder.getStatusName().toString());
        myHolder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
        myHolder.btn_orderSate.setOnClickListener(null);
    }
    /**
     * 点击事件，作用有3个：
     * 1.取消订单（actionType=1）
     * 2.申请退货（actionType=2）
     * 3.取消退货申请（actionType=3）
     */
    public class CancelOrderOnClickListener implements View.OnClickListener {
        private Holder holder;
        private DrugStoreOrder order;
        /**
         * 1 closes the order, 2 requests a return, and 3 withdraws a return request. The value
         * chooses the dialog text, the state sent to the server and the button rebinding after
         * success.
         */
        private int actionType;

        public CancelOrderOnClickListener(Holder holder,
                                                 DrugStoreOrder order, int actionType) {
            this.holder = holder;
            this.order = order;
            this.actionType = actionType;
        }

        @Override
        public void onClick(View v) {
            // Stores this row as the target before the dialog opens, because cancelOrder and its
            // handler read only the shared fields.
            myHolder = holder;
            myOrder = order;
            String showMsg = "";
            if (actionType == 1) {
                showMsg = "您是否确定关闭交易？";
            } else if (actionType == 2) {
                showMsg = "您是否确定申请退货？";
            } else if (actionType == 3) {
                showMsg = "您是否确定取消退货申请？";
            }
            // Only 是 (yes) shows the progress dialog and calls cancelOrder. 否 just closes the
            // dialog with no server call.
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage(showMsg)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 显示正在加载..
                            CommonUtil.showNewProcessDia(null, "处理中,请稍等....", 0, mContext);
                            cancelOrder();
                            dialog.cancel();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).show();
        }
		/* 取消订单 */

        public void cancelOrder() {
            // 返回1为成功；
            final Handler handler = new Handler() {
                // The handler is created without a Looper argument, so it runs on the thread that
                // calls cancelOrder. Here that is the dialog's click thread, which is where these
                // view updates happen.
                @Override
                public void handleMessage(Message msg) {
                    // Closes the progress dialog opened before cancelOrder, on success and on
                    // failure alike.
                    CommonUtil.progressDialog.cancel();
                    // A what of 1 means success. The new status name and remark come from the
                    // shared result's info_out_1 and info_out_2.
                    if (msg.what == 1) {
                        if (actionType == 1) {
                            // 设置订单状态为用户取消
                            myOrder.setOrderState("-1");
                            myOrder.setStatusName(result.getInfo_out_1().toString());
                            myOrder.setStatusRemark(result.getInfo_out_2().toString());
                            // 设置按钮颜色和值
                            myHolder.btn_orderSate.setText(myOrder.getStatusName().toString());
                            myHolder.btn_orderSate.setBackgroundResource(R.drawable.buttom_cancel_grey);
                            // Closing the order leaves the button grey with no action, matching
                            // how getView shows state -1.
                            myHolder.btn_orderSate.setOnClickListener(null);
                        } else if (actionType == 2) {
                            // 设置订单状态为用户申请退货
                            myOrder.setOrderState("15");
                            myOrder.setStatusName(result.getInfo_out_1().toString());
                            myOrder.setStatusRemark(result.getInfo_out_2().toString());
                            // 设置按钮的值
                            myHolder.btn_orderSate.setText("取消退货");
                            // A successful return request rebinds the same button to a withdraw
                            // listener, so the two actions alternate on this row without a rebind.
                            myHolder.btn_orderSate.setOnClickListener(new CancelOrderOnClickListener(myHolder, myOrder, 3));
                        } else if (actionType == 3) {
                            // 设置订单状态为取消退货申请
                            myOrder.setOrderState("10");
                            myOrder.setStatusName(result.getInfo_out_1().toString());
                            myOrder.setStatusRemark(result.getInfo_out_2().toString());
                            // 设置按钮的值
                            myHolder.btn_orderSate.setText("申请退货");
                            // A withdrawal rebinds the button to request a return again
                            // (actionType 2), keeping the state 10 just set locally.
                            myHolder.btn_orderSate.setOnClickListener(new CancelOrderOnClickListener(myHolder, myOrder, 2));
                        }
                    } else {
                        // Any other code reaches AppConstant.showErrorMsg. This includes -10 and
                        // 500 from the worker thread and any non-1 result from the server.
                        AppConstant.showErrorMsg(msg, mContext);
                    }
                }
            };
            // 新建线程
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Message msg = new Message();
                    try {
                        // Maps actionType to the transition sent. 1 sends the current state to -1
                        // with isCancel 1, 2 sends it to 15 with isCancel 0, and 3 sends it to 10
                        // with isCancel 1. For example, withdrawing from state 15 sends old 15 and
                        // new 10. Any other actionType leaves all three at 0.
                        int oldOrderStatu = 0, newOrderStatu = 0, isCancel = 0;
                        if (actionType == 1) {
                            oldOrderStatu = Integer.parseInt(myOrder.getOrderState());
                            newOrderStatu = -1;
                            isCancel = 1;
                        } else if (actionType == 2) {
                            oldOrderStatu = Integer.parseInt(myOrder.getOrderState());
                            newOrderStatu = 15;
                            isCancel = 0;
                        } else if (actionType == 3) {
                            oldOrderStatu = Integer.parseInt(myOrder.getOrderState());
                            newOrderStatu = 10;
                            isCancel = 1;
                        }
                        // Blocking network call run off the click thread. parseLong throws on a
                        // non-numeric order id, which the generic catch turns into code 500.
                        result = OrderDataApi.orderStatuUpdateForCustomer_New(user, Long.parseLong(myOrder.getOrderId().toString())
                                , oldOrderStatu, newOrderStatu, isCancel, "");
                        msg.what = result.getResult();
                        msg.obj = result.getMessage();
                    } catch (HttpHostConnectException e) {
                        e.printStackTrace();
                        msg.obj = e.getMessage();
                        msg.what = -10;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.obj = e.getMessage();
                        msg.what = 500;
                    }
                    handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }.start();
        }
    }
    /**
     * 评价
     */
    private class EvaluationOnClickListener implements View.OnClickListener {
        private DrugStoreOrder order;
        public EvaluationOnClickListener(DrugStoreOrder data) {
            order = data;
        }
        @Override
        public void onClick(View view) {
            // Stores the order in myOrder but leaves myHolder unchanged, then passes the order to
            // the evaluation screen as a serializable extra.
            myOrder = order;
            Intent intent = new Intent(activity, OrderEvaluationNewActivity_Back.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("orderInfo", myOrder);
            intent.putExtras(mBundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    /**
     * 点击查看物流
     */
    public class SendLoctionOnClickListener implements View.OnClickListener {
        private DrugStoreOrder order;
        public SendLoctionOnClickListener(DrugStoreOrder data) {
            order = data;
        }
        @Override
        public void onClick(View view) {
            // Like the evaluation listener, it stores only myOrder and hands the order to the
            // logistics screen as a serializable extra.
            myOrder = order;
            Intent intent = new Intent(activity, SenderLocationActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("orderInfo", myOrder);
            intent.putExtras(mBundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    /**
     * 点击付款
     */
    public class PayOrderOnClickListener implements View.OnClickListener{
        private Handler handler;
        private Holder holder;
        private DrugStoreOrder order;
        public PayOrderOnClickListener(Holder holder,
                                              DrugStoreOrder order)
        {
            this.holder=holder;
            this.order=order;
        }
        @Override
        public void onClick(View v) {
            // Stores this row's holder and order so feeSuccess can update them later. The payment
            // screen is started with startActivity, so no result comes back through this adapter.
            myHolder=holder;
            myOrder=order;
            Intent it = new Intent(activity, ToPayActivity_New.class);
            // orderId and sureMoney are parsed from their string forms, so a non-numeric value
            // throws here before the screen opens. isFromCreateOrder is sent as 2.
            it.putExtra("orderId", Long.parseLong(myOrder.getOrderId().toString()));
            it.putExtra("feeMoney", Double.parseDouble(myOrder.getSureMoney().toString()));
            it.putExtra("isFromCreateOrder",2);
            activity.startActivity(it);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 展开或收起药品列表事件
     */
    public class showDrugListOnClickListener implements View.OnClickListener{
        private Holder holder;
        private List<Drug> mymapForDrugFirst;
        private OrderDrugListAdapter mylistAdaprt;
        private List<Drug> mymapForDrug;
        private int position;

        public  showDrugListOnClickListener(Holder holder, List<Drug> mapForDrugFirst, OrderDrugListAdapter listAdaprt, List<Drug> mapForDrug,int position)
        {
            this.holder=holder;
            this.mymapForDrugFirst=mapForDrugFirst;
            this.mylistAdaprt=listAdaprt;
            this.mymapForDrug=mapForDrug;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Reads the order again from mData by the captured position and flips its
            // isSHowAllDrug flag. It installs a new adapter with either the first drug or all
            // drugs and swaps the icon. Because the flag is stored on the order, a later getView
            // redraws the same choice. This also overwrites the shared mapForDrug and listAdaprt
            // fields.
            myHolder = holder;
            mapForDrug = mymapForDrug;
            listAdaprt = mylistAdaprt;
            final DrugStoreOrder map = mData.get(position);
            if(map.getIsSHowAllDrug()==1)
            {
                map.setIsSHowAllDrug(0);
                myHolder.orderImageView.setImageResource(R.drawable.icon_down);
                listAdaprt = new OrderDrugListAdapter(mymapForDrugFirst, mContext);
                holder.listview_orderdrugs.setAdapter(listAdaprt);
            }
            else
            {
                map.setIsSHowAllDrug(1);
                myHolder.orderImageView.setImageResource(R.drawable.icon_up);
                listAdaprt = new OrderDrugListAdapter(mapForDrug, mContext);
                myHolder.listview_orderdrugs.setAdapter(listAdaprt);
            }
        }
    }

    // 向下图标监听
    class myOnclickListener implements View.OnClickListener {
        ImageView iv;

        private myOnclickListener(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onClick(View v) {
            // 判断 改LinearLayout是那个可见
            if (((LinearLayout) v.getTag()).getVisibility() == View.GONE) {
                ((LinearLayout) v.getTag()).setVisibility(View.VISIBLE);
                // 设置图片为向下
                iv.setBackgroundResource(R.drawable.down_s);
            } else if (((LinearLayout) v.getTag()).getVisibility() == View.VISIBLE) {
                // 当前可见设置影藏
                ((LinearLayout) v.getTag()).setVisibility(View.GONE);
                // 设置图片为向上
                iv.setBackgroundResource(R.drawable.up_s);
            }
        }
    };
}
