/*
 * Holds the spacing on each axis plus layouts, each a list of control points.
 */
package com.km.camera3d.movinggrids.config;

import com.km.camera3d.movinggrids.utils.ControlPoint;

import java.util.List;

public class GridLayoutData {
    public float spacingX, spacingY;
    public List<List<ControlPoint>> layouts;
}
