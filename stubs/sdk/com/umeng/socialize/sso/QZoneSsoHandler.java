/** Stand-in for the Umeng social SDK: the QZone platform handler. It only records its setup. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	private final String appId;
	private final String appKey;
	private boolean added = false;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
