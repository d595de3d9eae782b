/*
 * AdapterView that lays all adapter items side by side and scrolls them horizontally by shifting
 * the child views. setAdapter marks the data as changed and requests layout. onLayout then creates
 * every item once, places them left to right offset by mScrollX, and recomputes mMaxX. All touch
 * input goes through a GestureDetector: scrolls move the children within 0..mMaxX, and a tap
 * reports the child under its x coordinate through performItemClick.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 类描述：横向的列表，子项从左到右排成一行，可以左右滑动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// 是否需要重新取子项
	private boolean mDataChanged = false;
	// 滑过的距离
	private int mScrollX = 0;
	/**
	 * Largest allowed mScrollX: content width minus view width, and at least 0.
	 */
	private int mMaxX = 0;
	private GestureDetector mGesture;

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here is needed for the detector to deliver the later scroll and tap
			// events.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// 横向滑动时不让外面的列表拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which increases the scroll. With
			// mScrollX 100, distanceX 30 and mMaxX 120, x clamps to 120 and the children shift
			// left by 20.
			int x = mScrollX + (int) distanceX;
			x = Math.max(0, Math.min(x, mMaxX));
			if (x != mScrollX) {
				// 子项整体移动，不重新布局
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).offsetLeftAndRight(mScrollX - x);
				}
				mScrollX = x;
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// 按横向位置找点中的子项
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					// The child index doubles as the adapter position, which holds because
					// onLayout adds one child per item, in order.
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Resetting the scroll and setting mDataChanged makes the next onLayout rebuild every
		// child from position 0.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		if (mDataChanged) {
			// 子项不多，一次全部取出
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds the child without requesting another layout from inside
				// onLayout.
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		// Starting at -mScrollX keeps the current scroll when layout runs again.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets each item take its natural width; its height is capped at
			// the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 能滑动的最大距离
		mMaxX = Math.max(0, x + mScrollX - (right - left));
	}

	/**
	 * Events are consumed here, so child views never receive touches and clicks work only through
	 * the item-click listener.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 触摸都由这里处理，子项不接收
		return mGesture.onTouchEvent(ev);
	}
}
