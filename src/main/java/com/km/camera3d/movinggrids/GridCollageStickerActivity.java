/*
 * Runs the photo collage editor. It takes a list of image paths from the intent, and once
 * onStickerViewMeasured receives the sticker view's size, it loads a grid layout for that photo
 * count, scales it into a square centred vertically and fills each cell with a framed photo over a
 * random texture. The bottom-bar buttons open one panel at a time (texture, grid choice, adjust
 * sliders, freehand drawing) and start the text and sticker screens, whose results come back
 * through onActivityResult as image layers. A long press on a frame selects it and opens the
 * filter strip; the crop screen answers request 200 by swapping the selected frame's bitmap.
 * Saving draws the view into a bitmap for a background save task, and back closes the open panel
 * before clearing the cache directory and leaving.
 */
package com.km.camera3d.movinggrids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdClient;
import com.km.camera3d.movinggrids.config.EffectConfig;
import com.km.camera3d.movinggrids.config.GridLayoutData;
import com.km.camera3d.movinggrids.config.LayoutResources;
import com.km.camera3d.movinggrids.utils.ColorStore;
import com.km.camera3d.movinggrids.utils.ControlPoint;
import com.km.camera3d.movinggrids.utils.GridBuilder;
import com.km.camera3d.movinggrids.utils.GridSizeCallback;
import com.km.camera3d.movinggrids.utils.MovingGridsCallback;
import com.km.camera3d.movinggrids.utils.ThumbnailGridLoader;
import com.km.camera3d.threedmirrors.crop.CropImage;
import com.km.camera3d.threedmirrors.imaging.BitmapLoader;
import com.km.camera3d.threedmirrors.imaging.EffectCatalog;
import com.km.camera3d.threedmirrors.imaging.SaveImageTask;
import com.km.camera3d.threedmirrors.mirror.FilterImageLoader;
import com.km.camera3d.threedmirrors.mirror.HomeFeatureLayout;
import com.km.drawonphotolib.ColorPickerPanel;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.BrushStroke;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for clicks, filter-item locks, long presses on the canvas, grid-size and
 * drawing callbacks, so the helper listener objects all report back to this one activity.
 */
public class GridCollageStickerActivity extends Activity implements View.OnClickListener, HomeFeatureLayout.OnItemLockedListener,
		StickerView.OnLongClickListener, GridSizeCallback, MovingGridsCallback, BrushStyleListener {

	private HomeFeatureLayout featureLayout;
	FilterImageLoader previewRenderer;
	private FilterImageLoader thumbnailRenderer;
	View gridOptionView;
	private View filterView;
	private ImageView gridButton, editButton, stickerButton, borderButton, textButton, drawButton, option3dButton;
	/**
	 * Created, if absent, from EffectConfig.effectDirectory during initViews, before any save can
	 * happen.
	 */
	private static File outputDir;
	private SeekBar cornerSeekBar, paddingSeekBar, zoomSeekBar;
	StickerView stickerView;
	private List<String> imagePaths;
	/**
	 * Picks a fixed 300 by 300 sampling size for a re-cropped photo; when false, half the screen
	 * size is used instead.
	 */
	private boolean useFixedSize = true;
	/**
	 * The frame last chosen by a long press; crop results and filters act on it, and rebuildGrid
	 * resets it to null because the old frame objects are replaced.
	 */
	GridFrameObject selectedItem;
	View freehandBar;
	private Bitmap thumbnail;
	LinearLayout textureContainer;
	View textureView;
	private View colorPanelView;
	private ColorPickerPanel colorPicker;
	private GridBuilder gridBuilder;
	/**
	 * The selected frame's photo, sampled to half the screen size; both filter renderers and the
	 * filter thumbnails are built from it.
	 */
	Bitmap sourceBitmap;
	private Point screenSize;
	EffectCatalog.Effect selectedMirror;
	RelativeLayout colorContainer;
	private String currentImagePath;
	LinearLayout adjustMenu;
	/**
	 * Photo count from the intent; it selects which grid layouts the grid panel offers.
	 */
	private int gridCount;
	/**
	 * Drawable id of the texture now behind the grid, drawn at random from EffectConfig.textureIds
	 * on each layout build.
	 */
	int textureRes;
	private LinearLayout bottomBar;
	private float density;

	/** Drawing object */
	private BrushStroke drawingObject;
	/** Brush settings */
	private BrushSettings brushSettings;
	/** pending image context */
	private GestureHandler.ItemClickListener pendingItemListener;
	/**
	 * Request codes that route the text-art and sticker results in onActivityResult; they differ
	 * from each other and from the crop request 200.
	 */
	private final int textRequestCode = 214;
	private final int stickerRequestCode = 215;
	ProgressDialog savingDialog;
	private int pendingIndex = 0;

	/**
	 * Draws a uniform random element; an empty array makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static int pickRandom(int[] values) {
		return values[new Random().nextInt(values.length)];
	}

	/**
	 * Decodes a drawable as RGB_565, which takes 2 bytes per pixel instead of 4 and keeps no
	 * alpha. When scale is false, inScaled stops density scaling, so the bitmap keeps the
	 * resource's pixel size; any decoding exception gives null.
	 */
	private Bitmap loadBitmap(int resource, boolean scale) {
		Bitmap result = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			opts.inScaled = scale;

			result = BitmapFactory.decodeResource(getResources(), resource, opts);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Display.getSize exists from API 13; older devices throw NoSuchMethodError, and the
	 * deprecated getWidth and getHeight are read instead.
	 */
	@SuppressLint("NewApi")
	@Deprecated
	private static Point getScreenSize(Display display) {
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Loads the layouts for the photo count, then scales them into a width-by-width square moved
	 * down by half the spare height. For a 1080 by 1920 view with three photos, layouts come from
	 * "category3", the square is 1080 by 1080 at y offset (1920 - 1080) / 2 = 420, and the clip
	 * rect is (0, 420, 1080, 1500). With no paths or no matching layout the activity finishes.
	 */
	void onStickerViewMeasured(final float displaywidth, final float displayheight) {
		if (imagePaths != null && imagePaths.size() > 0) {
			final GridLayoutData gridInfo = gridBuilder.loadLayouts(this, "rectangle", "category" + imagePaths.size());
			if (gridInfo != null && gridInfo.layouts.size() > 0) {
				final GridLayoutData data = gridBuilder.scaleLayouts(gridInfo, displaywidth, displaywidth, 0, (displayheight - displaywidth) / 2);
				RectF boundBox = new RectF(0, (displayheight - displaywidth) / 2, displaywidth, (displayheight - displaywidth) / 2 + displaywidth);
				stickerView.setFrameClipRect(boundBox);
				applyImagesToGrid(imagePaths, data.layouts);
				textureRes = pickRandom(EffectConfig.textureIds);
				stickerView.setTexture(BitmapFactory.decodeResource(getResources(), textureRes));
				// Starts padding at 10; paddingSeekBar must already be bound by initSeekBars.
				paddingSeekBar.setProgress(10);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Rebuilds the grid with another layout for the same number of frames. Each new frame takes
	 * the old frame's bitmap, outline flag, label, inset and corner radius. If the new layout has
	 * fewer cells than there are frames, the extra frames are dropped. When the view holds no
	 * images, only the invalidate runs.
	 */
	final void rebuildGrid(int layoutId, float displaywidth, float displayheight) {
		selectedItem = null;
		// Read before removeAllImages so the old frames' bitmaps and settings can be copied into
		// the new ones.
		final List<?> objects = stickerView.getImages();
		if (objects != null && objects.size() > 0) {
			final GridLayoutData gridInfo = gridBuilder.loadLayoutById(this, "rectangle", "category" + objects.size(), layoutId);
			if (gridInfo != null && gridInfo.layouts.size() > 0) {
				final GridLayoutData data = gridBuilder.scaleLayouts(gridInfo, displaywidth, displaywidth, 0, (displayheight - displaywidth) / 2);
				stickerView.removeAllImages();
				for (int i = 0; i < objects.size() && i < data.layouts.size(); i++) {
					GridFrameObject object = new GridFrameObject(((GridFrameObject) objects.get(i)).getBitmap(), getResources());
					object.setOutlined(((GridFrameObject) objects.get(i)).isOutlined());
					// Uses the same 1000 by 1000 arguments as applyImagesToGrid, so new and
					// rebuilt frames are set up alike.
					object.init(getResources(), data.layouts.get(i), 1000, 1000);
					object.setLabel(((GridFrameObject) objects.get(i)).getLabel());
					object.setInset(((GridFrameObject) objects.get(i)).getInset());
					object.setCornerRadius(((GridFrameObject) objects.get(i)).getCornerRadius());
					stickerView.addSticker(object);
					stickerView.fitLastSticker(this, object.getBounds().centerX(), object.getBounds().centerY(), object.getBounds());
				}
				RectF boundBox = new RectF(0, (displayheight - displaywidth) / 2, displaywidth, (displayheight - displaywidth) / 2 + displaywidth);
				stickerView.setFrameClipRect(boundBox);
				textureRes = pickRandom(EffectConfig.textureIds);
				stickerView.setTexture(BitmapFactory.decodeResource(getResources(), textureRes));
				// Pulls padding and corner values from the view into the sliders; the corner angle
				// is then written back so the new frames take it as well.
				paddingSeekBar.setProgress(stickerView.getBlockPadding());
				int cornerAngle = stickerView.getCornerAngle();
				cornerSeekBar.setProgress(cornerAngle);
				stickerView.setCornerAngle(cornerAngle);
			} else {
				finish();
			}
		}
		stickerView.invalidate();
	}

	/**
	 * Hands the captured bitmap to SaveImageTask, which runs as an AsyncTask off the click
	 * handler.
	 */
	private void saveBitmap(Bitmap result) {
		new SaveImageTask(this, result).execute();
	}

	/**
	 * Hides the texture tiles as their panel slides out. Children are hidden before their parent,
	 * so every view in the subtree ends up GONE, not just the root.
	 */
	void hideViewTree(View v) {
		if (v instanceof ViewGroup) {
			int count = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < count; i++) {
				hideViewTree(((ViewGroup) v).getChildAt(i));
			}
			v.setVisibility(View.GONE);
		} else
			v.setVisibility(View.GONE);
	}

	/**
	 * Decodes each sticker path synchronously with ImageLoader and adds it as a layer centred in
	 * the view. A path that fails to decode is skipped. With a 1080-wide view and a 200-wide
	 * image, the left edge lands at 540 - 100 = 440.
	 */
	private void addStickers(ArrayList<String> pathlist) {
		if (pathlist != null) {
			for (int i = 0; i < pathlist.size(); i++) {
				Bitmap image = ImageLoader.getInstance().loadImageSync(pathlist.get(i));
				if (image != null) {
					BaseImageLayer layer = new BaseImageLayer(image, getResources());
					stickerView.addLayer(layer);
					int centerCanvas[] = { stickerView.getWidth() / 2 - image.getWidth() / 2, stickerView.getHeight() / 2 - image.getHeight() / 2 };
					// place the image at the center of the view
					stickerView.placeLastLayer(this, true, centerCanvas);
				}
			}
			stickerView.invalidate();
		}
	}

	/**
	 * Pairs photo i with layout cell i, stopping at the shorter list, so surplus photos or cells
	 * stay unused. Each photo is sampled toward 500 by 500, and its path is stored as the frame
	 * label so the filter and crop flows can reload the full file.
	 */
	private void applyImagesToGrid(List<String> paths, List<List<ControlPoint>> points) {
		for (int i = 0; i < paths.size() && i < points.size(); i++) {
			Bitmap bitmap = BitmapLoader.loadSampledBitmap(this, 500, 500, false, null, paths.get(i));
			// A photo that can't be read leaves its cell empty.
			if (bitmap == null)
				continue;
			GridFrameObject object = new GridFrameObject(bitmap, getResources());
			object.init(getResources(), points.get(i), 1000, 1000);
			object.setLabel(imagePaths.get(i));
			stickerView.addSticker(object);
			stickerView.fitLastSticker(this, object.getBounds().centerX(), object.getBounds().centerY(), object.getBounds());
		}
		stickerView.invalidate();
	}

	/**
	 * Must run after stickerView is bound, since it sets the draw colour from the "color_1"
	 * preference, white by default. textureContainer has to be found before populateCategories
	 * fills it.
	 */
	private void initViews() {
		option3dButton = (ImageView) findViewById(R.id.imageView3DOption);
		stickerView.setDrawColor(PreferenceManager.getDefaultSharedPreferences(this).getInt("color_1", Color.WHITE));
		adjustMenu = (LinearLayout) findViewById(R.id.bottom_adjust_menu_holder);
		gridOptionView = findViewById(R.id.grid_layout_option);
		filterView = findViewById(R.id.view_filter);
		// Saving dialog that cannot be cancelled; it is built here for reuse by the save flow.
		savingDialog = new ProgressDialog(this);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);
		outputDir = new File(EffectConfig.effectDirectory);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		// The cache directory is made here and deleted by deleteRecursive when back finally leaves
		// the activity.
		File path = new File(EffectConfig.cacheDirectory);
		if (!path.exists()) {
			path.mkdirs();
		}
		textButton = (ImageView) findViewById(R.id.imageViewAddText);
		drawButton = (ImageView) findViewById(R.id.imageViewDrawFreehand);
		editButton = (ImageView) findViewById(R.id.image_view_edit);
		stickerButton = (ImageView) findViewById(R.id.imageViewSticker);
		borderButton = (ImageView) findViewById(R.id.imageViewborder);
		gridButton = (ImageView) findViewById(R.id.imageView_change_grid);
		textureView = findViewById(R.id.teture_option);
		textureContainer = (LinearLayout) findViewById(R.id.containerTextures);
		populateCategories();

		textureView.setVisibility(View.GONE);
		editButton.setImageResource(R.drawable.btn_texture_normal);
		bottomBar = (LinearLayout) findViewById(R.id.layoutbottomBar);
		freehandBar = findViewById(R.id.layouttopBarFreeHand);
		// Cached screen size, used for the preview renderer and for half-screen photo sampling.
		screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * Counterpart of hideViewTree: the texture tiles it left GONE are made VISIBLE, children
	 * first, before the panel opens again.
	 */
	private void showViewTree(View v) {
		if (v instanceof ViewGroup) {
			int count = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < count; i++) {
				showViewTree(((ViewGroup) v).getChildAt(i));
			}
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decodes the text-art image at full size and centres it as a new layer; a file that does not
	 * decode adds nothing.
	 */
	private void addImageFromPath(String imagePath) {
		Bitmap image = BitmapFactory.decodeFile(imagePath);
		if (image != null) {
			BaseImageLayer layer = new BaseImageLayer(image, getResources());
			stickerView.addLayer(layer);
			int centerCanvas[] = { stickerView.getWidth() / 2 - image.getWidth() / 2, stickerView.getHeight() / 2 - image.getHeight() / 2 };
			stickerView.placeLastLayer(this, true, centerCanvas);
			stickerView.invalidate();
		}
	}

	/**
	 * These sliders are read and set by onStickerViewMeasured and rebuildGrid, so they are bound
	 * in onCreate before a layout pass can reach those methods.
	 */
	private void initSeekBars() {
		cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_corner_round);
		cornerSeekBar.setOnSeekBarChangeListener(new CornerAngleSeekListener(this));
		paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_padding);
		paddingSeekBar.setOnSeekBarChangeListener(new BlockPaddingSeekListener(this));
		zoomSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_zoom);
		zoomSeekBar.setOnSeekBarChangeListener(new ScaleSeekListener(this));
	}

	private void setupListeners() {
		stickerView.setOnLongClickListener(this);
	}

	/**
	 * Opens the filter strip in place of the other panels. It is called on each long press and
	 * creates new renderers every time: one at screen size for the preview and one at 100 by 100
	 * for thumbnails.
	 */
	private void initFilters() {
		freehandBar.setVisibility(View.GONE);
		textureView.setVisibility(View.GONE);
		gridOptionView.setVisibility(View.GONE);
		adjustMenu.setVisibility(View.GONE);
		filterView.setVisibility(View.VISIBLE);
		adjustMenu.setVisibility(View.GONE);
		featureLayout = (HomeFeatureLayout) findViewById(R.id.scrlView);
		featureLayout.setOnItemLockedListener(this);

		previewRenderer = new FilterImageLoader(getApplicationContext(), 0, screenSize.x, screenSize.y);
		thumbnailRenderer = new FilterImageLoader(getApplicationContext(), 0, 100, 100);

		setupFilterList();
	}

	/**
	 * Feeds the selected photo to the preview renderer and a 100 by 100 centre-cropped thumbnail
	 * to the thumbnail renderer. It clears the thumbnail cache first so thumbnails from a previous
	 * photo are not reused. Effect names are copied in catalog order, so list position i matches
	 * EffectCatalog.effects[i].
	 */
	private void setupFilterList() {
		previewRenderer.setSourceBitmap(sourceBitmap);
		thumbnailRenderer.clearCache();
		final ArrayList<String> loadingItemNames = new ArrayList<String>();
		for (int i = 0; i < EffectCatalog.effectNames.length; ++i) {
			loadingItemNames.add(EffectCatalog.effectNames[i]);
		}
		thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, 100, 100);
		thumbnailRenderer.setSourceBitmap(thumbnail);
		Bitmap shader = loadBitmap(R.drawable.ic_transparent, false);

		featureLayout.populate(getApplicationContext(), thumbnailRenderer, thumbnail, shader, loadingItemNames, screenSize, EffectCatalog.effects);
	}

	/**
	 * Renders the whole view, texture, frames, layers and drawing, into an ARGB_8888 bitmap of the
	 * view's own size, so alpha is kept.
	 */
	private Bitmap captureGridBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		stickerView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * populate the texture categories
	 */
	private void populateCategories() {
		// Each tile is inflated without a parent and then added to the horizontal texture
		// container in textureIds order.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < EffectConfig.textureIds.length; i++) {
			RelativeLayout categoryLayout = (RelativeLayout) inflater.inflate(R.layout.grid_collage_layout_category, null);
			// Tile i gets id 1000 + i, which pairs it with textureIds[i]; the third tile, for
			// example, gets 1002.
			categoryLayout.setId(1000 + i);
			categoryLayout.setOnClickListener(new TextureClickListener(this));
			ImageView imageViewIcon = (ImageView) categoryLayout.findViewById(R.id.imageViewCategoryIcon);
			imageViewIcon.setBackgroundResource(EffectConfig.textureIds[i]);
			textureContainer.addView(categoryLayout);
		}
	}

	/**
	 * Applies selectedMirror to the selected photo in an ApplyEffectTask.
	 */
	private void startApplyEffectTask() {
		new ApplyEffectTask(this).execute();
	}

	public void showColorPicker() {
		// A call while the panel shows closes it; otherwise a new panel is built, with the saved
		// colors and the current brushSettings.
		if (this.colorPicker != null && this.colorPicker.isShowing()) {
			this.colorContainer.removeView(this.colorPanelView);
			this.colorPicker.dismiss();
		} else {
			// brushSettings stays null until onDrawingObjectSelected first runs, so the first
			// panel opens without stroke settings.
			this.colorPicker = new ColorPickerPanel(this, ColorStore.getColors(this), true, new DrawingEventListener(this), this, brushSettings);
			this.colorPanelView = this.colorPicker.getView();
			this.colorContainer = ((RelativeLayout) findViewById(R.id.colorRelative));
			this.colorContainer.addView(this.colorPanelView);
			this.colorPicker.show();
			this.colorContainer.setClickable(true);
		}
	}

	/**
	 * The index follows the order given to featureLayout in setupFilterList, so it selects the
	 * matching catalog effect before the effect task starts.
	 */
	@Override
	public void onItemLocked(int index) {
		selectedMirror = EffectCatalog.effects[index];
		startApplyEffectTask();
	}

	/**
	 * Deletes depth first, because File.delete fails on a directory that still has entries.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		fileOrDirectory.delete();
	}

	/**
	 * Makes the chosen stroke the view's drawing object and copies its colour, opacity, size,
	 * angle and mask filter into new BrushSettings, so the next colour panel opens with them. The
	 * size is truncated, so 12.7 becomes 12.
	 */
	@Override
	public void onDrawingObjectSelected(Object drawingObject) {
		if (drawingObject != null) {
			stickerView.setDrawingObject(drawingObject);
			this.drawingObject = ((BrushStroke) drawingObject);
			int color = this.drawingObject.getColor();
			int alpha = this.drawingObject.getOpacity();
			int size = (int) this.drawingObject.getSize();
			int angle = this.drawingObject.getAngle();
			int maskfilter = this.drawingObject.getMaskFilter();
			this.brushSettings = new BrushSettings();
			this.brushSettings.setColor(color);
			this.brushSettings.setOpacity(alpha);
			this.brushSettings.setSize(size);
			this.brushSettings.setAngle(angle);
			this.brushSettings.setMaskFilter(maskfilter);
		}
	}

	@Override
	public void onImageSaved(String path) {

	}

	/**
	 * A frame becomes the selection: the corner slider shows its radius, and its photo is reloaded
	 * at half screen size from the label path before the filter strip opens. Any other non-null
	 * item gets a dialog of options, and null is ignored.
	 */
	@Override
	public void onLongClick(Object item, GestureHandler.ItemClickListener clickListener) {
		if (item instanceof GridFrameObject) {
			selectedItem = (GridFrameObject) item;
			cornerSeekBar.setProgress((int) selectedItem.getCornerRadius());
			sourceBitmap = BitmapLoader.loadSampledBitmap(getBaseContext(), screenSize.x / 2, screenSize.y / 2, false, null, selectedItem.getLabel());
			initFilters();
		} else if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_option));
			builder.setItems(R.array.Options1, new ConfirmClickListener(this, item));
			builder.create().show();
		}
	}

	/**
	 * Decodes a drawable resource at its density-scaled size and centres it as a new layer, placed
	 * the same way as stickers and text images.
	 */
	@Override
	public void onResourceSelected(int resource) {
		Bitmap image = BitmapFactory.decodeResource(getResources(), resource);
		BaseImageLayer layer = new BaseImageLayer(image, getResources());
		stickerView.addLayer(layer);
		int centerCanvas[] = { stickerView.getWidth() / 2 - image.getWidth() / 2, stickerView.getHeight() / 2 - image.getHeight() / 2 };
		stickerView.placeLastLayer(this, true, centerCanvas);
		stickerView.invalidate();
	}

	/**
	 * Any result other than RESULT_OK resets the text and sticker buttons to their normal icons,
	 * whatever the request was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		String path;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 200 swaps the selected frame's image for the cropped one the crop screen
			// returns. The loop checks that selectedItem is still one of the view's images before
			// changing it.
			case 200:
				// Without an "imageuri" extra, the path kept from showEditImageOptions is used.
				if (result != null && result.getExtras() != null) {
					currentImagePath = result.getStringExtra("imageuri");
				}
				int width = 300, height = 300;
				if (useFixedSize) {
					width = 300;
					height = 300;
				} else {
					width = screenSize.x / 2;
					height = screenSize.y / 2;
				}
				if (useFixedSize) {
					Bitmap bitmap = BitmapLoader.loadSampledBitmap(this, width, height, false, null, currentImagePath);
					for (Object obj : stickerView.getImages()) {
						if (obj.equals(selectedItem)) {
							selectedItem.setBitmap(bitmap);
							selectedItem.setLabel(currentImagePath);
							stickerView.fitStickerToFrame(getResources(), selectedItem);
						}
					}
				} else {
					stickerView.invalidate();
					currentImagePath = null;
					pendingItemListener = null;
				}
				break;
			case stickerRequestCode:
				// A missing result gives a null list, which addStickers ignores.
				ArrayList<String> pathlist = result != null ? result.getStringArrayListExtra("StickerpathList") : null;
				addStickers(pathlist);
				break;
			case textRequestCode:

				if (resultCode == RESULT_OK) {
					if (result != null) {
						path = result.getStringExtra("textimgurl");
						if (path != null) {
							addImageFromPath(path);
						}
						// The text button returns to its normal icon once a result arrives, even
						// when it carries no image path.
						textButton.setImageResource(R.drawable.btn_text_normal);

					}
				}
				break;

			default:
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
			textButton.setImageResource(R.drawable.btn_text_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		}
	}

	/**
	 * Closes the first open item in the order colour panel, freehand bar, textures, grid choice,
	 * adjust menu. The activity exits only when none is open, after clearing the cache directory
	 * and showing an ad if one is ready; the button icons reset on every press.
	 */
	@Override
	public void onBackPressed() {
		textButton.setImageResource(R.drawable.btn_text_normal);
		editButton.setImageResource(R.drawable.btn_texture_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		borderButton.setImageResource(R.drawable.btn_adjust_normal);

		if (colorPicker != null && colorPicker.isShowing()) {
			colorContainer.removeView(colorPanelView);
			colorContainer.setClickable(false);
			colorPicker.dismiss();
		} else if (freehandBar.isShown()) {
			stickerView.setFreHandDrawMode(false);
			freehandBar.setVisibility(View.GONE);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
		} else if (textureView.isShown()) {
			textureView.setVisibility(View.GONE);
		} else if (gridOptionView.isShown()) {
			gridOptionView.setVisibility(View.GONE);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
		} else if (adjustMenu.isShown()) {
			adjustMenu.setVisibility(View.GONE);
		} else {
			deleteRecursive(new File(EffectConfig.cacheDirectory));
			if (AdClient.isAdReady(getApplication()))
				AdClient.showAd();
			super.onBackPressed();
		}
	}

	/**
	 * Most panel buttons close the other panels, turn off freehand mode and reset every bar icon
	 * before setting their own, so at most one panel and one selected icon show at a time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewAddText:
			filterView.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			textureView.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			textButton.setImageResource(R.drawable.btn_text_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			textButton.setImageResource(R.drawable.btn_text_selected);// selected
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);
			// Starts the text-art screen with this app's button and tab drawables; the finished
			// image path returns under textRequestCode.
			Intent intent = new Intent(GridCollageStickerActivity.this, TextArtLibActivity.class);
			intent.putExtra(TextArtExtras.EXTRA_PAID_VERSION, false);
			intent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.fc_selector_undo_btn);
			intent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_normal);
			intent.putExtra(TextArtExtras.EXTRA_TOP_TAB_BACKGROUND, R.drawable.text_art_lib_upper_tab);
			intent.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND, R.drawable.text_art_lib_sub_tab_selected_background);
			intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_transprancy);
			intent.putExtra(TextArtExtras.EXTRA_PROGRESS_DRAWABLE, R.drawable.progress);
			intent.putExtra(TextArtExtras.EXTRA_SHOW_AD, false);
			startActivityForResult(intent, textRequestCode);

			break;
		case R.id.image_view_save:
			freehandBar.setVisibility(View.GONE);
			textureView.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			textButton.setImageResource(R.drawable.btn_text_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);
			// With no images there is nothing to capture, and a toast is shown instead.
			if (stickerView.getImages().size() > 0) {

				stickerView.setFreHandDrawMode(false);
				// Selection is cleared and touchPending is held true only for the capture, then
				// reset before the bitmap goes to the save task.
				stickerView.touchPending = true;
				stickerView.deselectAll();
				Bitmap result = captureGridBitmap();
				stickerView.touchPending = false;
				saveBitmap(result);

			} else {
				Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
			}

			break;
		// Done leaves drawing mode and closes the filter strip; the bottom bar is restored only if
		// the freehand bar was open.
		case R.id.imageViewDoneClick:
			filterView.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			if (freehandBar.isShown()) {
				bottomBar.setVisibility(View.VISIBLE);
				freehandBar.setVisibility(View.GONE);

			}

			textButton.setImageResource(R.drawable.btn_text_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);

			break;
		// Toggles the freehand bar; opening it also opens the colour panel, and the draw-mode flag
		// below follows the bar's final visibility.
		case R.id.imageViewDrawFreehand:
			filterView.setVisibility(View.GONE);
			textureView.setVisibility(View.GONE);
			if (freehandBar.isShown()) {
				gridOptionView.setVisibility(View.GONE);
				adjustMenu.setVisibility(View.GONE);
				freehandBar.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);

				freehandBar.startAnimation(anim);
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);

			} else {
				showColorPicker();
				gridOptionView.setVisibility(View.GONE);
				adjustMenu.setVisibility(View.GONE);
				freehandBar.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);

				freehandBar.startAnimation(anim);
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_selected);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);

			}

			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);

			// Touches draw only while the freehand bar is open.
			stickerView.setFreHandDrawMode(freehandBar.getVisibility() == View.VISIBLE);
			break;
		case R.id.imageViewSticker:
			filterView.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			textureView.clearAnimation();
			textureView.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);
			// This animation object gets a listener attached but is not started in this case; the
			// sticker picker opens under stickerRequestCode.
			Animation texAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
			texAnimation.setAnimationListener(new StickerAnimListener(this));

			textButton.setImageResource(R.drawable.btn_text_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			textButton.setImageResource(R.drawable.btn_text_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_selected);// selected
			borderButton.setImageResource(R.drawable.btn_adjust_normal);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			intent = new Intent(GridCollageStickerActivity.this, StickerCategoryActivity.class);
			intent.putExtra("back_button", R.drawable.fc_selector_undo_btn);
			intent.putExtra("done_button", R.drawable.done_selector);
			intent.putExtra("top_bar", R.drawable.bg_instrution);
			startActivityForResult(intent, stickerRequestCode);
			break;
		// Toggles the adjust menu. When open, it slides out and FadeOutAnimListener receives the
		// animation's end; when closed, it slides up and is shown at once.
		case R.id.imageViewborder:
			filterView.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			textureView.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			textButton.setImageResource(R.drawable.btn_text_normal);
			drawButton.setImageResource(R.drawable.btn_draw_normal);
			editButton.setImageResource(R.drawable.btn_texture_normal);
			stickerButton.setImageResource(R.drawable.btn_stickers_normal);
			borderButton.setImageResource(R.drawable.btn_adjust_selected);
			gridButton.setImageResource(R.drawable.btn_grids_normal);
			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);

			gridOptionView.setVisibility(View.GONE);
			if (adjustMenu.isShown()) {
				Animation btmAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
				btmAnimation.setAnimationListener(new FadeOutAnimListener(this));
				adjustMenu.startAnimation(btmAnimation);
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);
			} else {
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_selected);
				gridButton.setImageResource(R.drawable.btn_grids_normal);
				Animation btmAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
				adjustMenu.startAnimation(btmAnimation);
				adjustMenu.setVisibility(View.VISIBLE);
			}
			break;
		// Toggles the texture panel. Opening it first makes every tile visible again through
		// showViewTree, since closing hides the subtree.
		case R.id.image_view_edit:
			filterView.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			freehandBar.setVisibility(View.GONE);
			gridOptionView.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);

			if (textureView.isShown()) {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
				anim.setAnimationListener(new SlideOutAnimListener(this));
				textureView.startAnimation(anim);

				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);
			} else {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
				textureView.startAnimation(anim);
				showViewTree(textureContainer);
				textureView.setVisibility(View.VISIBLE);

				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_selected);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);

			}

			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);

			break;
		// Each opening rebuilds the grid thumbnails from the layout ids for gridCount; a pick
		// reaches GridSizeListener, which is built around this activity.
		case R.id.imageView_change_grid:
			filterView.setVisibility(View.GONE);
			stickerView.setFreHandDrawMode(false);
			gridOptionView.clearAnimation();
			textureView.setVisibility(View.GONE);
			freehandBar.setVisibility(View.GONE);
			adjustMenu.setVisibility(View.GONE);
			if (gridOptionView.isShown()) {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
				anim.setAnimationListener(new HideViewAnimListener(this));
				gridOptionView.startAnimation(anim);
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);
			} else {
				textButton.setImageResource(R.drawable.btn_text_normal);
				drawButton.setImageResource(R.drawable.btn_draw_normal);
				editButton.setImageResource(R.drawable.btn_texture_normal);
				stickerButton.setImageResource(R.drawable.btn_stickers_normal);
				borderButton.setImageResource(R.drawable.btn_adjust_normal);
				gridButton.setImageResource(R.drawable.btn_grids_normal);
				ThumbnailGridLoader.showGridThumbnails(this, (LinearLayout) findViewById(R.id.linearLayout_grid_thumbnail), new GridSizeListener(this),
						LayoutResources.getLayoutIds(gridCount));
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
				gridOptionView.startAnimation(anim);
				gridOptionView.setVisibility(View.VISIBLE);
			}

			option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);

			break;
		// Brush size, undo and redo turn drawing mode on first, so they act on the freehand
		// strokes.
		case R.id.imageViewBrushSize:
			stickerView.setFreHandDrawMode(true);
			showColorPicker();
			break;
		case R.id.imageViewUndoClick:
			stickerView.setFreHandDrawMode(true);
			stickerView.undo();
			break;
		case R.id.imageViewRedoClick:
			stickerView.setFreHandDrawMode(true);
			stickerView.redo();
			break;
		// Toggles the 3D flag on the view and shows the matching icon state.
		case R.id.imageView3DOption:
			if (stickerView.isThreeDEnabled()) {
				stickerView.set3DEnabled(false);
				option3dButton.setImageResource(R.drawable.btn_3dshadow_normal);
			} else {
				stickerView.set3DEnabled(true);
				option3dButton.setImageResource(R.drawable.btn_3dshadow_selected);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the filter strip and shows the adjust menu again.
	 */
	public void onClickEffectDone(View view) {
		adjustMenu.setVisibility(View.VISIBLE);
		filterView.setVisibility(View.GONE);
	}

	/**
	 * Order matters: the layout must be set before stickerView is found, and stickerView before
	 * initViews. The intent must carry the "arrayImage" list, since its size is read without a
	 * null check. Grid building waits for the global-layout listener, because the view has no size
	 * during onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_collage_activity_sticker);
		stickerView = (StickerView) findViewById(R.id.filmstrip_view);

		initViews();
		gridBuilder = new GridBuilder();
		imagePaths = getIntent().getStringArrayListExtra("arrayImage");
		gridCount = imagePaths.size();
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new InitLayoutListener(this));
		setupListeners();
		initSeekBars();

		if (AdClient.isAdReady(getApplication()))
			AdClient.showAd();

	}

	public void showEditImageOptions(View v) {
		// selectedItem must be set, by a long press on a grid frame, before this is called. The
		// crop screen gets the frame's photo and returns the cropped file to request 200.
		currentImagePath = selectedItem.getLabel();
		// Starts the crop screen with the frame's photo path, a square crop and a request to
		// return the path; the result arrives as request 200.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", currentImagePath);
		intent.putExtra("squareCrop", "squareCrop");
		intent.putExtra("return-path", true);
		startActivityForResult(intent, 200);
	}
}
