/*
 * Downloads a course file to app storage on the calling thread, reports progress to a Handler, and
 * returns success plus the local path in a string map. A relative path gets the fixed host in
 * front. getPath derives the local file from the last segment of the address. initDownPath skips
 * the download when that file already exists, and deleteFile removes a local copy.
 */
package com.dralezo.baby.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：课程音视频下载到本地
 * 本地文件名取地址的最后一段，所以不管地址写的是哪个主机，各个页面算出的本地路径都一样
 */
public class FileDownloadUtil {

	private static final String HOST = "http://www.app-host.example";

	/**
	 * 下载文件，在后台线程调用
	 * handler收到：0开始，1进度（arg1总大小，arg2已下载），2完成，3文件已存在
	 * @param path 服务器路径，如"/upload/course/1.mp3"，也可以是完整地址
	 * @return "boolean"："true"/"false"，"String"：本地路径
	 */
	public static Map<String, String> downloadFile(Context context, Handler handler, String path) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("boolean", "false");
		map.put("String", "");
		String url = path.startsWith("http://") || path.startsWith("https://") ? path : HOST + path;
		try {
			String savePath = getPath(context, url);
			// The path is stored before any download, so callers get it even when "boolean" ends
			// up "false".
			map.put("String", savePath);
			// 已经下载过
			if (initDownPath(savePath)) {
				handler.sendEmptyMessage(3);
				map.put("boolean", "true");
				return map;
			}
			handler.sendEmptyMessage(0);

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A non-200 response returns with "boolean" still "false", after message 0 has already
			// been sent.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return map;
			}
			// getContentLength gives -1 when the server sends no length, so arg1 of message 1 can
			// be -1.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(savePath);
			try {
				byte[] buf = new byte[8192];
				int loaded = 0;
				int len;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					loaded += len;
					// One message per read: a 20000-byte file in 8192-byte buffers produces at
					// least three progress messages.
					handler.sendMessage(handler.obtainMessage(1, total, loaded));
				}
			} finally {
				fos.close();
				is.close();
				conn.disconnect();
			}
			handler.sendEmptyMessage(2);
			map.put("boolean", "true");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 本地保存路径：应用文件目录 + 地址的最后一段
	 */
	public static String getPath(Context context, String url) throws IOException {
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal app storage when external storage is unavailable.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("can not create " + dir);
		}
		// When the address has no slash, lastIndexOf returns -1 and the whole address becomes the
		// file name.
		String name = url.substring(url.lastIndexOf("/") + 1);
		return new File(dir, name).getPath();
	}

	/**
	 * 文件是否已下载（本地存在）
	 */
	public static boolean initDownPath(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
