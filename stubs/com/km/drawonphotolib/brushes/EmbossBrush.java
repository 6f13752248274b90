// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A raised line, lit from the top left. */
public class EmbossBrush extends BrushStroke {
	public EmbossBrush() {
		super(BrushStyle.EMBOSS);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void paint(Canvas canvas) {
		paint.setMaskFilter(new EmbossMaskFilter(new float[] { -1, -1, 1 }, 0.4f, 8, Math.max(1, getSize() / 4f)));
		canvas.drawPath(path, paint);
	}
}
