/*
 * Holds the app's shared constants. Integer status and type codes are grouped in nested static
 * classes; string keys serve intent extras, list items and SharedPreferences; there are also
 * server base addresses and the request and result codes passed between activities. The nested
 * classes have no behaviour, and callers compare stored or received numbers against their values.
 * A few static helpers show short toasts. showErrorMsg turns a Handler Message into a toast based
 * on its what code, checked against the Result values, so a sender of such a Message must set what
 * to one of those codes and put any display text in obj.
 */
package com.alnovan.android.common;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.valberen.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * 【描述】 全局静态常量
 */
public class AppConstant {

	public static final String SHARED_PREFERENCE_NAME = "uyao_preferences";

	/**
	 * Intent action string. Actions are compared as exact strings, so the sender and any
	 * receiver's IntentFilter must use this same value.
	 */
	public static final String ACTION_RECEIVED_MESSAGE = "com.alnovan.android.MESSAGE_RECEIVED_ACTION";

	public static final String KEY_MESSAGE = "message";
	public static final String PUSH_NOTIFI_TYPE = "NotifiType";
	/**
	 * This 1/0 flag convention is repeated in IsDefault, IsAccept, IsChecked and RemindStaus
	 * below, where 1 is always the positive case.
	 */
	public static final int    YES_NO_TYPE_YES = 1;// 是
	public static final int    YES_NO_TYPE_NO  = 0;// 否

	public static class TelphoneType {
		public static final int DIRECT = 1;// 直拨
		public static final int CALLBACK = 2;// 回拨

	}

	// 订购方式: 0 货到付款 1 支付宝 5 微信
	public static class OrderPayMent {
		/**
		 * The values are not consecutive (0, 1, 5) and equal RESULT_PAYMENT_CHOICE_HDFK, _ZFB and
		 * _WX in RequestResultCode, so a returned payment choice maps straight onto a pay method
		 * code.
		 */
		public static final int PAY_HDFK = 0;// 货到付款
		public static final int PAY_ZHF = 1;// 支付宝
		public static final int PAY_WX = 5;// 微信支付
	}
	
	public static class orderType {
		public static final int UNCOMPLETEORDERACTIVIY = 1;// 未完成的订单类型
		public static final int SUCCESSORDERACTIVIY = 2;// 已完成的订单类型
		public static final int FAILUREORDERACTIVIY = 3;// 未交易成功的订单类型
	}
	
	/**
	 * A separate numbering from orderType. Here 0 means all orders, and 1 to 3 carry different
	 * meanings than in orderType, so a value must be read with the set it was produced from.
	 */
	public static class orderType_New {
		public static final int ALLORDERACTIVIY = 0;//全部订单类型
		public static final int HANDLEORDERACTIVIY = 1;// 处理中的订单类型
		public static final int OVERORDERACTIVIY = 2;// 已完成订单类型
		public static final int CLOSEDORDERACTIVIY = 3;// 关闭订单类型
	}

	public static class rebateState {
		public static final int HAVETHEREBATE = 1;// 有换购状态
		public static final int NOREBATE = 2;// 无换购状态

	}

	public static class telObjectType {
		public static final int DRUG = 1;// 药品订单电话
		public static final int REPLYFORSEEKADVICE = 2;// 答复询价电话
	}

	public static class OptionsMenuBtn {
		public static final int OPTIONS_MENU_BTN_EXISTS = 1;// 1:退出
		public static final int OPTIONS_MENU_BTN_ABOUT = 2;// 2:关于
		public static final int OPTIONS_MENU_BTN_CHANGE_ACCOUNT = 3;// 3:切换账号
	}

	public static class UserType {
		public static final int MANAGER = 1;// 管理员
		public static final int CUSTOMRE = 2;// 客户
		public static final int DRUG_STORE = 3;// 药店
		public static final int FRUIT = 4;// 水果
		public static final int SENDER = 5;// 配送员
	}

	public static class OperateType {
		public static final int DRUGSTORE = 1;// 仓库管理
		public static final int USER = 2;// 用户管理
	}

	/**
	 * SUCCESS is the only what value for which showErrorMsg shows nothing. ERROR_500 and
	 * ERROR_NETWORK get fixed resource texts, and any other value, ERROR and NOTCNT included,
	 * shows the Message's obj.
	 */
	public static class Result {
		public static final int ERROR = 0;// 失败
		public static final int SUCCESS = 1;// 成功
		public static final int NOTCNT = 2;// 没连接网络
		
        public static final int ERROR_500           = 500;//500，一般是用户的提交操作有问题
        public static final int ERROR_NETWORK       = -10;//网络异常
	}

	/**
	 * 列表操作常量
	 */
	public static class ListViewAction {
		public static final int LISTVIEW_ACTION_INIT = 1;// 初始化
		public static final int LISTVIEW_ACTION_REFRESH = 2;// 刷新
		public static final int LISTVIEW_ACTION_SCROLL = 3;// 滑动获得更多
		public static final int LISTVIEW_ACTION_FIRST_REFRESH = 5;// 新订单
		public static final int LISTVIEW_ACTION_NOT_REFRESH = 6;// 不刷新
		public static final int LISTVIEW_ACTION_FIRST_BTN_REFRESH = 7;// 重设第一个记录
	}

	// GPS获取经纬度结果
	public static class GpsDataApiResult {
		public static final int RESULT_ERROR = 0;// 失败
		public static final int RESULT_SUCCESS = 1;// 成功
		public static final int RESULT_PERMISSION_NOT = 2;// 无权限
		public static final int RESULT_PHONENUM_NOTEXIST = 3;// 号码不存在
	}

	// 提交按钮是否隐藏
	public static class SubmitBtnState {
		public static final int NO_HIDE = 0;// 不隐藏
		public static final int HIDE = 1;// 隐藏
	}

	// 底部按钮类型
	public static class EnBottomBtnType {
		public static final int OTHER_BTN = 0;// 底部不在范围中的
		public static final int INDEXPAGE_BTN = 1;// 主页
		public static final int ELECTRICPAGE_BTN = 2; // 掌柜换
		public static final int EFFICIENCYPAGE_BTN = 3;// 用药提醒
		public static final int RUNMANAGER_BTN = 4;// 活动专区
		public static final int MYCENTER_BTN = 5;// 个人中心
	}

	// 开关灯状态
	public static class FlashLightState {
		public static final int CLOSE = 0;// 关闭
		public static final int OPEN = 1;// 打开
	}

	// 优惠券状态
	public static class CouponState {
		public static final int UNUSED = 1;// 可使用
		public static final int USED = 2;// 已使用
		public static final int OUTOFDATE = 3;// 已过期
	}

	// 定义页面跳转的requestCode和resultCode
	public static class RequestResultCode {
		/**
		 * Codes are not unique within this class. 70 is shared by REQUEST_CODE_SETLOCATION,
		 * RESULT_CODE_SETLOCATION, REQUEST_TO_REMIND_MODIFY and RESULT_TO_REMIND_MODIFY, and 60 by
		 * REQUEST_TO_DIAGNOSISREMIND and REQUEST_TO_ADDRESSLIST. An onActivityResult that switches
		 * on the number alone therefore handles each such group in one branch.
		 */
		public static final int REQUEST_TO_MORE_BUTTON_DO = 2;// 寻医药问诊
		public static final int REQUEST_UPLOAD_PHOTO_PHOTO = 50;// 拍照上传--自定义由相册上传
		public static final int REQUEST_UPLOAD_PHOTO_CAMERA = 55;// 拍照上传--拍照第一步

		public static final int REQUEST_DISEASENAMESEARCH = 10;// 寻医药问诊--疾病名称
		/**
		 * Same value as REQUEST_DISEASENAMESEARCH. Many request and result pairs here share one
		 * number the same way, e.g. 90, 100, 110, 120, 130 and 200.
		 */
		public static final int RESULT_CODE_SUCCESS = 10;// 寻医药问诊--疾病名称--请选择确定回传值
		public static final int REQUEST_PATIENT_ADD = 20;// 添加患者基本信息--请选择确定回传值
		public static final int REQUEST_CODE_SETLOCATION = 70;// 设置地址
		public static final int RESULT_CODE_SETLOCATION = 70;// 地址回传值
		public static final int REQUEST_TO_REMIND_MODIFY = 70;// 提醒人员--修改--请选择确定回传值
		public static final int REQUEST_TO_REMIND_CONVERT = 80;// 提醒人员--请选择确定回传值
		public static final int REQUEST_TO_UPLOAD_MEDICAL = 90;// 上传处方--请选择确定回传值
		public static final int REQUEST_UPLOAD_PHOTO_CROP = 56;// 拍照上传--自定义裁剪第二步
		public static final int REQUEST_TO_UPLOAD_DIAGNOSIS = 100;// 上传病历--请选择确定回传值
		public static final int REQUEST_TO_ORDER_CONFIRM = 110;// 确认订单--请选择确定回传值
		public static final int REQUEST_ORDER_DETAIL = 111;// 订单详情--跳转到药品详情
		public static final int REQUEST_TO_DRUG_SCAN = 120;// 扫一扫--二维码
		public static final int REQUEST_TO_PHARMACY = 130;// pharmacy药店药品
		public static final int REQUEST_TO_DRUG_INPUT = 200;// 手动输入--请选择确定回传值
		public static final int REQUEST_TO_ADDTIMEPICK = 153;// 选择时间--请选择确定回传值
		public static final int REQUEST_TO_ADDUSEREMIND = 152;// 提醒点击--手动添加提醒
		public static final int RESULT_CODE_MORE_BUTTON_DO = 2;// 寻医药问诊
		public static final int RESULT_TO_DIAGNOSISREMIND = 65;// 上传病历--选择提醒人
		public static final int REQUEST_TO_DIAGNOSISREMIND = 60;// 上传病历--选择提醒人
		public static final int REQUEST_TO_ADDRESSLIST = 60;// 地址--选择地址
		public static final int RESULT_LOGIN = 5;// 登录
		public static final int RESULT_TO_PEOPLECENTER = 75;// 个人中心
		public static final int RESULT_TO_ORDERMANAGEMENT = 85;// 订单管理
		public static final int RESULT_TO_DRUG_SCAN = 120;// 扫一扫
		public static final int RESULT_TO_COUPON = 125;// 优惠券
		public static final int RESULT_TO_PHARMACY = 130;// pharmacy药店药品
		public static final int RESULT_TO_PERSONALCENTER_FOR_COUPON = 135;// 优惠券
		public static final int RESULT_TO_UPLOAD_MEDICAL = 90;// 上传处方
		public static final int RESULT_TO_UPLOAD_DIAGNOSIS = 100;// 上传病历
		public static final int RESULT_TO_ORDER_CONFIRM = 110;// 确认订单
		public static final int RESULT_TO_MODIFY_DIAGNOSIS = 105;// 修改病历资料
		public static final int RESULT_TO_REMIND_ADD = 95;// 添加患者--添加患者提醒
		public static final int RESULT_TO_REMIND_MODIFY = 70;// 修改患者提醒时间
		public static final int REQUEST_TO_ORDERDETAIL = 140;// 订单详情
		public static final int RESULT_TO_DRUG_INPUT = 200;// 手动输入
		public static final int RESULT_SELELCT_ADDRESS = 300;// 选择地址
		public static final int RESULT_REAL_NAME_CHECK = 301;// 实名认证地址
		public static final int RESULT_Order_Remark = 320;// 订单备注
		public static final int RESULT_PAYMENT_CHOICE = 310;// 选择订单支付方式
		/**
		 * 0 is also the platform's Activity.RESULT_CANCELED and 1 is Activity.RESULT_FIRST_USER. A
		 * cash-on-delivery choice therefore comes back with the same result code the platform
		 * reports when the screen closes without setting a result, and the receiver has to tell
		 * them apart by the returned data.
		 */
		public static final int RESULT_PAYMENT_CHOICE_HDFK = 0;// 选择订单支付方式--货到付款
		public static final int RESULT_PAYMENT_CHOICE_ZFB = 1;// 选择订单支付方式--支付宝
		public static final int RESULT_PAYMENT_CHOICE_WX = 5;// 选择订单支付方式--微信
		public static final int RESULT_FROM_LUCKY_MONEY = 302;// 确认订单 跳转到领红包
		public static final int REQUEST_TO_LUCKY_MONEY = 151;// 红包传递过来的提醒Id
		public static final int RESULT_TO_REMIND_CONVERT = 80;// 提醒人员--回传值
		public static final int RESULT_FOR_LOCTION = 400;// 储存定位地址
		public static final int REQUEST_TO_ORDERDLIST_FROM_QR = 150;// 二维码扫描--请选择确定回传值



    }

	// 定义问诊病人性别类型
	public static class PatientSex {
		public static final int male = 1;// 男
		public static final int female = 2;// 女

	}

	// 定义问诊病人提醒状态类型
	public static class RemindStaus {
		public static final int VALID = 1;// 有效
		public static final int INVALID = 0;// 无效

	}

	// 定义问诊病人是否默认类型
	public static class IsDefault {
		public static final int ISDEFAULT = 1;// 默认
		public static final int NOTDEFAULT = 0;// 不默认

	}

	// 定义问诊是否接受订单类型
	public static class IsAccept {
		public static final int ISACCEPT = 1;// 接受
		public static final int NOACCEPT = 0;// 不接受

	}

	// 定义修改操作类型
	public static class ModifyType {

		public static final int ADD = 1;// 添加
		public static final int MODIFY = 2;// 修改

	}

	// 定义Extra的KEY
	public static class ExtraName {
        /**
         * Intent extra keys. Lookups match the exact string, so the sender's putExtra and the
         * receiver's get...Extra must use the same constant.
         */
        public static final String EXTRANAME_CODE = "code";
        public static final String EXTRANAME_NAME = "name";
        public static final String EXTRANAME_ID = "id";
        public static final String EXTRANAME_KEYWORDS = "keyWords";
		public static final String EXTRANAME_TYPE="type";

	}

	// 定义ListItemCtlView的KEY
	public static class ListItemCtlName {
		public static final String MENU_ICO = "menuIco";
		public static final String MENU_SIZE = "menuSize";
		public static final String MENU_NAME = "menuName";
		public static final String CONDITION_VALUE = "conditionValue";
		public static final String COMPANY_STATION = "company_station";
		public static final String COMPANY_CURRENT = "company_current";

	}

	// 定义问诊ListItem的KEY
	public static class ListItemTask {
		public static final String SCOUTCHECK = "scoutcheck";// 有无查报告
		public static final String SCOUTCHECK_CONTENT = "scoutcheckContent";// 查报告内容
		public static final String CODE_ID = "codeId";
		public static final String CODE_TYPE = "codeType";
		public static final String RECORD_TYPE = "recordType";
		public static final String RESULT_ID = "resultId";
		public static final String MODEL_SUB_ID = "modelSubId";

	}

	// 定义连接结果码
	public static class AuthenticationInfo {
		public static final int INVALID = 0;// 用户ID：无效
		public static final int TIME_OUT = -1;// 连接超时

	}

	// 定义订单状态选择码
	public static class OrderState {
		/**
		 * Two numberings live here. The first runs 0 to 6 with -1 for a return; the O_ series
		 * moves mostly in steps of 5 with -1 for a user cancel. The values 1, 3, 5 and -1 appear
		 * in both series with different meanings, so a state must be read with the series it was
		 * written in.
		 */
		public static final int UNCOMMITTED = 0;// 未提交
		public static final int TO_BE_CONFIRMED = 1;// 待确认
		public static final int CONFIRMED = 2;// 已确认
		public static final int SENDING = 3;// 送货中
		public static final int SENDED = 4;// 已送达
		public static final int GETDRUG = 5;// 已领药
		public static final int CANCELORDER = 6;// 已取消
		public static final int SENDBACK = -1;// 退货
		public static final int O_UNCOMMITTED = 0;// 未提交--横向
		public static final int O_CONFIRMED = 1;// 待确认
		public static final int O_PLAYORDER = 3;// 待取货
		public static final int O_SENDING = 5;// 待发货
		public static final int O_CANCELORDER = -1;// 用户取消订单
		public static final int O_GETDRUG = 10;// 待分享
		public static final int O_SENDBACK_APPLY = 15;// 退货申请
		public static final int O_SENDBACK_GET = 20;// 退货发货
		public static final int O_SENDBACK_CONFIRM = 25;// 退货确认

	}

	// 定义广告推送信息类型码
	public static class pushMessageType {
		/**
		 * Same number as pushNotifiType.ASK_PRICE, so the two can only be told apart by which set
		 * the receiving code checks against.
		 */
		public static final int MSG_CNT = 11;

	}
	
	// 定义push推送信息消息类型码
	public static class pushNotifiType {
		public static final int ASK_PRICE            = 11;//询价
		public static final int ADVISORY_REPLY       = 12;//询价回复
	    public static final int ORDER_CHANGE         = 13;//订单变更
	    public static final int ORDER_DA_DAN         = 14;//订单打单
	    public static final int ORDER_YAN_SHOU       = 15;//订单验收
	    public static final int PUSH_REMIND          = 16;//服药提醒
	    public static final int PUSH_NEWS_DETAIL     = 17;//广告信息推送
	}
	
	// 定义抢单状态码
	public static class HbjlSate {
		/**
		 * These are boxed Long objects, so compare them with equals() or after unboxing. == on two
		 * Long objects compares references, not values.
		 */
		public final static Long GRAB_STATUS_WAIT = 1L;// 待录入
		public final static Long GRAB_STATUS_ENTERING = 2L;// 录入中
		public final static Long GRAB_STATUS_AUDIT_WAIT = 3L;// 待审核
		public final static Long GRAB_STATUS_AUDITING = 4L;// 审核中
		public final static Long GRAB_STATUS_AUDIT_PASS = 5L;// 审核通过
		public final static Long GRAB_STATUS_MODITY_FINISH = 6L;// 待备单
		public final static Long GRAB_STATUS_NO = 7L;// 无效
		public final static Long GRAB_STATUS_TEMP = 8L;// 暂停
	}

	// 定义处方属性选择码
	public static class CfType {
		public static final int NO = 0;// 未知
		public static final int CF = 1;// 处方药
		public static final int OTCB = 2;// OTC非处方丙类
		public static final int OTCJ = 3;// OTC非处方甲类
		public static final int OTCY = 4;// OTC非处方乙类
		public static final int CFJS = 5;// 处方精神
		public static final int CFWY = 6;// 处方外用
		public static final int OTCSKJ = 7;// OTC双跨甲类
		public static final int OTCSKY = 8;// OTC双跨乙类

		/**
		 * Raw map from the int codes above, autoboxed to Integer keys, to display labels. For
		 * example, map.get(CF) gives 处方药. A lookup must pass an Integer: a Long or String of the
		 * same number finds nothing, and an unlisted code returns null.
		 */
		@SuppressWarnings("rawtypes")
		public static final Map map = new HashMap();
		static {
			// Filled once in the static initializer when CfType is first used, so every key is
			// present before any caller can read the map.
			map.put(NO, "处方属性未知");
			map.put(CF, "处方药");
			map.put(OTCB, "OTC丙类");
			map.put(OTCJ, "OTC甲类");
			map.put(OTCY, "OTC乙类");
			map.put(CFJS, "处方精神药品");
			map.put(CFWY, "处方药 外用药");
			map.put(OTCSKJ, "OTC双跨甲类 ");
			map.put(OTCSKY, "OTC双跨乙类");
		}

	}

	public static class IsChecked {
		public static final int checked = 1;// 已选择
		public static final int nochecked = 0;// 未选择
	}

	public static class OrderFeeState {
		public static final int FEE_SUCCESS = 1;// 账务处理
		public static final int FEE_NO = 0;// 未处理
		public static final int FEE_CANCEL = -1;// 订单取消
	}

	/**
	 * Stored entries are found by these string values, not by the constant names. For example,
	 * LOGIN_NAME is stored under a two-character key, and changing any value leaves data saved
	 * under the old key unreadable.
	 */
	public static class SharedPreferencesKey {
		public static final String LIGHT_SET = "LIGHT_SET";// 是否配置过闪光灯
		public static final String TIP_SET = "TIP_SET";// 是否提醒过
		public static final String IDCARD_URL = "IDCARD_URL";// 身份证地址
		public static final String FREQUENCY = "FREQUENCY";// 识别频率
		public static final String USER_ID = "USER_ID";// 用户Id
		public static final String IS_LOGIN = "LSTATUS";// 是否登入
		public static final String LOGIN_NAME = "P1";// 登入名称
		public static final String LOGIN_PWD = "P2";// 登入密码
		public static final String FEE_SUCCESS = "FEE_SUCCESS";// 账务处理
		public static final String IS_FIRST = "IS_FIRST";// 是否首次
		public static final String IS_REAL_NAME_CHECK = "IS_REAL_NAME_CHECK";// 是否实名认证
		public static final String SUCCESS_CREATE_ORDER = "SUCCESS_CREATE_ORDER";// 成功下单
		public static final String VIBRATION_SET = "VIBRATION_SET";// 是否震动提醒
		public static final String GPS_SET = "GPS_SET";// 是否设置GPS
		public static final String HAS_UPDATE = "has_update"; // 是否提醒过更新app
	}

	/**
	 * Built with File.separator and ending with one, so a file name can be appended directly. The
	 * result is a file: URI string rather than a plain path, so it needs converting before being
	 * opened as a File.
	 */
	public static final String IMAGE_FILE_LOCATION = "file:///sdcard/"
			+ "ssyy" + File.separator + "tmp" + File.separator;// 图片要保持的位置

	public static final String PHONE_NUM_FRESHPOEWR = "4000000000";// 拨打客服电话

	public static final String CUSTOMER_PHONE = "400-0000-000";

	public static final String GBK_CHARSET = "GBK"; // 定位编码

	/**
	 * Base addresses for server calls. Three of the four hold the same host, and the first adds an
	 * API path, so changing the host means editing each constant.
	 */
	public static final String uyaoWebSite = "http://www.shop.example/struts/api";
	public static final String uyaoWebSiteForService = "http://www.shop.example";
	public static final String uyaoWeb = "http://www.shop.example";
	public static final String uyaoWebSite_new = "http://www.shop.example";

	// 提示信息
	public static void ToastMessage(Context cont, String msg) {
		// Short-duration toast with literal text. As with any Toast, it must be called on a thread
		// with a Looper, normally the UI thread.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	// 提示信息
	public static void ToastMessage(Context cont, int msg) {
		// This overload treats msg as a string resource id. A number that is not a resource id
		// throws Resources.NotFoundException instead of being shown as text.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	// 提示信息
	public static void ToastMessage(Context cont, String msg, int time) {
		// time is passed as the Toast duration and is expected to be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 统一处理， handle消息。
	 * 
	 * @param msg
	 * @param cont
	 */
	public static void showErrorMsg(Message msg, Context cont) {
		// The checks run in order: 500 gives the fixed operate-error text, -10 the fixed network
		// text, and any other non-success code shows obj. For example, what=0 with obj "timeout"
		// shows timeout, while what=1 shows nothing.
		if (msg.what == Result.ERROR_500) {
			ToastMessage(cont, R.string.msg_user_error_operate);
		} else if (msg.what == Result.ERROR_NETWORK) {
			ToastMessage(cont, R.string.msg_abnormal_net2work);
		} else if (msg.what != Result.SUCCESS) {
			// Concatenating with an empty string turns a null obj into the text null instead of
			// throwing, and calls toString() on any other object.
			ToastMessage(cont, "" + msg.obj);
		}
	}

}
