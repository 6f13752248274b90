/*
 * Draws the captured bitmap as a reflection pair on the UI thread and does nothing while a picture
 * is being taken. Each branch builds the screen's paths first if they are not ready, so
 * drawReflectionPair never runs before buildPaths has run once.
 */
package com.km.photomirrorscamerareflections;

import android.hardware.Camera;

class CaptureResultPoster
    implements Runnable
{
    final CaptureMessageHandler handler;

    CaptureResultPoster(CaptureMessageHandler capturemessagehandler)
    {
        handler = capturemessagehandler;
    }

    @Override
    public void run()
    {
        if(!handler.screen.takingPicture)
        {
            // Camera id 1, or a device without exactly two cameras whose mirrorDone is false,
            // draws with the pair (1, 3). Every other case draws with (2, 4).
            if(handler.screen.cameraId == 1)
            {
                if(!handler.screen.pathsReady)
                    handler.screen.buildPaths();
                handler.screen.drawReflectionPair(handler.screen.capturedBitmap, 1, 3);
                return;
            }
            if((Camera.getNumberOfCameras() != 2) && !handler.screen.mirrorDone)
            {
                if(!handler.screen.pathsReady)
                    handler.screen.buildPaths();
                handler.screen.drawReflectionPair(handler.screen.capturedBitmap, 1, 3);
                return;
            } else
            {
                if(!handler.screen.pathsReady)
                    handler.screen.buildPaths();
                handler.screen.drawReflectionPair(handler.screen.capturedBitmap, 2, 4);
                return;
            }
        } else
        {
            return;
        }
    }
}
