/*
 * Runs an in-app update. checkUpdate compares the server version in the supplied map with the
 * installed versionName and, if the server's is newer, asks the user. It then downloads the
 * package on a worker thread while a progress dialog is updated through a main-looper Handler.
 * After a finished download the system installer is launched and the callback gets 1. Declining,
 * an up-to-date version or a failed download each report 0. The map must hold the keys "version",
 * "url" and "name".
 */
package com.dralezo.baby.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dralezo.baby.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 类描述：版本更新，发现新版本时询问用户，下载安装包并交给系统安装
 */
public class UpdateManager {

	/**
	 * Each path through checkUpdate ends in exactly one onUpdate call.
	 */
	public interface onUpdateCell {
		/**
		 * @param state 0继续 1关闭
		 */
		void onUpdate(int state);
	}

	private Context mContext;
	private HashMap<String, String> mHashMap;
	private onUpdateCell mCell;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Bound to the main looper so the worker thread can post progress and dialog changes to the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, HashMap<String, String> hashMap, onUpdateCell cell) {
		this.mContext = context;
		this.mHashMap = hashMap;
		this.mCell = cell;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		if (isNewer(mHashMap.get("version"), Utils.getVersion(mContext))) {
			showNoticeDialog();
		} else {
			mCell.onUpdate(0);
		}
	}

	/**
	 * 比较版本号，逐段按数字比较
	 */
	private boolean isNewer(String server, String local) {
		// Parts are split on a literal dot, and missing trailing parts count as 0. So "1.2" equals
		// "1.2.0", and "1.10" is newer than "1.9" because 10 > 9 numerically.
		String[] serverParts = server.trim().split("\\.");
		String[] localParts = local.trim().split("\\.");
		for (int i = 0; i < Math.max(serverParts.length, localParts.length); i++) {
			int serverPart = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
			int localPart = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
			if (serverPart != localPart) {
				// The first differing part decides; equal versions fall through to false.
				return serverPart > localPart;
			}
		}
		return false;
	}

	private void showNoticeDialog() {
		// The dialog cannot be cancelled, so the user must press one of the two buttons and the
		// callback is reached.
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("发现新版本 " + mHashMap.get("version") + "，是否更新？")
				.setCancelable(false).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mCell.onUpdate(0);
					}
				}).show();
	}

	private void showDownloadDialog() {
		// The inflated layout must contain a ProgressBar with the id progress.
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(view).setCancelable(false).show();
		// Network I/O runs off the UI thread; the dialog stays up until downloadApk posts back a
		// dismiss.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
			// Gives -1 when the length is unknown, and progress then stays at 0.
			final int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			final File apk = new File(mContext.getExternalFilesDir(null), mHashMap.get("name"));
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			// The loop ends when read returns -1 at end of stream.
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// Computed in long: for 50,000,000 of 100,000,000 bytes, count * 100 would pass
				// Integer.MAX_VALUE as an int, but as a long it gives 50.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					Utils.Toast(mContext, "下载失败");
					mCell.onUpdate(0);
				}
			});
		}
	}

	/**
	 * 交给系统安装，当前页面关闭
	 */
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the Android package MIME type routes the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		// 1 tells the caller to close the current screen.
		mCell.onUpdate(1);
	}
}
