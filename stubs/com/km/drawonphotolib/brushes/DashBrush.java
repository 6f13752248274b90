// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A dashed line; the brush parameter sets the dash length. */
public class DashBrush extends BrushStroke {
	public DashBrush() {
		super(BrushStyle.DASH);
	}

	@Override
	protected void paint(Canvas canvas) {
		float dash = gap(2);
		// The round caps reach half the width into each gap.
		paint.setPathEffect(new DashPathEffect(new float[] { dash, dash + getSize() }, 0));
		canvas.drawPath(path, paint);
	}
}
