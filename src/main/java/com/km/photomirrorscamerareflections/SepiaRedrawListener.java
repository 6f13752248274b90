/*
 * Callback for ApplyMirrorTask: hands the finished bitmap to the screen's mirrorView together with
 * that view's two-mirror type.
 */
package com.km.photomirrorscamerareflections;

import android.graphics.Bitmap;

import com.km.photomirrorscamerareflections.mirrors.effect.ApplyMirrorTask;

/**
 * Redraws the mirror view with the result bitmap, keeping its current two-mirror type.
 */
class SepiaRedrawListener
    implements ApplyMirrorTask.MirrorListener
{
    final EditEffectScreen screen;

    SepiaRedrawListener(EditEffectScreen editeffectscreen)
    {
        screen = editeffectscreen;
    }

    @Override
    public void onMirrorApplied(Bitmap bitmap)
    {
        // The type is read when the callback fires, not at construction, so a type changed in the
        // meantime is kept.
        screen.mirrorView.applyMirrorBitmap(bitmap, screen.mirrorView.getTwoMirrorType());
    }
}
