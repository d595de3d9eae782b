/**
 * Stand-in for the Umeng social SDK: sign-in and the signed-in user's info. Sign-in completes
 * only for an account given through UMServiceFactory.setTestAccount, otherwise it is cancelled.
 * Answers arrive on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	/** 授权 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String uid;
		synchronized (UMServiceFactory.class) {
			uid = UMServiceFactory.uids.get(platform);
		}
		listener.onStart(platform);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					// Never onError here: without an account this cancels, where the real SDK can
					// report errors.
					listener.onCancel(platform); // 没有账号
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	/** 获取用户信息, 成功 status 为 200 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		Map<String, Object> info;
		synchronized (UMServiceFactory.class) {
			info = UMServiceFactory.infos.get(platform);
		}
		final Map<String, Object> copy = info == null ? null : new HashMap<String, Object>(info);
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(copy == null ? -1 : 200, copy);
			}
		});
	}
}
