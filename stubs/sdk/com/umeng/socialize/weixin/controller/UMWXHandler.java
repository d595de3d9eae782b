/** Stand-in for the Umeng social SDK: the WeChat platform handler. It has nothing to set up. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** true 为朋友圈 */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
