/*
 * Shows a bottom popup grid of share targets plus a copy entry, all using one share text built
 * from Constants. The names and icons arrays are parallel and indexed by grid position. The
 * adapter draws both, and the click listener sends the last position to copy and every other
 * position to share, then closes the popup. Each share target opens the system chooser for a
 * plain-text send rather than a specific app.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

/**
 * 分享面板：分享 Constants.Share_Title、Share_Content 和 Share_Url，调用前先设置好这三个值。
 * 各平台都交给系统的分享(ACTION_SEND)，"复制链接"放到剪贴板。
 */
public class SharePopupWindow extends PopupWindow {
	private Activity activity;
	// 平台名称和图标，最后一项为复制
	private String[] names = new String[] { "微信", "朋友圈", "QQ", "微博", "复制链接" };
	/**
	 * Must keep the same length and order as names, since getView reads both arrays at the same
	 * position.
	 */
	private int[] icons = new int[] { R.drawable.share_wx_selector, R.drawable.umeng_socialize_wxcircle,
			R.drawable.share_qq_selector, R.drawable.sharewb_selector, R.drawable.share_copy };

	public SharePopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.share_acrivity_layout, null);
		GridView gridv_share = (GridView) view.findViewById(R.id.gridv_share_layout);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_share_cancel);
		gridv_share.setAdapter(new ShareAdapter());
		gridv_share.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The copy entry is recognised only by being last, so new targets must go before
				// it.
				if (position == names.length - 1) {
					copy();
				} else {
					share(names[position]);
				}
				// The popup closes after either action, including when the chooser is opened.
				dismiss();
			}
		});
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together let a tap outside or Back close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}

	/** 分享的文字：标题、内容加链接 */
	private String getShareText() {
		// Built fresh on each call, so later changes to the Constants values are picked up; title
		// A, content B and link C yield "A：B C".
		return Constants.Share_Title + "：" + Constants.Share_Content + " " + Constants.Share_Url;
	}

	/** 交给系统的分享 */
	private void share(String platform) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, Constants.Share_Title);
		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
		// The platform label only changes the chooser title; the intent is identical for every
		// target, so the user still picks the app.
		activity.startActivity(Intent.createChooser(intent, "分享到" + platform));
	}

	/** 复制到剪贴板 */
	private void copy() {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The title becomes the clip label, and the full share text is the copied content.
		cm.setPrimaryClip(ClipData.newPlainText(Constants.Share_Title, getShareText()));
		Utils.Toast(activity, "已复制到剪贴板");
	}

	private class ShareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; the icon and title are both reset on each
			// call, so no stale content remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_share_layout, parent, false);
			}
			ImageView btn_item = (ImageView) convertView.findViewById(R.id.btn_share_item);
			TextView txt_title = (TextView) convertView.findViewById(R.id.txt_share_title);
			btn_item.setImageResource(icons[position]);
			txt_title.setText(names[position]);
			return convertView;
		}
	}
}
