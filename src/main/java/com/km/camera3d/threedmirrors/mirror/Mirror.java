/*
 * Declares what a mirror effect must provide: drawing onto a canvas, reacting to touch events,
 * keeping a render style and an index, and freeing its bitmaps.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface Mirror {
    void draw(Canvas canvas);

    void onTouchEvent(MotionEvent event);

    void setType(RenderStyle style);

    void setIndex(int filterStyle);

    RenderStyle getType();

    int getIndex();

    void release();


    void recycle();

}
