/*
 * Lists medication reminders. Each row shows the drug name, its joined reminder times with dose
 * and unit, an on/off status icon, and a selection checkbox that appears only in edit mode.
 * Checkbox taps write the selection back into the Remind, so it survives row recycling. Tapping
 * the status area flips the Remind's status on a worker thread and sends it, with the time list,
 * through UseRemindDataApi.UpdateUseRemind. The result is then posted to a Handler that keeps the
 * server's status on success, or restores the old one on failure, and refreshes the list.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.activity.DrugUseRemindActivity_New;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.domain.RemindDetail;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UseRemindDataApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class DrugUseRemindAdapter extends BaseAdapter {
    static class ViewHoder {
        public LinearLayout ll_check;
        public CheckBox Is_check;
        public TextView tv_drugName;
        public TextView tv_remindTime;
        public ImageView img_remindStatus;
        public LinearLayout ll_setRemindStatus;
    }

    private List<Remind> mData;
    private Context mContext;
    /**
     * When true, the checkbox column is shown on every row; it is fixed at construction.
     */
    private Boolean IsEdit = false;
    /**
     * Layout resource the caller chooses, inflated for each new row; it must contain every id
     * looked up in getView.
     */
    private int resource;
    protected User user;
    /**
     * Bound to the looper of the thread that builds the adapter, so the posted result handling
     * runs there.
     */
    private Handler handler = new Handler();

    public DrugUseRemindAdapter(List<Remind> data, Context context, int resource, Boolean IsEdit) {
        this.mData = data;
        this.mContext = context;
        this.resource = resource;
        this.IsEdit = IsEdit;

        // The logged-in user is read once and sent with every status update.
        user = (User) AppCache.get("LOGININFO_OBJ",
                mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            hoder.ll_check = (LinearLayout)convertView.findViewById(R.id.ll_check);
            hoder.Is_check = (CheckBox)convertView.findViewById(R.id.Is_check);
            hoder.tv_drugName = (TextView)convertView.findViewById(R.id.tv_drugName);
            hoder.tv_remindTime =(TextView)convertView.findViewById(R.id.tv_remindTime);
            hoder.img_remindStatus = (ImageView)convertView.findViewById(R.id.img_remindStatus);

            hoder.ll_setRemindStatus = (LinearLayout)convertView.findViewById(R.id.ll_setRemindStatus);

            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // The context must be a DrugUseRemindActivity_New, or this cast throws ClassCastException.
        DrugUseRemindActivity_New mContext = (DrugUseRemindActivity_New) this.mContext;
        final Remind data = mData.get(position);

        if(IsEdit){
            hoder.ll_check.setVisibility(View.VISIBLE);
        }
        else{
            hoder.ll_check.setVisibility(View.GONE);
        }

        // Restores the stored selection, since the view may be recycled from another reminder.
        hoder.Is_check.setChecked(data.getIsCheck());


        // Status 1 is shown as on; any other value, including 0, is shown as off.
        if(data.getStatus() == 1){
            hoder.img_remindStatus.setImageResource(R.drawable.icon_open);
        } else{
            hoder.img_remindStatus.setImageResource(R.drawable.icon_close);
        }

        hoder.tv_drugName.setText(data.getDrugName());

        String timePickStr = "";
        List<RemindDetail> dataList = new ArrayList<RemindDetail>();
        dataList = data.getRemindDetailList();
        // Times are joined with " ,", so 08:00 and 20:00 become "08:00 ,20:00"; an empty list
        // leaves the string empty.
        for(int i =0;i<dataList.size();i++){
            if(timePickStr.equals(""))
                timePickStr =  dataList.get(i).getRemindTime().toString();
            else
                timePickStr = timePickStr+" ,"+dataList.get(i).getRemindTime().toString();
        }
        final String  alarmTimeStr = timePickStr;

        hoder.Is_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Remind drugUseRemind = mData.get(position);
                // The view is the CheckBox itself, so findViewById returns it, and its new state
                // is copied into the Remind.
                drugUseRemind.setIsCheck(((CheckBox)view.findViewById(R.id.Is_check)).isChecked());

            }
        });

        hoder.tv_remindTime.setText("每天：" + timePickStr + ";每次:" + data.getEveryDosage()
                + data.getUnit());

        hoder.ll_setRemindStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 清除上一次请求的结果，失败时不显示旧结果
                        Base res = null;
                        // Kept so the status can be restored if the request throws or the server
                        // rejects it.
                        final int oldStatus = data.getStatus();
                        try {
                            // The status is flipped before the call, 0 to 1 and anything else to
                            // 0, so the request carries the new value.
                            if(data.getStatus() == 0)
                                data.setStatus(1);
                            else
                                data.setStatus(0);
                            //修改服药提醒状态
                            res = UseRemindDataApi.UpdateUseRemind(user, data, alarmTimeStr);

                        } catch (HttpHostConnectException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            // Copied to a final local for the posted runnable; it stays null when
                            // either catch ran.
                            final Base rs = res;
                            handler.post(new Runnable() {
                                public void run() {
                                    // A null result means the request threw: the status is
                                    // reverted, the list redrawn, and the server reported
                                    // unreachable.
                                    if (rs == null) {
                                        data.setStatus(oldStatus);
                                        notifyDataSetChanged();
                                        AppConstant.ToastMessage(DrugUseRemindAdapter.this.mContext, "访问服务器失败");

                                    } else {
                                        // On result 1, the status is taken from the server's
                                        // getInfo_out_2 value rather than from the local flip; any
                                        // other result reverts it. Both cases toast the server's
                                        // message.
                                        if (1 == rs.getResult()) {
                                            mData.get(position).setStatus(Integer.valueOf(rs.getInfo_out_2()));
                                            notifyDataSetChanged();
                                        } else {
                                            data.setStatus(oldStatus);
                                            notifyDataSetChanged();
                                        }
                                        Toast.makeText(DrugUseRemindAdapter.this.mContext, rs.getMessage(),
                                                Toast.LENGTH_SHORT).show();

                                    }
                                }

                            });
                        }
                    }
                }).start();
            }
        });

        return convertView;
    }


}
