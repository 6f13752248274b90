/*
 * Shows a source bitmap clipped to the top path and a vertically mirrored copy clipped to the
 * bottom path, and lets a one-finger drag slide them up and down in opposite directions. The
 * constructor builds the mirror bitmap, measures both paths, then stacks topRect above and
 * bottomRect below the seam at the top edge of the bottom area. handleTouch turns finger motion
 * into dragDy, moveRects applies it, and draw paints each bitmap in its own clip.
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
 * 垂直镜像处理类
 * 
 * 
 */
public class VerticalMirror {

	//裁剪的Path：一个裁剪上边一个裁剪下边
	Path topPath;
	Path bottomPath;

	//按来源图片尺寸计算的位置矩形
	private Rect bottomRect;
	//按镜像图片尺寸计算的位置矩形
	private Rect topRect;

	//来源图片
	private Bitmap sourceBitmap;
	//由来源图片生成的镜像图片
	private Bitmap mirroredBitmap;

	//两个裁剪Path的区域，用于判断触摸点
	private Region topRegion;
	private Region bottomRegion;

	private Rect topBounds;
	private Rect bottomBounds;

	//移动时上一次的点位置
	private int lastX;
	private int lastY;
	//镜像的锚点坐标
	private int anchorX, anchorY;

	//移动时的偏移量
	private int dragDx;
	private int dragDy;

	private Context context;

	/**
	 * Order matters: layoutRects needs mirroredBitmap and bottomBounds already set.
	 */
	public VerticalMirror(Context context, Bitmap sourceBitmap,
			Path topPath, Path bottomPath) {
		this.context = context;
		this.sourceBitmap = sourceBitmap;
		this.topPath = topPath;
		this.bottomPath = bottomPath;
		loadBitmap();
		computeBounds();
		layoutRects();
	}

	//由来源图片生成镜像图片
	private void loadBitmap() {
			mirroredBitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(),
					sourceBitmap, MirrorConfig.filterNone, null);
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
			if (topRegion != null && bottomRegion != null) {
				//点在裁剪孔范围内就移动
				if (topRegion.contains(p.x, p.y) || bottomRegion.contains(p.x, p.y)) {
					// Dragging away from the seam is positive on both sides: with anchorY 360, a
					// finger at 200 moving up from 210 to 200 and one at 500 moving down from 490
					// to 500 both give dragDy 10.
					if(anchorY >= event.getY())//触点在锚点上方
					{
						dragDy = (int) (lastY-event.getY());
					}
					else//触点在锚点下方
					{
						dragDy = (int) (event.getY()-lastY);
					}
					dragDx = (int) (event.getX()-lastX);
					moveRects();
				}
			}
			// Kept current even outside the regions, so the next delta starts from the latest
			// point.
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
			topPath.computeBounds(rect, true);
			topBounds = new Rect();
			rect.round(topBounds);
			topRegion = new Region();
			// Hit-test region: the path's area within its bounds truncated to ints, read by
			// handleTouch.
			topRegion.setPath(topPath,
					new Region((int) rect.left, (int) rect.top,
							(int) rect.right, (int) rect.bottom));
		}

		{
			RectF rect = new RectF();
			bottomPath.computeBounds(rect, true);
			bottomBounds = new Rect();
			rect.round(bottomBounds);
			bottomRegion = new Region();
			bottomRegion.setPath(bottomPath,
					new Region((int) rect.left, (int) rect.top,
							(int) rect.right, (int) rect.bottom));
		}
	}

	private void layoutRects() {
        // Centred on the middle of the bottom clip area.
        anchorX = bottomBounds.centerX();
        anchorY = bottomBounds.top;

		//左右以锚点居中，上边在锚点
		bottomRect = new Rect(anchorX - sourceBitmap.getWidth() / 2, anchorY, anchorX
				+ sourceBitmap.getWidth() / 2, anchorY + sourceBitmap.getHeight());

		//左右以锚点居中，下边在锚点
		topRect = new Rect(anchorX - mirroredBitmap.getWidth() / 2, anchorY
				- mirroredBitmap.getHeight(), anchorX + mirroredBitmap.getWidth() / 2, anchorY);
	}

	/**
	 * 移动对称range
	 */
	private void moveRects() {
		// The bottom rect must still cross topBounds.bottom, the lower edge of the top area.
		// Otherwise both offsets are undone together.
		bottomRect.offset(0, dragDy);
		topRect.offset(0, -dragDy);
		//越界时撤销本次移动
		if (bottomRect.top > topBounds.bottom || bottomRect.bottom < topBounds.bottom) {
			// If topBounds.bottom and bottomBounds.top are both 360, bottomRect starts with top
			// 360; dragDy 10 would move its top to 370, below that edge, so the move is undone,
			// while dragDy -10 gives 350 and stays.
			bottomRect.offset(0, -dragDy);
			topRect.offset(0, dragDy);
		}
	}

	/**
	 * Recycles the caller's source bitmap too, so it must not be used afterwards; a repeat call
	 * finds both fields null.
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
		// Save and restore keep the top clip from also cutting the bottom drawing.
		canvas.save();
		canvas.clipPath(topPath);
		canvas.drawBitmap(sourceBitmap, null, topRect, null);
		canvas.restore();

		canvas.save();
		canvas.clipPath(bottomPath);
		canvas.drawBitmap(mirroredBitmap, null, bottomRect, null);
		canvas.restore();
	}

	public void onTouch(MotionEvent event) {
		// 只处理单点触摸
		if (event.getPointerCount() <= 1) {
			handleTouch(event);
		}
	}

}
