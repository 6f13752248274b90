/*
 * Renders a photo and its flipped copy side by side inside a shape's bounds, adds up to two more
 * copies clipped to supplied paths, and lets one finger drag them. The constructor runs
 * decodeBitmaps, initRects and layoutRects to build the flipped bitmaps, the clip areas and the
 * destination rects. draw then paints each bitmap into its destination under its clip. handleTouch
 * turns each move into a delta, and moveMirrors shifts the destinations in mirrored directions,
 * undoing any step that would uncover a half. recycle frees all four bitmaps and must be the last
 * call.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.km.svg.PathSegment;

import java.util.List;

public class TwoWayMirrorRenderer implements Mirror {

    /**
     * Used only to get Resources for MirrorBitmaps.mirrorHorizontal in decodeBitmaps.
     */
    private Context context;

    /**
     * Selects the branch in decodeBitmaps, initRects, layoutRects and handleTouch.
     */
    private MirrorPosition mirrorPosition = MirrorPosition.LEFT_MIRROR;
    private RenderStyle mode = RenderStyle.NORMAL;
    private int width;
    private int height;
    private Bitmap sourceBitmap;
    /**
     * Drawn into rightMirrorRect. In RIGHT_MIRROR this field ends up holding the flipped copy of
     * the caller's mirror bitmap.
     */
    private Bitmap mirrorBitmap;
    /**
     * Path 0 clips the upper copy and path 1 clips the lower one. The list size gates both, so a
     * list with only one path draws neither.
     */
    private List<Path> clipPaths;
    /**
     * Integer halves, so an odd width such as 1081 gives 540.
     */
    private int halfWidth;
    private int halfHeight;
    /**
     * Drawn into leftMirrorRect, clipped to leftHalfRect.
     */
    private Bitmap leftBitmap;
    /**
     * Drawn into lowerMirrorRect, clipped to clip path 1.
     */
    private Bitmap rightBitmap;
    /**
     * Clip areas for the two halves. moveMirrors also uses them as the coverage limits a drag may
     * not cross.
     */
    private RectF rightHalfRect;
    private RectF leftHalfRect;
    private int filter = -1;
    /**
     * Destination rects are built by layoutRects and shifted in place by moveMirrors. Each bitmap
     * is stretched to fill its rect.
     */
    private RectF rightMirrorRect;
    private RectF leftMirrorRect;
    /**
     * Bounds of clip paths 0 and 1. They stay empty when the list is too short for that path to be
     * read.
     */
    private RectF upperPathBounds;
    private RectF lowerPathBounds;
    private RectF upperMirrorRect;
    private RectF lowerMirrorRect;

    private float zoom = 1F;
    /**
     * Destination rects are 1.1 times a cover fit, so each image overhangs its area and has room
     * to be dragged before moveMirrors refuses the move.
     */
    private float expansion = 1.1F;

    /**
     * Only its path is read, once, in the constructor to fill bounds.
     */
    private PathSegment shapeProvider;
    /**
     * Shape bounds. Both halves split at its centerX.
     */
    private RectF bounds;

    /**
     * shapeProvider and bounds are used at once, so they must be non-null. For LEFT_MIRROR and
     * RIGHT_MIRROR, clipPaths and both bitmaps must be non-null too.
     */
    public TwoWayMirrorRenderer(final Context context, Bitmap image, Bitmap mirror,
                           int width, int height, MirrorPosition mirrorPosition, int filter,
                           RenderStyle mode, List<Path> clipPaths, RectF bounds, PathSegment shapeProvider) {
        this.shapeProvider = shapeProvider;
        this.bounds = bounds;
        // The passed RectF is filled in place with the shape path's bounds, so whatever the caller
        // stored in it is overwritten, and the caller's object changes too.
        this.shapeProvider.getPath().computeBounds(this.bounds, false);
        this.mode = mode;
        this.filter = filter;
        this.context = context;
        this.mirrorPosition = mirrorPosition;
        this.sourceBitmap = image;
        this.width = width;
        this.height = height;
        this.halfWidth = this.width / 2;
        this.halfHeight = this.height / 2;
        this.clipPaths = clipPaths;
        this.mirrorBitmap = mirror;
        // Order matters. decodeBitmaps may swap sourceBitmap and mirrorBitmap for their flipped
        // copies, and layoutRects reads the sizes of those fields and the rects built by
        // initRects.
        decodeBitmaps();
        initRects();
        layoutRects();
    }

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so moves that arrive without a prior down are
     * ignored.
     */
    private boolean dragging;
    /**
     * Position of the previous event, truncated to int. Each move measures its delta from here.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Per-move deltas that moveMirrors reads.
     */
    private int dragDx;
    private int dragDy;

    /**
     * Does nothing. The bitmaps are freed only by recycle.
     */
    @Override
    public void release() {
    }

    @Override
    public void setIndex(int index) {
        this.filter = index;
    }

    /**
     * For TOP_MIRROR and BOTTOM_MIRROR no rect is ever built, so the null checks make this draw
     * nothing. It must not run after recycle, since the bitmap fields are null then.
     */
    @Override
    public void draw(Canvas canvas) {
        // The drawing order sets the overlap: the right half first, then the left half, then the
        // two path copies on top.
        if (rightHalfRect != null) {
            canvas.save();
            canvas.clipRect(rightHalfRect);
            // A null source rect draws the whole bitmap, scaled to fill the destination rect.
            canvas.drawBitmap(mirrorBitmap, null, rightMirrorRect, null);
            canvas.restore();
        }
        if (leftHalfRect != null) {
            canvas.save();
            canvas.clipRect(leftHalfRect);
            canvas.drawBitmap(leftBitmap, null, leftMirrorRect, null);
            canvas.restore();
        }
        // Path 0 is drawn only when the list holds at least two paths, and path 1 only when it
        // holds at least three. This matches the size checks in initRects.
        if (upperPathBounds != null && clipPaths.size() > 1) {
            canvas.save();
            canvas.clipPath(clipPaths.get(0));
            canvas.drawBitmap(sourceBitmap, null, upperMirrorRect, null);
            canvas.restore();
        }
        if (lowerPathBounds != null && clipPaths.size() > 2) {
            canvas.save();
            canvas.clipPath(clipPaths.get(1));
            canvas.drawBitmap(rightBitmap, null, lowerMirrorRect, null);
            canvas.restore();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Multi-finger gestures are ignored here, so getAction() below sees only single-pointer
        // actions.
        if (event.getPointerCount() <= 1) {
            handleTouch(event);
        }
    }

    /**
     * Only DOWN, MOVE and UP change state. Any other action passes through the switch without
     * effect.
     */
    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // These hold absolute coordinates only until the first ACTION_MOVE replaces them
                // with deltas. moveMirrors reads them only during a move.
                dragDx = (int) event.getX();
                dragDy = (int) event.getY();

                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Deltas are measured from the previous event, not from the touch-down point.
                    // The int casts truncate toward zero, so a 1.4 px step moves by 1.
                    dragDx = (int) (event.getX() - lastTouchX);
                    dragDy = (int) (event.getY() - lastTouchY);
                    // TOP_MIRROR and BOTTOM_MIRROR have no case, so their moves only update the
                    // last touch position.
                    switch (mirrorPosition) {
                        case LEFT_MIRROR: {
                            moveMirrors();
                            break;
                        }
                        case RIGHT_MIRROR: {
                            moveMirrors();
                            break;
                        }
                    }

                    // This runs even when moveMirrors rolls the step back. A refused step is
                    // therefore dropped, not carried into the next move.
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;

        }
    }

    // Scales each bitmap to cover its target area, enlarged by the expansion factor, centered on it.
    private void layoutRects() {
        // Each block first fits the width, then switches to the height ratio if the height would
        // fall short. The larger ratio wins, so the scaled bitmap covers its area in both
        // directions.
        float scale = 0;
        switch (mirrorPosition) {

            case LEFT_MIRROR:
                // Example: a 500x800 half and a 1000x1000 bitmap give 0.5 first, but 1000 * 0.5 =
                // 500 is short of 800, so the scale becomes 0.8. With expansion the rect is
                // 880x880 centered on the half, overhanging 190 px left and right and 40 px at top
                // and bottom.
                scale = rightHalfRect.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scale < rightHalfRect.height()) {
                    scale = rightHalfRect.height() / sourceBitmap.getHeight();
                }
                // The bitmap width is halved in integer math before scaling, so a 1001 px bitmap
                // uses 500.
                this.rightMirrorRect = new RectF(
                        rightHalfRect.centerX() - (sourceBitmap.getWidth() / 2) * scale * expansion,
                        rightHalfRect.centerY() - (sourceBitmap.getHeight() / 2) * scale * expansion,
                        rightHalfRect.centerX() + (sourceBitmap.getWidth() / 2) * scale * expansion,
                        rightHalfRect.centerY() + (sourceBitmap.getHeight() / 2) * scale * expansion
                );
                scale = leftHalfRect.width() / mirrorBitmap.getWidth();
                if (mirrorBitmap.getHeight() * scale < leftHalfRect.height()) {
                    scale = leftHalfRect.height() / mirrorBitmap.getHeight();
                }
                this.leftMirrorRect = new RectF(
                        leftHalfRect.centerX() - (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        leftHalfRect.centerY() - (mirrorBitmap.getHeight() / 2) * scale * expansion,
                        leftHalfRect.centerX() + (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        leftHalfRect.centerY() + (mirrorBitmap.getHeight() / 2) * scale * expansion
                );

                // When fewer clip paths exist, upperPathBounds stays empty. The scale is then 0
                // and the rect collapses to a point at the origin, but draw skips it because of
                // the same size checks.
                scale = upperPathBounds.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scale < upperPathBounds.height()) {
                    scale = upperPathBounds.height() / sourceBitmap.getHeight();
                }
                this.upperMirrorRect = new RectF(
                        upperPathBounds.centerX() - (sourceBitmap.getWidth() / 2) * scale * expansion,
                        upperPathBounds.centerY() - (sourceBitmap.getHeight() / 2) * scale * expansion,
                        upperPathBounds.centerX() + (sourceBitmap.getWidth() / 2) * scale * expansion,
                        upperPathBounds.centerY() + (sourceBitmap.getHeight() / 2) * scale * expansion
                );

                scale = lowerPathBounds.width() / mirrorBitmap.getWidth();
                if (mirrorBitmap.getHeight() * scale < lowerPathBounds.height()) {
                    scale = lowerPathBounds.height() / mirrorBitmap.getHeight();
                }
                this.lowerMirrorRect = new RectF(
                        lowerPathBounds.centerX() - (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        lowerPathBounds.centerY() - (mirrorBitmap.getHeight() / 2) * scale * expansion,
                        lowerPathBounds.centerX() + (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        lowerPathBounds.centerY() + (mirrorBitmap.getHeight() / 2) * scale * expansion
                );
                break;

            // The computation is the same as in LEFT_MIRROR. The results differ only because
            // decodeBitmaps put flipped copies in sourceBitmap and mirrorBitmap.
            case RIGHT_MIRROR:
                scale = rightHalfRect.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scale < rightHalfRect.height()) {
                    scale = rightHalfRect.height() / sourceBitmap.getHeight();
                }
                this.rightMirrorRect = new RectF(
                        rightHalfRect.centerX() - (sourceBitmap.getWidth() / 2) * scale * expansion,
                        rightHalfRect.centerY() - (sourceBitmap.getHeight() / 2) * scale * expansion,
                        rightHalfRect.centerX() + (sourceBitmap.getWidth() / 2) * scale * expansion,
                        rightHalfRect.centerY() + (sourceBitmap.getHeight() / 2) * scale * expansion
                );
                scale = leftHalfRect.width() / mirrorBitmap.getWidth();
                if (mirrorBitmap.getHeight() * scale < leftHalfRect.height()) {
                    scale = leftHalfRect.height() / mirrorBitmap.getHeight();
                }
                this.leftMirrorRect = new RectF(
                        leftHalfRect.centerX() - (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        leftHalfRect.centerY() - (mirrorBitmap.getHeight() / 2) * scale * expansion,
                        leftHalfRect.centerX() + (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        leftHalfRect.centerY() + (mirrorBitmap.getHeight() / 2) * scale * expansion
                );

                scale = upperPathBounds.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scale < upperPathBounds.height()) {
                    scale = upperPathBounds.height() / sourceBitmap.getHeight();
                }
                this.upperMirrorRect = new RectF(
                        upperPathBounds.centerX() - (sourceBitmap.getWidth() / 2) * scale * expansion,
                        upperPathBounds.centerY() - (sourceBitmap.getHeight() / 2) * scale * expansion,
                        upperPathBounds.centerX() + (sourceBitmap.getWidth() / 2) * scale * expansion,
                        upperPathBounds.centerY() + (sourceBitmap.getHeight() / 2) * scale * expansion
                );

                scale = lowerPathBounds.width() / mirrorBitmap.getWidth();
                if (mirrorBitmap.getHeight() * scale < lowerPathBounds.height()) {
                    scale = lowerPathBounds.height() / mirrorBitmap.getHeight();
                }
                this.lowerMirrorRect = new RectF(
                        lowerPathBounds.centerX() - (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        lowerPathBounds.centerY() - (mirrorBitmap.getHeight() / 2) * scale * expansion,
                        lowerPathBounds.centerX() + (mirrorBitmap.getWidth() / 2) * scale * expansion,
                        lowerPathBounds.centerY() + (mirrorBitmap.getHeight() / 2) * scale * expansion
                );
                break;
        }
    }

    /**
     * leftHalfRect starts at x 0, not at bounds.left, and both halves split at the horizontal
     * center of the shape bounds. For TOP_MIRROR and BOTTOM_MIRROR every rect stays null.
     */
    private void initRects() {
        switch (mirrorPosition) {
            case LEFT_MIRROR:
                this.rightHalfRect = new RectF(bounds.centerX(), bounds.top, bounds.right, bounds.bottom);
                this.leftHalfRect = new RectF(0, bounds.top, bounds.centerX(), bounds.bottom);
                // These start empty so that layoutRects always has non-null bounds to read, even
                // when computeBounds is skipped.
                this.upperPathBounds = new RectF();
                this.lowerPathBounds = new RectF();

                if (clipPaths.size() > 1) {
                    // Path 0 is read only when there are at least two paths, and path 1 only when
                    // there are at least three.
                    clipPaths.get(0).computeBounds(upperPathBounds, false);
                }
                if (clipPaths.size() > 2) {
                    clipPaths.get(1).computeBounds(lowerPathBounds, false);
                }
                break;
            case RIGHT_MIRROR:

                this.rightHalfRect = new RectF(bounds.centerX(), bounds.top, bounds.right, bounds.bottom);
                this.leftHalfRect = new RectF(0, bounds.top, bounds.centerX(), bounds.bottom);
                this.upperPathBounds = new RectF();
                this.lowerPathBounds = new RectF();

                if (clipPaths.size() > 1) {
                    clipPaths.get(0).computeBounds(upperPathBounds, false);
                }
                if (clipPaths.size() > 2) {
                    clipPaths.get(1).computeBounds(lowerPathBounds, false);
                }
                break;
        }
    }

    /**
     * filter and mode are read only here, during construction. Later calls to setIndex or
     * setType store new values but do not rebuild these bitmaps.
     */
    private void decodeBitmaps() {
        // TOP_MIRROR and BOTTOM_MIRROR leave leftBitmap and rightBitmap null.
        switch (mirrorPosition) {
            case LEFT_MIRROR:
                leftBitmap = MirrorBitmaps.mirrorHorizontal(context.getResources(), mirrorBitmap, filter, mode);
                rightBitmap = MirrorBitmaps.mirrorHorizontal(context.getResources(), sourceBitmap, filter, mode);
                break;
            case RIGHT_MIRROR:
                // In RIGHT_MIRROR, the caller's bitmaps move to leftBitmap and rightBitmap, and
                // sourceBitmap and mirrorBitmap become flipped copies. In LEFT_MIRROR, the
                // caller's bitmaps stay in sourceBitmap and mirrorBitmap, and the flipped copies
                // go to leftBitmap and rightBitmap.
                leftBitmap = mirrorBitmap;
                mirrorBitmap = MirrorBitmaps.mirrorHorizontal(context.getResources(), mirrorBitmap, filter, mode);
                rightBitmap = sourceBitmap;
                sourceBitmap = MirrorBitmaps.mirrorHorizontal(context.getResources(), sourceBitmap, filter, mode);
                break;
        }
    }

    // Moves the images in mirrored directions; the move is undone if the halves would no longer be covered.
    private void moveMirrors() {
        this.rightMirrorRect.offset(dragDx, dragDy);
        // The left and upper images take the negated horizontal delta, so the two halves stay
        // mirror images of each other while dragging.
        this.leftMirrorRect.offset(-dragDx, dragDy);
        this.upperMirrorRect.offset(-dragDx, dragDy);
        this.lowerMirrorRect.offset(dragDx, dragDy);
        // Only the right and left rects are checked against their halves. Any edge moving inside
        // its half, which would expose a gap, rejects the whole move. Example: with 40 px of
        // vertical overhang, moves of 10 px down succeed four times. The fifth would bring the top
        // edge inside the half, so it is undone.
        if ((rightMirrorRect.left) > (rightHalfRect.left) ||
                (rightMirrorRect.right) < (rightHalfRect.right) ||
                (leftMirrorRect.left) > (leftHalfRect.left) ||
                (rightMirrorRect.top) > (rightHalfRect.top) ||
                (rightMirrorRect.bottom) < (rightHalfRect.bottom) ||
                (leftMirrorRect.right) < (leftHalfRect.right) ||
                (leftMirrorRect.top) > (leftHalfRect.top) ||
                (leftMirrorRect.bottom) < (leftHalfRect.bottom)) {
            // The rollback applies exactly the opposite offsets, which returns every rect to its
            // position before this move.
            this.rightMirrorRect.offset(-dragDx, -dragDy);
            this.leftMirrorRect.offset(dragDx, -dragDy);
            this.upperMirrorRect.offset(dragDx, -dragDy);
            this.lowerMirrorRect.offset(-dragDx, -dragDy);
        }
    }

    /**
     * Only stores the value that getType returns.
     */
    @Override
    public void setType(RenderStyle mode) {
        this.mode = mode;
    }

    @Override
    public RenderStyle getType() {
        return this.mode;
    }

    /**
     * This returns the value stored by setIndex or passed to the constructor as filter.
     */
    @Override
    public int getIndex() {
        return filter;
    }

    /**
     * In both positions all four fields end up recycled, and that set includes the two bitmaps
     * passed to the constructor. The caller must not use those bitmaps afterwards.
     */
    @Override
    public void recycle() {
        // Each field is set to null after recycling, so a second call does nothing.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (mirrorBitmap != null) {
            mirrorBitmap.recycle();
            mirrorBitmap = null;
        }
        if (leftBitmap != null) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
    }

    /**
     * Only LEFT_MIRROR and RIGHT_MIRROR have branches in this class's switch statements.
     */
    public enum MirrorPosition {

        LEFT_MIRROR, RIGHT_MIRROR, TOP_MIRROR, BOTTOM_MIRROR

    }

}
