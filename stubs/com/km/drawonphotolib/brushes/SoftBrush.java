// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A line with blurred edges, the softer the lower the hardness. */
public class SoftBrush extends BrushStroke {
	public SoftBrush() {
		super(BrushStyle.SOFT);
	}

	@Override
	protected void paint(Canvas canvas) {
		float radius = getSize() / 2f * (100 - getHardness()) / 100;
		paint.setMaskFilter(new BlurMaskFilter(Math.max(0.5f, radius), BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
	}
}
