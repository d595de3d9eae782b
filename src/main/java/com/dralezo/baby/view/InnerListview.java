/*
 * Adds nothing to ChangeListView, so it also measures at the full height of all its rows.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：嵌在滚动页面里的列表，显示全部行(同ChangeListView)
 */
public class InnerListview extends ChangeListView {

	public InnerListview(Context context) {
		super(context);
	}

	public InnerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
