/*
 * Owns at most one MirrorHandler and forwards drawing, touches, effect and reflection-style calls
 * to it. setMirrorType replaces the handler with a QuadMirror or a ReflectionMirror built from the
 * stored context, bitmap and view size, releasing the old one first. Switching to the two-mirror
 * kind carries the old handler's effect and style over; switching to four does not. The
 * constructor builds no handler, so setEffect, setReflectionType, getEffect and getReflectionType
 * need a type setter to run first, while drawMirror and handleTouch skip the call when there is
 * none.
 */
package com.km.photomirrorscamerareflections.mirrors.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.handlers.QuadMirror;
import com.km.photomirrorscamerareflections.mirrors.handlers.QuadMirror.QuadMirrorType;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror.MirrorSide;

public class MirrorManager {

	public enum MirrorType {
		MIRROR_TYPE_TWO, MIRROR_TYPE_FOUR
	};

	private MirrorType mirrorType = MirrorType.MIRROR_TYPE_TWO;
	/**
	 * Quad type read by setMirrorType when it builds a QuadMirror; only setFourMirrorType changes
	 * it.
	 */
	private QuadMirrorType fourMirrorMode = QuadMirrorType.FOUR_MIRROR_INVERTED;
	/**
	 * Side used when a ReflectionMirror is built; it keeps its value while a four-mirror handler
	 * is active.
	 */
	private MirrorSide twoMirrorMode = MirrorSide.BOTTOM_MIRROR;
	private MirrorHandler mirror;
	private Bitmap bitmap;
	private Context context;
	private int viewWidth;
	private int viewHeight;

	public MirrorManager(Context context, Bitmap bitmap, MirrorType type, int viewWidth, int viewHeight) {
		this.context = context;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.mirrorType = type;
		this.bitmap = bitmap;
	}

	/**
	 * Returns the stored two-mirror side, not mirrorType, even while the handler is a QuadMirror.
	 */
	public MirrorSide getMirrorType() {

		return this.twoMirrorMode;
	}

	public void setEffect(int effect) {
		mirror.setEffect(effect);
	}

	/**
	 * The mask reaches the handler only when the arguments match its kind: a side for
	 * ReflectionMirror, a quad type for QuadMirror. Any other combination is ignored.
	 */
	public void applyMaskBitmap(Bitmap maskBmp, MirrorType mirrorTypeTwo, MirrorSide mirrorSide, QuadMirrorType fourMirrorType) {
		if (maskBmp != null) {
			if (mirrorSide != null && mirror instanceof ReflectionMirror) {
				((ReflectionMirror) mirror).setMirrorBitmap(maskBmp, mirrorSide);
			} else if (fourMirrorType != null && mirror instanceof QuadMirror) {
				((QuadMirror) mirror).setOverlay(maskBmp, fourMirrorType);
			}
		}

	}

	public void drawMirror(Canvas canvas) {
		if (mirror != null) {
			mirror.draw(canvas);
			Log.e("log", "on draw mirror handler");
		}
	}

	public void handleTouch(MotionEvent event) {
		if (mirror != null) {
			mirror.onTouch(event);
			Log.e("log", "on touch mirror handler");
		}
	}

	public void setReflectionType(ReflectionStyle reflectionStyle) {
		mirror.setReflectionType(reflectionStyle);
	}

	public void setFourMirrorType(QuadMirrorType quadMirrorType) {
		// The field is set before setMirrorType runs because the QuadMirror constructor there
		// reads fourMirrorMode.
		this.mirrorType = MirrorType.MIRROR_TYPE_FOUR;
		this.fourMirrorMode = quadMirrorType;
		setMirrorType(mirrorType);
	}

	public void setTwoMirrorType(MirrorSide mirrorSide) {
		this.mirrorType = MirrorType.MIRROR_TYPE_TWO;
		// Must be stored first, since setMirrorType passes twoMirrorMode to the new
		// ReflectionMirror.
		this.twoMirrorMode = mirrorSide;
		setMirrorType(mirrorType);
	}

	public void setMirrorType(MirrorType type) {
		this.mirrorType = type;
		// -1 and null are what ReflectionMirror receives when there is no previous handler to copy
		// from.
		int effect = -1;
		ReflectionStyle reflectionType = null;
		switch (type) {
		case MIRROR_TYPE_FOUR:
			if (mirror != null) {
				mirror.release();
			}
			mirror = new QuadMirror(context, bitmap, viewWidth, viewHeight, fourMirrorMode);
			break;
		case MIRROR_TYPE_TWO:
			if (mirror != null) {
				// Read before release so the new two-mirror handler keeps the current effect and
				// style.
				effect = mirror.getEffect();
				reflectionType = mirror.getReflectionType();
				mirror.release();
			}
			if (context == null) {
				Toast.makeText(context, R.string.no_running_context, Toast.LENGTH_SHORT).show();
				break;
			}
			// Without a bitmap no new ReflectionMirror is built and a short message is shown
			// instead.
			if (bitmap == null) {
				Toast.makeText(context, R.string.no_bitmap_found, Toast.LENGTH_SHORT).show();
				break;
			}

			mirror = new ReflectionMirror(context, bitmap, viewWidth, viewHeight, twoMirrorMode, effect, reflectionType);

			break;
		default:
			break;
		}
	}

	public ReflectionStyle getReflectionType() {

		return this.mirror.getReflectionType();

	}

	public int getEffect() {
		return this.mirror.getEffect();

	}
}
