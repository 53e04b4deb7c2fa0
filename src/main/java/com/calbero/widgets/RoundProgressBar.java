/*
 * Draws a progress ring: a full background circle, then an arc from the top whose sweep is
 * progress/max of 360 degrees, plus a centred percentage in STROKE style. Colours, sizes, max,
 * text visibility and style come from XML attributes with defaults. Progress and max are guarded
 * by the object lock, and setProgress redraws through postInvalidate, so it can run off the UI
 * thread.
 */
package com.calbero.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtalia.android.seller.R;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Fixed from the styled attributes at construction; only max and progress change later.
	 */
	private final int roundColor, roundProgressColor, textColor, style;
	private final float roundWidth, textSize;
	private final boolean textIsDisplayable;
	private int max;
	private float progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF6A3D);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF333333);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * getResources().getDisplayMetrics().density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * getResources().getDisplayMetrics().density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray must be recycled once read; the fields already hold copies of its values.
		a.recycle();
	}

	public synchronized void setMax(int max) {
		// Zero is accepted; onDraw then draws no arc and shows 0%.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/** 可以在工作线程中调用 */
	public synchronized void setProgress(float progress) {
		// Clamps progress to 0..max, so 150 with max 100 stores 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry uses the width only, and the radius is pulled in by half the stroke so the ring
		// stays inside the bounds.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// Progress 25 of 100 gives 90 degrees; -90 starts the arc at the top, and useCenter draws
		// a wedge only in FILL style.
		float sweep = max == 0 ? 0 : 360 * progress / max;
		canvas.drawArc(oval, -90, sweep, style == FILL, paint);

		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The cast truncates, so progress 33.7 of 100 shows 33%.
			String percent = (max == 0 ? 0 : (int) (progress * 100 / max)) + "%";
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}
	}
}
