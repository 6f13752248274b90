/*
 * Keeps CaptureScreen.deviceOrientation in step with the angle reported by
 * OrientationEventListener. Each check before a write only skips assigning a value that is already
 * set.
 */
package com.km.photomirrorscamerareflections;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationTracker extends OrientationEventListener
{
    final CaptureScreen screen;

    OrientationTracker(CaptureScreen capturescreen, Context context, int rate)
    {
        super(context, rate);
        screen = capturescreen;
    }

    // Maps the device angle to one of four orientation buckets (1..4).
    @Override
    public void onOrientationChanged(int orientation)
    {
        // Angles 45–134 give 4, 135–224 give 2, 225–314 give 3, and anything else gives 1. For
        // example, 100 gives 4, 200 gives 2 and 300 gives 3. ORIENTATION_UNKNOWN (-1) is below 45,
        // so it gives 1.
        if((orientation < 315) && (orientation >= 45))
        {
            if((orientation < 315) && (orientation >= 225))
            {
                if(screen.deviceOrientation != 3)
                    screen.deviceOrientation = 3;
            } else
            if((orientation < 225) && (orientation >= 135))
            {
                if(screen.deviceOrientation != 2)
                    screen.deviceOrientation = 2;
            } else
            if(screen.deviceOrientation != 4)
            {
                screen.deviceOrientation = 4;
            }
        } else
        if(screen.deviceOrientation != 1)
        {
            screen.deviceOrientation = 1;
        }
    }
}
