// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A thin, slightly shaky graphite line. */
public class PencilBrush extends BrushStroke {
	public PencilBrush() {
		super(BrushStyle.PENCIL);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStrokeWidth(Math.max(1, getSize() / 5f));
		paint.setPathEffect(new DiscretePathEffect(3, 1));
		canvas.drawPath(path, paint);
	}
}
