/*
 * Static helpers for toasts, key-value storage in the shared preferences held by Constants, input
 * checks, time and unit conversion, sizing list and grid views to their full content, HTML display
 * and package queries. The sizing helpers measure each adapter item and write the total height
 * into the view's layout params. They therefore need the adapter set and layout params present
 * before they are called.
 */
package com.dralezo.baby.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 类描述：常用工具方法
 */
public class Utils {

	public static void Toast(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void Toast(Context context, int resId) {
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * 保存数据
	 */
	public static void storedData(String key, String value) {
		// commit writes synchronously, blocking the caller until the value is stored.
		Constants.sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 读取数据，没有保存过时返回"n"
	 */
	public static String getData(String key) {
		// An unset key reads as "n", so a stored "n" cannot be told apart from an absent one.
		return Constants.sharedPreferences.getString(key, "n");
	}

	/**
	 * 判断手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 毫秒转为 分:秒
	 */
	public static String millisToString(long millis) {
		long seconds = millis / 1000;
		// Minutes are not wrapped at 60: 3,725,000 ms is 3725 s, which gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按内容设置GridView的高度
	 */
	public static void setGridViewHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		if (gridView.getNumColumns() < 1) {
			// 列数量过一次才有：先按屏宽量
			gridView.measure(View.MeasureSpec.makeMeasureSpec(gridView.getResources().getDisplayMetrics().widthPixels,
					View.MeasureSpec.AT_MOST), 0);
		}
		// Floored at 1 so the row step below is never 0.
		int columns = Math.max(gridView.getNumColumns(), 1);
		// 上下内边距和行距也算在内
		int totalHeight = gridView.getListPaddingTop() + gridView.getListPaddingBottom();
		// Measures only the first item of each row, taking that as the row height. For 7 items in
		// 3 columns it measures items 0, 3 and 6 and adds two spacings.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its unconstrained size.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + (i + columns < adapter.getCount() ? gridView.getVerticalSpacing() : 0);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/**
	 * 按内容设置ListView的高度
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are counted between rows only, so n items add n - 1 divider heights.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * WebView显示html内容
	 */
	public static void webViewSetInformation(WebView webView, String html) {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The HTML is passed as content with no base URL, and decoded as UTF-8.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * 判断手机是否安装了某个应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			// Any installed package with that name returns true; NameNotFoundException means it is
			// not installed.
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取版本号
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned when the own package lookup fails.
			return "";
		}
	}
}
