/*
 * Styles a mirror renderer stores and passes to MirrorBitmaps.mirrorHorizontal when it builds the
 * reflection.
 */
package com.km.camera3d.threedmirrors.mirror;

public enum RenderStyle {
	NORMAL,WATER,GLASS
}
