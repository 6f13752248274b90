/*
 * Turns one camera preview frame into a rotated Bitmap on a background thread, then tells the
 * capture screen's handler that it is ready. doInBackground calls buildMirrorBitmap, which writes
 * its results into the shared CaptureScreen (capturedBitmap, lastFrame) and into MirrorConfig
 * statics. onPostExecute then runs on the UI thread and sends a message with arg1 = 1 through
 * capture.handler. The handler reads capturedBitmap, so AsyncTask running onPostExecute after
 * doInBackground finishes is what guarantees the bitmap is stored before the message arrives.
 */
package com.km.photomirrorscamerareflections;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Message;

import com.km.capture.MirrorConfig;
import com.km.photomirrorscamerareflections.utils.ImageSaver;

class CaptureImageTask extends AsyncTask
{
    final CaptureScreen capture;
    final byte imageData[];

    CaptureImageTask(CaptureScreen capturescreen, byte frameData[])
    {
        super();
        capture = capturescreen;
        imageData = frameData;
    }

    /**
     * decodeFrame gets the pixel buffer, the frame bytes and the preview size. toBitmap then
     * builds capturedBitmap from that buffer at the same width and height.
     */
    protected Bitmap buildMirrorBitmap(Void params[])
    {
        ImageSaver.decodeFrame(capture.previewPixels, imageData, capture.cameraPreviewSize.width, capture.cameraPreviewSize.height);
        capture.capturedBitmap = ImageSaver.toBitmap(capture.previewPixels, capture.cameraPreviewSize.width, capture.cameraPreviewSize.height);
        // maskBitmap is assigned before the rotation step, so it refers to the bitmap as first
        // built, not the rotated one.
        MirrorConfig.maskBitmap = capture.capturedBitmap;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(capture.cameraId, info);
        float rotation = capture.getCameraRotation(info);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // frameRotation receives the rotation angle in degrees, the same value passed to postRotate.
        MirrorConfig.frameRotation = rotation;
        // The rotation is skipped when the bitmap is recycled, leaving capturedBitmap unrotated.
        // With rotation 90, a 640x480 frame becomes 480x640.
        if(!capture.capturedBitmap.isRecycled())
            capture.capturedBitmap = Bitmap.createBitmap(capture.capturedBitmap, 0, 0, capture.capturedBitmap.getWidth(), capture.capturedBitmap.getHeight(), matrix, true);
        capture.lastFrame = null;
        capture.lastFrame = imageData;
        return capture.capturedBitmap;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // execute() hands an empty Object[], not a Void[]; the task takes no parameters
        return buildMirrorBitmap(null);
    }

    /**
     * The bitmap argument is not put in the message; obj is null, so the receiver reads the result
     * from capture.capturedBitmap instead. arg1 = 1 is the only value CaptureMessageHandler acts
     * on.
     */
    protected void finishCapture(Bitmap bitmap)
    {
        Message message = new Message();
        message.obj = null;
        message.arg1 = 1;
        capture.handler.sendMessage(message);
        System.gc();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        finishCapture((Bitmap)result);
    }
}
