/*
 * Holds one mirror renderer at a time behind the Mirror interface and passes drawing, touch, index
 * and style calls on to it. setMirrorType, setTwoMirrorType and setFourMirrorType release the old
 * renderer and build a new one. The new one is built from the stored bitmap, size, bounds and path
 * data, so setBounds, setPaths, setPathInfos and setPathInfo only take effect if called before the
 * type is set. The two-way and tilt branches carry the previous renderer's index and style into
 * the new one.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.km.photomirrorscamerareflections.R;
import com.km.svg.PathSegment;

import java.util.List;

public class MirrorManager{

	/**
	 * MIRROR_TYPE_TWO builds a TwoWayMirrorRenderer, MIRROR_TYPE_FOUR a MirrorRenderer and
	 * MIRROR_TYPE_TWO_TILD a TiltMirrorRenderer.
	 */
	public static enum MirrorType { MIRROR_TYPE_TWO,MIRROR_TYPE_FOUR,MIRROR_TYPE_TWO_TILD}
	
	private MirrorType mirrorType =  MirrorType.MIRROR_TYPE_TWO;
	
	private MirrorRenderer.MirrorMode fourMirrorType = MirrorRenderer.MirrorMode.FOUR_MIRROR_DEFAULT ;
	private TwoWayMirrorRenderer.MirrorPosition twoMirrorType =  TwoWayMirrorRenderer.MirrorPosition.LEFT_MIRROR  ;
	
	private int width;
	private int height;
	private Context context;
	private PathSegment pathInfo;
	private RectF bounds;
	private List<Path> paths;
	private List<PathSegment> pathInfos ;
	private android.graphics.Bitmap bitmap; 
	private Mirror currentMirror;
	
	/**
	 * Only stores its arguments. currentMirror stays null until a set-type method runs, so
	 * setIndex, setRenderStyle, getRenderStyle and getIndex, which dereference it directly, must
	 * wait until then.
	 */
	public MirrorManager(Context context, Bitmap bitmap, MirrorType type, int width, int height, PathSegment pathInfo)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		mirrorType = type;
		this.bitmap = bitmap;
		this.pathInfo = pathInfo;
	}
	
	public void recycle()
	{
		// Recycles the bitmap that every renderer received as both image and source, then lets the
		// current renderer free its own bitmaps. After this bitmap is null, so the two-way and
		// tilt branches of setMirrorType would only show the no-bitmap message.
		if ( bitmap != null && !bitmap.isRecycled() )
		{
			bitmap.recycle();
			bitmap = null;
		}
		if ( currentMirror != null )
			currentMirror.recycle();
	}
	
	public void setIndex(int index)
	{
		currentMirror.setIndex(index);
	}
	
	public void draw(Canvas c)
	{
		if ( currentMirror != null )
		{
			currentMirror.draw(c);
		}
	}
	
	public void setBounds(RectF mBounds)
	{
		this.bounds = mBounds;
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		if ( currentMirror != null )
		{
			currentMirror.onTouchEvent(event);
		}
	}
	
	public void setPathInfo(PathSegment pathInfo)
	{
		this.pathInfo = pathInfo;
	}
	
	public void setFourMirrorType( MirrorRenderer.MirrorMode type )
	{
		// The type is forced to four-way before rebuilding, so the new mode applies at once even
		// if another type was active.
		this.mirrorType = MirrorType.MIRROR_TYPE_FOUR ;
		this.fourMirrorType = type ;
		this.setMirrorType(mirrorType) ;
	}
	
	/*
	 * Rebuilds the renderer for the given type, carrying over index and style where it applies.
	 */
	
	public void setMirrorType( MirrorType type )
	{
		this.mirrorType = type;
		switch ( mirrorType )
		{
			case MIRROR_TYPE_TWO_TILD:
			{
				// -1 and null are the starting index and style when there is no earlier renderer
				// to copy from.
				int idx = -1 ;
				RenderStyle style = null ;
				if ( currentMirror != null )
				{
					idx = currentMirror.getIndex();
					style = currentMirror.getType();
					// The old renderer is released before its replacement is built, so its bitmaps
					// are freed even when no new renderer can be made.
					currentMirror.release();
				}
				if ( context == null )
				{
					// Without a context no message can be shown, and no renderer is built.
				}
				else if ( bitmap == null )
				{
					Toast.makeText(context, context.getString(R.string.no_bitmap_found),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The same bitmap is passed as both image and source. The tilt renderer gets
					// pathInfos, which it sorts and needs at least two of, rather than paths.
					this.currentMirror = new TiltMirrorRenderer(context,bitmap,bitmap, width, height, idx, style,pathInfos,bounds);
				}
			}
			break ;
			case MIRROR_TYPE_FOUR:
			{
				if ( currentMirror != null )
				{
					currentMirror.release();
				}
				// Unlike the other branches, this one neither checks the context and bitmap nor
				// carries the old index and style over; the new renderer gets only the current
				// four-way mode.
				this.currentMirror = new MirrorRenderer(context,bitmap,bitmap, width, height,fourMirrorType,paths,bounds);
			}
			break; 
			case MIRROR_TYPE_TWO:
			{
				int idx = -1 ;
				RenderStyle style = null ;
				if ( currentMirror != null )
				{
					idx = currentMirror.getIndex();
					style = currentMirror.getType();
					currentMirror.release();
				}
				if ( context == null )
				{
					// Without a context no message can be shown, and no renderer is built.
				}
				else if ( bitmap == null )
				{
					Toast.makeText(context, context.getString(R.string.no_bitmap_found),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Gets the position last chosen through setTwoMirrorType, the copied index and
					// style, and both the path list and the single pathInfo.
					this.currentMirror = new TwoWayMirrorRenderer(context,bitmap,bitmap, width, height,twoMirrorType, idx, style,paths,bounds,pathInfo);
				}
			}
			break;
			default:
			break;
		}
	}
	
	public void setRenderStyle(RenderStyle renderStyle)
	{
		currentMirror.setType(renderStyle);
	}
	
	public void setTwoMirrorType( TwoWayMirrorRenderer.MirrorPosition type )
	{
		// The stored position is set first, so the rebuild in setMirrorType reads the new value.
		this.twoMirrorType = type ;
		this.mirrorType = MirrorType.MIRROR_TYPE_TWO ;
		this.setMirrorType(mirrorType) ;
	}
	
	/**
	 * The template's path segments, which the tilt renderer sorts and clips to.
	 */
	public void setPathInfos(List<PathSegment> pathInfos)
	{
		this.pathInfos = pathInfos;
	}
	
	public void setPaths(List<Path> paths)
	{
		this.paths = paths;
	}
	
	public TwoWayMirrorRenderer.MirrorPosition getTwoMirrorType()
	{
		return twoMirrorType;
	}
	
	public MirrorRenderer.MirrorMode getFourMirrorType()
	{
		return fourMirrorType;
	}
	
	public MirrorType getMirrorType()
	{
		return mirrorType;
	}
	
	public RenderStyle getRenderStyle()
	{
		return currentMirror.getType();
	}
	
	public int getIndex()
	{
		return currentMirror.getIndex();
	}
	
	
}
