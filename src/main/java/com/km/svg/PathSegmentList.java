/*
 * Owns one mutable ArrayList of segments, which PathSegmentFactory fills in document order and
 * hands out by reference.
 */
package com.km.svg;

import java.util.ArrayList;
import java.util.List;

/**
 * The path segments of one template, in file order.
 */
public class PathSegmentList {
    private final List<PathSegment> segments = new ArrayList<>();

    /**
     * The list itself, not a copy: callers sort and clear it.
     */
    public List<PathSegment> getSegments() {
        return segments;
    }
}
