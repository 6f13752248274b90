/*
 * Lists twelve effect kinds; their ordinals follow declaration order.
 */
package com.km.photomirrorscamerareflections.common;

public enum EffectType {
	LEFT, TOP, BOTTOM, RIGHT, 
	FOUR_D, INVERT_4_D, 
	LEFT_HALF, RIGHT_HALF, 
	SWIRL, SPHERE, WAVE, WARP;
}
