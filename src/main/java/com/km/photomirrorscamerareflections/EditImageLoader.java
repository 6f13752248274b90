/*
 * Loads the image named by the launch intent's "imageuri" extra into the mirror view once that
 * view has been laid out. It works as a one-shot layout listener: it unregisters itself, reads the
 * image bounds, loads a sampled bitmap, fits it to the screen's long and short sides, and installs
 * it with a left mirror. When BitmapHolder.firstBitmap is set, it also starts a MirrorTask with a
 * left effect, no filter and normal style, and hides the reflection buttons. A null result shows a
 * toast and closes the screen.
 */
package com.km.photomirrorscamerareflections;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.km.camera3d.threedmirrors.imaging.BitmapLoader;
import com.km.capture.MirrorConfig;
import com.km.photomirrorscamerareflections.common.BitmapHolder;
import com.km.photomirrorscamerareflections.common.EffectType;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror;
import com.km.photomirrorscamerareflections.utils.BitmapCropper;
import com.km.photomirrorscamerareflections.utils.MirrorTask;

class EditImageLoader
    implements ViewTreeObserver.OnGlobalLayoutListener
{
    final EditEffectScreen screen;

    EditImageLoader(EditEffectScreen editeffectscreen)
    {
        screen = editeffectscreen;
    }

    @Override
    public void onGlobalLayout()
    {
        // Unregistering first keeps later layout passes from loading and scaling the image again.
        screen.mirrorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // If the intent, its extras or the imageuri value is missing, nothing is loaded and the
        // screen stays open with an empty view.
        if(screen.launchIntent != null && screen.launchIntent.getExtras() != null)
        {
            Bundle extras = screen.launchIntent.getExtras();
            screen.imagePath = extras.getString("imageuri");
            if(screen.imagePath != null)
            {
                // Read only the image bounds first.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(screen.imagePath, options);
                // The target is landscape-shaped: width is the long side and height is the short
                // side. A 1920x1080 screen gives a 1920x1080 target.
                int targetWidth = screen.screenLongSide;
                int targetHeight = screen.screenShortSide;
                if(options.outWidth > screen.screenShortSide || options.outHeight > screen.screenShortSide)
                {
                    targetWidth = screen.screenLongSide;
                    targetHeight = screen.screenShortSide;
                }
                // The bitmap is loaded already sampled toward the target size and then scaled in
                // FIT mode. The null check below covers the result of this whole chain.
                Bitmap bitmap = BitmapCropper.scaleBitmap(BitmapLoader.loadSampledBitmap(screen, targetWidth, targetHeight, true, null, screen.imagePath), targetWidth, targetHeight, BitmapCropper.CropMode.FIT);
                if(bitmap != null)
                {
                    screen.mirrorView.setBitmap(bitmap);
                    screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.LEFT_MIRROR);
                    if(BitmapHolder.firstBitmap != null)
                    {
                        // The task receives a single empty-string argument.
                        new MirrorTask(screen.mirrorView, screen, EffectType.LEFT, MirrorConfig.filterNone, ReflectionStyle.NORMAL).execute(new String[] {
                            ""
                        });
                        screen.reflectionButtons.setVisibility(View.GONE);
                    }
                } else
                {
                    Toast.makeText(screen, screen.getString(R.string.unabletoload), Toast.LENGTH_SHORT).show();
                    screen.finish();
                }
            }
        }
    }
}
