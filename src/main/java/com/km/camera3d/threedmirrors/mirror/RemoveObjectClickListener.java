/*
 * Handles one choice from a dialog about a single object on the mirror view. Only choice 0 removes
 * the object. If the removed object is a MirrorOverlay, the view is redrawn at once.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.DialogInterface;

import com.km.photomirrorscamerareflections.utils.MirrorOverlay;

class RemoveObjectClickListener implements DialogInterface.OnClickListener {

	final PhotoMirrorEffectScreen screen;
	final Object value;
	
	RemoveObjectClickListener(PhotoMirrorEffectScreen screen, Object value) {
		this.screen = screen;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			screen.mirrorView.removeObject(value);
			if (value instanceof MirrorOverlay){
				screen.mirrorView.invalidate();
			}
		}
		
	}

	

}
