// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A slanted calligraphy nib: thin where the stroke runs along the slant, wide across it. */
public class PenBrush extends BrushStroke {
	public PenBrush() {
		super(BrushStyle.PEN);
	}

	@Override
	protected void paint(Canvas canvas) {
		float half = getSize() / 2f;
		paint.setStrokeWidth(Math.max(1, half / 3));
		for (float o = -half; o <= half; o++) {
			canvas.save();
			canvas.translate(o, -o);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
