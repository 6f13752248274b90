// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.drawing.BrushDrawingObject;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.photomirrorscamerareflections.R;

/**
 * A panel of colour swatches, brush styles and a size bar. A colour pick reports the colour and
 * closes the panel; a style or size pick keeps it open. Each pick hands the brush to the
 * BrushStyleListener.
 */
public class ColorPickerPanel {

	/** How the panel closed: cancelled, or with a colour picked. */
	public interface DrawingListener {
		void onCancel(ColorPickerPanel panel);

		void onColorSelected(ColorPickerPanel panel, int color);
	}

	/** The last picked style, so a panel opened again starts from it. */
	private static int selectedStyle = BrushStyle.DEFAULT_STYLE;

	private final LinearLayout view;
	private final LinearLayout styleRow;
	private final DrawingListener drawingListener;
	private final BrushStyleListener brushStyleListener;
	private final BrushSettings settings;
	private int color;
	private int size;

	public ColorPickerPanel(Activity activity, int[] colors, boolean showBrushStyles, DrawingListener drawingListener,
			BrushStyleListener brushStyleListener, BrushSettings brushSettings) {
		this.drawingListener = drawingListener;
		this.brushStyleListener = brushStyleListener;
		settings = brushSettings != null ? brushSettings : new BrushSettings();
		color = settings.getColor() != 0 ? settings.getColor() : colors[0];
		size = settings.getSize();
		int unit = (int) (40 * activity.getResources().getDisplayMetrics().density);

		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(0xE0303030);
		view.setVisibility(View.GONE);
		view.setClickable(true);

		LinearLayout swatches = addRow(activity, view);
		for (final int swatch : colors) {
			View button = new View(activity);
			button.setBackgroundColor(swatch);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickColor(swatch);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit, unit);
			params.setMargins(unit / 8, unit / 8, unit / 8, unit / 8);
			swatches.addView(button, params);
		}

		styleRow = addRow(activity, view);
		styleRow.setVisibility(showBrushStyles ? View.VISIBLE : View.GONE);
		String[] names = activity.getResources().getStringArray(R.array.brush_styles);
		for (int i = 0; i < names.length; i++) {
			final int style = i;
			TextView label = label(activity, names[i], unit);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedStyle = style;
					markStyle();
					report();
				}
			});
			styleRow.addView(label);
		}
		markStyle();

		LinearLayout bottom = new LinearLayout(activity);
		bottom.addView(label(activity, activity.getString(R.string.brush_size), unit));
		SeekBar sizeBar = new SeekBar(activity);
		sizeBar.setMax(60);
		sizeBar.setProgress(size);
		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				size = Math.max(1, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				report();
			}
		});
		bottom.addView(sizeBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		TextView close = label(activity, activity.getString(R.string.panel_close), unit);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				drawingListener.onCancel(ColorPickerPanel.this);
			}
		});
		bottom.addView(close);
		view.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unit));
	}

	private static LinearLayout addRow(Activity activity, LinearLayout parent) {
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		LinearLayout row = new LinearLayout(activity);
		scroll.addView(row);
		parent.addView(scroll);
		return row;
	}

	private static TextView label(Activity activity, String text, int unit) {
		TextView label = new TextView(activity);
		label.setText(text);
		label.setPadding(unit / 4, unit / 4, unit / 4, unit / 4);
		label.setTextColor(Color.WHITE);
		return label;
	}

	/** Shows the selected style's label on a lighter ground. */
	private void markStyle() {
		for (int i = 0; i < styleRow.getChildCount(); i++) {
			styleRow.getChildAt(i).setBackgroundColor(i == selectedStyle ? 0xFF707070 : Color.TRANSPARENT);
		}
	}

	private void pickColor(int picked) {
		color = picked;
		hide();
		drawingListener.onColorSelected(this, picked);
		report();
	}

	/** Hands a brush of the panel's style, colour, size and settings to the BrushStyleListener. */
	private void report() {
		BrushDrawingObject brush = new BrushDrawingObject();
		brush.setBrushStyle(selectedStyle);
		brush.setColor(color);
		brush.setOpacity(settings.getOpacity());
		brush.setSize(size);
		brush.setStrokeWidth(size);
		brush.setHardness(settings.getHardness());
		brush.setSpacing(settings.getSpacing());
		brush.setFlow(settings.getFlow());
		brush.setAngle(settings.getAngle());
		brush.setMaskFilter(settings.getMaskFilter());
		brushStyleListener.onDrawingObjectSelected(brush);
	}

	public View getView() {
		return view;
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	/** Hides the panel and takes its view off the screen. */
	public void dismiss() {
		hide();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
