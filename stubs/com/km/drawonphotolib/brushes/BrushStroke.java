// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

/**
 * One finger stroke: collects the touch path and draws it. The brushes only override paint, the
 * way the prepared paint (colour, opacity, width, cap) puts the path on the canvas.
 */
public class BrushStroke {
	protected final Path path = new Path();
	protected final Paint paint = new Paint();
	protected int style;
	private int color;
	private float size;
	private float hardness;
	private int brushParam;
	private int spacing;
	private int flow;
	private int angle;
	private int maskFilter;
	private Paint.Cap strokeCap = Paint.Cap.ROUND;
	private float lastX, lastY;

	public BrushStroke(int style) {
		this.style = style;
	}

	/** Adds a DOWN, MOVE or UP point to the path, smoothing the moves into curves. */
	public void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		}
		lastX = x;
		lastY = y;
	}

	public void draw(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(strokeCap);
		paint.setStrokeWidth(size);
		paint.setColor(color);
		paint(canvas);
	}

	/** Puts the path on the canvas with the prepared paint: a plain line. */
	protected void paint(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	/** Calls stamp at every step along the path, for the brushes that repeat a mark. */
	protected void stampAlong(Canvas canvas, float step) {
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		do {
			for (float d = 0; d <= measure.getLength(); d += step) {
				if (measure.getPosTan(d, pos, null)) {
					stamp(canvas, pos[0], pos[1]);
				}
			}
		} while (measure.nextContour());
	}

	/** Draws one mark centred at (x, y). */
	protected void stamp(Canvas canvas, float x, float y) {
	}

	/** The gap between marks: the brush parameter when set, else the size times perSize. */
	protected float gap(float perSize) {
		return brushParam > 0 ? brushParam : Math.max(1, size * perSize);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** The opacity is the colour's alpha. */
	public int getOpacity() {
		return Color.alpha(color);
	}

	public void setOpacity(int opacity) {
		color = (opacity << 24) | (color & 0xFFFFFF);
	}

	public int getSize() {
		return Math.round(size);
	}

	public void setSize(float size) {
		this.size = size;
	}

	/** 0 (soft) to 100 (hard). */
	public float getHardness() {
		return hardness;
	}

	public void setHardness(float hardness) {
		this.hardness = hardness;
	}

	/** The gap in pixels between the marks or dashes of the brushes that repeat one; 0 for their own. */
	public int getBrushParam() {
		return brushParam;
	}

	public void setBrushParam(int brushParam) {
		this.brushParam = brushParam;
	}

	public void setStrokeCap(Paint.Cap strokeCap) {
		this.strokeCap = strokeCap;
	}

	public int getStyle() {
		return style;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getMaskFilter() {
		return maskFilter;
	}

	public void setMaskFilter(int maskFilter) {
		this.maskFilter = maskFilter;
	}
}
