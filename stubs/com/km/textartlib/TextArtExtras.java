// Stand-in for the text art library com.km.textartlib, which is not part of this project: a small
// working replacement, written from its callers.
package com.km.textartlib;

/**
 * Keys of the extras that set up the text art screen.
 */
public class TextArtExtras {

	/** Flags: a paid version, which shows no ad, and whether to show an ad on opening. */
	public static final String EXTRA_PAID_VERSION = "paid_version";
	public static final String EXTRA_SHOW_AD = "show_ad";
	/** Drawables of the Back and Done buttons, the top bar, the selected tab and the opacity bar. */
	public static final String EXTRA_BACK_BUTTON = "back_button";
	public static final String EXTRA_DONE_BUTTON = "done_button";
	public static final String EXTRA_TOP_TAB_BACKGROUND = "top_tab_background";
	public static final String EXTRA_SUB_TAB_SELECTED_BACKGROUND = "sub_tab_selected_background";
	public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
	public static final String EXTRA_PROGRESS_DRAWABLE = "progress_drawable";
}
