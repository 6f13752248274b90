// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** Grainy chalk: broken hairlines side by side across the width, with gaps between the grains. */
public class ChalkBrush extends BrushStroke {
	public ChalkBrush() {
		super(BrushStyle.CHALK);
	}

	@Override
	protected void paint(Canvas canvas) {
		float half = getSize() / 2f;
		paint.setStrokeWidth(1.5f);
		paint.setStrokeCap(Paint.Cap.BUTT);
		for (float o = -half; o <= half; o += 2) {
			paint.setPathEffect(new DashPathEffect(new float[] { 2, 3 }, o * 7));
			canvas.save();
			canvas.translate(o, o);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
