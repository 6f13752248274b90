/*
 * Builds a mirrored copy of a bitmap on a background thread while a progress dialog that cannot be
 * cancelled is shown. onPreExecute shows the dialog. doInBackground passes the first bitmap
 * argument to the vertical or horizontal mirror builder, chosen by the side. onPostExecute
 * dismisses the dialog and passes any non-null result to the listener. The filter id and
 * reflection style given to the constructor are forwarded unchanged to MirrorBitmapFactory.
 */
package com.km.photomirrorscamerareflections.mirrors.effect;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror.MirrorSide;

public class ApplyMirrorTask extends AsyncTask<Bitmap, Void, Bitmap> {
	public interface MirrorListener{
		public void onMirrorApplied(Bitmap bitmap);
	}
	
	private MirrorListener listener;
	private Context context;
	private MirrorSide side;
	private int filterId;
	private ReflectionStyle reflectionType;
	private ProgressDialog progressDialog;
	
	public ApplyMirrorTask(Context context, int filterId, ReflectionStyle reflectionType, 
			MirrorSide side, MirrorListener listener) {
		this.listener = listener;
		this.context = context;
		this.side = side;
		this.filterId = filterId;
		this.reflectionType = reflectionType;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.applying));
		progressDialog.setCancelable(false);
	}
	
	/**
	 * Top and bottom sides get a top-to-bottom flip and left and right sides a left-to-right flip;
	 * only params[0] is read. A null side fails every comparison without throwing, so the result
	 * is null.
	 */
	protected Bitmap processBitmaps(Bitmap... params){
		Bitmap bitmap = null;
		if(MirrorSide.BOTTOM_MIRROR == side || MirrorSide.TOP_MIRROR == side){
			bitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(), 
					params[0], filterId, reflectionType);		
		}
		else if(MirrorSide.LEFT_MIRROR == side || MirrorSide.RIGHT_MIRROR == side){
			bitmap = MirrorBitmapFactory.createHorizontalMirror(context.getResources(), 
					params[0], filterId, reflectionType);		
		}
		return bitmap;
	}

	/**
	 * The dialog is dismissed even when the result is null, but the listener is called only for a
	 * non-null bitmap.
	 */
	protected void deliverResult(Bitmap bitmap){
		this.progressDialog.dismiss();
		if(bitmap != null){
			this.listener.onMirrorApplied(bitmap);
		}
		super.onPostExecute(bitmap);
	}
	
	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return processBitmaps(params);
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}
}
