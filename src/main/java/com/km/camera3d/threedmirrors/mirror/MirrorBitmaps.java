/*
 * Produces flipped copies of a bitmap, optionally run through a filter effect and then covered
 * with a stretched overlay image. Both public methods make the flipped copy with a scale matrix
 * and then apply the same two private steps in a fixed order: filter first, overlay second, so the
 * overlay itself is never filtered.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.km.photomirrorscamerareflections.R;

public class MirrorBitmaps {


    // Filter codes select an effect; any other code leaves the bitmap unchanged
    private static Bitmap applyFilter(int filter, Bitmap source) {
        switch (filter) {
            case 201:
                source = FilterEffects.pencilDrawing(source);
                break;
            case 202:
                source = FilterEffects.negative(source);
                break;
            case 203:
                source = FilterEffects.sketch(source);
                break;
            case 208:
                source = FilterEffects.vintage(source);
                break;

        }
        return source;
    }

    /**
     * Flips left to right: an x scale of -1 inside createBitmap yields a new bitmap of the same
     * size. A filter code of -1, as MirrorRenderer passes, matches no case, and a null style skips
     * the overlay, so such a call is a plain flip.
     */
    public static Bitmap mirrorHorizontal(Resources resources, Bitmap bitmap, int filter, RenderStyle style) {

        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        result = applyFilter(filter, result);

        if (style != null) result = applyOverlay(result, resources, style);

        return result;
    }

    /**
     * Only WATER and GLASS have an overlay image; any other style returns the input untouched. The
     * overlay is stretched to the input's exact size and drawn over it at the origin, so both
     * layers share one pixel grid.
     */
    private static Bitmap applyOverlay(Bitmap bmp1, Resources resources, RenderStyle style) {
        Bitmap bitmap;

        if (style.equals(RenderStyle.WATER)) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_1);
        } else if (style.equals(RenderStyle.GLASS)) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.reflection_glass);
        } else {
            return bmp1;
        }


        Bitmap resizeOverlay = Bitmap.createScaledBitmap(bitmap, bmp1.getWidth(), bmp1.getHeight(), true);

        // The result takes its pixel config from the scaled overlay, not from the input bitmap.
        Bitmap bmOverlay = Bitmap.createBitmap(resizeOverlay.getWidth(), resizeOverlay.getHeight(), resizeOverlay.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(resizeOverlay, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Same steps as mirrorHorizontal, but flips top to bottom with a y scale of -1.
     */
    public static Bitmap mirrorVertical(Resources resources, Bitmap bitmap, int filter, RenderStyle style) {

        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        result = applyFilter(filter, result);

        if (style != null) result = applyOverlay(result, resources, style);

        return result;
    }
}
