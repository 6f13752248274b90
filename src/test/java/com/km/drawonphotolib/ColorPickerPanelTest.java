package com.km.drawonphotolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.km.camera3d.movinggrids.utils.ColorStore;
import com.km.camera3d.threedmirrors.imaging.ColorPrefs;
import com.km.drawonphotolib.brushes.BrushStroke;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.settings.BrushSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerPanelTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();
	private BrushStroke picked;

	/** Records the callbacks and, like the screens' listeners, saves a picked colour. */
	private final ColorPickerPanel.DrawingListener drawingListener = new ColorPickerPanel.DrawingListener() {
		@Override
		public void onCancel(ColorPickerPanel panel) {
			events.add("cancel");
		}

		@Override
		public void onColorSelected(ColorPickerPanel panel, int color) {
			events.add("color " + Integer.toHexString(color));
			ColorStore.saveColor(activity, color);
		}
	};

	private final BrushStyleListener styleListener = new BrushStyleListener() {
		@Override
		public void onDrawingObjectSelected(Object drawingObject) {
			picked = (BrushStroke) drawingObject;
			events.add("brush " + picked.getStyle());
		}
	};

	/** Opens a panel the way the screens do: into a container, then show. */
	private ColorPickerPanel open(BrushSettings settings) {
		ColorPickerPanel panel = new ColorPickerPanel(activity, ColorStore.getColors(activity), true, drawingListener,
				styleListener, settings);
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		container.addView(panel.getView());
		panel.show();
		return panel;
	}

	private static ViewGroup row(ColorPickerPanel panel, int index) {
		ViewGroup child = (ViewGroup) ((ViewGroup) panel.getView()).getChildAt(index);
		return index < 2 ? (ViewGroup) child.getChildAt(0) : child;
	}

	@Test
	public void picksReachTheListenersAndThePickedColourIsTheNextDefault() {
		int[] colors = ColorStore.getColors(activity);
		assertEquals(ColorPrefs.getSavedColor(activity), colors[0]);
		ColorPickerPanel panel = open(null);
		assertTrue(panel.isShowing());

		// A style pick hands on a brush of that style and keeps the panel open.
		row(panel, 1).getChildAt(BrushStyle.DOT).performClick();
		assertEquals(BrushStyle.DOT, picked.getStyle());
		assertEquals(colors[0], picked.getColor());
		assertEquals(15, picked.getSize());
		assertTrue(panel.isShowing());

		// A colour pick reports the colour, then the brush in it, and closes the panel.
		row(panel, 0).getChildAt(4).performClick();
		assertEquals("[brush 14, color " + Integer.toHexString(colors[4]) + ", brush 14]", events.toString());
		assertEquals(colors[4], picked.getColor());
		assertFalse(panel.isShowing());
		assertEquals(colors[4], ColorPrefs.getSavedColor(activity));

		// The next panel starts from the saved colour and the last style.
		events.clear();
		ColorPickerPanel next = open(null);
		row(next, 2).getChildAt(2).performClick();
		assertEquals("[cancel]", events.toString());
		assertFalse(next.isShowing());
		assertEquals(colors[4], ColorStore.getColors(activity)[0]);
		row(next, 0).getChildAt(0).performClick();
		assertEquals(colors[4], picked.getColor());
		assertEquals(BrushStyle.DOT, picked.getStyle());
	}

	@Test
	public void aPanelOpensWithTheLastBrushSettings() {
		BrushSettings settings = new BrushSettings();
		settings.setColor(Color.BLUE);
		settings.setOpacity(100);
		settings.setSize(30);
		settings.setHardness(70);
		settings.setSpacing(5);
		settings.setFlow(60);
		settings.setAngle(45);
		settings.setMaskFilter(2);
		ColorPickerPanel panel = open(settings);
		row(panel, 1).getChildAt(BrushStyle.SOFT).performClick();
		assertEquals(Color.argb(100, 0, 0, 255), picked.getColor());
		assertEquals(30, picked.getSize());
		assertEquals(70, (int) picked.getHardness());
		assertEquals(5, picked.getSpacing());
		assertEquals(60, picked.getFlow());
		assertEquals(45, picked.getAngle());
		assertEquals(2, picked.getMaskFilter());

		panel.dismiss();
		assertFalse(panel.isShowing());
		assertNull(panel.getView().getParent());
	}
}
