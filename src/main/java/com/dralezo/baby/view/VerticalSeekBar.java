/*
 * A SeekBar shown upright, with progress rising from bottom to top: the horizontal base class is
 * given swapped sizes and a turned canvas, and touches set progress from the finger's height.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 类描述：竖直的SeekBar（横屏播放时调音量），底部为0，顶部为最大
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 宽高互换
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with swapped specs and then swapping the result lets the base class work as if
		// it were lying on its side.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 转90度画横向的SeekBar
		canvas.rotate(-90);
		// Once turned -90°, the track would sit above the view; moving it back by the height puts
		// progress 0 at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 进度变化后按竖直方向重新摆放滑块
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 按手指高度算进度，底部为0
			int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
			// Example: max 100, height 200, finger at y 50 gives 100 - 25 = 75; points outside the
			// bar clamp to 0 or max.
			setProgress(Math.max(0, Math.min(progress, getMax())));
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return true;
	}
}
