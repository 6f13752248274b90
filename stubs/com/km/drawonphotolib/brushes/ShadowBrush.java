// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A line with a dark shadow cast down and right. */
public class ShadowBrush extends BrushStroke {
	public ShadowBrush() {
		super(BrushStyle.SHADOW);
	}

	@Override
	protected void paint(Canvas canvas) {
		float offset = Math.max(2, getSize() / 2f);
		paint.setShadowLayer(Math.max(1, getSize() / 3f), offset, offset, 0xAA000000);
		canvas.drawPath(path, paint);
	}
}
