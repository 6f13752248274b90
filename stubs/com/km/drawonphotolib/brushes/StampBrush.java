// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.photomirrorscamerareflections.R;

/** The stamp picture (drawable brush_stamp) in the colour, repeated along the path. */
public class StampBrush extends BrushStroke {
	private final Bitmap stamp;
	private final RectF bounds = new RectF();

	public StampBrush(Context context) {
		super(BrushStyle.STAMP);
		stamp = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_stamp);
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setColorFilter(new PorterDuffColorFilter(paint.getColor() | 0xFF000000, PorterDuff.Mode.SRC_IN));
		stampAlong(canvas, gap(2.5f));
	}

	@Override
	protected void stamp(Canvas canvas, float x, float y) {
		float r = getSize();
		bounds.set(x - r, y - r, x + r, y + r);
		canvas.drawBitmap(stamp, null, bounds, paint);
	}
}
