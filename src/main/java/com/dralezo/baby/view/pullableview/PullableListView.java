/*
 * Reports to PullToRefreshLayout whether this list sits at its top or bottom edge; an empty list
 * allows both pulls.
 */
package com.dralezo.baby.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 类描述：可下拉刷新、上拉加载的ListView，告诉PullToRefreshLayout能否拉动
 */
public class PullableListView extends ListView {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 第一项在顶部时可以下拉，没有数据时也可以
	 */
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// getTop() >= 0 rejects a first row that is partly scrolled away; a missing child view
		// blocks the pull.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/**
	 * 最后一项在底部时可以上拉，没有数据时也可以
	 */
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// Children exist only for visible rows, so the last row's child index is its position
		// minus the first visible position.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getMeasuredHeight();
	}
}
