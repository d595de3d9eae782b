/*
 * Sends a form-encoded POST to HOST + module + "/" + method on a new thread and delivers the
 * outcome on the main thread through CallBack. The request starts inside the seven-argument
 * constructor, so building the object is the call; the no-argument constructor does nothing. Being
 * offline or hitting any exception reports netWorkFaild with the given message. HTTP 200 reports
 * success with the body, and any other status reports faild with the body.
 */
package com.dralezo.baby.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 类描述：访问服务端接口，请求在子线程进行，结果回到主线程
 */
public class WebServiceUtil {

	private static final String HOST = "http://www.app-host.example/";

	/**
	 * Each method is invoked on the main looper, and only one of them per request.
	 */
	public interface CallBack {
		void success(String result);

		void netWorkFaild(String result);

		void faild(String result);
	}

	public WebServiceUtil() {
	}

	/**
	 * @param a 固定参数
	 * @param module 接口模块
	 * @param params 参数列表，依次为arg0、arg1...
	 * @param method 方法名
	 * @param callBack 回调
	 * @param context 上下文
	 * @param message 加载提示
	 */
	public WebServiceUtil(int a, final int module, final List<String> params, final String method,
			final CallBack callBack, Context context, final String message) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Even the offline case is posted rather than called directly, so the callback always
		// arrives asynchronously on the main thread.
		if (NetWorkUtil.getAPNType(context) == -1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.netWorkFaild(message);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(HOST + module + "/" + method).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					StringBuilder form = new StringBuilder();
					// Parameters are named by position: ["a", "b c"] becomes arg0=a&arg1=b+c, and
					// a null entry becomes an empty value.
					for (int i = 0; params != null && i < params.size(); i++) {
						if (i > 0) {
							form.append('&');
						}
						String value = params.get(i) == null ? "" : params.get(i);
						form.append("arg").append(i).append('=').append(URLEncoder.encode(value, "UTF-8"));
					}
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					// For status 400 and above the error stream is read; it can be null, hence the
					// empty-body fallback.
					InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : read(in);
					conn.disconnect();
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.netWorkFaild(message);
						}
					});
					return;
				}
				// Only exactly 200 counts as success; other 2xx and any 3xx codes go to faild.
				final boolean ok = code == HttpURLConnection.HTTP_OK;
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callBack.success(result);
						} else {
							callBack.faild(result);
						}
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
