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
