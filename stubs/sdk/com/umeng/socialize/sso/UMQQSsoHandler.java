/** Stand-in for the Umeng social SDK: the QQ platform handler. It has nothing to set up. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/** 分享内容的链接 */
	public void setTargetUrl(String targetUrl) {
	}

	public void addToSocialSDK() {
	}
}
