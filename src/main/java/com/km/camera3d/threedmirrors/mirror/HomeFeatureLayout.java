/*
 * Shows a horizontally scrolling strip of effect thumbnails and reports which one the user picks.
 * populate rebuilds the strip from parallel lists of titles and effects, lets the loader fill in
 * each button's image, and then reports index 0 as chosen. Later taps report the tapped button's
 * index through the same OnItemLockedListener, which must be set before populate runs.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.photomirrorscamerareflections.R;

import java.util.ArrayList;

public class HomeFeatureLayout extends HorizontalScrollView {

	private Context context;
	private FilterImageLoader loader;
	OnItemLockedListener itemLockedListener;
	private Bitmap defaultIcon;
	private long startTime = System.currentTimeMillis();
	private ArrayList titles = null;
	private Bitmap placeholderBitmap;
	private Point itemSize;

	int selectedIndex = 0;

	public interface OnItemLockedListener {
		void onItemLocked(int itemIndex);
	}

	public HomeFeatureLayout(Context context) {
		super(context);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void populate(Context context, FilterImageLoader loader,
			Bitmap defaultIcon, Bitmap placeholderBitmap,
			ArrayList<String> titles, Point itemSize,
			com.km.camera3d.threedmirrors.imaging.EffectCatalog.Effect[] effects) {
		this.context = context;
		this.loader = loader;
		this.defaultIcon = defaultIcon;
		this.titles = titles;
		this.placeholderBitmap = placeholderBitmap;
		this.itemSize = itemSize;

		selectedIndex = 0;

		// A HorizontalScrollView accepts only one direct child, so the old content is removed
		// before the new row is added; this also makes a second populate call replace the items
		// rather than append to them.
		this.removeAllViews();

		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		addView(contentView);

		// Each item is a quarter of itemSize.x wide and 0.57 of that tall, so an itemSize.x of
		// 1080 gives 270 by 153 pixels after the int cast.
		int categoryItemWidth = itemSize.x / 4;

		// effects needs at least titles.size() entries, or indexing it below throws.
		for (int i = 0; i < titles.size(); ++i) {
			RelativeLayout categoryItem = (RelativeLayout) View.inflate(
					getContext(),
					R.layout.layout_effect_item_crazymirror, null);
			categoryItem.setLayoutParams(new ViewGroup.LayoutParams(
					categoryItemWidth, (int) (categoryItemWidth * 0.57)));
			TextView tw = (TextView) categoryItem
					.findViewById(R.id.textView_cat_name);
			try {
				tw.setText(titles.get(i));
			} catch (Exception e) {
				tw.setText("");
			}

			ImageButton imageView = (ImageButton) categoryItem
					.findViewById(R.id.imageViewCategoryIcon);
			ProgressBar pb = (ProgressBar) categoryItem
					.findViewById(R.id.progressBar1);

			// The button's id is its list index, and ItemClickListener passes that id straight to
			// the listener, so the ids run from 0 to titles.size() minus 1.
			imageView.setId(i);
			imageView.setOnClickListener(new ItemClickListener());
			// The default icon shows until the loader sets the effect's own image. The effect is
			// also kept as the button's tag.
			imageView.setImageBitmap(defaultIcon);
			imageView.setTag(effects[i]);
			loader.displayImage(effects[i],
					"",
					context, imageView, pb);

			contentView.addView(categoryItem);
		}
		selectedIndex = 0;
		// Reports the first item as chosen; this throws a NullPointerException if
		// setOnItemLockedListener was not called before populate.
		itemLockedListener.onItemLocked(selectedIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * One click handler type serves every item button and reports the view id, which populate set
	 * to the item's index.
	 */
	private class ItemClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			itemLockedListener.onItemLocked(view.getId());
		}
	}

	public void setOnItemLockedListener(OnItemLockedListener listener) {
		this.itemLockedListener = listener;
	}
}
