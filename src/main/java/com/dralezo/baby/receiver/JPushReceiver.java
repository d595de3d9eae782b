/*
 * Handles JPush broadcasts and acts on two of them. A custom message is rebroadcast inside the
 * app, but only while SplashActivity reports foreground. A tapped notification is routed by the
 * "type" in its extras: "0" opens a dialog with the alert text, "1" opens the user's info page,
 * and "2" opens the "link" value with a view intent. Registration, received-notification,
 * rich-push and connection broadcasts have their values read, or are matched, without further
 * action.
 */
package com.dralezo.baby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.ExampleUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光接收器
 */
public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	
	/**
	 * Reused across broadcasts; each branch replaces it before starting an activity.
	 */
	private Intent intent;
	
	@Override
	public void onReceive(Context context, Intent in) {
		
		Bundle bundle = in.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(in.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(in.getAction())) {
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(in.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(in.getAction())) {
			
			//打开自定义的Activity
			String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Defaults mean missing or unparseable extras fall through to the dialog branch; any
			// other type value starts nothing.
			String type = "0";
			String link = "";
			try {
				JSONObject json = new JSONObject(jsonStr);
				if(json.has("type")) {
					
					type = json.getString("type");
				}
				if(json.has("link")) {
					
					link = json.getString("link");
				}
				
			} catch(Exception e) {
				// 附加数据无法解析时按默认类型处理
			}
			
			/**弹框*/
			if("0".equals(type)) {
				
				intent = new Intent(context, DialogHintActivity.class);
				
				// NEW_TASK is needed because a receiver's context has no activity task; CLEAR_TOP
				// closes any activities above an existing instance of the target.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				 Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				Bundle bd = new Bundle();
				bd.putString("title", "提示");
				// The dialog body is the notification's alert text.
				bd.putString("hint", bundle.getString(JPushInterface.EXTRA_ALERT));
				bd.putInt("number", 1);
				bd.putInt("page", 0);
				intent.putExtra("Bundle", bd);
				context.startActivity(intent);
			}else if("1".equals(type)) {//个人信息
				
				intent = new Intent(context, UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						 Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				Bundle bd = new Bundle();
				// Only the id is sent, with no handId, unlike the fragment's own call.
				bd.putString("id", Constants.uid);
				intent.putExtra("Bundle", bd);
				context.startActivity(intent);
			}else if("2".equals(type)) {//链接
				intent = new Intent();
				
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						 Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With no link key, an empty string is parsed as the URI.
				Uri content_url = Uri.parse(link);
				intent.setData(content_url);
				context.startActivity(intent);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(in.getAction())) {
			// 富媒体推送回调不做处理
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(in.getAction())) {
			boolean connected = in.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}
	
	// 应用在前台时将自定义消息以广播转发
	private void processCustomMessage(Context context, Bundle bundle) {
		// Custom messages arriving while the app is not in the foreground are dropped.
		if (SplashActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.dralezo.baby.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a JSON object with at least one key, so
			// "{}" or invalid text sends the message alone.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {
					// 附加数据不是合法JSON时不携带
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
	
}
