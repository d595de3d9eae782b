/*
 * Dialog showing a bare ProgressBar that appears as soon as it is constructed. A static reference
 * keeps at most one on screen: each new dialog closes the previous one, and closeDialog dismisses
 * the current one.
 */
package com.dralezo.baby.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 类描述：加载等待窗，创建即显示
 */
public class LodingDialog extends Dialog {

	private static LodingDialog dialog;

	public LodingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
		// Runs before dialog = this, so it closes the older instance, not this one.
		closeDialog();
		dialog = this;
		show();
	}

	/**
	 * 关闭正在显示的等待窗
	 */
	public static void closeDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
