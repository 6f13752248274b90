/*
 * Orders PathSegment objects by ascending id for sorting. compare delegates to compareIds, which
 * returns the id difference cast to int, so a negative result puts the first segment earlier.
 */
package com.km.camera3d.threedmirrors.mirror;

import com.km.svg.PathSegment;

import java.util.Comparator;

/** 
 * Compares the paths and arranges them according to path ids. 
 */
class PathIdComparator implements Comparator<PathSegment> { 
	
	/**
	 * Sorts ascending by id.
	 */
	final PhotoMirrorEffectScreen screen;
	
	PathIdComparator(PhotoMirrorEffectScreen screen) { 
		this.screen = screen;
	}  
	
	public int compareIds(PathSegment h1, PathSegment h2) {
		// For example, ids 3 and 7 give -4, so 3 sorts first.
		return (int)(h1.getId()-h2.getId());
	}

	@Override
	public int compare(PathSegment o1, PathSegment o2) {
		return compareIds(o1, o2);
	}
}
