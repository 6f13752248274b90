/*
 * Shows a source bitmap clipped to one path and a horizontally mirrored copy clipped to a second
 * path, and lets a one-finger drag slide the two images in opposite directions. The constructor
 * builds the mirror bitmap, measures both paths and places both rects around the seam at the left
 * edge of the right area. handleTouch turns finger motion into dragDx for moveRects, and draw
 * paints each bitmap into its rect inside its own clip.
 */
package com.km.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.mirrors.effect.MirrorBitmapFactory;

/**
 * 水平镜像处理
 * 
 * 
 */
public class HorizontalMirror {

	//裁剪的Path：一个裁剪左边一个裁剪右边
	Path leftPath;
	Path rightPath;

	//来源图片绘制的位置矩形
	private Rect sourceRect;
	//镜像图片绘制的位置矩形
	private Rect mirroredRect;

	//来源图片
	private Bitmap sourceBitmap;
	//由来源图片生成的镜像图片
	private Bitmap mirroredBitmap;

	//两个裁剪Path的区域，用于判断触摸点
	private Region leftRegion;
	private Region rightRegion;

	/**
	 * Static, so each new HorizontalMirror overwrites them.
	 */
	public static Rect leftBounds;
	public static Rect rightBounds;

	//移动时上一次的点位置
	private int lastX;
	private int lastY;
	//镜像的锚点坐标
	private int anchorY;
	/**
	 * layoutRects sets this to the left edge of rightBounds, the seam between the images;
	 * handleTouch compares the touch x with it to choose the drag sign.
	 */
	private int anchorX;

	//移动时的偏移量
	private int dragDx;
	private int dragDy;

	private Context context;

	/**
	 * Order matters: layoutRects reads both mirroredBitmap and rightBounds. A null or recycled
	 * source leaves mirroredBitmap null, and layoutRects then throws.
	 */
	public HorizontalMirror(Context context, Bitmap sourceBitmap,
			Path leftPath, Path rightPath) {
		this.context = context;
		this.sourceBitmap = sourceBitmap;
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		loadBitmap();
		computeBounds();
		layoutRects();
	}

	//由来源图片生成镜像图片
	private void loadBitmap() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			mirroredBitmap = MirrorBitmapFactory.createHorizontalMirror(context.getResources(),
					sourceBitmap, MirrorConfig.filterNone, null);
		}
	}

	private void handleTouch(MotionEvent event) {
		Point p = new Point();
		p.x = (int) event.getX();
		p.y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			dragDx = (int) event.getX();
			dragDy = (int) event.getY();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (leftRegion != null && rightRegion != null) {
				//点在裁剪孔范围内就移动
				if (leftRegion.contains(p.x, p.y)
						|| rightRegion.contains(p.x, p.y)) {
					// Both branches make dragging away from the seam positive: with anchorX 360, a
					// finger at 200 moving from 210 to 200 and one at 500 moving from 490 to 500
					// both give dragDx 10.
					if(anchorX >= event.getX())//触点在锚点左侧
					{
						dragDx = (int) (lastX-event.getX());
					}
					else//触点在锚点右侧
					{
						dragDx = (int) (event.getX()-lastX);
					}
					dragDy = (int) (event.getY() - lastY);
					moveRects();
				}
			}
			// Updated even when the touch is outside both regions, so a finger that comes back in
			// measures from its latest point instead of jumping.
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		default:
			break;
		}
	}

	//构造计算 两个裁剪范围的 范围矩形(取得裁剪范围),位置
	private void computeBounds() {
		{
			RectF rect = new RectF();
			leftPath.computeBounds(rect, true);
			leftBounds = new Rect();
			rect.round(leftBounds);
			leftRegion = new Region();
			// The clip is the bounds truncated to ints, and the region keeps the path's pixels
			// inside it; handleTouch uses it for hit tests.
			leftRegion.setPath(leftPath, new Region((int) rect.left,
					(int) rect.top, (int) rect.right, (int) rect.bottom));
		}

		{
			RectF rect = new RectF();
			rightPath.computeBounds(rect, true);
			rightBounds = new Rect();
			rect.round(rightBounds);
			rightRegion = new Region();
			rightRegion.setPath(rightPath, new Region((int) rect.left,
					(int) rect.top, (int) rect.right, (int) rect.bottom));
		}
	}

	private void layoutRects() {
		anchorX = rightBounds.left;
		anchorY = rightBounds.centerY();
		//镜像图片的位置矩形
		mirroredRect = new Rect(anchorX,
				anchorY - mirroredBitmap.getHeight() / 2, anchorX
						+ mirroredBitmap.getWidth(),
				anchorY + mirroredBitmap.getHeight() / 2);

		//镜像图片比右边裁剪范围宽出的部分，两边各分一半
		int offX = (mirroredRect.width() - rightBounds.width()) / 2;
		// Centres mirroredRect on rightBounds: with rightBounds left 360 and width 340 and a
		// 720-wide mirror, offX is 190 and the rect moves from 360..1080 to 170..890.
		mirroredRect.offset(-offX, 0);
		//来源图片的位置矩形，紧贴在镜像图片左侧
		sourceRect = new Rect(anchorX - sourceBitmap.getWidth(),
				anchorY - sourceBitmap.getHeight() / 2, anchorX, anchorY
						+ sourceBitmap.getHeight() / 2);
		sourceRect.offset(offX, 0);
	}

	/**
	 * 移动对称range
	 */
	private void moveRects() {
		// The two rects move by opposite amounts, so dragDx 10 shifts the source left and the
		// mirror right by 10 each.
		sourceRect.offset(-dragDx, 0);
		mirroredRect.offset(dragDx, 0);
		//越界时撤销本次移动
		if (sourceRect.right < leftBounds.right
				|| sourceRect.left > leftBounds.right) {
			sourceRect.offset(dragDx, 0);
			mirroredRect.offset(-dragDx, 0);
		}
	}

	/**
	 * Recycles the source bitmap handed to the constructor as well as the mirror, so the caller
	 * must not use it afterwards; a second call finds both fields null.
	 */
	public void release() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (mirroredBitmap != null && !mirroredBitmap.isRecycled()) {
			mirroredBitmap.recycle();
			mirroredBitmap = null;
		}
		System.gc();
	}

	/**
	 * 在两个裁剪区域内分别绘制来源图片和镜像图片
	 */
	public void draw(Canvas canvas) {
		// Each clip is saved and restored so the left path does not also cut the mirror drawing.
		canvas.save();
		canvas.clipPath(leftPath);
		canvas.drawBitmap(sourceBitmap, null, sourceRect, null);
		canvas.restore();

		canvas.save();
		canvas.clipPath(rightPath);
		canvas.drawBitmap(mirroredBitmap, null, mirroredRect, null);
		canvas.restore();
	}

	public void onTouch(MotionEvent event) {
		// Events with more than one pointer are ignored entirely.
		// 只处理单点触摸
		if (event.getPointerCount() <= 1) {
			handleTouch(event);
		}

	}
}
