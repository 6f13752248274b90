/*
 * Turns a bitmap into its mirror image, then optionally recolours it by a numeric filter id and
 * lays a reflection texture over it. Both public builders follow the same pipeline: they flip with
 * a scale matrix inside Bitmap.createBitmap, pass the flipped copy through applyFilter, and call
 * applyOverlay only when a style is given. The two builders differ only in the flip axis, and
 * every step keeps the input's width and height.
 */
package com.km.photomirrorscamerareflections.mirrors.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.km.camera3d.filters.BitmapFilters;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.utils.ImageTransforms;

public class MirrorBitmapFactory {
	// Filter ids without a matching case leave the bitmap unchanged
	private static Bitmap applyFilter(int filterId, Bitmap inputBitmap){
		Bitmap outputBitmap = inputBitmap;
		
		// Only ids 201, 202, 203 and 208 select a transform; for example 203 returns a sepia copy,
		// while 204 or -1 returns the same object that was passed in.
		switch(filterId){
		case 201:
			outputBitmap = ImageTransforms.applyBlackAndWhite(inputBitmap);
			break;
		case 202:
			outputBitmap = ImageTransforms.applyOld(inputBitmap);
			break;
		case 203:
			outputBitmap = ImageTransforms.applySepia(inputBitmap);
			break;
		case 208:
			outputBitmap = BitmapFilters.applyBlur(inputBitmap);
			break;
		}

		return outputBitmap;
	}

	public static Bitmap createHorizontalMirror(Resources resources,
			Bitmap inputBitmap, int filterId, ReflectionStyle mode){
		Matrix mirrorMatrix = new Matrix();
		// The negative scale passed to createBitmap flips the whole image while keeping its width
		// and height. The filter runs after the flip, on the mirrored image.
		mirrorMatrix.preScale(-1, 1);		
		int imageWidth = inputBitmap.getWidth();
		int imageHeight = inputBitmap.getHeight();
		
		Bitmap outputBitmap = applyFilter(filterId, Bitmap.createBitmap(inputBitmap, 0, 0, imageWidth, 
				imageHeight, mirrorMatrix, false));
		// A null mode skips the overlay. A non-null style other than WATER or GLASS comes back
		// from applyOverlay as the very same bitmap.
		if(mode != null){
			outputBitmap = applyOverlay(outputBitmap, resources, mode);
		}
		
		return outputBitmap;
	}

	/**
	 * Stretches the style's texture to exactly the mirror's size and draws it over the mirror on a
	 * new bitmap. The result therefore has the input's dimensions, e.g. a 300x200 mirror gets a
	 * 300x200 texture and a 300x200 result.
	 */
	private static Bitmap applyOverlay(Bitmap bitmapToMirror, Resources resources, 
			ReflectionStyle effectType) {
		Bitmap effectBitmap = null;
		Bitmap resultingBitmap = null;
		if(effectType.equals(ReflectionStyle.WATER)){
			effectBitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_1);
		}
		else if(effectType.equals(ReflectionStyle.GLASS)){
			effectBitmap = BitmapFactory.decodeResource(resources, R.drawable.reflection_glass);
		}
		else{
			return bitmapToMirror;
		}
		
		Bitmap mask = Bitmap.createScaledBitmap(effectBitmap, bitmapToMirror.getWidth(), 
				bitmapToMirror.getHeight(), true);
		// The new bitmap takes the scaled texture's pixel config, not the mirror's.
		resultingBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), mask.getConfig());
		Canvas canvas = new Canvas(resultingBitmap);
		canvas.drawBitmap(bitmapToMirror, new Matrix(), null);
		// The mirror is drawn first so the texture lies on top; with a null paint the texture's
		// alpha decides how much of the mirror shows through.
		canvas.drawBitmap(mask, new Matrix(), null);
		
		return resultingBitmap;
	}

	public static Bitmap createVerticalMirror(Resources resources, Bitmap inputBitmap, 
			int filterId, ReflectionStyle mode){
		Matrix mirrorMatrix = new Matrix();
		// A Y scale of -1 flips top to bottom, so in a 100-pixel-high image row 0 ends up as row
		// 99.
		mirrorMatrix.preScale(1, -1);
		
		int imageWidth = inputBitmap.getWidth();
		int imageHeight = inputBitmap.getHeight();
		
		// The order matches the horizontal builder: flip, then filter, then overlay when mode is
		// non-null.
		Bitmap outputBitmap = applyFilter(filterId, Bitmap.createBitmap(inputBitmap, 0, 0, imageWidth, imageHeight,
				mirrorMatrix, false));
		if(mode != null){
			outputBitmap = applyOverlay(outputBitmap, resources, mode);
		}
		
		return outputBitmap;
	}
}
