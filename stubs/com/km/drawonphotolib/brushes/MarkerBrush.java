// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A half transparent, square tipped felt marker. */
public class MarkerBrush extends BrushStroke {
	public MarkerBrush() {
		super(BrushStyle.MARKER);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setAlpha(paint.getAlpha() / 2);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		canvas.drawPath(path, paint);
	}
}
