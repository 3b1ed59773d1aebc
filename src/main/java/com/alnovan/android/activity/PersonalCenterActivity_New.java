/*
 * Shows a personal-center screen with the cached user's login name, real-name-check status, the
 * patient's avatar, order shortcuts and a menu list that opens other screens. When the cache holds
 * a user with a login name, getPatientInfoProcess shows a progress dialog and runs getPatientInfo
 * on a new thread. That thread logs in again through UserDataApi and writes an outcome code to
 * result and possibly a new patient, then posts an empty message to xHandler. On the main thread,
 * xHandler reads those shared fields, shows a toast or the avatar, and dismisses the dialog.
 * onResume and onActivityResult refresh the header from the cache when other screens return.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UpdateManager;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UserDataApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class PersonalCenterActivity_New extends FrameActivity_New {

    private ImageView iv_userImg;

    private TextView tv_nickName;
    private RelativeLayout rl_myorder;
    private LinearLayout ll_edit;
    private LinearLayout ll_handleorder;// 待处理
    private LinearLayout ll_overorder;// 完成
    private LinearLayout ll_unmarkorder;// 待评价
    private LinearLayout ll_set;
    private RoundCornerListView rclv_system;

    private String loginName;
    private User user;
    private TextView real_name_check;

    /**
     * Not read anywhere in this class.
     */
    private int rs = 999;

    private Patient patient;
    /**
     * Outcome of the last getPatientInfo run, read by xHandler: 1 for a normal return (login
     * refused included), -10 when the host connection failed, 500 for any other exception.
     */
    private int result = 1;

    private Resources res;

    /**
     * Both arrays are stored by getListViewData and hold the menu names and icon ids the list was
     * built from, paired by index.
     */
    private String[] menuNames;
    private int[] menuIcoIds;

    private ProgressDialog processProgress;
    /**
     * Drawable id picked by getListViewData from the has_update preference; the menu list itself
     * does not use it.
     */
    Integer update;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds the content.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personalcenter_new);
        // res must be set before initComponents, because setAdapter reads the menu name array
        // through it; listeners are registered after the views are found.
        res = getResources();
        initComponents();
        registerListener();
        user = (User) AppCache.get("LOGININFO_OBJ", PersonalCenterActivity_New.this);
        // The header and the network fetch only happen for a cached user with a login name;
        // otherwise only the default head icon is set.
        if (null != user && !StringUtil.isEmpty(user.getLoginName())) {
            tv_nickName.setText(user.getLoginName());
            // "1" shows the checked text, and "0" with a non-empty ID-card URL shows the checking
            // text; any other value leaves the layout's default text.
            if (null != user.getIsRealNameCheck() && user.getIsRealNameCheck().equals("1")) {
                real_name_check.setText(R.string.my_real_check);
            } else if (null != user.getIsRealNameCheck() && user.getIsRealNameCheck().equals("0") && !user.getIdcardUrl().equals("")) {
                real_name_check.setText(R.string.my_real_checking);
            }
            getPatientInfoProcess();
        } else {
            iv_userImg.setBackgroundResource(R.drawable.icon_head);
        }
    }

    /**
     * 获取用户信息
     */
    private void getPatientInfoProcess() {
        // Indeterminate and shown on the calling thread; xHandler dismisses it on every result
        // path.
        processProgress = ProgressDialog
                .show(PersonalCenterActivity_New.this, "",
                        getResources().getString(R.string.msg_operate_processing_alert),
                        true);
        new Thread() {
            @Override
            public void run() {
                getPatientInfo();
                // The message carries no data; the handler reads the result and patient fields
                // written by this thread instead.
                Message msgMessage = new Message();
                xHandler.sendMessage(msgMessage);
            }
        }.start();
    }

    private void getPatientInfo() {
        try {
            // Reset so that a failure code from an earlier run does not carry into this one.
            result = 1;
            // patient is assigned only when login succeeds and the list has entries. Otherwise it
            // keeps its earlier value, which may be null. onResume may replace user meanwhile, so
            // the list is read from the user that logged in.
            User loginUser = user;
            // A false return leaves result at 1 and patient unchanged, so the handler treats it
            // like success and shows whatever patient is already held.
            if (UserDataApi.userLogin(loginUser, JPushInterface.getRegistrationID(PersonalCenterActivity_New.this)) == true) {
                if (loginUser.getPatientList() != null && loginUser.getPatientList().size() > 0) {
                    patient = loginUser.getPatientList().get(0);
                }
            }
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            result = -10;
        } catch (Exception e) {
            e.printStackTrace();
            result = 500;
        }
    }

    @SuppressWarnings("deprecation")
    private Handler xHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Example: a connection failure sets result to -10, so the second branch shows
            // msg_abnormal_net2work; a parse error sets 500 and shows msg_abnormal_network.
            if (result == 500) {
                Toast.makeText(PersonalCenterActivity_New.this,
                        R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            } else if (result == -10) {
                Toast.makeText(PersonalCenterActivity_New.this,
                        R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
            } else {
                if (patient != null) {
                    // A non-empty head URL is loaded into the image view; an empty one falls back
                    // to the bundled head icon.
                    if (!StringUtil.isEmpty(patient.getHeadUrl())) {
                        ImageLoaderHelper.displayImage(patient.getHeadUrl(), iv_userImg);
                    } else {
                        iv_userImg.setBackgroundResource(R.drawable.icon_head);
                    }
                    // 保存支付宝账号
                    SharedPreferencesUtil.getInstance(PersonalCenterActivity_New.this).putString("aliPayAccount", patient.getAlipayAccount());
                }
            }
            // Placed after all branches so the dialog closes whatever the outcome.
            processProgress.dismiss();
        }
    };

    private void initComponents() {
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        iv_userImg = (ImageView) findViewById(R.id.iv_userImg);
        rclv_system = (RoundCornerListView) findViewById(R.id.rclv_system);
        rl_myorder = (RelativeLayout) findViewById(R.id.rl_myorder);
        real_name_check = (TextView) findViewById(R.id.real_name_check);
        ll_handleorder = (LinearLayout) findViewById(R.id.ll_handleorder);// 待处理
        ll_overorder = (LinearLayout) findViewById(R.id.ll_overorder);// 完成
        ll_unmarkorder = (LinearLayout) findViewById(R.id.ll_unmarkorder);// 待评价
        setAdapter();
    }

    private void registerListener() {
        // Every order entry opens OrderActivity_New with a fixed orderType: 0 for the whole order
        // row, and 1 to 3 for the three status shortcuts.
        rl_myorder.setOnClickListener(new OrderOnClickListener(0));
        ll_handleorder.setOnClickListener(new OrderOnClickListener(1));
        ll_overorder.setOnClickListener(new OrderOnClickListener(2));
        ll_unmarkorder.setOnClickListener(new OrderOnClickListener(3));
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity_New.this, UserRealNameCheckActivity.class);
                startActivity(intent);
            }
        });

        ll_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(PersonalCenterActivity_New.this, MySetActivity.class);
                // Sends 0 when no patient has been loaded yet, for example before the fetch
                // finishes or when logged out.
                it.putExtra("patientId", patient == null ? 0L : patient.getPatientId());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

    /**
     * Holds the orderType value given at construction and passes it unchanged on each click.
     */
    public class OrderOnClickListener implements View.OnClickListener {
        private int changeNum;

        public OrderOnClickListener(int changeNum) {
            this.changeNum = changeNum;
        }

        @Override
        public void onClick(View v) {
            Intent it = new Intent(PersonalCenterActivity_New.this, OrderActivity_New.class);
            it.putExtra("orderType", changeNum);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void setAdapter() {
        // The icon array is indexed by the position in the string array, so
        // soft_setup_menuNames_new must have no more than these four entries.
        rclv_system.setAdapter(new SimpleAdapter(PersonalCenterActivity_New.this, getListViewData(res.getStringArray(R.array.soft_setup_menuNames_new), new int[]{
                R.drawable.ic_hongbao, R.drawable.ic_star, R.drawable.ic_location,
                R.drawable.ic_key
        }), R.layout.listitem_user_center_new, new String[]{"menuIco", "menuName"}, new int[]{
                R.id.menuIco, R.id.menuName
        }));
        // 动态设置listview 高度
        Utility.setListViewHeightBasedOnChildren(rclv_system);
        // Chooses the target screen by the row's icon id rather than by its position.
        rclv_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> listItem = (Map<String, Object>) parent.getItemAtPosition(position);

                new UpdateManager(PersonalCenterActivity_New.this);
                // The map holds the id as an Integer, and toString then parseInt turns it back
                // into the drawable id compared below.
                int menuIcoId = Integer.parseInt(listItem.get("menuIco").toString());

                // isLogin is an inherited flag; when it is false, the address and set icons open
                // LoginActivity instead of their screen.
                if (!isLogin && (menuIcoId == R.drawable.address || menuIcoId == R.drawable.set)) {
                    Intent it = new Intent();
                    it.setClass(PersonalCenterActivity_New.this, LoginActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (menuIcoId == R.drawable.ic_hongbao) {
                    Intent it = new Intent(PersonalCenterActivity_New.this, LuckyMoneyActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (menuIcoId == R.drawable.ic_star) {
                    Intent it = new Intent(PersonalCenterActivity_New.this, DrugListActivity_New.class);
                    // 拼装小分类参数
                    SeachType seachType = new SeachType();
                    // The SeachType extra carries the action type and the title that
                    // DrugListActivity_New receives.
                    seachType.setActionType("10");
                    seachType.setTypeName("我的收藏");
                    it.putExtra("seachType", seachType);
                    // Both flags are sent as 0 for this entry.
                    it.putExtra("isMenuShow", 0);
                    it.putExtra("isActivityFinish", 0);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (menuIcoId == R.drawable.ic_location) {
                    Intent it = new Intent(PersonalCenterActivity_New.this, AddressActivity.class);
                    it.putExtra("IsCheck", false);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (menuIcoId == R.drawable.ic_key) {
                    Intent it = new Intent(PersonalCenterActivity_New.this, ResetPassWordActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (menuIcoId == R.drawable.ic_share) {
                    toShare();
                } else if (menuIcoId == R.drawable.ic_messages) {
                    Intent it = new Intent(PersonalCenterActivity_New.this, FeedBackActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                }
            }
        });
    }

    private void toShare() {
        // 多聊天窗口分享
        Intent sendIntent = new Intent();
        // ACTION_SEND with a text/plain body and a chooser lets the user pick any app that accepts
        // shared text.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_msg));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share)));
    }

    @Override
    protected void onResume() {
        // Re-reads the cache so that name or check-status changes made on other screens show. It
        // does not fetch the patient again or clear the header when no user is cached.
        user = (User) AppCache.get("LOGININFO_OBJ", PersonalCenterActivity_New.this);
        if (null != user && !StringUtil.isEmpty(user.getLoginName())) {
            tv_nickName.setText(user.getLoginName());
            if (null != user.getIsRealNameCheck() && user.getIsRealNameCheck().equals("1")) {
                real_name_check.setText(R.string.my_real_check);
            } else if (null != user.getIsRealNameCheck() && user.getIsRealNameCheck().equals("0") && !user.getIdcardUrl().equals("")) {
                real_name_check.setText(R.string.my_real_checking);
            }
        }
        super.onResume();
    }

    private List<Map<String, Object>> getListViewData(String[] menuNames, int[] menuIcoIds) {

        // uyaoSharedPreferences is inherited; has_update defaults to false when the key is absent.
        if (uyaoSharedPreferences.getBoolean("has_update", false)) {
            update = R.drawable.refresh_new;
        } else {
            update = R.drawable.refresh;
        }

        this.menuNames = menuNames;
        this.menuIcoIds = menuIcoIds;
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        // Example: names {"A","B"} with four icon ids give two maps, {menuIco=id0, menuName="A"}
        // and {menuIco=id1, menuName="B"}; extra icons are ignored.
        for (int i = 0; i < menuNames.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("menuIco", menuIcoIds[i]);
            listItem.put("menuName", menuNames[i]);
            listItems.add(listItem);
        }
        return listItems;
    }

    /**
     * Returns the cached user's login name, or null when the cache holds no user.
     */
    public String validateLoginInfo() {
        String loginName = null;
        User user = (User) AppCache.get("LOGININFO_OBJ", PersonalCenterActivity_New.this);
        if (user != null && !"".equals(user)) {
            loginName = user.getLoginName();
        }
        return loginName;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 5 re-reads the login state: with a name, it reloads user and fetches the
        // patient again; without one, it clears the name and shows the default head icon.
        if (5 == resultCode) {
            loginName = validateLoginInfo();
            if (loginName != null && !StringUtil.isEmpty(loginName)) {
                // refresh the cached user, it may have changed since init
                user = (User) AppCache.get("LOGININFO_OBJ", PersonalCenterActivity_New.this);
                tv_nickName.setText(loginName);
                getPatientInfoProcess();
            } else {
                tv_nickName.setText("");
                iv_userImg.setBackgroundResource(R.drawable.icon_head);
            }
        } else if (75 == resultCode) {
            // Code 75 expects data to carry the new head URL under ownerHeadUrl.
            ImageLoaderHelper.displayImage(data.getStringExtra("ownerHeadUrl"), iv_userImg);
        } else if (135 == resultCode) {
            // Code 135 only refetches the patient; the header text is left as it is.
            getPatientInfoProcess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
