/*
 * A mutable point that callers move with offset, test with isTouched and paint with draw. Every
 * instance shares a single blue paint.
 */
package com.km.camera3d.movinggrids.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A handle on a cell's edge: drawn as a dot while the cell is selected, grabbed by a touch near it
 * and moved by the drag.
 */
public class ControlPoint {
	/** How far from the point, in pixels, a touch still grabs it. */
	private static final float TOUCH_RADIUS = 40;
	/**
	 * The dot is drawn smaller than the grab radius, so a touch need not land on the dot itself.
	 */
	private static final float DRAW_RADIUS = 12;

	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		paint.setColor(Color.BLUE);
	}

	public float x, y;

	public ControlPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, DRAW_RADIUS, paint);
	}

	public boolean isTouched(float x, float y) {
		// The test is inclusive, so a touch exactly 40 pixels away still counts.
		return Math.hypot(x - this.x, y - this.y) <= TOUCH_RADIUS;
	}

	public void offset(float dx, float dy) {
		x += dx;
		y += dy;
	}
}
