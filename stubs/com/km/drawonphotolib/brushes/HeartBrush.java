// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** Hearts along the path. */
public class HeartBrush extends BrushStroke {
	private final Path heart = new Path();

	public HeartBrush() {
		super(BrushStyle.HEART);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		stampAlong(canvas, gap(2.5f));
	}

	@Override
	protected void stamp(Canvas canvas, float x, float y) {
		float r = getSize();
		heart.reset();
		heart.moveTo(x, y + r);
		heart.cubicTo(x - r * 1.6f, y - r * 0.2f, x - r * 0.6f, y - r * 1.3f, x, y - r * 0.4f);
		heart.cubicTo(x + r * 0.6f, y - r * 1.3f, x + r * 1.6f, y - r * 0.2f, x, y + r);
		canvas.drawPath(heart, paint);
	}
}
