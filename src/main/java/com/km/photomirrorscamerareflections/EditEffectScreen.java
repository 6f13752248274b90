/*
 * Runs the mirror-editing screen. A MirrorView shows the photo, and button handlers switch between
 * panels (bottom options, two pages of reflection shapes, colour effects) and change the view's
 * mask, mirror side, reflection style or colour filter. Shape handlers put a decoded mask into
 * maskBitmap and start an EffectTask, which hands that mask to the view when it finishes. Style
 * and filter handlers first store the new setting on the view. They then run an ApplyMirrorTask on
 * the view's original bitmap, passing the filter, style and side read back from the view, and
 * onMirrorApplied puts any bitmap it receives on the view. Text made in the text-art screen
 * returns through onActivityResult as a sticker, and saving runs in SaveImageTask off the UI
 * thread.
 */
package com.km.photomirrorscamerareflections;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdClient;
import com.km.capture.MirrorConfig;
import com.km.photomirrorscamerareflections.common.BitmapHolder;
import com.km.photomirrorscamerareflections.common.Marker;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.effect.ApplyMirrorTask;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror;
import com.km.photomirrorscamerareflections.mirrors.view.MirrorView;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.photomirrorscamerareflections.utils.ImageSaver;
import com.km.photomirrorscamerareflections.utils.ProgressHelper;
import com.km.photomirrorscamerareflections.utils.ScreenSettings;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class EditEffectScreen extends Activity implements Marker,ApplyMirrorTask.MirrorListener,
MirrorView.OnTapListener {
	MirrorView mirrorView;
	Intent launchIntent;
	String imagePath;
	/**
	 * Both are filled by computeScreenSize during onCreate.
	 */
	int screenLongSide,screenShortSide;
	/**
	 * Each shape handler sets this before it starts an EffectTask; it starts at 1.
	 */
	int effectType=1;
	/**
	 * Holds the mask decoded by the latest shape handler. EffectTask reads it only in
	 * onPostExecute, so a handler that runs before an earlier task finishes also changes the mask
	 * that the earlier task applies.
	 */
	private Bitmap maskBitmap;
	LinearLayout reflectionButtons;
	private LinearLayout reflectionButtonsSecond;
	LinearLayout colorEffectsLayout;
	RelativeLayout bottomOptions;
	private ImageView addTextIcon,effectIcon,reflectionIcon;
	/**
	 * EditImageLoader is hooked to the global layout pass, so it runs only after mirrorView has
	 * been laid out, and that happens after onCreate has found every panel.
	 */
	private void registerLayoutListener() {
		mirrorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new EditImageLoader(this));
	}

	/**
	 * Chooses the two values by orientation instead of by width and height.
	 */
	private void computeScreenSize(Resources resources) {
		DisplayMetrics displaymetrics = resources.getDisplayMetrics();
		// For example, a 1080x1920 display gives screenLongSide 1080 and screenShortSide 1920 in
		// portrait, and 1920 and 1080 in landscape.
		screenLongSide = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.max(displaymetrics.widthPixels, displaymetrics.heightPixels)
				: Math
						.min(displaymetrics.widthPixels,
								displaymetrics.heightPixels);
		screenShortSide = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.min(displaymetrics.widthPixels, displaymetrics.heightPixels)
				: Math
						.max(displaymetrics.widthPixels,
								displaymetrics.heightPixels);
	}

	// Adds the text image as a sticker centred on the mirror view.
	private void loadImageFromPath(String textImagePath) {

		Bitmap original = null;
		// decodeFile returns null for a missing or undecodable file, and in that case no sticker
		// is added.
		original = BitmapFactory.decodeFile(textImagePath);

		if (original != null) {
			if (original != null) {
				BaseImageLayer sticker = new BaseImageLayer(original,getResources());
				mirrorView.addSticker(sticker);
				// Top-left corner that centres the bitmap in the view. For example, a 1000x800
				// view and a 200x100 bitmap give (400, 350); a bitmap larger than the view gives
				// negative values.
				int point[] = new int[]{mirrorView.getWidth()/2-original.getWidth()/2,mirrorView.getHeight()/2-original.getHeight()/2};
				mirrorView.applyToMirror(this, true, point);
				mirrorView.invalidate();
			}

		}

	 
	}


	/**
	 * Only animates. The caller must already have made reflectionButtons visible, as
	 * onClickreflection does.
	 */
	private void slideInReflectionButtons() {
		Animation bottomUp = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up_animation);

		reflectionButtons.startAnimation(bottomUp);

	}

	/**
	 * Does not change colorEffectsLayout's visibility itself, and SlideInAnimationListener
	 * receives the animation's callbacks. onClickeffect hides bottomOptions before calling this.
	 */
	private void slideInColorLayout() {
		Animation bottomUp = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up_animation);
		
		colorEffectsLayout.startAnimation(bottomUp);
		bottomUp.setAnimationListener(new SlideInAnimationListener(this));
	}

	/**
	 * Runs two animations together. The colour panel slides down, with SlideOutAnimationListener
	 * getting its callbacks, while bottomOptions slides up and is made visible at once so it shows
	 * during its own animation.
	 */
	private void slideOutBottomOptions() {
		Animation bottomDown = AnimationUtils.loadAnimation(this,
				R.anim.bottom_down_animation);

		colorEffectsLayout.startAnimation(bottomDown);

		bottomDown.setAnimationListener(new SlideOutAnimationListener(this));
		
		Animation bottomUp = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up_animation);

		bottomOptions.startAnimation(bottomUp);		
		bottomOptions.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads both slide animations and keeps neither; nothing is started.
	 */
	private void preloadAnimations() {
		AnimationUtils.loadAnimation(this,
				R.anim.bottom_down_animation);

		AnimationUtils.loadAnimation(this,
				R.anim.bottom_up_animation);		
	}
	/**
	 * Replaces the view's displayed bitmap with a rendered result.
	 */
	@Override
	public void onMirrorApplied(Bitmap image) {
		mirrorView.setBitmap(image);
	}

	@Override
	public void onTap(Object selectedObject,
			final GestureHandler.ItemClickListener listener) {
		// A null selection shows no dialog.
		if (selectedObject != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_option));
			// Only BaseImageLayer selections get the R.array.Options1 items. Any other non-null
			// object gets a dialog that has only its title.
			if (selectedObject instanceof BaseImageLayer) {
				String[] items = getResources().getStringArray(R.array.Options1);
				builder.setItems(items,
						new DialogClickListener(this, selectedObject));
			}
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Shape handlers load a mask and set effectType, then start an EffectTask. The side handlers
	 * pair the types as left 1, right 2, bottom 3 and top 4. The heart, butterfly, circle and
	 * flower handlers reuse 1 or 2, so the task turns them into a left or right mirror.
	 */
	public void applyBottomEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_circle);
		effectType = 3;
		new EffectTask(this).execute();
		
		// This runs before any of the task's main-thread work, because that work is queued on the
		// main thread and this handler has not returned yet.
		mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.BOTTOM_MIRROR);
	}
	
	/**
	 * Unlike the side handlers, this sets no mirror side itself; only the butterfly mask and type
	 * 1 reach the task.
	 */
	public void applyBtnButterflyEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_butterfly);
		effectType = 1;
		new EffectTask(this).execute();
		
	}
	
	public void applyBtnCircleReflection(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_circle);
		effectType = 1;
		new EffectTask(this).execute();
	}
	
	public void applyBtnFlower_1_Effect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_flower1);
		effectType = 1;
		new EffectTask(this).execute();
	}
	
	public void applyBtnFlower_2_Effect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_flower2);
		effectType = 1;
		new EffectTask(this).execute();
	}
	
	public void applyBtnReflectionsBack(View v) {
		
		// Acts only while the second page is showing, so a press from any other state does
		// nothing. It returns to the first page and keeps bottomOptions hidden.
		if (reflectionButtonsSecond.getVisibility() == View.VISIBLE){
			reflectionButtonsSecond.setVisibility(View.GONE);
			reflectionButtons.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.GONE);
			preloadAnimations();
		}
	}
	
	public void applyBtnReflectionsNext(View v) {
		
		// Acts only while the first page is showing, moving to the second page.
		if (reflectionButtons.getVisibility() == View.VISIBLE){
			reflectionButtons.setVisibility(View.GONE);
			reflectionButtonsSecond.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.GONE);
			preloadAnimations();
		}
	}
	
	public void applyDefaultReflection(View v) {
		
		// Clears the mask directly on the view, with no EffectTask or progress dialog. effectType
		// and maskBitmap keep their last values.
		mirrorView.setMaskBitmap(null);
		mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.LEFT_MIRROR);
	}

	public void applyLeftEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_circle);
		effectType = 1;
		new EffectTask(this).execute();
		mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.LEFT_MIRROR);
	}
	
	public void applyLeftHeartEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_heart);
		effectType = 1;
		new EffectTask(this).execute();
	}
	
	public void applyReflectionTypeGlass(View v) {
		
		mirrorView.setTwoMirrorReflectionType(ReflectionStyle.GLASS);
		// Filter and side are read back from the view, so only the style differs from the previous
		// render. Each render starts from getOriginalBitmap, not from the displayed result.
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new GlassRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}
	
	public void applyReflectionTypeNormal(View v) {
		
		mirrorView.setTwoMirrorReflectionType(ReflectionStyle.NORMAL);
		// Same pattern as the glass handler, with the normal style.
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new NormalReflectionRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}
	
	public void applyReflectionTypeWater(View v) {
		
		mirrorView.setTwoMirrorReflectionType(ReflectionStyle.WATER);
		// Same pattern again, with the water style.
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new WaterRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}

	public void applyRightEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_circle);
		effectType = 2;
		new EffectTask(this).execute();
		mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.RIGHT_MIRROR);
	}
	
	public void applyRightHeartEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_heart);
		effectType = 2;
		new EffectTask(this).execute();
	}

	/**
	 * The colour panel's done button closes that panel through slideOutBottomOptions.
	 */
	public void applySepiaDone(View v) {
		slideOutBottomOptions();
	}
	
	public void applyTopEffect(View v) {
		
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.shape_circle);
		effectType = 4;
		new EffectTask(this).execute();
		mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.TOP_MIRROR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled; it is the text-art screen started in onClickAddText. Its
		// result carries the text image's file path in the textimgurl extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						
						String textImagePath = data.getStringExtra("textimgurl");
						
						if (textImagePath != null)
							loadImageFromPath(textImagePath);
					}
				}
				break;
				
			}
		}
	}

	@Override
	public void onBackPressed() {
		// If any panel is open, back closes every panel, restores bottomOptions and leaves sticker
		// mode, without finishing the activity.
		if ((reflectionButtons.isShown() || colorEffectsLayout.isShown() || reflectionButtonsSecond.isShown())) {
			reflectionButtons.setVisibility(View.GONE);
			colorEffectsLayout.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.VISIBLE);
			reflectionButtonsSecond.setVisibility(View.GONE);
			mirrorView.setStickerMode(false);
		} else {
			// With no panel open, an ad is shown if one is ready, and the activity still finishes
			// through super.onBackPressed.
			if(AdClient.isAdReady(getApplication()))
			AdClient.showAd();
			super.onBackPressed();
		}
	}

	public void onClickAddText(View v) {

		// Sticker mode is turned on before the text screen opens. onClickApplyDone,
		// onClickreflection or back turns it off again.
		mirrorView.setStickerMode(true);

		reflectionButtonsSecond.setVisibility(View.GONE);
		reflectionButtons.setVisibility(View.GONE);
		colorEffectsLayout.setVisibility(View.GONE);

		Intent intent = new Intent(this, TextArtLibActivity.class);
		// Marks the caller as the unpaid version and turns the text screen's ads off. The
		// drawables style that screen's buttons, tabs and seek bar.
		intent.putExtra(TextArtExtras.EXTRA_PAID_VERSION, false);
		intent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON,
				R.drawable.fc_selector_undo_btn);
		intent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON,
				R.drawable.selector_done_normal);

		intent.putExtra(TextArtExtras.EXTRA_TOP_TAB_BACKGROUND,
				R.drawable.text_art_lib_upper_tab);
		intent.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND,
				R.drawable.text_art_lib_sub_tab_selected_background);

		intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB,
				R.drawable.thumb_transprancy);

		intent.putExtra(TextArtExtras.EXTRA_PROGRESS_DRAWABLE,
				R.drawable.progress);
		intent.putExtra(TextArtExtras.EXTRA_SHOW_AD, false);
		
		// onActivityResult matches request code 1 to add the returned text.
		startActivityForResult(intent, 1);
	}

	public void onClickApplyDone(View v) {
		mirrorView.setStickerMode(false);
		reflectionButtons.setVisibility(View.GONE);
		colorEffectsLayout.setVisibility(View.GONE);
		reflectionButtonsSecond.setVisibility(View.GONE);
		// Closes every panel and slides the bottom options back in, leaving sticker mode.
		bottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_animation));
		bottomOptions.setVisibility(View.VISIBLE);
	}

	/**
	 * The filter handlers follow the style handlers: they store the filter on the view, then
	 * render from the original bitmap with the current style and side.
	 */
	public void onClickBWColor(View v) {
		
		mirrorView.setTwoMirrorEffect(MirrorConfig.filterBlackAndWhite);
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new BlackAndWhiteRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}

	public void onClickBlur(View v) {
		
		mirrorView.setTwoMirrorEffect(MirrorConfig.filterBlur);
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new BlurRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}

	public void onClickNormal(View v) {
		
		mirrorView.setTwoMirrorEffect(MirrorConfig.filterNone);
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new NormalColorRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}

	public void onClickOLDColor(View v) {
		
		mirrorView.setTwoMirrorEffect(MirrorConfig.filterOld);
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new OldColorRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});
	}

	public void onClickSepiaColor(View v) {
		
		mirrorView.setTwoMirrorEffect(MirrorConfig.filterSepia);
		new ApplyMirrorTask(this, mirrorView.getTwoMirrorEffect(),
				mirrorView.getTwoMirrorReflectionType(),
				mirrorView.getTwoMirrorType(), new SepiaRedrawListener(this))
				.execute(new Bitmap[]{mirrorView.getOriginalBitmap()});		
	}

	public void onClickeffect(View v) {

		// Toggles the colour panel. If the bottom options are showing, they hide and the colour
		// panel slides in; otherwise the colour panel hides and the bottom options return.
		if (bottomOptions.getVisibility() == View.VISIBLE) {
			bottomOptions.setVisibility(View.GONE);
			slideInColorLayout();
		} else {
			colorEffectsLayout.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.VISIBLE);
		}

		// In either case both reflection pages close.
		reflectionButtonsSecond.setVisibility(View.GONE);
		reflectionButtons.setVisibility(View.GONE);

	}

	public void onClickreflection(View v) {

		mirrorView.setStickerMode(false);
		// Same toggle for the first reflection page, after sticker mode is turned off; the colour
		// panel always closes.
		if (bottomOptions.getVisibility() == View.VISIBLE) {
			reflectionButtons.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.GONE);
			slideInReflectionButtons();
		} else {
			reflectionButtons.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.VISIBLE);
		}

		colorEffectsLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editeffect_screen);
		launchIntent = getIntent();
		computeScreenSize(getResources());
		ScreenSettings.apply(getBaseContext(), String.valueOf(80));
		mirrorView = (MirrorView) findViewById(R.id.mirrorView);
		mirrorView.setOnTapListener(this);
		// This is registered before the panels are looked up, and that order is allowed because
		// the layout callback cannot run until onCreate has returned.
		registerLayoutListener();
		reflectionButtons = (LinearLayout) findViewById(R.id.layout_buttons_reflection);
		reflectionButtonsSecond = (LinearLayout) findViewById(R.id.layout_buttons_reflection2);
		colorEffectsLayout = (LinearLayout) findViewById(R.id.layout_color_effects);
		bottomOptions = (RelativeLayout) findViewById(R.id.layout_bottom_options);
		addTextIcon = (ImageView) findViewById(R.id.imageView_AddText);
		effectIcon = (ImageView) findViewById(R.id.imageView_effect);
		reflectionIcon = (ImageView) findViewById(R.id.imageView_reflection);
		
		// An ad is shown on entry when one is ready, and again on leaving through back.
		if(AdClient.isAdReady(getApplication()))
			AdClient.showAd();
	}

	@Override
	protected void onDestroy() {
		// BitmapHolder.firstBitmap is a static field. This screen recycles it when destroyed and
		// nulls the reference, so a later reader finds null and not a recycled bitmap.
		if (BitmapHolder.firstBitmap != null) {
			BitmapHolder.firstBitmap.recycle();
			BitmapHolder.firstBitmap = null;
		}
		super.onDestroy();
	}

		
	/**
	 * Shows a non-cancellable progress dialog while it runs and applies maskBitmap to the view in
	 * onPostExecute. Its result is always null.
	 */
	public class EffectTask extends AsyncTask<Bitmap, Void, Bitmap> {

		final EditEffectScreen screen = EditEffectScreen.this;
		private ProgressDialog progressDialog;

		/**
		 * The context must be an Activity for the dialog to show; every handler passes this
		 * screen.
		 */
		public EffectTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.loading_images));
			progressDialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// Only posts MirrorTypeSetter to the main thread. No image work happens on the
			// background thread.
			runOnUiThread(new MirrorTypeSetter(this));
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// maskBitmap is read here, when the task ends, not when it was started.
			mirrorView.setMaskBitmap(maskBitmap);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		private ProgressHelper progress;
		Bitmap bitmap;
		private boolean saved;

		@Override
		protected void onPreExecute() {
			progress = new ProgressHelper(EditEffectScreen.this);
			// The view is read on the UI thread in onPreExecute; only preparing and saving run in
			// the background.
			bitmap = mirrorView.getFinalBitmap();
		}

		@Override
		protected Void doInBackground(Void... params) {
			bitmap = ImageSaver.prepareBitmap(bitmap);
			// saved carries the outcome from the background thread to onPostExecute.
			saved = ImageSaver.saveToGallery(EditEffectScreen.this, bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// On success, a ready ad replaces the saved toast. A failure always gets the
			// unable-to-save toast.
			if (saved) {
				if(AdClient.isAdReady(getApplication()))
				AdClient.showAd();
				else
				Toast.makeText(EditEffectScreen.this, getString(R.string.saved_gallery),
						Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(EditEffectScreen.this, getString(R.string.unabletosave),
						Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * A fresh task is created for each call, since an AsyncTask can be executed only once.
	 */
	public void saveMirrorImage(View view) {
		new SaveImageTask().execute();
	}


}
