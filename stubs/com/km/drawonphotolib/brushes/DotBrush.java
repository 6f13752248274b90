// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** Round dots along the path; the brush parameter sets their distance. */
public class DotBrush extends BrushStroke {
	public DotBrush() {
		super(BrushStyle.DOT);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		stampAlong(canvas, gap(2));
	}

	@Override
	protected void stamp(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, getSize() / 2f, paint);
	}
}
