/*
 * Start-up screen that prepares storage, location and a saved login on a background thread, then
 * moves on to the next screen. onCreate starts location, records the files directory and launches
 * a worker. The worker creates the root and temp folders, runs initAppConfig and isLoginInfo, then
 * posts FINISH or CONNECTTIMEOUT to xHandler. The handler runs on the main thread, where
 * openBrowserActivity or the timeout dialog acts on the UI. openBrowserActivity picks the step
 * screen on first run and the home screen otherwise, forwarding push extras when the launch came
 * from a notification and the saved status is logged in.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valberen.android.R;
import com.umeng.analytics.MobclickAgent;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.FileUtil;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.conf.AppConfig;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.UserDataApi;

import java.io.File;
import java.util.List;
import java.util.Map;

public class UyaoActivity extends Activity {

    /**
     * Message codes for xHandler; only FINISH and CONNECTTIMEOUT start any work, and the other
     * codes reach a case or default branch that does nothing.
     */
    private static final int NETWORKFINISH = 0x100;
    private static final int DBFINISH = 0x111;
    private static final int FINISH = 0x108;
    private static final int CONNECTTIMEOUT = 0x112;
    private static final int IMAGELOAD = 0x113;

    private static final int APKFINISH = 0x115;

    /**
     * Written only by the worker thread; each send builds a new Message because a sent Message
     * belongs to the queue and must not be reused.
     */
    private Message msgMessage;
    private UyaoApplication app;
    private SharedPreferences preferences;
    private User user;
    LogFactory logger = LogFactory.getLogger(UyaoActivity.class);

    private String versionStr = "Version ";

    private AddressInfo myLoctionAddress;

    /**
     * Created as a field while the activity is built on the main thread, so it uses the main
     * looper and posts from the worker can touch views and start activities.
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case NETWORKFINISH:
                    break;
                case DBFINISH:
                    break;
                case FINISH:
                    openBrowserActivity();
                    break;
                case CONNECTTIMEOUT:
                    builderTimeOutDialog();
                    break;
                case IMAGELOAD:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog cannot be cancelled or dismissed by an outside touch, so OK is the only way out,
     * and it closes this screen instead of continuing.
     */
    private void builderTimeOutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(UyaoActivity.this);
        builder.setMessage(R.string.msg_abnormal_network);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.soft_btn_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UyaoActivity.this.finish();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 去除Title
         */
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initwait);
        MobclickAgent.updateOnlineConfig(this);
        app = (UyaoApplication) getApplication();

        // Location is started early; initAppConfig starts it again and asks for a fix, then reads
        // whatever result locData holds at that moment.
        app.mLocationClient.start();

        // Set on the main thread before the worker thread starts, so FileUtil calls made in the
        // worker see this value.
        FileUtil.appFilesDir = UyaoActivity.this.getFilesDir().getPath();

        TextView verCodeTv = (TextView) findViewById(R.id.verCodeTv);
        verCodeTv.setText(versionStr + getResources().getString(R.string.appVersion));

        new Thread() {
            @Override
            public void run() {
                try {
                    // NETWORKFINISH goes out first and the handler ignores it.
                    msgMessage = new Message();
                    msgMessage.what = NETWORKFINISH;
                    xHandler.sendMessage(msgMessage);
                    // 检查程序根目录
                    if (!FileUtil.isFolderExist(FileUtil.getAppRootPath())) {
                        initDB(FileUtil.getAppRootPath());
                        msgMessage = new Message();
                        msgMessage.what = DBFINISH;
                        xHandler.sendMessage(msgMessage);
                        Thread.sleep(100);
                    }

                    if (!FileUtil.isFolderExist(FileUtil.getTmpPath())) {
                        FileUtil.createFolder(FileUtil.getTmpPath());
                    }

                    // 进入应用初始化App信息
                    initAppConfig();

                    // 保存登陆信息并且自动登陆
                    isLoginInfo();

                    // A cached LOGIN_AUTH_INFO of -1 takes the timeout path; a missing entry or
                    // any other value goes on to FINISH.
                    if (AppCache.get("LOGIN_AUTH_INFO") != null
                            && ((Integer) AppCache.get("LOGIN_AUTH_INFO")).intValue() == -1) {
                        msgMessage = new Message();
                        msgMessage.what = CONNECTTIMEOUT;
                        xHandler.sendMessage(msgMessage);
                    } else {

                        msgMessage = new Message();
                        msgMessage.what = FINISH;
                        xHandler.sendMessage(msgMessage);
                    }
                } catch (Exception e) {
                    // An exception only prints its trace; neither FINISH nor CONNECTTIMEOUT is
                    // sent from this point.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates the app root folder; a failure is logged and swallowed, so start-up still goes on.
     */
    public void initDB(String filePath) {
        try {
            FileUtil.createFolder(filePath);
        } catch (Exception e) {
            logger.e("dberror", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 初始化App信息，以便进入App进行调用
     */
    private void initAppConfig() {
        // IS_FIRST defaults to true, so on a fresh install the folder holding any old ssyy.dat is
        // deleted; only openBrowserActivity later sets the flag to false.
        boolean isFirst = SharedPreferencesUtil.getInstance(UyaoActivity.this).getBoolean(
                "IS_FIRST", true);
        if (isFirst) {
            String dbPath = FileUtil.getSDPATH() + File.separator + "ssyy" + File.separator + "ssyy.dat";
            java.io.File file = new java.io.File(dbPath);
            if (file.exists()) {
                logger.d("", "init fileParent delete");
                FileUtil.deleteDirectory(file.getParent());
            }
        }

        // The returned instance is discarded; only the side effects of the call matter here.
        AppConfig.getInstance();

        // A saved address is reused only when the key exists in preferences and AppCache can still
        // read it back; otherwise a new location is requested.
        if (SharedPreferencesUtil.getInstance(UyaoActivity.this).getSharedPreferences()
                .contains("MyLoctionAddress")
                && (AddressInfo) AppCache.get("MyLoctionAddress", UyaoActivity.this) != null) {
            app.locData.setMyAddressInfo((AddressInfo) AppCache.get("MyLoctionAddress",
                    UyaoActivity.this));

        } else {
            app.mLocationClient.start();
            // If the client did not start, the MyLoctionAddress key is removed so the next launch
            // will not try to reuse it.
            if (app.mLocationClient.isStarted()) {
                app.mLocationClient.requestLocation();
                // 定位结果是异步的：还没有定位结果(doTime)时不存位置，下次启动再定位
                if (app.locData.doTime != null) {
                    // Coordinates are stored as strings, so a latitude of 31.2 becomes "31.2";
                    // writing to the cache lets the next launch take the reuse branch above.
                    AddressInfo info = new AddressInfo();
                    info.setAddress(app.locData.address);
                    info.setLatitude(String.valueOf(app.locData.latitude));
                    info.setLongitude(String.valueOf(app.locData.longitude));
                    app.locData.setMyAddressInfo(info);
                    AppCache.writeMyLoctionAddressContent(info, UyaoActivity.this);
                }

            } else {
                SharedPreferencesUtil.getInstance(UyaoActivity.this).removeKey("MyLoctionAddress");
            }

        }

    }

    /**
     * 初始化地址信息
     * 
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void initAddress() throws Exception {
        // Needs the user that isLoginInfo sets; the result map's addressList entry is cast to
        // List<AddressInfo>.
        Map<String, Object> resultMap = AddressDataApi.getAddressList(user);

        List<AddressInfo> addressList = (List<AddressInfo>) resultMap.get("addressList");
        AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(UyaoActivity.this);
        // The user's local rows are always deleted first and the server list is inserted only when
        // it is non-empty, so an empty or missing list leaves none stored.
        addressInfoDao.deleteAddressByUserId(user.getUserId());
        if (addressList != null && addressList.size() > 0) {
            addressInfoDao.insertAddress(addressList, user.getUserId());
        }
        // Patient data is loaded through LoginActivity only after the addresses are saved.
        LoginActivity.initPatient(UyaoActivity.this, user);
    }

    private void openBrowserActivity() {
        // Still true on a first run here, because initAppConfig only reads IS_FIRST and never
        // writes it.
        boolean isFirst = SharedPreferencesUtil.getInstance(UyaoActivity.this).getBoolean(
                "IS_FIRST", true);
        String isLogin = SharedPreferencesUtil.getInstance(UyaoActivity.this).getString(
                "LSTATUS", String.valueOf(0));

        Intent intent = new Intent();
        // Every route carries the isFirst extra, set to the fixed text "isFirst" rather than to
        // the flag's value.
        intent.putExtra("isFirst", "isFirst");
        if (isFirst) {
            intent.setClass(UyaoActivity.this, StepActivity.class);
            SharedPreferencesUtil.getInstance(UyaoActivity.this).putBoolean("IS_FIRST", false);
        } else {
            // 点击通知栏 需要根据不同的信息进入不同的页面
            if (Boolean.parseBoolean(getIntent().getStringExtra("isPush"))
                    && String.valueOf(1).equals(isLogin)) {
                // Reached only when isPush parses as true and LSTATUS is "1", which isLoginInfo
                // writes after a successful login; a missing NotifiType reads as 0 and takes the
                // generic push branch.
                int notifiType = getIntent().getIntExtra("NotifiType", 0);
                intent.putExtra("jpushMessage", getIntent().getStringExtra("jpushMessage"));
                // Types 13 and 14 forward the order id with orderType 1, type 15 with orderType 2,
                // type 16 forwards pushTime and type 17 forwards newsId and newsTitle; any other
                // type only sets isPush.
                if (13 == notifiType) {

                    String orderId = getIntent().getStringExtra("orderId");
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isPush", "true");
                    intent.putExtra("NotifiType", 13);
                    intent.putExtra("orderId", orderId);

                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);
                }
                else if (14 == notifiType) {
                    String orderId = getIntent().getStringExtra("orderId");
                    intent.putExtra("orderType", 1);
                    intent.putExtra("isPush", "true");
                    intent.putExtra("NotifiType", 14);
                    intent.putExtra("orderId", orderId);
                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);

                } else if (15 == notifiType) {
                    String orderId = getIntent().getStringExtra("orderId");
                    intent.putExtra("orderType", 2);
                    intent.putExtra("isPush", "true");
                    intent.putExtra("NotifiType", 15);
                    intent.putExtra("orderId", orderId);
                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);

                } else if (16 == notifiType) {
                    String pushTime = getIntent().getStringExtra("pushTime");
                    intent.putExtra("pushTime", pushTime);

                    intent.putExtra("isPush", "true");
                    intent.putExtra("NotifiType", 16);

                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);

                } else if (17 == notifiType) {
                    String newsId = getIntent().getStringExtra("newsId");
                    intent.putExtra("isPush", "true");
                    intent.putExtra("NotifiType", 17);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("newsTitle", getIntent().getStringExtra("newsTitle"));
                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);

                } else {
                    intent.putExtra("isPush", "true");

                    intent.setClass(UyaoActivity.this, HomeActivity_New.class);

                }

            } else {
                // Not launched from a notification, or not logged in: the home screen opens with
                // no push extras.
                intent.setClass(UyaoActivity.this, HomeActivity_New.class);
            }
        }
        // The fade transition has to be set right after startActivity for it to apply to this
        // switch.
        UyaoActivity.this.startActivity(intent);
        // 淡出效果
        UyaoActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
        }
        // Finishing removes this screen from the back stack, so pressing Back on the next screen
        // does not return here.
        UyaoActivity.this.finish();
    }

    /**
     * 网络设置
     * 
     * @param context
     */
    private void setNetworkMethod(final Context context) {
        // 提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancel is disabled, so the user must either open wireless settings or leave; the
        // negative button casts context to UyaoActivity, so the method expects this activity as
        // its context.
        builder.setTitle("").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统的网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UyaoActivity tempThisActivity = (UyaoActivity) context;
                        tempThisActivity.finish();
                    }
                });
        builder.setCancelable(false);
        Dialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * 判断当前的登陆信息，如果满足登陆条件进行自动登陆
     */
    private void isLoginInfo() {
        // Auto-login runs only when both P1 and P2 are saved; each holds Base64 text that is
        // decoded as GBK into the login name and password.
        if (SharedPreferencesUtil.getInstance(UyaoActivity.this).getSharedPreferences()
                .contains("P1")
                && SharedPreferencesUtil.getInstance(UyaoActivity.this).getSharedPreferences()
                        .contains("P2")) {
            String loginName = SharedPreferencesUtil.getInstance(UyaoActivity.this).getString(
                    "P1", "");
            String loginPwd = SharedPreferencesUtil.getInstance(UyaoActivity.this).getString(
                    "P2", "");

            try {
                user = new User();
                user.setLoginName(new String(Base64.decode(loginName), "GBK"));
                user.setLoginPwd(new String(Base64.decode(loginPwd), "GBK"));
                // 判断是否登陆成功
                if (UserDataApi.userLogin(user, JPushInterface.getRegistrationID(UyaoActivity.this))) {
                    // 保存用户信息到Cache
                    AppCache.writeLoginInfoContent(user, UyaoActivity.this);
                    // LSTATUS "1" lets openBrowserActivity forward push extras; addresses are
                    // loaded only after it is written.
                    SharedPreferencesUtil.getInstance(UyaoActivity.this).putString(
                            "LSTATUS", String.valueOf(1));
                    initAddress();
                } else {
                    // A rejected login stores "0", so a later notification launch opens the home
                    // screen without push extras.
                    SharedPreferencesUtil.getInstance(UyaoActivity.this).putString(
                            "LSTATUS", String.valueOf(0));
                }
            } catch (Exception e) {
                // 如果登陆不成功把cache清掉删除
                AppCache.remove("LOGININFO_OBJ");
                // LSTATUS is not reset here, so a failure inside initAddress after a successful
                // login leaves it at "1".
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {

        // Lifecycle hooks for the push and analytics libraries, paired with the matching calls in
        // onPause.
        JPushInterface.onResume(UyaoActivity.this);
        super.onResume();

        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {

        JPushInterface.onPause(UyaoActivity.this);
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
