/*
 * An Android activity for editing one photo with mirror, 3D mirror, frame, filter, freehand
 * drawing, text and sticker tools, all drawn by a single MirrorView. The bottom-bar click handlers
 * show or hide panels and set three mode flags (threeDMode, ratioMode, frameMode).
 * onResourceSelected reads those flags to decide what a pick from the shared thumbnail grid does.
 * Text and sticker images come back through onActivityResult and are added to the view as movable
 * layers. The photo is read from the static sourceBitmap, which this class recycles but never
 * assigns a new bitmap to. onBackPressed closes open panels one at a time, and only then releases
 * bitmaps and finishes.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.annotation.SuppressLint;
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
import android.graphics.Path;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdClient;
import com.km.camera3d.movinggrids.utils.ColorStore;
import com.km.camera3d.movinggrids.utils.GridSizeCallback;
import com.km.camera3d.movinggrids.utils.MovingGridsCallback;
import com.km.camera3d.movinggrids.utils.ThumbnailGridLoader;
import com.km.camera3d.threedmirrors.imaging.EffectCatalog;
import com.km.camera3d.threedmirrors.imaging.SaveImageTask;
import com.km.camera3d.threedmirrors.mirror.MirrorRenderer.MirrorMode;
import com.km.camera3d.threedmirrors.mirror.HomeFeatureLayout.OnItemLockedListener;
import com.km.camera3d.threedmirrors.mirror.MirrorView.OnTapListener;
import com.km.camera3d.threedmirrors.mirror.TwoWayMirrorRenderer.MirrorPosition;
import com.km.drawonphotolib.ColorPickerPanel;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.BrushStroke;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.photomirrorscamerareflections.utils.ImageSaver;
import com.km.photomirrorscamerareflections.utils.ScreenSettings;
import com.km.svg.PathHelper;
import com.km.svg.PathSegment;
import com.km.svg.PathSegmentFactory;
import com.km.svg.PathSegmentList;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the callbacks that its helpers report back through: grid picks arrive in
 * onResourceSelected, filter strip picks in onItemLocked, layer taps in onTap, and brush choices
 * from the color picker in onDrawingObjectSelected.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class PhotoMirrorEffectScreen extends Activity implements GridSizeCallback, MovingGridsCallback, OnItemLockedListener, OnTapListener, BrushStyleListener {

    /**
     * Brush values are copied from the last BrushStroke passed to onDrawingObjectSelected, then
     * packed into colorOptions so the picker reopens with them.
     */
    private int brushHardness;
    private int brushSpacing;
    private int brushFlow;
    private int brushOpacity;
    private int brushSize;

    private ImageView btnText;
    private ImageView btnStickers;
    private ImageView btnFrames;
    private ImageView btn3DMirrors;
    private ImageView btnEffects;
    private LinearLayout twoDMirrorLayout;
    LinearLayout textureLayout;
    LinearLayout threeDMirrorLayout;

    /**
     * The mode flags can combine. onClickRatio leaves threeDMode as it is, so ratio and 3D can
     * both be true, and onResourceSelected handles that pair on its own.
     */
    private boolean threeDMode;
    private boolean ratioMode = false;
    private boolean frameMode = false;
    private Bitmap maskBitmap;
    private View filterView;

    /**
     * Chosen from EffectCatalog.effects by the filter strip position in onItemLocked, just before
     * ApplyEffectTask is started.
     */
    EffectCatalog.Effect selectedEffect;

    /**
     * Set by updateScreenDimensions to the current orientation's width and height, and used to
     * size frames loaded in frame mode.
     */
    int screenWidth;
    int screenHeight;
    /**
     * A 100x100 crop of sourceBitmap for the filter strip. It is recycled and rebuilt each time
     * the filters panel opens.
     */
    private Bitmap thumbnail;

    private View colorView;
    /**
     * Remembers the last 3D grid pick so that reopening 3D mode restores it. It stays 0 until a
     * pick is made in 3D mode.
     */
    private int savedMirrorIndex;
    private HomeFeatureLayout featureLayout;
    /**
     * Both loaders are rebuilt in showFiltersPanel: mainLoader at full screen size and thumbLoader
     * at 100x100 for the strip.
     */
    FilterImageLoader mainLoader;
    private FilterImageLoader thumbLoader;
    private Point screenSize;
    /**
     * Stays null until a brush is first chosen, so the first color picker opens with no saved
     * settings.
     */
    private BrushSettings colorOptions;

    public ColorPickerPanel colorPicker;
    /**
     * Passed to MirrorView by loadMirrorTemplate after the clip paths are set.
     * applyDefaultReflection sets LEFT_MIRROR on the view directly and does not change this field.
     */
    MirrorPosition mirrorType = MirrorPosition.LEFT_MIRROR;
    MirrorMode reflectionType = null;
    

    /**
     * Replaced wholesale by loadMirrorTemplate. sortAndSetPaths expects it to hold at least one
     * segment.
     */
    private List < PathSegment > clipPathSegments = new ArrayList < PathSegment > ();
    
    public static Bitmap sourceBitmap;
    /**
     * The activity's "applying effect" dialog. ProcessingTask uses its own separate dialog with a
     * loading message.
     */
    ProgressDialog progressDialog;
    MirrorView mirrorView;
    private PathHelper pathHelper;
   
    /**
     * Holds a grid position from onResourceSelected, or a drawable id (the default inner mirror or
     * savedMirrorIndex) set by onClick3DMirrors.
     */
    int effectIndex;

   
    private Point displaySize;
    private View mirrorMenuLayout;
    RelativeLayout parentDrawingLayout, colorRelativeLayout;
    private BrushStroke drawingState;
    private View topBarFreeHand;
    private LinearLayout bottomMainLayout;

    /**
     * Decodes with RGB_565, two bytes per pixel and no alpha channel, with dithering. The flag
     * chooses whether the decoder applies density scaling. Any exception is swallowed and null is
     * returned.
     */
    private Bitmap decodeResourceBitmap(int drawableResId, boolean scale) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (scale) {
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }
            bitmap = BitmapFactory.decodeResource(getResources(), drawableResId, options);

        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Gets screen size.
     */
    private Point getScreenSize(Context context) {
        // widthPixels and heightPixels follow the current orientation, so this Point swaps its
        // sides when the device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Gets display size.
     * 
     * @param d
     *            Got by calling <code>
     * {@code
     * WindowManager wm =
     * (WindowManager)getSystemService(Context.WINDOW_SERVICE);
     * Display d = wm.getDefaultDisplay();
     * }
     * </code>
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display d) {
        // Display.getSize exists only from API 13. On older systems the NoSuchMethodError branch
        // reads the older width and height getters instead.
        Point p = new Point();
        try {
            d.getSize(p);
        } catch (NoSuchMethodError err) {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    /**
     * Gets the screen dimensions for the current orientation and
     * assigns them to the fields.
     */
    private void updateScreenDimensions(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        // In landscape the width field gets the larger side; in portrait it gets the smaller. Both
        // fields therefore track the current horizontal and vertical extent. For example,
        // 1080x1920 in portrait gives screenWidth 1080 and screenHeight 1920.
        screenWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(dm.widthPixels, dm.heightPixels) :
            Math.min(dm.widthPixels,
                    dm.heightPixels);
        screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(dm.widthPixels, dm.heightPixels) :
            Math.max(dm.widthPixels,
                    dm.heightPixels);
    }

    private void saveImage(Bitmap bitmap) {
        new SaveImageTask(this, bitmap).execute();
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. Work that
     * needs real view sizes is handed to global layout listeners, because widths and heights are
     * still 0 at this point.
     */
    private void initViews() {
        displaySize = getDisplaySize(((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay());
        parentDrawingLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
        btn3DMirrors = (ImageView) findViewById(R.id.imagrView_3DMirror);
        btnFrames = (ImageView) findViewById(R.id.imagrView_Frame);
        btnText = (ImageView) findViewById(R.id.imagrView_Text);
        btnStickers = (ImageView) findViewById(R.id.imagrView_Stickers);
        btnEffects = (ImageView) findViewById(R.id.imageView_Filter);
        twoDMirrorLayout = (LinearLayout) findViewById(R.id.layout_twodmirrors);
        threeDMirrorLayout = (LinearLayout) findViewById(R.id.layout_threedmirrors);
        filterView = findViewById(R.id.view_filter);
        pathHelper = new PathHelper(PhotoMirrorEffectScreen.this);
        progressDialog = new ProgressDialog(PhotoMirrorEffectScreen.this);
        progressDialog.setMessage(getString(R.string.applying_effect));
        progressDialog.setCancelable(false);
        // Fills screenWidth and screenHeight before any frame can be loaded in onResourceSelected.
        updateScreenDimensions(getResources());
        mirrorMenuLayout = findViewById(R.id.mirrorEffectMenuLayout);
        ScreenSettings.apply(getBaseContext(), String.valueOf(80));
        mirrorView = (MirrorView) findViewById(R.id.mirrorView);
        // Brush setup waits for the parent layout's first layout pass, when its size is known.
        parentDrawingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BrushSetupLayoutListener(
                this));
        mirrorView.setOnTapListener(this);

        bottomMainLayout = (LinearLayout) findViewById(R.id.layout_bottom_main);
        topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
        // The screen starts in mirror mode with freehand drawing off. Every bottom-bar handler
        // sets these two switches again for its own tool.
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        // Loading the photo into the view waits until MirrorView has been measured.
        mirrorView.getViewTreeObserver().addOnGlobalLayoutListener(new BitmapLoadLayoutListener(this));
    }

    /**
     * Turns mirror mode off so that the new layer can be moved. A file that fails to decode adds
     * nothing. The position centers the image across the view and puts it near the upper third.
     * For example, in a 900x1200 view a 300x150 image lands at x = 450 - 150 = 300 and y = 400 -
     * 50 = 350.
     */
    private void loadTextImage(String str) {
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(false);
        Bitmap bm = BitmapFactory.decodeFile(str);
        if (bm != null) {
            BaseImageLayer layer = new BaseImageLayer(bm, getResources());
            mirrorView.addItem(layer);
            int[] location = new int[] {
                    mirrorView.getWidth() / 2 - (bm.getWidth() / 2),
                    mirrorView.getHeight() / 3 - (bm.getHeight() / 3)
            };
            mirrorView.placeLayer(PhotoMirrorEffectScreen.this, true, location);            
            mirrorView.invalidate();
        }
    }

    /**
     * Requires screenSize from onCreate. Both loaders and the strip contents are rebuilt on every
     * open, so opening the panel twice does not add thumbnails from the earlier open.
     */
    private void showFiltersPanel() {
        mirrorMenuLayout.setVisibility(View.GONE);
        filterView.setVisibility(View.VISIBLE);
        featureLayout = (HomeFeatureLayout) findViewById(R.id.scrlView);
        featureLayout.setOnItemLockedListener(PhotoMirrorEffectScreen.this);
        mainLoader = new FilterImageLoader(getApplicationContext(), 0, screenSize.x, screenSize.y);
        thumbLoader = new FilterImageLoader(getApplicationContext(), 0, 100, 100);
        setupMirrorThumbnails();
    }

    /**
     * Turns the template resource id into its full name and looks that name up again as a
     * drawable, so the id used is always of drawable type. The parsed segments are then scaled to
     * MirrorView's current size. The view must already be laid out, or the paths are fitted to a
     * zero size.
     */
    final void loadMirrorTemplate(int templateId) {
        final Resources res = getResources();
        final String resName = res.getResourceName(templateId);
        final int resNewId = getResources().getIdentifier(resName, "drawable", getPackageName());
        final PathSegmentList newList = PathSegmentFactory.createFromResource(PhotoMirrorEffectScreen.this, resNewId);
        clipPathSegments.clear();
        clipPathSegments = newList.getSegments();
        clipPathSegments = pathHelper.fitToSize(mirrorView.getWidth(), mirrorView.getHeight(), clipPathSegments);
        sortAndSetPaths();
        mirrorView.setTwoMirrorType(mirrorType);
    }

    /**
     * The names list and EffectCatalog.effects are handed over together, so a strip position
     * indexes both of them. The cache is cleared and the previous thumbnail is recycled before a
     * new one is made, so old thumbnails are not kept.
     */
    private void setupMirrorThumbnails() {
        thumbLoader.clearCache();
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
        ArrayList < String > nameList = new ArrayList < String > ();
        for (int a = 0; a < EffectCatalog.effectNames.length; a++) {
            nameList.add(EffectCatalog.effectNames[a]);
        }
        // extractThumbnail scales the image to cover 100x100 and then crops the center. For
        // example, a 2000x1000 photo is scaled to 200x100 and its middle 100x100 is kept.
        thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, 100, 100);
        thumbLoader.setSourceBitmap(thumbnail);
        featureLayout.populate(getApplicationContext(), thumbLoader, thumbnail,
                decodeResourceBitmap(R.drawable.bg_transparent, false), nameList, screenSize, EffectCatalog.effects);
    }

    private void startEffectTask() {
        new ApplyEffectTask(PhotoMirrorEffectScreen.this).execute();
    }

    /**
     * Sorts the segment list in place. The Path list is then built in the same order, so index i
     * refers to the same segment in both lists that are handed to MirrorView.
     */
    private void sortAndSetPaths() {
        Collections.sort(clipPathSegments, new PathIdComparator(this));
        final List < Path > paths = new ArrayList < Path > ();
        for (int x = 0; x < clipPathSegments.size(); x++) {
            paths.add(clipPathSegments.get(x).getPath());
        }
        mirrorView.setPathSegmentList(clipPathSegments);
        // The last segment in PathIdComparator order becomes the background clip. An empty
        // segment list makes get(-1) throw IndexOutOfBoundsException.
        mirrorView.setBackgroundClip(clipPathSegments.get(clipPathSegments.size() - 1));
        mirrorView.setPathList(paths);
    }

    @Override
    public void onImageSaved(String str) {
    }

    /**
     * Works as a toggle. A tap while the panel is showing removes its view and hides it, and any
     * other tap builds a fresh panel and attaches it to the colorRelative container.
     */
    public void openColorPicker() {
        // colorOptions stays null until onDrawingObjectSelected has run once. After that, the panel
        // reopens with the last brush settings. A panel already showing is kept, so the tap closes it.
        if (colorPicker == null || !colorPicker.isShowing())
            colorPicker = new ColorPickerPanel(this, ColorStore.getColors(this), true, new DrawingViewListener(
                    PhotoMirrorEffectScreen.this), this, colorOptions);
        if (colorPicker.isShowing()) {
            colorRelativeLayout.removeView(colorView);
            colorPicker.hide();
        } else {
            colorView = colorPicker.getView();
            // colorRelativeLayout is only assigned here. onDrawingObjectSelected and onBackPressed
            // rely on this branch having run first.
            colorRelativeLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorRelativeLayout.addView(colorView);
            colorPicker.show();
            colorRelativeLayout.setClickable(true);
        }
    }

    @Override
    public void onItemLocked(int position) {
        // A position past the end of EffectCatalog.effects throws ArrayIndexOutOfBoundsException.
        // The strip is filled from the same array in setupMirrorThumbnails.
        selectedEffect = EffectCatalog.effects[position];
        startEffectTask();

    }

    /**
     * The View argument is not read. Its signature suits an XML click handler. It clears any mask
     * and sets the view back to the left mirror.
     */
    public void applyDefaultReflection(View v) {
        mirrorView.setMaskBitmap(null);
        mirrorView.setTwoMirrorType(MirrorPosition.LEFT_MIRROR);
    }

    /**
     * What a grid pick does depends on the mode flags. With no ratio or frame mode it runs
     * ProcessingTask, and in 3D mode it also stores the pick. Ratio together with 3D forces a 1:1
     * aspect and shows a toast. Frame mode loads the frame at that index, sized to the screen.
     * Ratio mode outside 3D mode reaches neither inner branch, so the pick is only recorded in
     * effectIndex.
     */
    @Override
    public void onResourceSelected(int index) {
        effectIndex = index;
        if (!ratioMode && !frameMode) {
            if (threeDMode) {
                savedMirrorIndex = index;
            }
            new ProcessingTask(PhotoMirrorEffectScreen.this).execute();
        } else {
            if (ratioMode && threeDMode) {
                mirrorView.setAspectRatio(1, 1);
                Toast.makeText(PhotoMirrorEffectScreen.this,
                        R.string.msg_ratio_not_applicable, Toast.LENGTH_SHORT)
                        .show();
            } else if (frameMode) {
                mirrorView.setPhotoFrame(ImageSaver.loadFrame(getResources(),
                        effectIndex, screenWidth, screenHeight));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results, or results with no data, are ignored. Request codes 0 and 1 match the
        // calls in onClickText and onClickStickers.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
            case 0: {
                final String str = intent.getStringExtra("textimgurl");
                if (str != null) {
                    loadTextImage(str);
                }
            }
            break;
            case 1:
                // Each sticker is loaded synchronously on the main thread. Every sticker uses the
                // same centering formula, so stickers of equal size are placed on top of each
                // other. The view is redrawn once, after the loop.
                final ArrayList < String > images = intent
                        .getStringArrayListExtra("StickerpathList");
                if (images != null) {
                    Bitmap bm;
                    for (int i = 0; i < images.size(); i++) {
                        bm = ImageLoader.getInstance().loadImageSync(images.get(i));
                        if (bm != null) {
                            BaseImageLayer layer = new BaseImageLayer(bm, getResources());
                            mirrorView.addItem(layer);
                            int[] location = new int[] {
                                    mirrorView.getWidth() / 2 - (bm.getWidth() / 2),
                                    mirrorView.getHeight() / 3 - (bm.getHeight() / 3)
                            };
                            mirrorView.placeLayer(PhotoMirrorEffectScreen.this, true, location);            
                        }
                    }
                    mirrorView.invalidate();
                }
                break;
            default: {
            }
            break;
            }
        }
    }

    /**
     * The color picker is closed in addition to the panel step below. After that, only the first
     * visible panel is closed, checked in this order: mirror menu, freehand bar, filters. Only
     * when none is showing are the bitmaps released, an ad shown if one is ready, and the activity
     * finished.
     */
    @Override
    public void onBackPressed() {

        if (colorPicker != null && colorPicker.isShowing()) {
            colorRelativeLayout.setClickable(false);
            colorRelativeLayout.removeView(colorView);
            colorPicker.hide();
        } else if (colorPicker != null) {
            // A picker that exists but is not showing is dismissed outright rather than hidden.
            colorPicker.dismiss();

        }
        if (mirrorMenuLayout.isShown()) {
            mirrorMenuLayout.setVisibility(View.GONE);
            btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
            findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        } else if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
            mirrorView.setFreHandDrawMode(false);
        } else if (filterView.isShown()) {
            filterView.setVisibility(View.GONE);
        } else {
            // Setting sourceBitmap to null afterwards makes the same check in onDestroy skip it,
            // so it is not recycled twice.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            if(AdClient.isAdReady(getApplication())){
            	AdClient.showAd();	
            }
        	super.onBackPressed();
        }
    }

    /**
     * Shared click handler for the freehand bar and the top buttons. Each drawing button turns
     * freehand mode back on first, so its action applies to drawing even if another tool turned
     * the mode off.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageview_back:
            onBackPressed();
            break;
        case R.id.imageview_photomirrorsave:
            saveImage(mirrorView.getFinalBitmap());
            break;

        case R.id.imageViewBrushSize:
            mirrorView.setFreHandDrawMode(true);
            break;

        case R.id.imageViewColorbtn:
            mirrorView.setFreHandDrawMode(true);
            openColorPicker();
            break;

        case R.id.imageViewUndoClick:
            mirrorView.setFreHandDrawMode(true);
            mirrorView.undo();
            break;
        case R.id.imageViewRedoClick:
            mirrorView.setFreHandDrawMode(true);
            mirrorView.redo();
            break;

        case R.id.imageViewDoneClick:
            mirrorView.setFreHandDrawMode(false);
            if (topBarFreeHand.isShown()) {
                topBarFreeHand.setVisibility(View.GONE);
            }
            break;

        default:
            break;
        }

    }

    /**
     * Works as a toggle. A second tap while the menu is showing in 3D mode, without ratio mode,
     * closes it and clears all flags. Otherwise it opens the 3D grid, restores the last 3D pick or
     * the default inner mirror, and fixes the aspect ratio.
     */
    public void onClick3DMirrors(View v) {
        filterView.setVisibility(View.GONE);
        mirrorMenuLayout.setVisibility(View.GONE);
        btnText.setImageResource(R.drawable.btn_text_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        topBarFreeHand.setVisibility(View.GONE);
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);

        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        if (mirrorMenuLayout.isShown() && threeDMode && !ratioMode) {
            mirrorMenuLayout.setVisibility(View.GONE);
            btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
            threeDMode = false;
            ratioMode = false;
            frameMode = false;
        } else {
            btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_selected);
            threeDMode = true;
            ratioMode = false;
            frameMode = false;
            mirrorMenuLayout.setVisibility(View.GONE);
            textureLayout = null;
            // The container is looked up again before the grid fills it. onClickFrames,
            // onClickMirrors and onClickRatio do the same.
            textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
            mirrorMenuLayout.setVisibility(View.VISIBLE);
            ThumbnailGridLoader.showGridThumbnails(this, textureLayout, this, MirrorSetup.THREE_D_MIRRORS);
            // savedMirrorIndex is only set by onResourceSelected in 3D mode, so 0 means nothing has
            // been chosen yet and the default inner mirror drawable is used.
            if (savedMirrorIndex == 0) {
                effectIndex = R.drawable.mirrors_1_inner;
            } else {
                effectIndex = savedMirrorIndex;
            }
            // 3D mode always uses a 1:1 aspect ratio, matching the refusal in onResourceSelected.
            mirrorView.setAspectRatio(1, 1);
        }
    }

    /**
     * Switches to drawing: all panels and tool highlights are cleared, layer and mirror handling
     * is turned off, the freehand bar slides in, and the color picker opens at once.
     */
    public void onClickDraw(View v) {
        filterView.setVisibility(View.GONE);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        btnText.setImageResource(R.drawable.btn_text_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        mirrorMenuLayout.setVisibility(View.GONE);

        mirrorView.setFreHandDrawMode(true);
        mirrorView.setMirrorMode(false);

        topBarFreeHand.setVisibility(View.VISIBLE);
        topBarFreeHand.startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));

        openColorPicker();
    }

    /**
     * Only closes the filter panel and clears the Effects highlight. Any effect that was applied
     * stays.
     */
    public void onClickEffectDone(View v) {

        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        filterView.setVisibility(View.GONE);
    }

    /**
     * Leaves the mode flags unchanged, so a grid pick made after the filters panel closes still
     * follows the earlier mode.
     */
    public void onClickFilters(View v) {
        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
        }
        btnText.setImageResource(R.drawable.btn_text_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        mirrorMenuLayout.setVisibility(View.GONE);
        btnEffects.setImageResource(R.drawable.btn_effects_selected);
        showFiltersPanel();
    }

    /**
     * Works as a toggle like the 3D button. The close branch needs frameMode set with neither 3D
     * nor ratio mode. Neither branch changes threeDMode.
     */
    public void onClickFrames(View v) {
        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
        }
        filterView.setVisibility(View.GONE);
        btnText.setImageResource(R.drawable.btn_text_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);

        if (mirrorMenuLayout.isShown() && !threeDMode && !ratioMode && frameMode) {
            mirrorMenuLayout.setVisibility(View.GONE);
            btnFrames.setImageResource(R.drawable.btn_frames_normal);
            ratioMode = false;
            frameMode = false;
        } else {
            btnFrames.setImageResource(R.drawable.btn_frames_selected);
            frameMode = true;
            ratioMode = false;
            mirrorMenuLayout.setVisibility(View.GONE);
            textureLayout = null;
            textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
            mirrorMenuLayout.setVisibility(View.VISIBLE);
            ThumbnailGridLoader.showGridThumbnails(this, textureLayout, this, MirrorSetup.FRAMES);
        }
    }

    /**
     * Clears all three flags, so a grid pick afterwards goes to ProcessingTask. Unlike the 3D and
     * frame buttons, it does not fill the grid itself.
     */
    public void onClickMirrors(View v) {
        btnText.setImageResource(R.drawable.btn_text_normal);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        filterView.setVisibility(View.GONE);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);

        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        if (mirrorMenuLayout.isShown() && !threeDMode && !ratioMode && !frameMode) {
            mirrorMenuLayout.setVisibility(View.GONE);
            threeDMode = false;
            ratioMode = false;
            frameMode = false;
        } else {
            threeDMode = false;
            ratioMode = false;
            frameMode = false;
            mirrorMenuLayout.setVisibility(View.GONE);
            textureLayout = null;
            textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
            mirrorMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second tap while the menu is showing in ratio mode closes it. Otherwise it turns on ratio
     * mode and turns off frame mode.
     */
    public void onClickRatio(View v) {
        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
        }

        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        filterView.setVisibility(View.GONE);
        btnText.setImageResource(R.drawable.btn_text_normal);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        // threeDMode is left unchanged here, so onResourceSelected can still detect ratio mode
        // combined with 3D mode.
        if (mirrorMenuLayout.isShown() && ratioMode) {
            mirrorMenuLayout.setVisibility(View.GONE);
            ratioMode = false;
            frameMode = false;
        } else {
            ratioMode = true;
            frameMode = false;
            mirrorMenuLayout.setVisibility(View.GONE);
            textureLayout = null;
            textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
            mirrorMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 1 routes the chosen sticker paths to the sticker branch of onActivityResult.
     * The extras pass drawable ids that the sticker screen uses for its buttons and top bar.
     */
    public void onClickStickers(View v) {
        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
        }
        filterView.setVisibility(View.GONE);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        btnText.setImageResource(R.drawable.btn_text_normal);
        btnStickers.setImageResource(R.drawable.btn_stickers_selected);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);

        mirrorMenuLayout.setVisibility(View.GONE);

        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(false);

        Intent intent = new Intent(PhotoMirrorEffectScreen.this, StickerCategoryActivity.class);
        intent.putExtra("back_button", R.drawable.fc_selector_undo_btn);
        intent.putExtra("done_button", R.drawable.done_selector);
        intent.putExtra("top_bar", R.drawable.bg_instrution);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 0 routes the rendered text image path to loadTextImage through
     * onActivityResult. The extras set how the text screen looks and turn off its ads.
     */
    public void onClickText(View v) {
        if (topBarFreeHand.isShown()) {
            topBarFreeHand.setVisibility(View.GONE);
        }
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(false);
        filterView.setVisibility(View.GONE);
        btn3DMirrors.setImageResource(R.drawable.btn_3dmirrors_normal);
        btnText.setImageResource(R.drawable.btn_text_selected);
        btnStickers.setImageResource(R.drawable.btn_stickers_normal);
        btnEffects.setImageResource(R.drawable.btn_effects_normal);
        btnFrames.setImageResource(R.drawable.btn_frames_normal);
        mirrorMenuLayout.setVisibility(View.GONE);

        Intent intent = new Intent(PhotoMirrorEffectScreen.this, TextArtLibActivity.class);
        intent.putExtra(TextArtExtras.EXTRA_PAID_VERSION, false);
        intent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.fc_selector_undo_btn);
        intent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_normal);
        intent.putExtra(TextArtExtras.EXTRA_TOP_TAB_BACKGROUND, R.drawable.text_art_lib_upper_tab);
        intent.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND,
                R.drawable.text_art_lib_sub_tab_selected_background);
        intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_transprancy);
        intent.putExtra(TextArtExtras.EXTRA_PROGRESS_DRAWABLE, R.drawable.progress);
        intent.putExtra(TextArtExtras.EXTRA_SHOW_AD, false);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editeffect_screen_3d);
        // screenSize is read later by showFiltersPanel. initViews itself does not use it.
        screenSize = getScreenSize(PhotoMirrorEffectScreen.this);
        initViews();
        if(AdClient.isAdReady(getApplication())){
        	AdClient.showAd();	
        }
    }

    /**
     * doInBackground does no image work. It only posts MirrorFrameRunnable to the main thread.
     * Both that runnable and onPostExecute are queued on the main thread, and the runnable is
     * queued first.
     */
    public class ProcessingTask extends AsyncTask < Bitmap, Void, Bitmap > {

        /** The screen whose preset MirrorFrameRunnable applies. */
        final PhotoMirrorEffectScreen screen = PhotoMirrorEffectScreen.this;
        /**
         * Shadows the activity's progressDialog. This one shows a loading message and belongs to
         * this task only.
         */
        private ProgressDialog progressDialog;

        public ProcessingTask(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            runOnUiThread(new MirrorFrameRunnable(ProcessingTask.this));
            return null;
        }

        /**
         * Clears the texture and the mask, redraws the view and closes the task's dialog. It runs
         * after the posted runnable.
         */
        protected void finishEffect(Bitmap result) {
            maskBitmap = null;
            mirrorView.setTexture(null);
            mirrorView.setMaskBitmap(maskBitmap);
            mirrorView.invalidate();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            finishEffect(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Releases the shared renderers, the photo and the view's bitmaps. thumbLoader stays null if
     * the filters panel was never opened, which is why it is checked before its thread is
     * interrupted.
     */
    @Override
    protected void onDestroy() {

        // free up bitmaps
        if (MirrorSetup.primaryRenderer != null) {
            MirrorSetup.primaryRenderer.recycle();
            MirrorSetup.primaryRenderer = null;
        }
        if (MirrorSetup.secondaryRenderer != null) {
            MirrorSetup.secondaryRenderer.recycle();
            MirrorSetup.secondaryRenderer = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        mirrorView.recycleBitmaps();
        // The strip's loader thread waits for work until it is interrupted.
        if (thumbLoader != null)
            thumbLoader.loaderThread.interrupt();

        super.onDestroy();
    }

    /**
     * The object must be a BrushStroke, because any other type throws ClassCastException at the
     * cast. Hardness is cast to int, which cuts off any fraction, so 12.9 becomes 12.
     * colorRelativeLayout must already have been assigned by openColorPicker, even when drawObj is
     * null.
     */
    @Override
    public void onDrawingObjectSelected(Object drawObj) {

        if (drawObj != null) {
            mirrorView.setDrawingObject(drawObj);
            drawingState = (BrushStroke) drawObj;
            brushSize = drawingState.getSize();
            brushOpacity = drawingState.getOpacity();
            brushHardness = (int) drawingState.getHardness();
            brushSpacing = drawingState.getSpacing();
            brushFlow = drawingState.getFlow();
            colorOptions = new BrushSettings();
            colorOptions.setSize(brushSize);
            colorOptions.setOpacity(brushOpacity);
            colorOptions.setHardness(brushHardness);
            colorOptions.setSpacing(brushSpacing);
            colorOptions.setFlow(brushFlow);
        }
        colorRelativeLayout.setClickable(false);
    }

    /**
     * A null tap does nothing. Only BaseImageLayer objects get the option list, handled by
     * RemoveObjectClickListener. Any other object gets a dialog with a title and no items.
     */
    @Override
    public void onTap(Object object, GestureHandler.ItemClickListener info) {

        if (object != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    PhotoMirrorEffectScreen.this);
            builder.setTitle(getString(R.string.choose_option));
            if (object instanceof BaseImageLayer) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new RemoveObjectClickListener(
                                PhotoMirrorEffectScreen.this, object));
            }
            builder.create().show();
        }

    }

}
