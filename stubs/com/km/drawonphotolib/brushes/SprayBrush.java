// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

import java.util.Random;

/** Fine droplets scattered around the path; the same droplets at each redraw. */
public class SprayBrush extends BrushStroke {
	private final long seed = new Random().nextLong();
	private Random random;

	public SprayBrush() {
		super(BrushStyle.SPRAY);
	}

	@Override
	protected void paint(Canvas canvas) {
		random = new Random(seed);
		paint.setStyle(Paint.Style.FILL);
		stampAlong(canvas, gap(0.25f));
	}

	@Override
	protected void stamp(Canvas canvas, float x, float y) {
		for (int i = 0; i < 6; i++) {
			double angle = random.nextDouble() * 2 * Math.PI;
			double distance = random.nextDouble() * getSize();
			canvas.drawCircle(x + (float) (Math.cos(angle) * distance), y + (float) (Math.sin(angle) * distance), 1, paint);
		}
	}
}
