/*
 * Maps a cell count to the ten layout drawables for grids with that many cells.
 */
package com.km.camera3d.movinggrids.config;

import com.km.photomirrorscamerareflections.R;

public class LayoutResources {
    /**
     * Ten drawables for three-cell layouts, layout_3_1 to layout_3_10; the four-cell and five-cell
     * arrays follow the same pattern.
     */
    public static final int layout3Ids[] = new int[] {
            R.drawable.layout_3_1,
            R.drawable.layout_3_2,
            R.drawable.layout_3_3,
            R.drawable.layout_3_4,
            R.drawable.layout_3_5,
            R.drawable.layout_3_6,
            R.drawable.layout_3_7,
            R.drawable.layout_3_8,
            R.drawable.layout_3_9,
            R.drawable.layout_3_10,
    };

    public static final int layout4Ids[] = new int[] {
            R.drawable.layout_4_1,
            R.drawable.layout_4_2,
            R.drawable.layout_4_3,
            R.drawable.layout_4_4,
            R.drawable.layout_4_5,
            R.drawable.layout_4_6,
            R.drawable.layout_4_7,
            R.drawable.layout_4_8,
            R.drawable.layout_4_9,
            R.drawable.layout_4_10,
    };

    public static final int layout5Ids[] = new int[] {
            R.drawable.layout_5_1,
            R.drawable.layout_5_2,
            R.drawable.layout_5_3,
            R.drawable.layout_5_4,
            R.drawable.layout_5_5,
            R.drawable.layout_5_6,
            R.drawable.layout_5_7,
            R.drawable.layout_5_8,
            R.drawable.layout_5_9,
            R.drawable.layout_5_10,
    };

    /**
     * Counts 3, 4 and 5 return the matching static array itself, so writing into the result
     * changes the shared table. Any other count, such as 2 or 6, falls through the switch and
     * returns null, so callers must check the result before indexing it.
     */
    public static int[] getLayoutIds(int size) {
        int[] layoutIds = null;
        switch (size) {
            case 3:
                layoutIds = LayoutResources.layout3Ids;
                break;
            case 4:
                layoutIds = LayoutResources.layout4Ids;
                break;
            case 5:
                layoutIds = LayoutResources.layout5Ids;
                break;
        }
        return layoutIds;
    }
}
