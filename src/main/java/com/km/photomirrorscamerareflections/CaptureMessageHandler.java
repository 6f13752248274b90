/*
 * Handles the capture task's completion message. Only arg1 = 1 is accepted. Drawing is posted to
 * the UI thread and frame processing is re-enabled only when a captured bitmap exists.
 */
package com.km.photomirrorscamerareflections;

import android.os.Handler;
import android.os.Message;

class CaptureMessageHandler
    implements Handler.Callback
{
    final CaptureScreen screen;

    CaptureMessageHandler(CaptureScreen capturescreen)
    {
        screen = capturescreen;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.arg1)
        {
        default:
            return false;

        case 1: break;
        }
        // With a null bitmap it returns false and leaves canProcessFrame as it was.
        if(screen.capturedBitmap != null)
        {
            screen.runOnUiThread(new CaptureResultPoster(this));
            screen.canProcessFrame = true;
            return true;
        }
        return false;
    }
}
