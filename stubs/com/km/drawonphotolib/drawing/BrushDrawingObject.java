// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.drawing;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushes.BrushStroke;
import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A brush of any style, as the panel and the default brush set-up hand it to a view: the view
 * reads its style and settings and draws each stroke with the brush of that style.
 */
public class BrushDrawingObject extends BrushStroke {
	private float strokeWidth;

	public BrushDrawingObject() {
		super(BrushStyle.DEFAULT_STYLE);
	}

	public void setBrushStyle(int brushStyle) {
		style = brushStyle;
	}

	/** The width of the line this object draws of itself; the views' strokes take getSize. */
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStrokeWidth(strokeWidth);
		canvas.drawPath(path, paint);
	}
}
