// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** Five pointed stars along the path. */
public class StarBrush extends BrushStroke {
	private final Path star = new Path();

	public StarBrush() {
		super(BrushStyle.STAR);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		stampAlong(canvas, gap(2.5f));
	}

	@Override
	protected void stamp(Canvas canvas, float x, float y) {
		star.reset();
		for (int i = 0; i < 10; i++) {
			float r = i % 2 == 0 ? getSize() : getSize() * 0.4f;
			double a = Math.PI * i / 5 - Math.PI / 2;
			float px = x + (float) (Math.cos(a) * r);
			float py = y + (float) (Math.sin(a) * r);
			if (i == 0) {
				star.moveTo(px, py);
			} else {
				star.lineTo(px, py);
			}
		}
		star.close();
		canvas.drawPath(star, paint);
	}
}
