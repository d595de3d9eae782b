/*
 * Application subclass that runs once per process start. It sets up the shared image loader with
 * the default configuration and creates the LocationService, which other code reaches through the
 * public field.
 */
package com.dralezo.baby.base;

import android.app.Application;

import com.dralezo.baby.receiver.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 类描述：应用入口，初始化图片加载与定位服务
 */
public class UILApplication extends Application {

	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		locationService = new LocationService(getApplicationContext());
	}
}
