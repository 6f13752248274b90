/*
 * Holds shared mirror settings: integer filter ids, a mask bitmap, a frame rotation and vertex
 * tables for one frame resource, looked up by that resource's id.
 */
package com.km.capture;

import android.graphics.Bitmap;

import com.km.photomirrorscamerareflections.R;

/**
 * mirror的配置信息
 * 
 */
public class MirrorConfig {
	/**
	 * Filter ids are plain ints from 201 to 208; the mirror classes here only ever pass filterNone
	 * to MirrorBitmapFactory.
	 */
	public static int filterBlackAndWhite = 201;
	public static int filterOld = 202;
	public static int filterSepia = 203;
	public static int filterNone = 204;
	public static int modeE = 205;
	public static int modeF = 206;
	public static int modeG = 207;
	public static int filterBlur = 208;

	// 内部蒙版图
	public static Bitmap maskBitmap;

	public static float frameRotation;
	// 这个是镜子图片的资源id，对应里面的R文件中的id
	public final static int[] frameResIds = { R.drawable.frame1_720x720};

	// 每个frame对应的各个三角形区域的3个顶点
	public final static float[][][][] mirrorPoints = {
		{
			{{2, 0}, {360, 336}, {2, 674}},
			{{2,0},{716,0},{360,336}},
			{{716,0},{716,674},{360,336}},
			{{360,336},{2,674},{716,674}}
		}
	};
	/**
	 * An instance field, unlike mirrorPoints, so getFramePoints needs a MirrorConfig object; it
	 * holds four [x, y] points for the one frame.
	 */
	public final float[][][] framePoints = {
			{
					{140, 356},
					{360, 153},
					{590, 351},
					{371, 564}}};

	/**
	 * 根据传入的框id取得对应的顶点设置
	 */
	public static float[][][] getMirrorPoints(int id) {
		// Any id other than the one frame resource returns null; a match returns the shared table
		// itself, so writes to it affect every caller.
		float[][][] mirror = null;
		switch (id) {
		case R.drawable.frame1_720x720:
			mirror = mirrorPoints[0];
			break;
		}
		return mirror;
	}


	public final float[][] getFramePoints(int id) {
		float[][] points = null;
		switch (id) {
			case R.drawable.frame1_720x720:
				points = framePoints[0];
				break;
		}
		return points;
	}
}
