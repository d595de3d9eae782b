/*
 * ListView that measures itself at the full height of all its rows, so inside a scroll container
 * every row is shown and the list itself does not need to scroll.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类描述：在滚动页面里显示全部行的ListView
 */
public class ChangeListView extends ListView {

	public ChangeListView(Context context) {
		super(context);
	}

	public ChangeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a MeasureSpec. With
	 * AT_MOST, ListView sums the heights of every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不限，所有行都量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
