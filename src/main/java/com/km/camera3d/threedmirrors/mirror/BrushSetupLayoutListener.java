package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.km.camera3d.threedmirrors.imaging.ColorPrefs;
import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * One-shot setup of the default brush, run once the drawing layout has been laid out.
 */
class BrushSetupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final PhotoMirrorEffectScreen screen;

	BrushSetupLayoutListener(PhotoMirrorEffectScreen screen){
		this.screen = screen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removed first so the brush is not reset on every later layout pass.
		screen.parentDrawingLayout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		com.km.drawonphotolib.drawing.BrushDrawingObject bo = new com.km.drawonphotolib.drawing.BrushDrawingObject();
		bo.setColor(ColorPrefs.getSavedColor(screen));
		bo.setStrokeWidth(15.0F);
		bo.setSize(15.0F);
		bo.setBrushStyle(BrushStyle.DEFAULT_STYLE);
		// Color.RED is fully opaque, so this sets an opacity of 255.
		bo.setOpacity(Color.alpha(Color.RED));

		screen.mirrorView.setDrawingObject(bo);
		screen.mirrorView.invalidate(); 
	}
}
