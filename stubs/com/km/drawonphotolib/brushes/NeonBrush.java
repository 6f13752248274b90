// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A blurred glow in the colour around a thin white core. */
public class NeonBrush extends BrushStroke {
	public NeonBrush() {
		super(BrushStyle.NEON);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setMaskFilter(new BlurMaskFilter(Math.max(1, getSize()), BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
		paint.setMaskFilter(null);
		paint.setStrokeWidth(paint.getStrokeWidth() / 3);
		paint.setColor(Color.WHITE);
		canvas.drawPath(path, paint);
	}
}
