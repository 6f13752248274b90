package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Contract for a mirror effect that draws itself onto a canvas and reacts to touch.
 */
public interface Mirror {
    void draw(Canvas canvas);

    void onTouch(MotionEvent event);

    void setRenderStyle(RenderStyle style);

    void setFilter(int filterStyle);

    RenderStyle getRenderStyle();

    int getFilter();

    void release();


    void destroy();

}
