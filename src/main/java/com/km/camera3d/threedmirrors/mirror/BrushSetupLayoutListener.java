/*
 * After the drawing layout's first layout pass, removes itself and gives the mirror view a default
 * brush, then redraws. The brush uses the saved colour, a stroke width and size of 15, the default
 * style, and the alpha of Color.RED, which is 255 (fully opaque).
 */
package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.km.camera3d.threedmirrors.imaging.ColorPrefs;
import com.km.drawonphotolib.brushstyles.BrushStyle;

class BrushSetupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final PhotoMirrorEffectScreen screen;

	BrushSetupLayoutListener(PhotoMirrorEffectScreen screen){
		this.screen = screen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Unregistering here means the brush is built once, not on every layout pass.
		screen.parentDrawingLayout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		com.km.drawonphotolib.drawing.BrushDrawingObject brush = new com.km.drawonphotolib.drawing.BrushDrawingObject();
		brush.setColor(ColorPrefs.getSavedColor(screen));
		brush.setStrokeWidth(15.0F);
		brush.setSize(15.0F);
		brush.setBrushStyle(BrushStyle.DEFAULT_STYLE);
		brush.setOpacity(Color.alpha(Color.RED));

		screen.mirrorView.setDrawingObject(brush);
		screen.mirrorView.invalidate(); 
	}
}
