package com.km.camera3d.threedmirrors.mirror;

/**
 * Thumbnails shown when the editor opens.
 */
class MirrorResources {

	/** The mirror presets, the first of which the editor opens on. */
	static final int[] THUMBNAILS = MirrorSetup.THREE_D_MIRRORS;
}
