// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A line filled with diagonal stripes of the colour and white, sized to the view. */
public class PatternBrush extends BrushStroke {
	private final float period;

	public PatternBrush(int viewWidth, int viewHeight) {
		super(BrushStyle.PATTERN);
		period = Math.max(8, Math.max(viewWidth, viewHeight) / 40f);
	}

	@Override
	protected void paint(Canvas canvas) {
		int color = paint.getColor() | 0xFF000000;
		paint.setShader(new LinearGradient(0, 0, period, period, new int[] { color, color, Color.WHITE, Color.WHITE },
				new float[] { 0, 0.5f, 0.5f, 1 }, Shader.TileMode.REPEAT));
		canvas.drawPath(path, paint);
	}
}
