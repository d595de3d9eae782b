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
	private LocationClientOption mOption;

	public LocationService(Context context) {
		client = new LocationClient(context.getApplicationContext());
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/**
	 * 默认的定位参数：需要地址信息，只定位一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (this) {
			if (!client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (this) {
			if (client.isStarted()) {
				client.stop();
			}
		}
	}
}
