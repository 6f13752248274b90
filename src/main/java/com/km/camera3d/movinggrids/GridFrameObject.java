/*
 * A grid cell layer that clips its image to a rounded rectangle set by four edge control points.
 * init must run first: it takes the points in left, top, right, bottom order and builds the
 * bounds, path and border paint. After that the bounds, path and points are kept in step by
 * updateLayout, setInset and setCornerRadius. When selected, a blue frame and the four points are
 * drawn over the clipped image.
 */
package com.km.camera3d.movinggrids;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.km.camera3d.movinggrids.utils.ControlPoint;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;

import java.util.List;

public class GridFrameObject extends BaseImageLayer {
    /**
     * Created in init, so any method that reads it needs init to have run.
     */
    public RectF bounds;

    private Paint borderPaint;

    private Path outlinePath;

    private String label;

    private float cornerRadius = 0;

    /**
     * Last inset applied; setInset uses it to apply only the difference.
     */
    private int inset;

    public ControlPoint leftPoint, topPoint, rightPoint, bottomPoint;

    private float widthRatio;

    private float heightRatio;

    private boolean outlined;
    /**
     * Black paint with a 10 pixel normal blur, drawn under the image only while outlined is true.
     */
    Paint shadowPaint;

    public GridFrameObject(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        selected = false;
    }

    private void drawControlPoints(Canvas canvas) {
        leftPoint.draw(canvas);
        topPoint.draw(canvas);
        rightPoint.draw(canvas);
        bottomPoint.draw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (selected) {
            canvas.drawRect(bounds, borderPaint);
            drawControlPoints(canvas);
        }
    }

    private void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStrokeWidth(2.0f);
        centerX = bounds.centerX();
        centerY = bounds.centerY();
    }

    private void buildBounds() {
        bounds = new RectF(leftPoint.x, topPoint.y, rightPoint.x, bottomPoint.y);
    }

    private void buildPath() {
        outlinePath = new Path();
        outlinePath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * Order matters: bounds take each point's edge coordinate, the path follows the bounds, then
     * every point is moved to the middle of its edge, so the other coordinate of a dragged point
     * is dropped.
     */
    private void syncGeometry() {
        updateBoundsFromPoints();
        rebuildPath();
        updatePointsFromBounds();
    }

    private void updatePointsFromBounds() {
        leftPoint.x = bounds.left;
        leftPoint.y = bounds.centerY();
        topPoint.y = bounds.top;
        topPoint.x = bounds.centerX();

        rightPoint.x = bounds.right;
        rightPoint.y = bounds.centerY();

        bottomPoint.y = bounds.bottom;
        bottomPoint.x = bounds.centerX();
    }

    private void updateBoundsFromPoints() {
        bounds.set(leftPoint.x, topPoint.y, rightPoint.x, bottomPoint.y);
    }

    private void rebuildPath() {
        outlinePath.reset();
        outlinePath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * -30 becomes 30 and 250 is capped to 180, so the radius stays within 0 to 180.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = Math.abs(cornerRadius);
        this.cornerRadius = this.cornerRadius > 180 ? 180 : this.cornerRadius;
        rebuildPath();
    }

    public void setInset(int inset) {
        // insets only by the change since the previous value
        int incrementInset = inset - this.inset;
        // Going from inset 10 to 25 moves each edge 15 inward; going back to 5 moves them 20
        // outward.
        bounds.inset(incrementInset, incrementInset);

        rebuildPath();

        updatePointsFromBounds();
        this.inset = inset;
    }

    public void init(Resources resources, List<ControlPoint> points, float widthRatio,
            float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        leftPoint = points.get(0);
        topPoint = points.get(1);
        rightPoint = points.get(2);
        bottomPoint = points.get(3);

        buildBounds();
        buildPath();

        initBorderPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (outlinePath != null) {
            if (outlined) {
                // Drawn before the clip so the blurred shadow can show past the cell's edges.
                canvas.drawPath(outlinePath, shadowPaint);
            }
            canvas.clipPath(outlinePath);
        }
        super.draw(canvas);
        canvas.restore();
        // After restore, so the frame and points are not cut by the rounded clip.
        drawBorder(canvas);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

    /**
     * Call after moving control points; it re-derives bounds, path and the centre fields.
     */
    public void updateLayout() {
        syncGeometry();
        centerX = bounds.centerX();
        centerY = bounds.centerY();
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getInset() {
        return inset;
    }

    public String getLabel() {
        return label;
    }

    public boolean isOutlined() {
        return outlined;
    }

}
