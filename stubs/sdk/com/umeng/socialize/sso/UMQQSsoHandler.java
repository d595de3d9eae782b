/** Stand-in for the Umeng social SDK: the QQ platform handler. It only records its setup. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	private final String appId;
	private final String appKey;
	private String targetUrl;
	private boolean added = false;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/** 分享内容的链接 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
