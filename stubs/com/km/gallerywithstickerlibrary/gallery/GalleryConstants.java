// Stand-in for the photo and sticker picker library com.km.gallerywithstickerlibrary, which is not
// part of this project: a small working replacement, written from its callers.
package com.km.gallerywithstickerlibrary.gallery;

/**
 * Keys of the extras that set up the photo pickers.
 */
public class GalleryConstants {

	/** The title shown in the top bar. */
	public static final String TITLE_TXT = "title_txt";
	/** Whether the top bar shows the right icon. */
	public static final String SEARCH_PLACE_HOLDER = "search_place_holder";
	/** Sent by the start screen, always false, as the pickers open no camera. */
	public static final String CAMERA_PLACE_HOLDER = "camera_place_holder";
	public static final String OPEN_CAMERA = "open_camera";
	/** The drawable of the top bar's right icon. */
	public static final String RIGHT_ICON_RES_ID = "right_icon_res_id";
	/** The drawables behind the top bar, the title and each thumbnail. */
	public static final String GALLERY_UPPER_TAB_BG_ID = "gallery_upper_tab_bg_id";
	public static final String GALLERY_SUB_TAB_BG_ID = "gallery_sub_tab_bg_id";
	public static final String GALLERY_THUMB_BG_ID = "gallery_thumb_bg_id";
	/** The drawable of the Done button of the multi-selection. */
	public static final String DONE_ICON = "done_icon";
	/** Sent by the start screen, always true, as the multi-selection always checks photos. */
	public static final String ENABLE_MULTISELECTION = "enable_multiselection";
	/** How many photos the multi-selection returns at most and at least. */
	public static final String MAX_ALLOWED_IMAGE = "max_allowed_image";
	public static final String MIN_ALLOWED_IMAGE = "min_allowed_image";
}
