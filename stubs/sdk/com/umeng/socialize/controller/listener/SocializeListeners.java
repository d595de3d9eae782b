/** Stand-in for the Umeng social SDK: the sign-in and user-info listeners. */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	/** 授权回调 */
	public interface UMAuthListener {

		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** 用户信息回调 */
	public interface UMDataListener {

		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
