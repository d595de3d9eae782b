/*
 * Draws one grey dashed horizontal line across the full width of the view, through its vertical
 * centre. Dash length, gap and stroke width scale with screen density.
 */
package com.dralezo.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：横向虚线
 */
public class DashedLine extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public DashedLine(Context context) {
		this(context, null);
	}

	public DashedLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashedLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#CCCCCC"));
		// The stroke is at least 1px: density 0.75 still draws 1px, and density 3 draws 3px.
		paint.setStrokeWidth(Math.max(1, density));
		// 线段4dp，间隔3dp
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		// The path is cleared on each draw so a width change replaces the old line.
		path.reset();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		canvas.drawPath(path, paint);
	}
}
