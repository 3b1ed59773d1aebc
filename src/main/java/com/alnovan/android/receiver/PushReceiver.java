/*
 * Receives JPush broadcasts and branches on the intent action. Registration IDs, received
 * notifications, rich-push callbacks and unknown actions are only logged. Custom messages go to
 * processCustomMessage, which rebroadcasts them under an app action while FrameActivity_New
 * reports it is in the foreground. An opened notification is reported back to JPush and launches
 * UyaoActivity with the push bundle plus the JSON extras copied in as separate extras. printBundle
 * turns every extra into text for the debug log.
 */
package com.alnovan.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.activity.FrameActivity_New;
import com.alnovan.android.activity.UyaoActivity;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.StringUtil;

/**
 * 接收推送消息
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	LogFactory logger = LogFactory.getLogger(PushReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every broadcast before the action check and reads the extras, so
		// this line and each branch below rely on the intent carrying extras.
		logger.d(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		logger.d("uyao", "*******************");
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 接收推送机Registration Id
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			logger.d(TAG, "[PushReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 接收透传的自定义消息
			logger.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " +  bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 接收通知消息
			logger.d(TAG, "[PushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			logger.d(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 点击通知消息
			logger.d(TAG, "[PushReceiver] 用户点击打开了通知");
			// Reports the open to JPush with the message ID from the extras before the activity is
			// started.
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			Intent i = new Intent(context, UyaoActivity.class);
			i.putExtras(bundle);
			i.putExtra("isPush", "true");
			// A receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!StringUtil.isEmpty(extras)) {
				JSONObject jsonObj = JSON.parseObject(extras);
				// NotifiType is stored as an int, and fastjson's getIntValue gives 0 when the key
				// is absent. The loop then copies the other keys as strings and skips NotifiType,
				// so the int is not overwritten. For example, {"NotifiType":3,"id":"42"} gives
				// NotifiType 3 and id "42".
				i.putExtra("NotifiType", jsonObj.getIntValue("NotifiType"));
				for (String key : jsonObj.keySet()) {
					String value = jsonObj.getString(key);
					//过滤掉 NotifiType 参数
					if(!key.equals("NotifiType")){
						i.putExtra(key, value);
					}
				}
			}
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			logger.d(TAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			logger.d(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				// The notification ID is stored as an int, so it is read with getInt. Other keys
				// use getString, which yields null for values that are not strings.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// 判断activity是否在前台
		if (FrameActivity_New.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			bundle.getString(JPushInterface.EXTRA_EXTRA);
			String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			//type 为11 时发送广播进行处理
			if (!StringUtil.isEmpty(type) && 11 == Integer.parseInt(type)) {
				// Listeners for this action get the raw message text under the "message" key.
				Intent msgIntent = new Intent("com.alnovan.android.MESSAGE_RECEIVED_ACTION");
				msgIntent.putExtra("message", message);
				context.sendBroadcast(msgIntent);
			}
		}
	}
}
