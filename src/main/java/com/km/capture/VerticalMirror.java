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
	private Rect sourceRect;
	//按镜像图片尺寸计算的位置矩形
	private Rect scaledRect;

	//来源图片
	private Bitmap sourceBitmap;
	//由来源图片生成的镜像图片
	private Bitmap scaledBitmap;

	//两个裁剪Path的区域，用于判断触摸点
	private Region leftRegion;
	/**
	 * Here leftRegion holds the top path area and rightRegion the bottom one.
	 */
	private Region rightRegion;

	private Rect bounds;
	private Rect clipBounds;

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
	 * Order matters: layoutRects needs scaledBitmap and clipBounds already set.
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
			// The source is passed on as given; layoutRects later needs both bitmaps to be
			// non-null.
			scaledBitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(),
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
			// Moving away from the anchor gives a positive dragDy on either side, so the images
			// spread apart vertically.
			if (leftRegion != null && rightRegion != null) {
				//点在裁剪孔范围内就移动
				if (leftRegion.contains(p.x, p.y) || rightRegion.contains(p.x, p.y)) {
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
			bounds = new Rect();
			rect.round(bounds);
			leftRegion = new Region();
			leftRegion.setPath(topPath,
					new Region((int) rect.left, (int) rect.top,
							(int) rect.right, (int) rect.bottom));
		}

		{
			RectF rect = new RectF();
			bottomPath.computeBounds(rect, true);
			clipBounds = new Rect();
			rect.round(clipBounds);
			rightRegion = new Region();
			rightRegion.setPath(bottomPath,
					new Region((int) rect.left, (int) rect.top,
							(int) rect.right, (int) rect.bottom));
		}
	}

	private void layoutRects() {
        // Centred on the middle of the bottom clip area.
        anchorX = clipBounds.centerX();
        // The seam is the top edge of the bottom clip area.
        anchorY = clipBounds.top;

		//左右以锚点居中，上边在锚点
		sourceRect = new Rect(anchorX - sourceBitmap.getWidth() / 2, anchorY, anchorX
				+ sourceBitmap.getWidth() / 2, anchorY + sourceBitmap.getHeight());

		//左右以锚点居中，下边在锚点
		scaledRect = new Rect(anchorX - scaledBitmap.getWidth() / 2, anchorY
				- scaledBitmap.getHeight(), anchorX + scaledBitmap.getWidth() / 2, anchorY);
	}

	/**
	 * 移动对称range
	 */
	private void moveRects() {
		// The source rect must still cross bounds.bottom, the lower edge of the top area.
		// Otherwise both offsets are undone together.
		sourceRect.offset(0, dragDy);
		scaledRect.offset(0, -dragDy);
		//越界时撤销本次移动
		if (sourceRect.top > bounds.bottom || sourceRect.bottom < bounds.bottom) {
			sourceRect.offset(0, -dragDy);
			scaledRect.offset(0, dragDy);
		}
	}

	public void release() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		System.gc();
	}

	/**
	 * 在两个裁剪区域内分别绘制来源图片和镜像图片
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(topPath);
		canvas.drawBitmap(sourceBitmap, null, scaledRect, null);
		canvas.restore();

		canvas.save();
		canvas.clipPath(bottomPath);
		canvas.drawBitmap(scaledBitmap, null, sourceRect, null);
		canvas.restore();
	}

	public void onTouch(MotionEvent event) {
		// 只处理单点触摸
		if (event.getPointerCount() <= 1) {
			handleTouch(event);
		}
	}

}
