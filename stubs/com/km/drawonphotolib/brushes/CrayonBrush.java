// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** Rough waxy edges: two jagged passes over each other. */
public class CrayonBrush extends BrushStroke {
	public CrayonBrush() {
		super(BrushStyle.CRAYON);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStrokeWidth(getSize() * 0.7f);
		paint.setPathEffect(new DiscretePathEffect(4, getSize() / 4f));
		canvas.drawPath(path, paint);
		canvas.save();
		canvas.translate(getSize() / 4f, getSize() / 4f);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
