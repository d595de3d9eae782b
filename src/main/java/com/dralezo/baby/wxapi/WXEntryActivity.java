/*
 * Finishes as soon as it is created; WINType is a process-wide static string, empty by default.
 */
package com.dralezo.baby.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页面，WINType 记录这次调用微信的用途("login"为登录)
 */
public class WXEntryActivity extends Activity {

	public static String WINType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
