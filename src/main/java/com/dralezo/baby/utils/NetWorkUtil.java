/*
 * Returns the active network's type constant from ConnectivityManager, or -1 when there is no
 * active network or it is not connected. ExampleUtil and WebServiceUtil treat -1 as offline.
 */
package com.dralezo.baby.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：网络状态
 */
public class NetWorkUtil {

	/**
	 * 获取当前的网络类型，-1为没有网络
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
