/** Stand-in for the Umeng social SDK: the WeChat platform handler. It only records its setup. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final String appId;
	private final String appSecret;
	private boolean toCircle = false;
	private boolean added = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/** true 为朋友圈 */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
