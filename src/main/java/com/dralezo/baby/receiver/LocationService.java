/*
 * Thin wrapper over one Baidu LocationClient; each method forwards straight to that client.
 * getDefaultLocationClientOption only builds an option object; it takes effect once passed to
 * setLocationOption.
 */
package com.dralezo.baby.receiver;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 类描述：定位服务，包装百度定位
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		// Using the application context means the client holds no reference to the caller's
		// activity.
		client = new LocationClient(context.getApplicationContext());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * 默认的定位参数：需要地址信息，只定位一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
