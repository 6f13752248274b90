/*
 * Static settings for the effects screen: a default 480 by 480 size, texture drawables chosen by
 * index, the filter types with display names in matching order, folder paths for output and cache,
 * and icons with labels for a small set of colour effects. The arrays are read by position, so
 * entries that belong together must stay at the same index in every array.
 */
package com.km.camera3d.movinggrids.config;

import android.os.Environment;

import com.km.photomirrorscamerareflections.R;

import java.io.File;

public class EffectConfig {
    /**
     * Default size, 480 by 480; these are public and not final, so other code can reassign them.
     */
    public static int defaultWidth = 480;
    public static int defaultHeight = 480;

    /**
     * Twenty texture drawables; TextureClickListener subtracts 1000 from the tapped view's id, so
     * ids 1000 to 1019 map to texture_1 to texture_20.
     */
    public static int textureIds[] = new int[] {
            R.drawable.texture_1,
            R.drawable.texture_2,
            R.drawable.texture_3,
            R.drawable.texture_4,
            R.drawable.texture_5,
            R.drawable.texture_6,
            R.drawable.texture_7,
            R.drawable.texture_8,
            R.drawable.texture_9,
            R.drawable.texture_10,
            R.drawable.texture_11,
            R.drawable.texture_12,
            R.drawable.texture_13,
            R.drawable.texture_14,
            R.drawable.texture_15,
            R.drawable.texture_16,
            R.drawable.texture_17,
            R.drawable.texture_18,
            R.drawable.texture_19,
            R.drawable.texture_20,
    };

    /**
     * Filter kinds in a fixed order: Original first, then the named filters, then DXeffect1 to
     * DXeffect39, 68 constants in all.
     */
    public enum EffectType {
        Original, Sepia, Saturate, Contrast, Sharpen, Blur, Gama, Posterize, Invert, Alpha, Brighten,
        BoostRed, Adjust, Slumber, Perpeta, Greenish, Expose, EarlyBird, Lomo, Bluegreen, Sepia2,
        Pop1, Pop2, RedScale, Anna1, Anna2, EarlyBird2, Gray, Toster, DXeffect1, DXeffect2,
        DXeffect3, DXeffect4, DXeffect5, DXeffect6, DXeffect7, DXeffect8, DXeffect9, DXeffect10,
        DXeffect11, DXeffect12, DXeffect13, DXeffect14, DXeffect15, DXeffect16, DXeffect17,
        DXeffect18, DXeffect19, DXeffect20, DXeffect21, DXeffect22, DXeffect23, DXeffect24,
        DXeffect25, DXeffect26, DXeffect27, DXeffect28, DXeffect29, DXeffect30, DXeffect31,
        DXeffect32, DXeffect33, DXeffect34, DXeffect35, DXeffect36, DXeffect37, DXeffect38,
        DXeffect39
    };

    /**
     * Same order as the enum, so effectTypes[i] equals EffectType.values()[i] and index 0 is
     * Original; keep it in step with effectNames.
     */
    public static final EffectType effectTypes[] = new EffectType[] {
            EffectType.Original, EffectType.Sepia, EffectType.Saturate, EffectType.Contrast,
            EffectType.Sharpen, EffectType.Blur, EffectType.Gama, EffectType.Posterize,
            EffectType.Invert, EffectType.Alpha, EffectType.Brighten, EffectType.BoostRed,
            EffectType.Adjust, EffectType.Slumber, EffectType.Perpeta, EffectType.Greenish,
            EffectType.Expose, EffectType.EarlyBird, EffectType.Lomo, EffectType.Bluegreen,
            EffectType.Sepia2, EffectType.Pop1, EffectType.Pop2, EffectType.RedScale,
            EffectType.Anna1, EffectType.Anna2, EffectType.EarlyBird2, EffectType.Gray,
            EffectType.Toster, EffectType.DXeffect1, EffectType.DXeffect2, EffectType.DXeffect3,
            EffectType.DXeffect4, EffectType.DXeffect5, EffectType.DXeffect6, EffectType.DXeffect7,
            EffectType.DXeffect8, EffectType.DXeffect9, EffectType.DXeffect10,
            EffectType.DXeffect11, EffectType.DXeffect12, EffectType.DXeffect13,
            EffectType.DXeffect14, EffectType.DXeffect15, EffectType.DXeffect16,
            EffectType.DXeffect17, EffectType.DXeffect18, EffectType.DXeffect19,
            EffectType.DXeffect20, EffectType.DXeffect21, EffectType.DXeffect22,
            EffectType.DXeffect23, EffectType.DXeffect24, EffectType.DXeffect25,
            EffectType.DXeffect26, EffectType.DXeffect27, EffectType.DXeffect28,
            EffectType.DXeffect29, EffectType.DXeffect30, EffectType.DXeffect31,
            EffectType.DXeffect32, EffectType.DXeffect33, EffectType.DXeffect34,
            EffectType.DXeffect35, EffectType.DXeffect36, EffectType.DXeffect37,
            EffectType.DXeffect38, EffectType.DXeffect39,
    };

    /**
     * Matches effectTypes position by position and equals each constant's name(), so
     * effectNames[5] is Blur, as is effectTypes[5].
     */
    public static final String effectNames[] = new String[] {
            "Original", "Sepia", "Saturate", "Contrast", "Sharpen", "Blur", "Gama", "Posterize",
            "Invert", "Alpha", "Brighten", "BoostRed", "Adjust", "Slumber", "Perpeta", "Greenish",
            "Expose", "EarlyBird", "Lomo", "Bluegreen", "Sepia2", "Pop1", "Pop2", "RedScale",
            "Anna1", "Anna2", "EarlyBird2", "Gray", "Toster", "DXeffect1", "DXeffect2", "DXeffect3",
            "DXeffect4", "DXeffect5", "DXeffect6", "DXeffect7", "DXeffect8", "DXeffect9",
            "DXeffect10", "DXeffect11", "DXeffect12", "DXeffect13", "DXeffect14", "DXeffect15",
            "DXeffect16", "DXeffect17", "DXeffect18", "DXeffect19", "DXeffect20", "DXeffect21",
            "DXeffect22", "DXeffect23", "DXeffect24", "DXeffect25", "DXeffect26", "DXeffect27",
            "DXeffect28", "DXeffect29", "DXeffect30", "DXeffect31", "DXeffect32", "DXeffect33",
            "DXeffect34", "DXeffect35", "DXeffect36", "DXeffect37", "DXeffect38", "DXeffect39",
    };

    /**
     * Worked out once when the class loads: an Effects folder under the public DCIM directory,
     * with no trailing separator.
     */
    public static final String effectDirectory = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
            + "Effects";
    /**
     * Also fixed at class load, under the external storage root, and it ends with a separator so a
     * file name can be appended directly.
     */
    public static final String cacheDirectory = Environment.getExternalStorageDirectory()
            + File.separator + "exampleapps" + File.separator + "collagephoto" + File.separator + "cache"
            + File.separator;

    /**
     * Five icon selectors, each paired with the label at the same index in effectIconNames: the
     * sepia icon with Retro, black and white with GrayScale, then Blue, Green and Red.
     */
    public static int effectIconIds[] = new int[] {
            R.drawable.selector_effect_sepia,
            R.drawable.selector_effect_blackwhite,
            R.drawable.selector_effect_blue,
            R.drawable.selector_effect_green,
            R.drawable.selector_effect_red,

    };

    /**
     * Labels for effectIconIds; both arrays must keep five entries in the same order.
     */
    public static String effectIconNames[] = new String[] {
            "Retro", "GrayScale", "Blue", "Green", "Red"
    };

    /**
     * Side names in the order left, right, top, bottom, which differs from the left, top, right,
     * bottom order GridFrameObject uses for its points.
     */
    public static String sidePositions[] = new String[] {
            "Left", "Right", "Top", "Bottom"
    };

}
