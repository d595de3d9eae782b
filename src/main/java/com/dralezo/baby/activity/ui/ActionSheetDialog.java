/*
 * Builds a full-width dialog anchored to the bottom, with text option rows and a cancel row.
 * builder() must be called first, because it inflates the layout and creates the dialog that
 * setCancelable, setCanceledOnTouchOutside and show all use. addSheetItem only queues SheetItem
 * entries in order. show turns the queue into rows and then displays the dialog; tapping a row
 * reports its index to that item's listener before dismissing.
 */
package com.dralezo.baby.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择框：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Items are only appended, so each item's list index is the which value passed back to its
	 * listener.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only dismisses; no sheet item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// 靠底部、占满宽度
		Window window = dialog.getWindow();
		// Left and bottom gravity with zero offsets and MATCH_PARENT width pin the window to the
		// bottom edge across the full screen width.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项
	 * @param listener 点击后关闭对话框并回调，which 为选项的序号(从0开始)
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	/** 生成选项 */
	private void setSheetItems() {
		// Rows are rebuilt from the whole list on every show, so clearing first keeps a second
		// show from duplicating them.
		lLayout_content.removeAllViews();
		float scale = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			// Row height is 45dp converted to pixels and rounded by adding 0.5 before truncating:
			// density 2.0 gives 90.5, so 90 px; density 1.5 gives 68.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (45 * scale + 0.5f));
			// Every row after the first gets a 1dp top margin, leaving a gap between rows; at
			// density 2.0 that is 2 px.
			if (i > 0) {
				params.topMargin = (int) (1 * scale + 0.5f);
			}
			textView.setLayoutParams(params);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss and receives the index captured for this
					// row.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** 选项文字颜色 */
	public enum SheetItemColor {
		/**
		 * getName returns a hex string that setSheetItems passes to Color.parseColor, so new
		 * constants need the same #RRGGBB form.
		 */
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
