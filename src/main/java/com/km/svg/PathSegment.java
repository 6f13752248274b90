/*
 * Holds a Path with four float attributes; only the path can be replaced after construction, and
 * only path, id and rotation have getters, while toString prints all five.
 */
package com.km.svg;

import android.graphics.Path;

public class PathSegment {
    private Path path;
    private float id;
    private float rotation;
    private float mirrorType;
    private float inverseToPip;

    public PathSegment(Path path, float id, float rotation, float mirrorType, float isInverseToPip) {
        this.path = path;
        this.id = id;
        this.rotation = rotation;
        this.mirrorType = mirrorType;
        // The isInverseToPip argument is stored as inverseToPip, which only toString reads.
        this.inverseToPip = isInverseToPip;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public float getId() {
        return this.id;
    }

    public float getRotation() {
        return this.rotation;
    }

    @Override
    public String toString() {
        return "PathSegment [path=" + path + ", id=" + id + ", rotation="
                + rotation + "mirror_type= " + mirrorType + "is_inverse_to_pip= " + inverseToPip + "]";
    }
}
