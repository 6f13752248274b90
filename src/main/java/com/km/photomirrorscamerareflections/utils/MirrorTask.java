/*
 * No work runs in the background. onPostExecute, on the main thread, records the side, filter and
 * style on the mirror view, then starts ApplyMirrorTask on the view's original bitmap. This object
 * listens for that task and hands the rendered bitmap back to the view with the same side.
 */
package com.km.photomirrorscamerareflections.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.photomirrorscamerareflections.common.EffectType;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.effect.ApplyMirrorTask;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror.MirrorSide;
import com.km.photomirrorscamerareflections.mirrors.view.MirrorView;

/**
 * Puts the mirror view on one side (LEFT, RIGHT, TOP or BOTTOM) with a colour effect and a
 * reflection style, and has ApplyMirrorTask render its mirrored half from the view's photo.
 */
public class MirrorTask extends AsyncTask<String, Void, Void> implements ApplyMirrorTask.MirrorListener {
	private MirrorView mirrorView;
	private Context context;
	private MirrorSide side;
	private int filterId;
	private ReflectionStyle style;

	public MirrorTask(MirrorView mirrorView, Context context, EffectType effectType, int filterId, ReflectionStyle style) {
		this.mirrorView = mirrorView;
		this.context = context;
		// The effect type's name plus "_MIRROR" must match a MirrorSide constant; LEFT becomes
		// LEFT_MIRROR. Any other name makes valueOf throw IllegalArgumentException here, in the
		// constructor.
		this.side = MirrorSide.valueOf(effectType.name() + "_MIRROR");
		this.filterId = filterId;
		this.style = style;
	}

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The view's mirror settings are stored before rendering starts.
		mirrorView.setTwoMirrorType(side);
		mirrorView.setTwoMirrorEffect(filterId);
		mirrorView.setTwoMirrorReflectionType(style);
		new ApplyMirrorTask(context, filterId, style, side, this).execute(mirrorView.getOriginalBitmap());
	}

	@Override
	public void onMirrorApplied(Bitmap bitmap) {
		mirrorView.applyMirrorBitmap(bitmap, side);
	}
}
