/*
 * Contract for a mirror renderer driven by MirrorManager: it holds an effect number and reflection
 * style, draws to a canvas, handles touches and is freed by release.
 */
package com.km.photomirrorscamerareflections.mirrors.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.common.ReflectionStyle;

public interface MirrorHandler {

	public void setEffect(int effect);

	public void draw(Canvas canvas);

	public void onTouch(MotionEvent event);

	public void setReflectionType(ReflectionStyle reflectionTypeTwo);

	public ReflectionStyle getReflectionType();

	public int getEffect();

	public void release();

}
