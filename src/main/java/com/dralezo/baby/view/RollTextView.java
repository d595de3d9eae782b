/*
 * TextView that cycles through a string array, showing the next entry every three seconds through
 * a self-rescheduling Runnable posted on a Handler. setTextArray resets to the first entry and
 * restarts the timer. Attaching to and detaching from the window start and stop it, and an array
 * with one entry never rolls.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 类描述：滚动显示的文字，每隔几秒换下一行
 */
public class RollTextView extends TextView {

	// 换行的间隔
	private static final int TIME_INTERVAL = 3000;

	private String[] textArray;
	// 正在显示的是第几行，从1开始，没有文字时为0
	private int mIndex = 0;
	/**
	 * Bound to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler();

	/** 换到下一行 **/
	private Runnable rollRunnable = new Runnable() {
		@Override
		public void run() {
			if (textArray != null && textArray.length > 1) {
				// Wraps from the last row back to 1: with 3 rows, index 3 becomes 3 % 3 + 1 = 1,
				// and index 1 becomes 2.
				mIndex = mIndex % textArray.length + 1;
				setText(textArray[mIndex - 1]);
				handler.postDelayed(this, TIME_INTERVAL);
			}
		}
	};

	public RollTextView(Context context) {
		super(context);
	}

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要滚动的文字，从第一行开始
	 */
	public void setTextArray(String[] textArray) {
		this.textArray = textArray;
		// Cancels any pending roll so two timers never run for one view.
		handler.removeCallbacks(rollRunnable);
		if (textArray == null || textArray.length == 0) {
			mIndex = 0;
			setText("");
			return;
		}
		mIndex = 1;
		setText(textArray[0]);
		startRoll();
	}

	/**
	 * 正在显示的行，从1开始（第一行为1）
	 */
	public int getmIndex() {
		return mIndex;
	}

	private void startRoll() {
		// Removing first means repeated calls, such as an attach after setTextArray, leave only
		// one pending post.
		handler.removeCallbacks(rollRunnable);
		if (textArray != null && textArray.length > 1) {
			handler.postDelayed(rollRunnable, TIME_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(rollRunnable);
		super.onDetachedFromWindow();
	}
}
