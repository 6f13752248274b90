/*
 * Holds static data for the 3D mirror editor: two fixed arrays of drawable resource ids, one for
 * the mirror presets and one for the photo frames, plus two static bitmap slots that stay null
 * until other code assigns them.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Bitmap;

import com.km.photomirrorscamerareflections.R;

/**
 * The 3D editor's menus and the renderer bitmaps it frees when it closes.
 */
class MirrorSetup {

	/** The mirror presets of the 3D mirrors menu; MirrorFrameRunnable maps each to its template. */
	static final int[] THREE_D_MIRRORS = { R.drawable.mirror_1_pre, R.drawable.mirror_2_pre,
			R.drawable.mirror_3_pre, R.drawable.mirror_4_pre, R.drawable.mirror_5_pre,
			R.drawable.mirror_6_pre, R.drawable.mirror_7_pre, R.drawable.mirror_8_pre,
			R.drawable.mirror_9_pre, R.drawable.mirror_10_pre, R.drawable.mirror_11_pre,
			R.drawable.mirror_12_pre };

	/** The photo frames of the Frames menu, drawn over the mirror. */
	static final int[] FRAMES = { R.drawable.photo_frame_1, R.drawable.photo_frame_2,
			R.drawable.photo_frame_3 };

	/** Renderer bitmaps shared across the screen; onDestroy recycles them. */
	static Bitmap primaryRenderer;
	/**
	 * Being static, this slot is shared by every instance and keeps its bitmap until some code
	 * sets it back to null.
	 */
	static Bitmap secondaryRenderer;
}
