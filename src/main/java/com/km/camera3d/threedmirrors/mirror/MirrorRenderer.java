/*
 * Draws a four-way mirror collage: the base bitmap and its horizontal, vertical and doubly flipped
 * copies fill the four quarters of bounds, and the source bitmap and its flipped copies are drawn
 * on top inside the bounding boxes of four paths. The constructor runs three steps in a fixed
 * order: it flips the bitmaps, computes the clip and path-bound rectangles, then sizes the
 * destination rectangles from both. Single-finger drags then shift those destination rectangles in
 * mirrored directions. draw scales each bitmap into its destination and crops it to its clip.
 * release and recycle free the flipped copies.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

/**
 * All geometry lives in mutable RectF fields. The constructor fills them, the drag methods shift
 * the destination rectangles in place, and draw only reads them.
 */
public class MirrorRenderer implements Mirror {

    /**
     * Replaced by the constructor argument. During moves it chooses between dragDefault and
     * dragInverted. The two branches of computeClipRegions and computeDestinations produce the
     * same rectangles.
     */
    private MirrorMode mode = MirrorMode.FOUR_MIRROR_DEFAULT;

    /**
     * DEFAULT moves every image away from or toward the centre in mirrored directions. INVERTED
     * moves the top-left image with the finger and mirrors the other three around it.
     */
    public enum MirrorMode {
        FOUR_MIRROR_DEFAULT,
        FOUR_MIRROR_INVERTED
    }

    private Bitmap sourceBitmap;

    private Context context;
    /**
     * Flipped copies made in createMirroredBitmaps. They are owned here and freed by release or
     * recycle.
     */
    private Bitmap mirroredFlippedSource;
    private Bitmap flippedSource;
    private Bitmap mirroredSource;
    private Bitmap mirroredFlippedBase;
    private Bitmap mirroredBase;
    private Bitmap flippedBase;
    private Bitmap baseBitmap;
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;

    /**
     * True between ACTION_DOWN and ACTION_UP. Moves are applied only while it is set.
     */
    private boolean dragging;
    /**
     * After ACTION_DOWN these hold the raw touch position. Each ACTION_MOVE overwrites them with
     * the whole-pixel movement since the previous event before any drag method reads them.
     */
    private int dragDx;
    private int dragDy;
    private int lastX;
    private int lastY;
    /**
     * Extra enlargement applied to every destination rectangle. Each image ends up 10% larger than
     * the size needed to cover its clip, which leaves slack that a drag can use before an edge
     * shows.
     */
    private float scaleFactor = 1.1f;

    /**
     * Where each base image is drawn, in canvas coordinates. The drag methods move these and draw
     * reads them.
     */
    RectF topLeftDest;
    RectF topRightDest;
    RectF bottomLeftDest;
    RectF bottomRightDest;
    /**
     * Fixed quarters of bounds that crop the four base images.
     */
    private RectF topLeftClip;
    private RectF topRightClip;
    private RectF bottomLeftClip;
    private RectF bottomRightClip;

    private float zoom = 1.0f;

    private List<Path> paths;
    private RectF bounds;

    /**
     * Tight bounding boxes of paths 0 to 3. They crop the inner images, and dragDefault uses them
     * as the limits for those images.
     */
    private RectF pathBounds3;
    private RectF pathBounds2;
    private RectF pathBounds1;
    private RectF pathBounds0;
    /**
     * Where each inner image is drawn. Each is sized to cover its path box, enlarged by
     * scaleFactor.
     */
    private RectF innerDest2;
    private RectF innerDest0;
    private RectF innerDest1;
    private RectF innerDest3;


    /**
     * paths must hold at least four entries (indices 0 to 3), and bounds must be non-null.
     * baseBitmap and sourceBitmap stay with the caller; release and recycle free only the
     * flipped copies made here.
     */
    public MirrorRenderer(Context context, Bitmap sourceBitmap, Bitmap baseBitmap, int viewWidth, int viewHeight, MirrorMode mode, List<Path> paths, RectF bounds) {
        // Only references are kept, so later changes the caller makes to paths or bounds are not
        // picked up until the rectangles are recomputed, which happens only here.
        this.context = context;
        this.mode = mode;

        this.sourceBitmap = sourceBitmap;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        centerX = this.viewWidth / 2;
        centerY = this.viewHeight / 2;


        this.paths = paths;
        this.bounds = bounds;

        this.baseBitmap = baseBitmap;

        // Order matters: computeDestinations reads the flipped bitmaps and the clip and path-bound
        // rectangles that the two calls before it set.
        createMirroredBitmaps();
        computeClipRegions();
        computeDestinations();
    }
    /**
     * Turns a single-pointer gesture into movement steps. ACTION_DOWN records the start point;
     * each ACTION_MOVE while dragging computes the shift since the last event and lets the mode's
     * drag method move the rectangles. Example: down at (100, 200), then a move to (112.7, 195)
     * gives dragDx 12 and dragDy -5. Any other action is ignored.
     */
    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                dragDx = (int) event.getX();
                dragDy = (int) event.getY();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The float difference is truncated toward zero, so movements smaller than one
                    // pixel produce a step of 0.
                    dragDx = (int) (event.getX() - lastX);
                    dragDy = (int) (event.getY() - lastY);


                    switch (mode) {
                        case FOUR_MIRROR_DEFAULT:
                            dragDefault();
                            break;
                        case FOUR_MIRROR_INVERTED:
                            dragInverted();
                            break;
                    }

                    // Stored after the drag method runs, so the next step is measured from this
                    // event. Even when a drag is rolled back, the point still advances and the
                    // same motion is not applied twice.
                    lastX = (int)event.getX();
                    lastY = (int)event.getY();
                }
                break;
        }
    }


    /**
     * Precalculate some geometry
     */
    private void computeClipRegions() {

        // Created anew for computeBounds to fill. They are set whatever the mode, so the null
        // checks in draw always pass after construction.
        pathBounds0 = new RectF();
        pathBounds1 = new RectF();
        pathBounds2 = new RectF();
        pathBounds3 = new RectF();
         switch (mode) {
                case FOUR_MIRROR_DEFAULT:

                    // baseBitmap dest clip regions
                    topLeftClip = new RectF(0, bounds.top, bounds.centerX(), bounds.centerY());
                    // Example: bounds (0, 100, 1080, 1900) has its centre at (540, 1000), giving
                    // top-left (0, 100, 540, 1000) and bottom-right (540, 1000, 1080, 1900). The
                    // left quarters start at x 0, not at bounds.left.
                    topRightClip = new RectF(bounds.centerX(), bounds.top, bounds.right, bounds.centerY());
                    bottomLeftClip = new RectF(0, bounds.centerY(), bounds.centerX(), bounds.bottom);
                    bottomRightClip = new RectF(bounds.centerX(), bounds.centerY(), bounds.right, bounds.bottom);


                     // With exact set to true, computeBounds gives the tight box around each path.
                     // The inner images are later cropped to these boxes, not to the path
                     // outlines.
                     paths.get(0).computeBounds(pathBounds0, true);
                     paths.get(1).computeBounds(pathBounds1, true);
                     paths.get(2).computeBounds(pathBounds2, true);
                     paths.get(3).computeBounds(pathBounds3, true);
                     break;

                 case FOUR_MIRROR_INVERTED:

                     // baseBitmap dest clip regions
                     topLeftClip = new RectF(0, bounds.top, bounds.centerX(), bounds.centerY());
                     topRightClip = new RectF(bounds.centerX(), bounds.top, bounds.right, bounds.centerY());
                     bottomLeftClip = new RectF(0, bounds.centerY(), bounds.centerX(), bounds.bottom);
                     bottomRightClip = new RectF(bounds.centerX(), bounds.centerY(), bounds.right, bounds.bottom);

                     paths.get(0).computeBounds(pathBounds0, true);
                     paths.get(1).computeBounds(pathBounds1, true);
                     paths.get(2).computeBounds(pathBounds2, true);
                     paths.get(3).computeBounds(pathBounds3, true);

                     break;

         }
    }

    /**
     * Preprocessing  mirror on the base bitmap and prepare individual mirrors in all orientation
     * for source bitmap to aid in rendering
     */
    private void createMirroredBitmaps() {

        // Each call passes filter -1 and a null style, so it only flips.
        mirroredBase = MirrorBitmaps.mirrorHorizontal(context.getResources(), baseBitmap, -1, null);
        flippedBase = MirrorBitmaps.mirrorVertical(context.getResources(), baseBitmap, -1, null);
        // Flipping the vertical copy left to right gives a 180-degree rotation. This line needs
        // flippedBase to be set first; the same holds for the source copies below.
        mirroredFlippedBase = MirrorBitmaps.mirrorHorizontal(context.getResources(), flippedBase, -1, null);

        mirroredSource = MirrorBitmaps.mirrorHorizontal(context.getResources(), sourceBitmap, -1, null);
        flippedSource = MirrorBitmaps.mirrorVertical(context.getResources(), sourceBitmap, -1, null);
        mirroredFlippedSource = MirrorBitmaps.mirrorHorizontal(context.getResources(), flippedSource, -1, null);



    }

    /**
     * Prepare destination clipping rectangles for rendering
     */
    private void computeDestinations() {

        // Every rectangle follows the same recipe: a cover scale for its clip or path box, times
        // scaleFactor, centred on that box. The two cases compute identical values.
        switch (mode) {
            case FOUR_MIRROR_DEFAULT: {

                // Calculate start locations
                float scaleSource = 1.0f * topLeftClip.width() / sourceBitmap.getWidth();
                // Cover fit: use the scale that matches the clip's width, and if the scaled height
                // then falls short, switch to the height-matching scale. Example: source 1000x800
                // in clip (0, 100, 540, 1000): the width scale is 0.54, which gives a height of
                // 432, less than 900, so the scale becomes 1.125.
                if (sourceBitmap.getHeight() * scaleSource < topLeftClip.height()) {
                    scaleSource = 1.0f * topLeftClip.height() / sourceBitmap.getHeight();
                }
                // Continuing the example: half the width is 500, times 1.125 times 1.1 gives
                // 618.75, so the rectangle runs from -348.75 to 888.75 around centre x 270.
                // Vertically, 400 × 1.125 × 1.1 = 495 around y 550 gives 55 to 1045, which covers
                // the clip's 100 to 1000. Because getWidth() / 2 is integer division, a width of
                // 1001 counts as 500.
                float leftTL = topLeftClip.centerX() - sourceBitmap.getWidth() / 2 * scaleSource * scaleFactor;
                float rightTL = topLeftClip.centerX() + sourceBitmap.getWidth() / 2 * scaleSource * scaleFactor;
                float topTL = topLeftClip.centerY() - sourceBitmap.getHeight() / 2 * scaleSource * scaleFactor;
                float bottomTL = topLeftClip.centerY() + (sourceBitmap.getHeight() / 2) * scaleSource * scaleFactor;

                topLeftDest = new RectF(leftTL, topTL, rightTL, bottomTL);

                // The top-right quarter is sized from mirroredBase. Its dimensions equal
                // baseBitmap's, since the flip keeps the size.
                float scaleBase = 1.0f * topRightClip.width() / mirroredBase.getWidth();
                if (mirroredBase.getHeight() * scaleBase < topRightClip.height()) {
                    scaleBase = 1.0f * topRightClip.height() / mirroredBase.getHeight();
                }
                float leftTR = topRightClip.centerX() - mirroredBase.getWidth() / 2 * scaleBase * scaleFactor;
                float rightTR = topRightClip.centerX() + mirroredBase.getWidth() / 2 * scaleBase * scaleFactor;
                float topTR = topRightClip.centerY() - mirroredBase.getHeight() / 2 * scaleBase * scaleFactor;
                float bottomTR = topRightClip.centerY() + (mirroredBase.getHeight() / 2 * scaleBase) * scaleFactor;
                topRightDest = new RectF(leftTR, topTR, rightTR, bottomTR);


                float scaleBL = 1.0f * bottomLeftClip.width() / flippedBase.getWidth();
                if (flippedBase.getHeight() * scaleBL < bottomLeftClip.height()) {
                    scaleBL = 1.0f * bottomLeftClip.height() / flippedBase.getHeight();
                }
                float leftBL = bottomLeftClip.centerX() - flippedBase.getWidth() / 2 * scaleBL * scaleFactor;
                float rightBL = bottomLeftClip.centerX() + flippedBase.getWidth() / 2 * scaleBL * scaleFactor;
                float topBL = bottomLeftClip.centerY() - flippedBase.getHeight() / 2 * scaleBL * scaleFactor;
                float bottomBL = bottomLeftClip.centerY() + (flippedBase.getHeight() / 2 * scaleBL) * scaleFactor;
                bottomLeftDest = new RectF(leftBL, topBL, rightBL, bottomBL);


                float scaleBR = 1.0f * bottomRightClip.width() / mirroredFlippedBase.getWidth();
                if (mirroredFlippedBase.getHeight() * scaleBR < bottomRightClip.height()) {
                    scaleBR = 1.0f * bottomRightClip.height() / mirroredFlippedBase.getHeight();
                }
                float leftBR = bottomRightClip.centerX() - mirroredFlippedBase.getWidth() / 2 * scaleBR * scaleFactor;
                float rightBR = bottomRightClip.centerX() + mirroredFlippedBase.getWidth() / 2 * scaleBR * scaleFactor;
                float topBR = bottomRightClip.centerY() - mirroredFlippedBase.getHeight() / 2 * scaleBR * scaleFactor;
                float bottomBR = bottomRightClip.centerY() + (mirroredFlippedBase.getHeight() / 2 * scaleBR) * scaleFactor;
                bottomRightDest = new RectF(leftBR, topBR, rightBR, bottomBR);

                // The inner rectangles use the same rule against the path boxes. innerDest0 is
                // sized from sourceBitmap; innerDest1, 3 and 2 take their sizes from the flipped
                // base copies.
                float scaleI0 = 1.0f * pathBounds0.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scaleI0 < pathBounds0.height()) {
                    scaleI0 = 1.0f * pathBounds0.height() / sourceBitmap.getHeight();
                }
                float leftI0 = pathBounds0.centerX() - sourceBitmap.getWidth() / 2 * scaleI0 * scaleFactor;
                float rightI0 = pathBounds0.centerX() + sourceBitmap.getWidth() / 2 * scaleI0 * scaleFactor;
                float topI0 = pathBounds0.centerY() - sourceBitmap.getHeight() / 2 * scaleI0 * scaleFactor;
                float bottomI0 = pathBounds0.centerY() + (sourceBitmap.getHeight() / 2) * scaleI0 * scaleFactor;

                innerDest0 = new RectF(leftI0, topI0, rightI0, bottomI0);

                float scaleI1 = 1.0f * pathBounds1.width() / mirroredBase.getWidth();
                if (mirroredBase.getHeight() * scaleI1 < pathBounds1.height()) {
                    scaleI1 = 1.0f * pathBounds1.height() / mirroredBase.getHeight();
                }
                float leftI1 = pathBounds1.centerX() - mirroredBase.getWidth() / 2 * scaleI1 * scaleFactor;
                float rightI1 = pathBounds1.centerX() + mirroredBase.getWidth() / 2 * scaleI1 * scaleFactor;
                float topI1 = pathBounds1.centerY() - mirroredBase.getHeight() / 2 * scaleI1 * scaleFactor;
                float bottomI1 = pathBounds1.centerY() + (mirroredBase.getHeight() / 2) * scaleI1 * scaleFactor;

                innerDest1 = new RectF(leftI1, topI1, rightI1, bottomI1);


                // Index 3 pairs with the vertical flip and index 2 with the double flip. That
                // matches both the drag directions and draw.
                float scaleI3 = 1.0f * pathBounds3.width() / flippedBase.getWidth();
                if (flippedBase.getHeight() * scaleI3 < pathBounds3.height()) {
                    scaleI3 = 1.0f * pathBounds3.height() / flippedBase.getHeight();
                }
                float leftI3 = pathBounds3.centerX() - flippedBase.getWidth() / 2 * scaleI3 * scaleFactor;
                float rightI3 = pathBounds3.centerX() + flippedBase.getWidth() / 2 * scaleI3 * scaleFactor;
                float topI3 = pathBounds3.centerY() - flippedBase.getHeight() / 2 * scaleI3 * scaleFactor;
                float bottomI3 = pathBounds3.centerY() + (flippedBase.getHeight() / 2) * scaleI3 * scaleFactor;

                innerDest3 = new RectF(leftI3, topI3, rightI3, bottomI3);


                float scaleI2 = 1.0f * pathBounds2.width() / mirroredFlippedBase.getWidth();
                if (mirroredFlippedBase.getHeight() * scaleI2 < pathBounds2.height()) {
                    scaleI2 = 1.0f * pathBounds2.height() / mirroredFlippedBase.getHeight();
                }
                float leftI2 = pathBounds2.centerX() - mirroredFlippedBase.getWidth() / 2 * scaleI2 * scaleFactor;
                float rightI2 = pathBounds2.centerX() + mirroredFlippedBase.getWidth() / 2 * scaleI2 * scaleFactor;
                float topI2 = pathBounds2.centerY() - mirroredFlippedBase.getHeight() / 2 * scaleI2 * scaleFactor;
                float bottomI2 = pathBounds2.centerY() + (mirroredFlippedBase.getHeight() / 2) * scaleI2 * scaleFactor;

                innerDest2 = new RectF(leftI2, topI2, rightI2, bottomI2);

                break;
            }

            // Same results as the default case; only the drag behaviour differs between the modes.
            case FOUR_MIRROR_INVERTED: {

                // Setup drawing destinations
                float scaleSource = 1.0f * topLeftClip.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scaleSource < topLeftClip.height()) {
                    scaleSource = 1.0f * topLeftClip.height() / sourceBitmap.getHeight();
                }

                float leftTL = topLeftClip.centerX() - sourceBitmap.getWidth() / 2 * scaleSource * scaleFactor;
                float rightTL = topLeftClip.centerX() + sourceBitmap.getWidth() / 2 * scaleSource * scaleFactor;
                float topTL = topLeftClip.centerY() - sourceBitmap.getHeight() / 2 * scaleSource * scaleFactor;
                float bottomTL = topLeftClip.centerY() + (sourceBitmap.getHeight() / 2) * scaleSource * scaleFactor;
                topLeftDest = new RectF(leftTL, topTL, rightTL, bottomTL);


                float scaleBase = 1.0f * topRightClip.width() / mirroredBase.getWidth();
                if (mirroredBase.getHeight() * scaleBase < topRightClip.height()) {
                    scaleBase = 1.0f * topRightClip.height() / mirroredBase.getHeight();
                }
                float leftTR = topRightClip.centerX() - mirroredBase.getWidth() / 2 * scaleBase * scaleFactor;
                float rightTR = topRightClip.centerX() + mirroredBase.getWidth() / 2 * scaleBase * scaleFactor;
                float topTR = topRightClip.centerY() - mirroredBase.getHeight() / 2 * scaleBase * scaleFactor;
                float bottomTR = topRightClip.centerY() + (mirroredBase.getHeight() / 2 * scaleBase) * scaleFactor;
                topRightDest = new RectF(leftTR, topTR, rightTR, bottomTR);


                float scaleBL = 1.0f * bottomLeftClip.width() / flippedBase.getWidth();
                if (flippedBase.getHeight() * scaleBL < bottomLeftClip.height()) {
                    scaleBL = 1.0f * bottomLeftClip.height() / flippedBase.getHeight();
                }
                float leftBL = bottomLeftClip.centerX() - flippedBase.getWidth() / 2 * scaleBL * scaleFactor;
                float rightBL = bottomLeftClip.centerX() + flippedBase.getWidth() / 2 * scaleBL * scaleFactor;
                float topBL = bottomLeftClip.centerY() - flippedBase.getHeight() / 2 * scaleBL * scaleFactor;
                float bottomBL = bottomLeftClip.centerY() + (flippedBase.getHeight() / 2 * scaleBL) * scaleFactor;
                bottomLeftDest = new RectF(leftBL, topBL, rightBL, bottomBL);


                float scaleBR = 1.0f * bottomRightClip.width() / mirroredFlippedBase.getWidth();
                if (mirroredFlippedBase.getHeight() * scaleBR < bottomRightClip.height()) {
                    scaleBR = 1.0f * bottomRightClip.height() / mirroredFlippedBase.getHeight();
                }
                float leftBR = bottomRightClip.centerX() - mirroredFlippedBase.getWidth() / 2 * scaleBR * scaleFactor;
                float rightBR = bottomRightClip.centerX() + mirroredFlippedBase.getWidth() / 2 * scaleBR * scaleFactor;
                float topBR = bottomRightClip.centerY() - mirroredFlippedBase.getHeight() / 2 * scaleBR * scaleFactor;
                float bottomBR = bottomRightClip.centerY() + (mirroredFlippedBase.getHeight() / 2 * scaleBR) * scaleFactor;
                bottomRightDest = new RectF(leftBR, topBR, rightBR, bottomBR);

                float scaleI0 = 1.0f * pathBounds0.width() / sourceBitmap.getWidth();
                if (sourceBitmap.getHeight() * scaleI0 < pathBounds0.height()) {
                    scaleI0 = 1.0f * pathBounds0.height() / sourceBitmap.getHeight();
                }
                float leftI0 = pathBounds0.centerX() - sourceBitmap.getWidth() / 2 * scaleI0 * scaleFactor;
                float rightI0 = pathBounds0.centerX() + sourceBitmap.getWidth() / 2 * scaleI0 * scaleFactor;
                float topI0 = pathBounds0.centerY() - sourceBitmap.getHeight() / 2 * scaleI0 * scaleFactor;
                float bottomI0 = pathBounds0.centerY() + (sourceBitmap.getHeight() / 2) * scaleI0 * scaleFactor;
                innerDest0 = new RectF(leftI0, topI0, rightI0, bottomI0);

                float scaleI1 = 1.0f * pathBounds1.width() / mirroredBase.getWidth();

                if (mirroredBase.getHeight() * scaleI1 < pathBounds1.height()) {
                    scaleI1 = 1.0f * pathBounds1.height() / mirroredBase.getHeight();
                }
                float leftI1 = pathBounds1.centerX() - mirroredBase.getWidth() / 2 * scaleI1 * scaleFactor;
                float rightI1 = pathBounds1.centerX() + mirroredBase.getWidth() / 2 * scaleI1 * scaleFactor;
                float topI1 = pathBounds1.centerY() - mirroredBase.getHeight() / 2 * scaleI1 * scaleFactor;
                float bottomI1 = pathBounds1.centerY() + (mirroredBase.getHeight() / 2) * scaleI1 * scaleFactor;
                innerDest1 = new RectF(leftI1, topI1, rightI1, bottomI1);


                float scaleI3 = 1.0f * pathBounds3.width() / flippedBase.getWidth();
                if (flippedBase.getHeight() * scaleI3 < pathBounds3.height()) {
                    scaleI3 = 1.0f * pathBounds3.height() / flippedBase.getHeight();
                }
                float leftI3 = pathBounds3.centerX() - flippedBase.getWidth() / 2 * scaleI3 * scaleFactor;
                float rightI3 = pathBounds3.centerX() + flippedBase.getWidth() / 2 * scaleI3 * scaleFactor;
                float topI3 = pathBounds3.centerY() - flippedBase.getHeight() / 2 * scaleI3 * scaleFactor;
                float bottomI3 = pathBounds3.centerY() + (flippedBase.getHeight() / 2) * scaleI3 * scaleFactor;
                innerDest3 = new RectF(leftI3, topI3, rightI3, bottomI3);

                float scaleI2 = 1.0f * pathBounds2.width() / mirroredFlippedBase.getWidth();
                if (mirroredFlippedBase.getHeight() * scaleI2 < pathBounds2.height()) {
                    scaleI2 = 1.0f * pathBounds2.height() / mirroredFlippedBase.getHeight();
                }
                float leftI2 = pathBounds2.centerX() - mirroredFlippedBase.getWidth() / 2 * scaleI2 * scaleFactor;
                float rightI2 = pathBounds2.centerX() + mirroredFlippedBase.getWidth() / 2 * scaleI2 * scaleFactor;
                float topI2 = pathBounds2.centerY() - mirroredFlippedBase.getHeight() / 2 * scaleI2 * scaleFactor;
                float bottomI2 = pathBounds2.centerY() + (mirroredFlippedBase.getHeight() / 2) * scaleI2 * scaleFactor;
                innerDest2 = new RectF(leftI2, topI2, rightI2, bottomI2);
            }
            break;

        }

    }

    /**
     * Moves the outer images away from or toward the centre in mirrored directions. A step of
     * (+10, +4) moves top-left by (-10, -4), top-right by (+10, -4), bottom-left by (-10, +4) and
     * bottom-right by (+10, +4). Each inner image moves like the outer image in the same corner.
     */
    private void dragDefault() {
        topLeftDest.offset(-dragDx, -dragDy);
        topRightDest.offset(dragDx, -dragDy);
        bottomLeftDest.offset(-dragDx, dragDy);
        bottomRightDest.offset(dragDx, dragDy);

        innerDest0.offset(-dragDx, -dragDy);
        innerDest1.offset(dragDx, -dragDy);
        innerDest3.offset(-dragDx, dragDy);
        innerDest2.offset(dragDx, dragDy);

        // If any image no longer fully covers its quarter, the opposite offsets undo all four
        // outer moves together, so the images stay symmetric. Example: topLeftDest.left is -5, the
        // clip's left is 0 and dragDx is -10; the move gives left 5, which is greater than 0, so
        // the step is undone.
        if (bottomLeftDest.left > bottomLeftClip.left ||
                bottomLeftDest.right < bottomLeftClip.right ||
                bottomLeftDest.top > bottomLeftClip.top ||
                bottomLeftDest.bottom < bottomLeftClip.bottom ||
                topLeftDest.left > topLeftClip.left ||
                topLeftDest.right < topLeftClip.right ||
                topLeftDest.top > topLeftClip.top ||
                topLeftDest.bottom < topLeftClip.bottom ||
                bottomRightDest.left > bottomRightClip.left ||
                bottomRightDest.right < bottomRightClip.right ||
                bottomRightDest.top > bottomRightClip.top ||
                bottomRightDest.bottom < bottomRightClip.bottom ||
                topRightDest.left > topRightClip.left ||
                topRightDest.right < topRightClip.right ||
                topRightDest.top > topRightClip.top ||
                topRightDest.bottom < topRightClip.bottom) {

            topLeftDest.offset(dragDx, dragDy);
            topRightDest.offset(-dragDx, dragDy);
            bottomLeftDest.offset(dragDx, -dragDy);
            bottomRightDest.offset(-dragDx, -dragDy);
        }

        // The inner images are checked and undone on their own. An inner move can therefore stand
        // while the outer move is rolled back, and the other way round.
        if (innerDest0.left > pathBounds0.left ||
                innerDest0.right < pathBounds0.right ||
                innerDest0.top > pathBounds0.top ||
                innerDest0.bottom < pathBounds0.bottom ||
                innerDest1.left > pathBounds1.left ||
                innerDest1.right < pathBounds1.right ||
                innerDest1.top > pathBounds1.top ||
                innerDest1.bottom < pathBounds1.bottom ||
                innerDest2.left > pathBounds2.left ||
                innerDest2.right < pathBounds2.right ||
                innerDest2.top > pathBounds2.top ||
                innerDest2.bottom < pathBounds2.bottom ||
                innerDest3.left > pathBounds3.left ||
                innerDest3.right < pathBounds3.right ||
                innerDest3.top > pathBounds3.top ||
                innerDest3.bottom < pathBounds3.bottom) {

            innerDest0.offset(dragDx, dragDy);
            innerDest1.offset(-dragDx, dragDy);
            innerDest3.offset(dragDx, -dragDy);
            innerDest2.offset(-dragDx, -dragDy);
        }
    }

    /**
     * Moves top-left with the finger and mirrors the rest. A step of (+10, +4) moves top-left by
     * (+10, +4), top-right by (-10, +4), bottom-left by (+10, -4) and bottom-right by (-10, -4).
     * The limits here test lines of topLeftClip and topRightClip, not whether each quarter is
     * fully covered.
     */
    private void dragInverted() {

        bottomRightDest.offset(-dragDx, -dragDy);
        bottomLeftDest.offset(+dragDx, -dragDy);
        topRightDest.offset(-dragDx, +dragDy);
        topLeftDest.offset(+dragDx, +dragDy);

        // The right column passes only if bottomRightDest still spans the y of topLeftClip.top.
        // Otherwise the bottom-right and top-right moves are both undone.
        boolean rightUndone = bottomRightDest.bottom < topLeftClip.top || bottomRightDest.top > topLeftClip.top;
        if (rightUndone) {
            bottomRightDest.offset(+dragDx, +dragDy);
            topRightDest.offset(+dragDx, -dragDy);
        }
        // The left column passes only if bottomLeftDest spans the y of topRightClip.top, which is
        // the same value as bounds.top. Otherwise the bottom-left and top-left moves are undone.
        if (bottomLeftDest.bottom < topRightClip.top || bottomLeftDest.top > topRightClip.top) {
            bottomLeftDest.offset(-dragDx, +dragDy);
            topLeftDest.offset(-dragDx, -dragDy);
        }
        // Horizontal counterpart: bottomRightDest must straddle the x of topLeftClip.left. Skipped
        // when the first check has already undone the same pair.
        if (!rightUndone && (bottomRightDest.left > topLeftClip.left || bottomRightDest.right < topLeftClip.left)) {
            topRightDest.offset(+dragDx, -dragDy);
            bottomRightDest.offset(+dragDx, +dragDy);
        }
        // The left column's horizontal check: topLeftDest must span the x of topLeftClip.left.
        if (topLeftDest.left > topLeftClip.left || topLeftDest.right < topLeftClip.left) {
            topLeftDest.offset(-dragDx, -dragDy);
            bottomLeftDest.offset(-dragDx, +dragDy);
        }



        // The inner images always move, with no limit check. They mirror the outer images:
        // innerDest0 follows the finger and innerDest2 moves opposite to it.
        innerDest2.offset(-dragDx, -dragDy);
        innerDest3.offset(+dragDx, -dragDy);
        innerDest1.offset(-dragDx, +dragDy);
        innerDest0.offset(+dragDx, +dragDy);

    }


    /**
     * Render the mirror canvas
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {

        // Outer quadrants are drawn first and inner copies on top. Each save/restore pair limits a
        // clip to one draw. A null source rect scales the whole bitmap into its dest rect, and the
        // clip crops the overflow. Do not call this after release or recycle, which recycle and
        // clear the flipped bitmaps.
        canvas.save();
        // The top-left quarter shows the unflipped base bitmap, which the caller owns.
        canvas.clipRect(topLeftClip);
        canvas.drawBitmap(baseBitmap, null, topLeftDest, null);
        canvas.restore();

        canvas.save();
        canvas.clipRect(topRightClip);
        canvas.drawBitmap(mirroredBase, null, topRightDest, null);
        canvas.restore();

        canvas.save();
        canvas.clipRect(bottomLeftClip);
        canvas.drawBitmap(flippedBase, null, bottomLeftDest, null);
        canvas.restore();

        canvas.save();
        canvas.clipRect(bottomRightClip);
        canvas.drawBitmap(mirroredFlippedBase, null, bottomRightDest, null);
        canvas.restore();

        // Inner images are drawn after the quarters, so they cover them. Index 0 shows the
        // unflipped source, 1 the left-right mirror, 3 the vertical flip and 2 the 180-degree
        // copy.
        if (pathBounds0 != null) {
            canvas.save();
            canvas.clipRect(pathBounds0);
            canvas.drawBitmap(sourceBitmap, null, innerDest0, null);
            canvas.restore();
        }

        if (pathBounds1 != null) {
            canvas.save();
            canvas.clipRect(pathBounds1);
            canvas.drawBitmap(mirroredSource, null, innerDest1, null);
            canvas.restore();
        }

        if (pathBounds3 != null) {
            canvas.save();
            canvas.clipRect(pathBounds3);
            canvas.drawBitmap(flippedSource , null, innerDest3, null);
            canvas.restore();
        }

        if (pathBounds2!= null) {
            canvas.save();
            canvas.clipRect(pathBounds2);
            canvas.drawBitmap(mirroredFlippedSource, null, innerDest2, null);
            canvas.restore();
        }

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Events with two or more pointers are ignored. lastX and lastY keep the values from the
        // last single-pointer event.
        if (event.getPointerCount() <= 1) handleTouch(event);


    }

    /**
     * Release resources
     */
    @Override
    public void release() {
        // Recycles only the six derived bitmaps; base and source belong to the caller. Nulling the
        // fields makes a second call, or recycle after release, do nothing.
        if (flippedBase != null) {
            flippedBase.recycle();
            flippedBase = null;
        }
        if (mirroredFlippedBase != null) {
            mirroredFlippedBase.recycle();
            mirroredFlippedBase = null;
        }
        if (mirroredBase != null) {
            mirroredBase.recycle();
            mirroredBase = null;
        }

        if (flippedSource != null) {
            flippedSource.recycle();
            flippedSource = null;
        }
        if (mirroredFlippedSource != null) {
            mirroredFlippedSource.recycle();
            mirroredFlippedSource = null;
        }
        if (mirroredSource != null) {
            mirroredSource.recycle();
            mirroredSource = null;
        }
    }




    /**
     * Index and type are not stored: getIndex returns 0, getType returns null, and both setters
     * ignore their argument.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public RenderStyle getType() {
        return null;
    }

    @Override
    public void setType(RenderStyle style) {

    }

    @Override
    public void setIndex(int filterStyle) {

    }

    @Override
    public void recycle() {
        // Frees the same six flipped copies in the same order as release. Either method may be
        // used to free them.
        if (flippedBase != null) {
            flippedBase.recycle();
            flippedBase = null;
        }
        if (mirroredFlippedBase != null) {
            mirroredFlippedBase.recycle();
            mirroredFlippedBase = null;
        }
        if (mirroredBase != null) {
            mirroredBase.recycle();
            mirroredBase = null;
        }

        if (flippedSource != null) {
            flippedSource.recycle();
            flippedSource = null;
        }
        if (mirroredFlippedSource != null) {
            mirroredFlippedSource.recycle();
            mirroredFlippedSource = null;
        }
        if (mirroredSource != null) {
            mirroredSource.recycle();
            mirroredSource = null;
        }

    }
}
