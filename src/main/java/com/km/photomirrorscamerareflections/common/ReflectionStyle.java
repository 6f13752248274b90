package com.km.photomirrorscamerareflections.common;

/**
 * QuadMirror's getReflectionType returns null, so callers can receive no style.
 */
public enum ReflectionStyle {
	NORMAL, WATER, GLASS
}
