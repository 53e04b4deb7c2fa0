/*
 * Draws a line chart with evenly spaced x-axis labels, an optional dashed horizontal grid, and one
 * polyline per data series with dots and optional value labels. The two list setters invalidate,
 * but setDrawDotLine and setShowPopup do not, so those two take effect on the next redraw.
 */
package com.calbero.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 折线图：横轴为 bottomTextList 的标签，每个序列画一条折线
 */
public class GraphLineView extends View {
	/**
	 * Series colours, reused in turn when there are more series than entries.
	 */
	private static final int[] COLORS = { 0xFFFF6A3D, 0xFF3F9FE0, 0xFF2EAF5D };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
	private boolean drawDotLine;
	private int showPopup;

	public GraphLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		invalidate();
	}

	/** true 时画出横向的虚线网格 */
	public void setDrawDotLine(boolean drawDotLine) {
		this.drawDotLine = drawDotLine;
	}

	/** 1：每个点上方显示数值；其他值不显示 */
	public void setShowPopup(int showPopup) {
		this.showPopup = showPopup;
	}

	public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
		this.dataLists = dataLists;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		// The 24dp side margin is also the top inset, and two text heights at the bottom are kept
		// for the x-axis labels.
		float textSize = 11 * density, side = 24 * density;
		float top = side, bottom = getHeight() - textSize * 2;
		int count = bottomTextList.size();
		// Spreads the labels so the first sits at the left margin and the last at the right; with
		// 0 or 1 label, step is 0 and every point has x = side.
		float step = count > 1 ? (getWidth() - 2 * side) / (count - 1) : 0;
		// Starting at 1 keeps the divisor nonzero when every value is 0 or below. For values 20
		// and 80, max is 80, so 80 reaches the top and 40 sits halfway.
		int max = 1;
		for (ArrayList<Integer> data : dataLists) {
			for (Integer v : data) {
				max = Math.max(max, v);
			}
		}
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		paint.setColor(0xFF888888);
		if (drawDotLine) {
			paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 4 * density }, 0));
			for (int i = 0; i <= 4; i++) {
				float y = top + (bottom - top) * i / 4;
				canvas.drawLine(side, y, getWidth() - side, y, paint);
			}
			paint.setPathEffect(null);
		}
		for (int i = 0; i < count; i++) {
			String label = bottomTextList.get(i);
			canvas.drawText(label, side + step * i - paint.measureText(label) / 2, getHeight() - textSize / 2, paint);
		}
		for (int s = 0; s < dataLists.size(); s++) {
			ArrayList<Integer> data = dataLists.get(s);
			paint.setColor(COLORS[s % COLORS.length]);
			paint.setStrokeWidth(2 * density);
			// Points past the label count are not drawn; with no labels, each series draws at most
			// one point.
			for (int i = 0; i < data.size() && i < Math.max(count, 1); i++) {
				float x = side + step * i;
				float y = bottom - (bottom - top) * data.get(i) / max;
				if (i > 0) {
					canvas.drawLine(side + step * (i - 1), bottom - (bottom - top) * data.get(i - 1) / max, x, y, paint);
				}
				canvas.drawCircle(x, y, 3 * density, paint);
				if (showPopup == 1) {
					String value = String.valueOf(data.get(i));
					canvas.drawText(value, x - paint.measureText(value) / 2, y - 6 * density, paint);
				}
			}
		}
	}
}
