package com.km.camera3d.movinggrids;

import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.km.camera3d.threedmirrors.imaging.ColorPrefs;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.drawing.BrushDrawingObject;

/**
 * Runs once after the sticker view's first layout: it passes the measured size to the activity,
 * then gives the view a brush in the saved colour, 15 wide in the default style, and redraws.
 */
class InitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GridCollageStickerActivity activity;

    InitLayoutListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes don't rebuild the grid or reset the brush.
        activity.stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = activity.stickerView.getMeasuredWidth();
        int height = activity.stickerView.getMeasuredHeight();
        activity.onStickerViewMeasured(width, height);
        BrushDrawingObject brushDrawingObject = new BrushDrawingObject();
        brushDrawingObject.setColor(ColorPrefs.getSavedColor(activity));
        brushDrawingObject.setStrokeWidth(15.0f);
        brushDrawingObject.setSize(15.0f);
        brushDrawingObject.setBrushStyle(BrushStyle.DEFAULT_STYLE);
        // Opacity is the saved colour's alpha, 0 to 255, so a colour stored half transparent gives
        // about 128.
        brushDrawingObject.setOpacity(Color.alpha(ColorPrefs.getSavedColor(activity)));
        activity.stickerView.setDrawingObject(brushDrawingObject);
        activity.stickerView.invalidate();

    }
}
