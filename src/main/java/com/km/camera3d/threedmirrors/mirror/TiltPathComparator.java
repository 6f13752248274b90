/*
 * Orders path segments by ascending id; TiltMirrorRenderer sorts its segments with it so the two
 * lowest ids become its left and right mirror.
 */
package com.km.camera3d.threedmirrors.mirror;

import com.km.svg.PathSegment;

import java.util.Comparator;

/** 
 * Orders the tilt mirror's path segments by id.
 */
class TiltPathComparator implements Comparator<PathSegment> {

	final TiltMirrorRenderer renderer;

	TiltPathComparator(TiltMirrorRenderer renderer) {
		this.renderer = renderer;
	}

	public int compareIds(PathSegment h1, PathSegment h2) {
		// Example: ids 3 and 1 give 2, a positive result, so the segment with id 3 sorts after the
		// one with id 1.
		return (int) (h1.getId() - h2.getId());
	}

	@Override
	public int compare(PathSegment o1, PathSegment o2) {
		return compareIds(o1, o2);
	}
}
