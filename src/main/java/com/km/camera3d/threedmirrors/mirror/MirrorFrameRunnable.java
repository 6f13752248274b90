/*
 * Turns the screen's selected preview id into a mirror set-up: it sets the two-way mirror
 * position, loads the matching raw template and sets the mirror view's frame. Previews 1, 3, 5, 7,
 * 9 and 11 use LEFT_MIRROR with an inner frame. Previews 2, 4, 6, 8, 10 and 12 use RIGHT_MIRROR
 * with an outer frame. An effectIndex that matches none of the twelve preview ids leaves the
 * position, template and frame unchanged.
 */
package com.km.camera3d.threedmirrors.mirror;

import com.km.photomirrorscamerareflections.R;

/** 
 * Sets the mirror position, template and frame for the selected preview.
 */
class MirrorFrameRunnable implements Runnable {

	/**
	 * The processing task whose screen is read and updated; the runnable keeps no state of its
	 * own.
	 */
	final PhotoMirrorEffectScreen.ProcessingTask holder;
	MirrorFrameRunnable(PhotoMirrorEffectScreen.ProcessingTask holder) {
		this.holder = holder;
	}

	@Override
	public void run()
	{
		// Branches compare resource ids, so effectIndex must hold one of the mirror_N_pre drawable
		// ids, as BitmapLoadLayoutListener sets for the first preview.
		if ( holder.screen.effectIndex == R.drawable.mirror_1_pre ) {
			// In each branch the position is set first, then the template is loaded, then the
			// frame is set.
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_1);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_1_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_2_pre ) {
			// Example: mirror_2_pre selects RIGHT_MIRROR, raw template mirrors_2 and frame
			// mirrors_2_outer.
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_2);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_2_outer);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_3_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_3);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_3_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_4_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_4);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_4_outer);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_5_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_5);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_5_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_6_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_6);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_6_outer);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_7_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_7);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_7_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_8_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_8);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_8_outer);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_9_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_9);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_9_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_10_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_10);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_10_outer);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_11_pre ) {
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_11);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_11_inner);
		} else if ( holder.screen.effectIndex == R.drawable.mirror_12_pre ) { 
			holder.screen.mirrorType = TwoWayMirrorRenderer.MirrorPosition.RIGHT_MIRROR;
			holder.screen.loadMirrorTemplate(R.raw.mirrors_12);
			holder.screen.mirrorView.setFrame(R.drawable.mirrors_12_outer);
		}  
	}
}
