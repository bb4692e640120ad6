/*
 * Holds a fixed catalogue of photo-collage layouts and answers lookups against it. A static
 * initializer fills one shared map, keyed by layout id. Each value is a list of
 * android.graphics.Rect cells in canvas pixels, given as left, top, right, bottom. A caller first
 * asks which ids exist for an image count on a square or tall canvas. It then fetches the cell
 * list for one id, along with the canvas width and height those cells are measured against. The
 * ids built from the per-count layout totals must match the strings stored by the initializer, so
 * a change to either side must be made on both.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and no instance state is declared, so the class works purely as a lookup
 * table.
 */
public class PhotoLayout {

    public static final String LAYOUT_ID_NONE = "";
    public static final float  MAX_FRAME_WIDTH = 24f;

    /**
     * Map from layout id to its cells. It is declared before the static block because Java runs
     * static initializers in text order, so the map already exists when the block starts putting
     * entries into it. It is filled once when the class is initialized, and afterwards only
     * getLayoutRect reads it.
     */
    private static final HashMap<String, ArrayList<Rect>> sLayoutRectData =
            new HashMap<String, ArrayList<Rect>>();


    /**
     * Returns how many numbered layouts exist for an image count. Square layouts cover 2 to 9
     * images and tall layouts cover 2 to 20. Any other count, including 0, 1 or a negative value,
     * falls out of the switch and returns 0. For each non-zero result N, the static table must
     * hold keys with suffixes 1 through N, because getLayoutKeys builds ids from this number
     * alone.
     */
    public static int getLayoutCount(boolean isSquare, int imageCount) {

        // Square and tall layouts are separate catalogues, so the same image count can give
        // different totals. For example, 3 images give 4 square layouts but 8 tall ones.
        if (isSquare) {

            switch (imageCount) {
                case 2:        return 2;
                case 3:        return 4;

                // Fall-through groups share one total: 4 and 5 images both give 4 square layouts,
                // and so do 6 and 7.
                case 4:
                case 5:        return 4;
                case 6:
                case 7:        return 4;
                // 8 images offer two square grids, 4 by 2 and 2 by 4. 9 images offer only the 3 by
                // 3 grid.
                case 8:        return 2;
                case 9:        return 1;
            }
        } else {
            switch (imageCount) {
                case 2:        return 3;
                // 3 and 4 images both give 8 tall layouts. 5 images is the one count with 9.
                case 3:        return 8;
                case 4:        return 8;
                case 5:        return 9;
                case 6:        return 8;
                case 7:        return 8;
                case 8:        return 8;
                case 9:        return 8;
                case 10:       return 8;
                // Every count from 11 to 20 falls through to the same total of 6 layouts.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:       return 6;
            }
        }

        // Reached for counts that neither switch handles. Returning 0 makes getLayoutKeys produce
        // an empty list instead of ids with no entry in the table.
        return 0;
    }


    /**
     * Builds the ordered ids for an image count by numbering from 1 up to the total from
     * getLayoutCount. For example, isSquare true with 5 images gives square_5_1 through
     * square_5_4, and isSquare false with 2 images gives 2_1, 2_2 and 2_3. A new list is created
     * on every call, so the caller owns it.
     */
    public static List<String> getLayoutKeys(boolean isSquare, int imageCount) {

        List<String> layoutIds = new ArrayList<String>();

        int layoutCount = getLayoutCount(isSquare, imageCount);
        // Unsupported counts give 0, which skips the loop. The result is then an empty list, never
        // null.
        if (layoutCount > 0 ) {
            // Numbering starts at 1 and includes layoutCount, matching the suffixes used for keys
            // in the static block.
            for (int i = 1; i <= layoutCount; i++) {
                // The square_ prefix added here is the same text getLayoutMaxHeight searches for,
                // so an id built here also decides whether the canvas is 640 or 960 high.
                layoutIds.add((isSquare ? "square_" : "") + imageCount + "_" + i);
            }
        }

        return layoutIds;
    }


    /**
     * Every layout is 640 pixels wide, whatever the id. This matches the right edge of 640 used by
     * the rightmost cells in every entry of the table.
     */
    public static int getLayoutMaxWidth(String layoutId) {
        return 640;
    }


    /**
     * Gives the canvas height for a layout id: 640 for square ids and 960 for all others. These
     * match the largest bottom edge stored for each kind of layout.
     */
    public static int getLayoutMaxHeight(String layoutId) {

        // The test is a substring search, so an id containing square_ anywhere counts as square. A
        // null id skips the search and gets the tall height of 960 rather than throwing.
        if (layoutId != null && layoutId.indexOf("square_") != -1) {
            return 640;
        }

        return 960;
    }


    /**
     * Looks up the cells for an id of the kind getLayoutKeys builds. An id with no entry, such as
     * one for a count that getLayoutCount rejects, gives null, so callers must check the result.
     * The list returned is the same instance held in the map, so every caller asking for that id
     * shares it, and any change to it changes the table.
     */
    public static List<Rect> getLayoutRect(String layoutId) {
        return sLayoutRectData.get(layoutId);
    }


    // Cell rectangles per layout id, on a 640x960 canvas (640x640 for square layouts)
    static {

        // One working variable is reused for every layout. Each section assigns it a fresh
        // ArrayList before adding cells, so every key maps to its own list. Calling clear()
        // instead would leave all keys pointing at one list that holds only the last layout's
        // cells.
        ArrayList<Rect> rects;



        // 2
        // 1
        rects = new ArrayList<Rect>();
        // Two full-width bands split at y 480, half of 960, so each photo gets a 640 by 480 cell.
        rects.add(new Rect(  0,   0, 640,  480));
        rects.add(new Rect(  0, 480, 640,  960));
        // Tall layouts use the key form imageCount_index with no prefix. This must match what
        // getLayoutKeys builds when isSquare is false.
        sLayoutRectData.put("2_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The split moves down to y 640, giving a 640 by 640 square on top and a 640 by 320 strip
        // below.
        rects.add(new Rect(  0,   0, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("2_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Split at y 320, the reverse of 2_2: a 320-high strip above a 640-high square.
        rects.add(new Rect(  0,   0, 640,  320));
        rects.add(new Rect(  0, 320, 640,  960));
        // 2_3 is the last tall key for 2 images, matching the total of 3 that getLayoutCount
        // returns for that count.
        sLayoutRectData.put("2_3", rects);



        // 3
        // 1
        rects = new ArrayList<Rect>();
        // The top 640 rows are split into two 320-wide columns, and the third cell spans the full
        // width from y 640 to 960.
        rects.add(new Rect(  0,   0, 320,  640));
        rects.add(new Rect(320,   0, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("3_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // Three equal full-width bands, each 320 high, starting at 0, 320 and 640.
        rects.add(new Rect(  0,   0, 640,  320));
        rects.add(new Rect(  0, 320, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("3_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Unequal bands of 240, 480 and 240, so the middle photo is twice as tall as the others;
        // 240 + 480 + 240 = 960.
        rects.add(new Rect(  0,   0, 640,  240));
        rects.add(new Rect(  0, 240, 640,  720));
        rects.add(new Rect(  0, 720, 640,  960));
        sLayoutRectData.put("3_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // A full-width top half from 0 to 480. The bottom half is split at x 160 into a narrow
        // 160-wide cell and a 480-wide cell.
        rects.add(new Rect(  0,   0, 640,  480));
        rects.add(new Rect(  0, 480,  160,  960));
        rects.add(new Rect(160, 480, 640,  960));
        sLayoutRectData.put("3_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // The top 640 rows are split at x 160, a quarter of the width, with a full-width strip
        // below.
        rects.add(new Rect(  0,   0, 160,  640));
        rects.add(new Rect(160,   0, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("3_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The mirror of 3_5 across the vertical axis: the wide cell from 0 to 480 comes first and
        // the 160-wide cell sits at the right.
        rects.add(new Rect(  0,   0, 480,  640));
        rects.add(new Rect(480,   0, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("3_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // A full-height left column 320 wide beside two right cells stacked and split at y 480.
        rects.add(new Rect(  0,   0, 320,  960));
        rects.add(new Rect(320,   0, 640,  480));
        rects.add(new Rect(320, 480, 640,  960));
        sLayoutRectData.put("3_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // Three full-height columns. Since 640 does not divide by 3, the boundaries are rounded to
        // 213 and 427, giving widths of 213, 214 and 213 that still meet without gaps.
        rects.add(new Rect(  0,   0, 213,  960));
        rects.add(new Rect(213,   0, 427,  960));
        rects.add(new Rect(427,   0, 640,  960));
        sLayoutRectData.put("3_8", rects);



        // 4
        // 1
        rects = new ArrayList<Rect>();
        // The top 640 rows hold a left column 427 wide, split at y 320, and a right column 213
        // wide running from 0 to 640. The fourth cell spans the bottom 320. The list is not
        // ordered left to right: the right column's cell is second, before the lower left cell.
        rects.add(new Rect(  0,   0, 427,  320));
        rects.add(new Rect(427,   0, 640,  640));
        rects.add(new Rect(  0, 320, 427,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("4_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // Three columns at the 213 and 427 thirds. Only the middle column is split, at y 480, and
        // its lower half is added last.
        rects.add(new Rect(  0,   0, 213,  960));
        rects.add(new Rect(213,   0, 427,  480));
        rects.add(new Rect(427,   0, 640,  960));
        rects.add(new Rect(213, 480, 427,  960));
        sLayoutRectData.put("4_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // A 640 by 640 top square over a bottom row cut at x 320 and 533, giving widths of 320,
        // 213 and 107.
        rects.add(new Rect(  0,   0, 640,  640));
        rects.add(new Rect(  0, 640, 320,  960));
        rects.add(new Rect(320, 640, 533,  960));
        rects.add(new Rect(533, 640, 640,  960));
        sLayoutRectData.put("4_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // A 2 by 2 grid of 320 by 480 cells, listed row by row.
        rects.add(new Rect(  0,   0, 320,  480));
        rects.add(new Rect(320,   0, 640,  480));
        rects.add(new Rect(  0, 480, 320,  960));
        rects.add(new Rect(320, 480, 640,  960));
        sLayoutRectData.put("4_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Three 320-high bands. Only the middle band is split, into two 320 by 320 squares.
        rects.add(new Rect(  0,   0, 640, 320));
        rects.add(new Rect(  0, 320,  320, 640));
        rects.add(new Rect(320, 320,  640, 640));
        rects.add(new Rect(  0, 640,  640, 960));
        sLayoutRectData.put("4_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // Four full-width bands of 240 each; 4 × 240 = 960.
        rects.add(new Rect(  0,   0,  640, 240));
        rects.add(new Rect(  0, 240,  640, 480));
        rects.add(new Rect(  0, 480,  640, 720));
        rects.add(new Rect(  0, 720,  640, 960));
        sLayoutRectData.put("4_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // The top band is split at x 427 into cells 427 and 213 wide, followed by two full-width
        // bands of 320.
        rects.add(new Rect(  0,   0, 427,  320));
        rects.add(new Rect(427,   0, 640,  320));
        rects.add(new Rect(  0, 320, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("4_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // A full-height left column 320 wide. The right column is cut at y 160 and 480, giving
        // heights of 160, 320 and 480.
        rects.add(new Rect(  0,   0, 320,  960));
        rects.add(new Rect(320,   0, 640,  160));
        rects.add(new Rect(320, 160, 640,  480));
        rects.add(new Rect(320, 480, 640,  960));
        sLayoutRectData.put("4_8", rects);



        // 5
        // 1
        rects = new ArrayList<Rect>();
        // Three 320-high bands. The top and bottom bands are halved at x 320, and the middle band
        // is one cell.
        rects.add(new Rect(  0,   0, 320,  320));
        rects.add(new Rect(320,   0, 640,  320));
        rects.add(new Rect(  0, 320, 640,  640));
        rects.add(new Rect(  0, 640, 320,  960));
        rects.add(new Rect(320, 640, 640,  960));
        sLayoutRectData.put("5_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top 640 rows are split at x 256 into widths of 256 and 384. Below, a 160-wide left
        // column is split at y 800 into two 160 by 160 squares, and a 480 by 320 cell fills the
        // rest. In the list, the large cell comes before the lower square.
        rects.add(new Rect(  0,   0, 256,  640));
        rects.add(new Rect(256,   0, 640,  640));
        rects.add(new Rect(  0, 640,  160,  800));
        rects.add(new Rect(160, 640,  640,  960));
        rects.add(new Rect(  0, 800,  160,  960));
        sLayoutRectData.put("5_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top half is a 320 by 480 cell on the left and two 320 by 240 cells stacked on the
        // right. The bottom half is two 320 by 480 cells.
        rects.add(new Rect(  0,   0, 320,  480));
        rects.add(new Rect(320,   0, 640,  240));
        rects.add(new Rect(320, 240, 640,  480));
        rects.add(new Rect(  0, 480, 320,  960));
        rects.add(new Rect(320, 480, 640,  960));
        sLayoutRectData.put("5_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Four 240-high bands. Only the second band is split, at x 320.
        rects.add(new Rect(  0,   0, 640,  240));
        rects.add(new Rect(  0, 240,  320,  480));
        rects.add(new Rect(320, 240,  640,  480));
        rects.add(new Rect(  0, 480,  640,  720));
        rects.add(new Rect(  0, 720,  640,  960));
        sLayoutRectData.put("5_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Rows start at 0, 320 and 640. The top and bottom rows are split at x 480 into widths of
        // 480 and 160, and the middle row is one full-width cell.
        rects.add(new Rect(  0,   0, 480, 320));
        rects.add(new Rect(480,   0, 640,  320));
        rects.add(new Rect(  0, 320, 640,  640));
        rects.add(new Rect(  0, 640,  480,  960));
        rects.add(new Rect(480, 640,  640,  960));
        sLayoutRectData.put("5_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The top half is two 320 by 480 cells. In the bottom half, the left cell is whole and the
        // right column is split at y 800 into heights of 320 and 160.
        rects.add(new Rect(  0,   0, 320,  480));
        rects.add(new Rect(320,   0, 640,  480));
        rects.add(new Rect(  0, 480, 320,  960));
        rects.add(new Rect(320, 480, 640,  800));
        rects.add(new Rect(320, 800, 640,  960));
        sLayoutRectData.put("5_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // Two full-height columns at the 213 and 427 thirds. The third column is cut at y 160 and
        // 480 into heights of 160, 320 and 480, as in 4_8.
        rects.add(new Rect(  0,   0, 213,  960));
        rects.add(new Rect(213,   0, 427,  960));
        rects.add(new Rect(427,   0, 640,  160));
        rects.add(new Rect(427, 160, 640,  480));
        rects.add(new Rect(427, 480, 640,  960));
        sLayoutRectData.put("5_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // A whole top band of 320, then two rows of two 320 by 320 squares.
        rects.add(new Rect(  0,   0, 640,  320));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 320,  640,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("5_8", rects);
        // 9
        rects = new ArrayList<Rect>();
        // The top 320 band is split at x 512 into widths of 512 and 128. Below it, three columns
        // about 213 wide run from y 320 to the bottom.
        rects.add(new Rect(  0,   0, 512,  320));
        rects.add(new Rect(512,   0, 640,  320));
        rects.add(new Rect(  0, 320,  213,  960));
        rects.add(new Rect(213, 320,  427,  960));
        rects.add(new Rect(427, 320,  640,  960));
        // 5_9 is the only ninth tall layout, matching the total of 9 that getLayoutCount returns
        // for 5 images.
        sLayoutRectData.put("5_9", rects);



        // 6
        // 1
        rects = new ArrayList<Rect>();
        // All the detail sits in the top 320 band: cells 256 and 128 wide, then a 256-wide block
        // from x 384. That block is split into an 80-high strip and, below it, two cells meeting
        // at x 538. The bottom 640 rows form one cell.
        rects.add(new Rect(  0,   0, 256,  320));
        rects.add(new Rect(256,   0, 384,  320));
        rects.add(new Rect(384,   0, 640,  80));
        rects.add(new Rect(384,  80, 538,  320));
        rects.add(new Rect(538,  80, 640,  320));
        rects.add(new Rect(  0, 320, 640,  960));
        sLayoutRectData.put("6_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top half is two 320 by 480 cells. In the bottom half, a 320-wide right cell spans
        // 480 to 960, while the left half is split at y 768. Above that split are two 160-wide
        // cells, and below it is one 320 by 192 cell.
        rects.add(new Rect(  0,   0,  320,  480));
        rects.add(new Rect(320,   0,  640,  480));
        rects.add(new Rect(  0, 480,  160,  768));
        rects.add(new Rect(160, 480,  320,  768));
        rects.add(new Rect(320, 480,  640,  960));
        rects.add(new Rect(  0, 768,  320,  960));
        sLayoutRectData.put("6_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top 640 rows are split at x 512. The bottom band has a 256-wide column split at y
        // 853 into heights of 213 and 107, then a 128-wide cell and a 256-wide cell, each 320
        // high. The lower piece of the left column is added last.
        rects.add(new Rect(  0,   0,  512,  640));
        rects.add(new Rect(512,   0,  640,  640));
        rects.add(new Rect(  0, 640,  256,  853));
        rects.add(new Rect(256, 640,  384,  960));
        rects.add(new Rect(384, 640,  640,  960));
        rects.add(new Rect(  0, 853,  256,  960));
        sLayoutRectData.put("6_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Three columns at the thirds, each split once at a different height: 480, 560 and 600.
        // The seams step down from left to right, and the three top cells are listed before the
        // three bottom cells.
        rects.add(new Rect(  0,   0,  213,  480));
        rects.add(new Rect(213,   0,  427,  560));
        rects.add(new Rect(427,   0,  640,  600));
        rects.add(new Rect(  0, 480,  213,  960));
        rects.add(new Rect(213, 560,  427,  960));
        rects.add(new Rect(427, 600,  640,  960));
        sLayoutRectData.put("6_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // The left half is three 320 by 320 cells, while the right half is cut at y 480 and 640.
        // The seams of the two halves therefore only line up at 640.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  480));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 480,  640,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("6_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // A regular 2 by 3 grid of 320 by 320 squares, listed row by row.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  320));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 320,  640,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("6_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // The same as 6_6, except that the middle row is split at x 427 instead of 320.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  320));
        rects.add(new Rect(  0, 320,  427,  640));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("6_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // The top 480 rows hold a left column 427 wide split at y 320, with a 213 by 480 right
        // cell listed between its two parts. The bottom 480 rows hold a 256-wide left cell, and
        // the remaining 384 width is split at y 600 into heights of 120 and 360.
        rects.add(new Rect(  0,   0,  427,  320));
        rects.add(new Rect(427,   0,  640,  480));
        rects.add(new Rect(  0, 320,  427,  480));
        rects.add(new Rect(  0, 480,  256,  960));
        rects.add(new Rect(256, 480,  640,  600));
        rects.add(new Rect(256, 600,  640,  960));
        sLayoutRectData.put("6_8", rects);



        // 7
        // 1
        rects = new ArrayList<Rect>();
        // The top 480 rows are split at x 213. A middle band from 480 to 768 has three cells with
        // widths of 160, 160 and 320. A bottom band 192 high is halved at x 320.
        rects.add(new Rect(  0,   0,  213,  480));
        rects.add(new Rect(213,   0,  640,  480));
        rects.add(new Rect(  0, 480,  160,  768));
        rects.add(new Rect(160, 480,  320,  768));
        rects.add(new Rect(320, 480,  640,  768));
        rects.add(new Rect(  0, 768,  320,  960));
        rects.add(new Rect(320, 768,  640,  960));
        sLayoutRectData.put("7_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // In the top 640 rows, the right half is split at y 480. The left half has a 320-high
        // cell, then two 160 by 160 squares, then a 160-high strip. A full-width cell fills 640 to
        // 960.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  480));
        rects.add(new Rect(  0, 320,  160,  480));
        rects.add(new Rect(160, 320,  320,  480));
        rects.add(new Rect(  0, 480,  320,  640));
        rects.add(new Rect(320, 480,  640,  640));
        rects.add(new Rect(  0, 640,  640,  960));
        sLayoutRectData.put("7_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Three columns at the thirds with staggered seams: the left column is cut at 320 and 640,
        // the middle at 480 and the right at 720. Cells are listed by their top edge (0, 0, 0,
        // 320, 480, 640, 720), so the columns interleave in the list.
        rects.add(new Rect(  0,   0,  213,  320));
        rects.add(new Rect(213,   0,  427,  480));
        rects.add(new Rect(427,   0,  640,  720));
        rects.add(new Rect(  0, 320,  213,  640));
        rects.add(new Rect(213, 480,  427,  960));
        rects.add(new Rect(  0, 640,  213,  960));
        rects.add(new Rect(427, 720,  640,  960));
        sLayoutRectData.put("7_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The left half is three 320 squares and the right half is four 240-high cells. Listed by
        // top edge, the order is 0, 0, 240, 320, 480, 640, 720.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  240));
        rects.add(new Rect(320, 240,  640,  480));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 480,  640,  720));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 720,  640,  960));
        sLayoutRectData.put("7_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Three 320-high bands. The top band is split at x 427, the middle band at 320 and 533
        // (widths 320, 213 and 107, as in 4_3), and the bottom band is halved.
        rects.add(new Rect(  0,   0,  427,  320));
        rects.add(new Rect(427,   0,  640,  320));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 320,  533,  640));
        rects.add(new Rect(533, 320,  640,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("7_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The top 640 rows hold three columns at the thirds: the left is split at y 160, the
        // middle at y 480, and the right is whole. The bottom 320 band is halved.
        rects.add(new Rect(  0,   0,  213,  160));
        rects.add(new Rect(213,   0,  427,  480));
        rects.add(new Rect(427,   0,  640,  640));
        rects.add(new Rect(  0, 160,  213,  640));
        rects.add(new Rect(213, 480,  427,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  640,  960));
        sLayoutRectData.put("7_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // Rows at 160 and 480 run across both halves. Below 480, only the right half is split
        // again, at 720.
        rects.add(new Rect(  0,    0,  320,  160));
        rects.add(new Rect(320,    0,  640,  160));
        rects.add(new Rect(  0,  160,  320,  480));
        rects.add(new Rect(320,  160,  640,  480));
        rects.add(new Rect(  0,  480,  320,  960));
        rects.add(new Rect(320,  480,  640,  720));
        rects.add(new Rect(320,  720,  640,  960));
        sLayoutRectData.put("7_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // The top band is split at x 256, the middle band into thirds at 213 and 427, and the
        // bottom band at x 384. The top and bottom seams mirror each other about x 320, since 320
        // − 64 = 256 and 320 + 64 = 384.
        rects.add(new Rect(  0,   0,  256,  320));
        rects.add(new Rect(256,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  640));
        rects.add(new Rect(213, 320,  427,  640));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(  0, 640,  384,  960));
        rects.add(new Rect(384, 640,  640,  960));
        sLayoutRectData.put("7_8", rects);



        // 8
        // 1
        rects = new ArrayList<Rect>();
        // A full-width top half. Below it, the right third runs to the bottom and the middle third
        // is split at y 720. The left third is cut at 720 and 840, and its last 120 rows are
        // halved at x 107.
        rects.add(new Rect(  0,   0,  640,  480));
        rects.add(new Rect(  0, 480,  213,  720));
        rects.add(new Rect(213, 480,  427,  720));
        rects.add(new Rect(427, 480,  640,  960));
        rects.add(new Rect(  0, 720,  213,  840));
        rects.add(new Rect(213, 720,  427,  960));
        rects.add(new Rect(  0, 840,  107,  960));
        rects.add(new Rect(107, 840,  213,  960));
        sLayoutRectData.put("8_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top 576 rows hold a 256-wide left cell and three 192-high cells on the right; 576 /
        // 3 = 192. The bottom 384 rows are cut into thirds at 213 and 427, and only the middle
        // third is split, at y 704.
        rects.add(new Rect(  0,   0,  256,  576));
        rects.add(new Rect(256,   0,  640,  192));
        rects.add(new Rect(256, 192,  640,  384));
        rects.add(new Rect(256, 384,  640,  576));
        rects.add(new Rect(  0, 576,  213,  960));
        rects.add(new Rect(213, 576,  427,  704));
        rects.add(new Rect(427, 576,  640,  960));
        rects.add(new Rect(213, 704,  427,  960));
        sLayoutRectData.put("8_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Three 320-high bands with 2, 3 and 3 cells. The bottom band uses the 256 and 384 cuts,
        // giving widths of 256, 128 and 256.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  640));
        rects.add(new Rect(213, 320,  427,  640));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(  0, 640,  256,  960));
        rects.add(new Rect(256, 640,  384,  960));
        rects.add(new Rect(384, 640,  640,  960));
        sLayoutRectData.put("8_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Two full-width 320 bands, then a bottom band in columns 256, 128 and 256 wide. The left
        // column splits at y 800 and the other two at y 853, and the cells are listed by top edge.
        rects.add(new Rect(  0,   0,  640,  320));
        rects.add(new Rect(  0, 320,  640,  640));
        rects.add(new Rect(  0, 640,  256,  800));
        rects.add(new Rect(256, 640,  384,  853));
        rects.add(new Rect(384, 640,  640,  853));
        rects.add(new Rect(  0, 800,  256,  960));
        rects.add(new Rect(256, 853,  384,  960));
        rects.add(new Rect(384, 853,  640,  960));
        sLayoutRectData.put("8_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // The top band has widths of 274, 92 and 274, and the middle band is halved. In the bottom
        // band, the right half is whole and the left half is split at y 747 into heights of 107
        // and 213.
        rects.add(new Rect(  0,   0,  274,  320));
        rects.add(new Rect(274,   0,  366,  320));
        rects.add(new Rect(366,   0,  640,  320));
        rects.add(new Rect(  0, 320,  320,  640));
        rects.add(new Rect(320, 320,  640,  640));
        rects.add(new Rect(  0, 640,  320,  747));
        rects.add(new Rect(320, 640,  640,  960));
        rects.add(new Rect(  0, 747,  320,  960));
        sLayoutRectData.put("8_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // In the top 640 rows, the 213-wide left column is whole. The middle column has its first
        // 107 rows halved at x 320 and the rest split at y 320. The right column is split at y
        // 498. A full-width cell fills the bottom 320 rows.
        rects.add(new Rect(  0,   0,  213,  640));
        rects.add(new Rect(213,   0,  320,  107));
        rects.add(new Rect(320,   0,  427,  107));
        rects.add(new Rect(427,   0,  640,  498));
        rects.add(new Rect(213, 107,  427,  320));
        rects.add(new Rect(213, 320,  427,  640));
        rects.add(new Rect(427, 498,  640,  640));
        rects.add(new Rect(  0, 640,  640,  960));
        sLayoutRectData.put("8_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // Two half-width columns with offset seams: the left at 96, 480 and 672, and the right at
        // 288, 480 and 576. Only y 480 is shared, and cells are listed in pairs, left then right.
        rects.add(new Rect(  0,    0,  320,  96));
        rects.add(new Rect(320,    0,  640, 288));
        rects.add(new Rect(  0,   96,  320, 480));
        rects.add(new Rect(320,  288,  640, 480));
        rects.add(new Rect(  0,  480,  320, 672));
        rects.add(new Rect(320,  480,  640, 576));
        rects.add(new Rect(  0,  672,  320, 960));
        rects.add(new Rect(320,  576,  640, 960));
        sLayoutRectData.put("8_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // Four 240-high bands. The first is split at x 384, the second is whole, the third holds
        // four 160-wide cells, and the fourth is whole.
        rects.add(new Rect(  0,   0,  384,  240));
        rects.add(new Rect(384,   0,  640,  240));
        rects.add(new Rect(  0, 240,  640,  480));
        rects.add(new Rect(  0, 480,  160,  720));
        rects.add(new Rect(160, 480,  320,  720));
        rects.add(new Rect(320, 480,  480,  720));
        rects.add(new Rect(480, 480,  640,  720));
        rects.add(new Rect(  0, 720,  640,  960));
        sLayoutRectData.put("8_8", rects);




        // 9
        // 1
        rects = new ArrayList<Rect>();
        // The top half is two 320 by 480 cells. In the bottom half, the left 400 columns are split
        // at y 600: cells 160 and 240 wide above, 240 and 160 wide below. The right 240 columns
        // are split at y 720, and the lower part is cut at x 560.
        rects.add(new Rect(  0,   0,  320,  480));
        rects.add(new Rect(320,   0,  640,  480));
        rects.add(new Rect(  0, 480,  160,  600));
        rects.add(new Rect(160, 480,  400,  600));
        rects.add(new Rect(400, 480,  640,  720));
        rects.add(new Rect(  0, 600,  240,  960));
        rects.add(new Rect(240, 600,  400,  960));
        rects.add(new Rect(400, 720,  560,  960));
        rects.add(new Rect(560, 720,  640,  960));
        sLayoutRectData.put("9_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // In the top half, the left column is split at y 192 and the right column at 120 and 360,
        // listed by top edge. In the bottom half, a 457-wide area is split at y 768, with its
        // upper part cut at 274, and a 183-wide right cell runs to the bottom.
        rects.add(new Rect(  0,   0,  320,  192));
        rects.add(new Rect(320,   0,  640,  120));
        rects.add(new Rect(320, 120,  640,  360));
        rects.add(new Rect(  0, 192,  320,  480));
        rects.add(new Rect(320, 360,  640,  480));
        rects.add(new Rect(  0, 480,  274,  768));
        rects.add(new Rect(274, 480,  457,  768));
        rects.add(new Rect(457, 480,  640,  960));
        rects.add(new Rect(  0, 768,  457,  960));
        sLayoutRectData.put("9_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top 640 square is whole. In the bottom band, a 175-wide left column is split at y
        // 800, and three further columns bounded at 407 and 524 are each split at y 720.
        rects.add(new Rect(  0,   0,  640,  640));
        rects.add(new Rect(  0, 640,  175,  800));
        rects.add(new Rect(175, 640,  407,  720));
        rects.add(new Rect(407, 640,  524,  720));
        rects.add(new Rect(524, 640,  640,  720));
        rects.add(new Rect(  0, 800,  175,  960));
        rects.add(new Rect(175, 720,  407,  960));
        rects.add(new Rect(407, 720,  524,  960));
        rects.add(new Rect(524, 720,  640,  960));
        sLayoutRectData.put("9_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // A middle column from 213 to 427 runs the full height, and the right column splits at y
        // 640. The left column is cut at 213, 320, 427, 533 and 853, giving six cells with heights
        // of 213, 107, 107, 106, 320 and 107.
        rects.add(new Rect(  0,   0,  213,  213));
        rects.add(new Rect(213,   0,  427,  960));
        rects.add(new Rect(427,   0,  640,  640));
        rects.add(new Rect(  0, 213,  213,  320));
        rects.add(new Rect(  0, 320,  213,  427));
        rects.add(new Rect(  0, 427,  213,  533));
        rects.add(new Rect(  0, 533,  213,  853));
        rects.add(new Rect(427, 640,  640,  960));
        rects.add(new Rect(  0, 853,  213,  960));
        sLayoutRectData.put("9_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // A regular 3 by 3 grid of cells about 213 wide and 320 high, listed row by row.
        rects.add(new Rect(  0,   0,  213,  320));
        rects.add(new Rect(213,   0,  427,  320));
        rects.add(new Rect(427,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  640));
        rects.add(new Rect(213, 320,  427,  640));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(  0, 640,  213,  960));
        rects.add(new Rect(213, 640,  427,  960));
        rects.add(new Rect(427, 640,  640,  960));
        sLayoutRectData.put("9_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // A full-width top 320. Below it, the middle column is whole and the right column splits
        // at 640. The left column splits at y 704, and its lower 256 rows form a 2 by 2 grid of
        // cells about 107 by 128.
        rects.add(new Rect(  0,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  704));
        rects.add(new Rect(213, 320,  427,  960));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(427, 640,  640,  960));
        rects.add(new Rect(  0, 704,  107,  832));
        rects.add(new Rect(107, 704,  213,  832));
        rects.add(new Rect(  0, 832,  107,  960));
        rects.add(new Rect(107, 832,  213,  960));
        sLayoutRectData.put("9_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // The top band is split at x 213. In the middle band, a 213-wide left column is split at y
        // 480 with its lower part halved at x 107, and the rest is split at x 498. The bottom band
        // is split at x 427.
        rects.add(new Rect(  0,   0,  213,  320));
        rects.add(new Rect(213,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  480));
        rects.add(new Rect(213, 320,  498,  640));
        rects.add(new Rect(498, 320,  640,  640));
        rects.add(new Rect(  0, 480,  107,  640));
        rects.add(new Rect(107, 480,  213,  640));
        rects.add(new Rect(  0, 640,  427,  960));
        rects.add(new Rect(427, 640,  640,  960));
        sLayoutRectData.put("9_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // The top band is halved. In the middle band, the left half splits at y 533 and the right
        // half at 480. The bottom band is cut at x 320 and 427, giving widths of 320, 107 and 213.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  640,  320));
        rects.add(new Rect(  0, 320,  320,  533));
        rects.add(new Rect(320, 320,  640,  480));
        rects.add(new Rect(320, 480,  640,  640));
        rects.add(new Rect(  0, 533,  320,  640));
        rects.add(new Rect(  0, 640,  320,  960));
        rects.add(new Rect(320, 640,  427,  960));
        rects.add(new Rect(427, 640,  640,  960));
        sLayoutRectData.put("9_8", rects);




        // 10
        // 1
        rects = new ArrayList<Rect>();
        // In the top 480 rows, a 142-wide column is split at 96, a 214-wide cell reaches 192, and
        // a 284-wide right cell reaches 240. Below those sit a 356 by 288 cell on the left and two
        // 142-wide cells meeting at x 498 on the right. In the bottom half, the left half is whole
        // and the right half is split at 720.
        rects.add(new Rect(  0,   0,  142,   96));
        rects.add(new Rect(142,   0,  356,   192));
        rects.add(new Rect(356,   0,  640,   240));
        rects.add(new Rect(  0,  96,  142,   192));
        rects.add(new Rect(  0, 192,  356,   480));
        rects.add(new Rect(356, 240,  498,   480));
        rects.add(new Rect(498, 240,  640,   480));
        rects.add(new Rect(  0, 480,  320,   960));
        rects.add(new Rect(320, 480,  640,   720));
        rects.add(new Rect(320, 720,  640,   960));
        sLayoutRectData.put("10_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // Three 320-high bands. The top is cut at 320 and 427. The middle is cut at 128 and 384,
        // with its last 256 width split at y 480. The bottom is cut at 71 and 284.
        rects.add(new Rect(  0,   0,  320,  320));
        rects.add(new Rect(320,   0,  427,  320));
        rects.add(new Rect(427,   0,  640,  320));
        rects.add(new Rect(  0, 320,  128,  640));
        rects.add(new Rect(128, 320,  384,  640));
        rects.add(new Rect(384, 320,  640,  480));
        rects.add(new Rect(384, 480,  640,  640));
        rects.add(new Rect(  0, 640,   71,  960));
        rects.add(new Rect( 71, 640,  284,  960));
        rects.add(new Rect(284, 640,  640,  960));
        sLayoutRectData.put("10_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // A full top band. The middle band is cut at 284 and 427, with its right part split at y
        // 448. The bottom band is cut at 284 and 356, with its right part split at y 832 and the
        // strip below that cut at 569.
        rects.add(new Rect(  0,   0,  640,  320));
        rects.add(new Rect(  0, 320,  284,  640));
        rects.add(new Rect(284, 320,  427,  640));
        rects.add(new Rect(427, 320,  640,  448));
        rects.add(new Rect(427, 448,  640,  640));
        rects.add(new Rect(  0, 640,  284,  960));
        rects.add(new Rect(284, 640,  356,  960));
        rects.add(new Rect(356, 640,  640,  832));
        rects.add(new Rect(356, 832,  569,  960));
        rects.add(new Rect(569, 832,  640,  960));
        sLayoutRectData.put("10_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // A 213-wide left column runs the full height. The middle column is cut at 137, 549 and
        // 754, and its piece from 549 to 754 is halved at x 320. The right column is cut at 274,
        // 480 and 686. All cells are listed by top edge.
        rects.add(new Rect(  0,   0,  213,  960));
        rects.add(new Rect(213,   0,  427,  137));
        rects.add(new Rect(427,   0,  640,  274));
        rects.add(new Rect(213, 137,  427,  549));
        rects.add(new Rect(427, 274,  640,  480));
        rects.add(new Rect(427, 480,  640,  686));
        rects.add(new Rect(213, 549,  320,  754));
        rects.add(new Rect(320, 549,  427,  754));
        rects.add(new Rect(427, 686,  640,  960));
        rects.add(new Rect(213, 754,  427,  960));
        sLayoutRectData.put("10_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // In the top 665 rows, the 384-wide left column is split at 295 and the right column at
        // 249. The bottom 295 rows hold a 256-wide cell, and the rest is split at 842: the upper
        // part is cut at 410, the lower part at 352 and 448.
        rects.add(new Rect(  0,   0,  384,  295));
        rects.add(new Rect(384,   0,  640,  249));
        rects.add(new Rect(384, 249,  640,  665));
        rects.add(new Rect(  0, 295,  384,  665));
        rects.add(new Rect(  0, 665,  256,  960));
        rects.add(new Rect(256, 665,  410,  842));
        rects.add(new Rect(410, 665,  640,  842));
        rects.add(new Rect(256, 842,  352,  960));
        rects.add(new Rect(352, 842,  448,  960));
        rects.add(new Rect(448, 842,  640,  960));
        sLayoutRectData.put("10_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The middle column runs the full height. The left column is cut at 240, 400 and 560. In
        // the right column, the top 160 rows are halved at x 533, followed by cuts at 560 and 720;
        // 1 + 4 + 5 = 10 cells.
        rects.add(new Rect(  0,   0, 213,  240));
        rects.add(new Rect(213,   0, 427,  960));
        rects.add(new Rect(427,   0, 533,  160));
        rects.add(new Rect(533,   0, 640,  160));
        rects.add(new Rect(427, 160, 640,  560));
        rects.add(new Rect(  0, 240, 213,  400));
        rects.add(new Rect(  0, 400, 213,  560));
        rects.add(new Rect(  0, 560, 213,  960));
        rects.add(new Rect(427, 560, 640,  720));
        rects.add(new Rect(427, 720, 640,  960));
        sLayoutRectData.put("10_6", rects);
        // 7
        rects = new ArrayList<Rect>();
        // In the top 665 rows, the 356-wide left column is split at 295 and the right column at
        // 399. The bottom holds a 240-wide cell, and the remaining 400 width is split at y 783:
        // the upper part is cut at 400 and 544, the lower part at 400.
        rects.add(new Rect(  0,   0, 356,  295));
        rects.add(new Rect(356,   0, 640,  399));
        rects.add(new Rect(  0, 295, 356,  665));
        rects.add(new Rect(356, 399, 640,  665));
        rects.add(new Rect(  0, 665, 240,  960));
        rects.add(new Rect(240, 665, 400,  783));
        rects.add(new Rect(400, 665, 544,  783));
        rects.add(new Rect(544, 665, 640,  783));
        rects.add(new Rect(240, 783, 400,  960));
        rects.add(new Rect(400, 783, 640,  960));
        sLayoutRectData.put("10_7", rects);
        // 8
        rects = new ArrayList<Rect>();
        // A 3 by 3 grid of thirds in which the centre cell is split at y 480. The lower half of
        // the centre cell is listed after the right cell of the middle row.
        rects.add(new Rect(  0,   0,  213,  320));
        rects.add(new Rect(213,   0,  427,  320));
        rects.add(new Rect(427,   0,  640,  320));
        rects.add(new Rect(  0, 320,  213,  640));
        rects.add(new Rect(213, 320,  427,  480));
        rects.add(new Rect(427, 320,  640,  640));
        rects.add(new Rect(213, 480,  427,  640));
        rects.add(new Rect(  0, 640,  213,  960));
        rects.add(new Rect(213, 640,  427,  960));
        rects.add(new Rect(427, 640,  640,  960));
        sLayoutRectData.put("10_8", rects);




        // 11
        // 1
        rects = new ArrayList<Rect>();
        // Four bands. The first is 213 high with four 160-wide cells. Then come two 267-high
        // bands, each halved. Last is a 213-high band cut into thirds at 213 and 426; 213 + 267 +
        // 267 + 213 = 960.
        rects.add(new Rect(  0,   0,  160,  213));
        rects.add(new Rect(160,   0,  320,  213));
        rects.add(new Rect(320,   0,  480,  213));
        rects.add(new Rect(480,   0,  640,  213));
        rects.add(new Rect(  0,  213, 320,  480));
        rects.add(new Rect(320,  213, 640,  480));
        rects.add(new Rect(  0,  480, 320,  747));
        rects.add(new Rect(320,  480, 640,  747));
        rects.add(new Rect(  0,  747, 213,  960));
        rects.add(new Rect(213,  747, 426,  960));
        rects.add(new Rect(426,  747, 640,  960));
        sLayoutRectData.put("11_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // Listed column by column. The left 384 columns hold a 288-high cell, two rows of two 192
        // by 192 squares, and another 288-high cell. The right 256 columns are cut at 320, 448 and
        // 704, with the last 256 rows halved at x 512.
        rects.add(new Rect(  0,   0, 384,  288));
        rects.add(new Rect(  0, 288, 192,  480));
        rects.add(new Rect(192, 288, 384,  480));
        rects.add(new Rect(  0, 480, 192,  672));
        rects.add(new Rect(192, 480, 384,  672));
        rects.add(new Rect(  0, 672, 384,  960));
        rects.add(new Rect(384, 0,   640,  320));
        rects.add(new Rect(384, 320, 640,  448));
        rects.add(new Rect(384, 448, 640,  704));
        rects.add(new Rect(384, 704, 512,  960));
        rects.add(new Rect(512, 704, 640,  960));
        sLayoutRectData.put("11_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Listed column by column. The left half is cut at 560 and 712, with its bottom 248 rows
        // halved at 160. The right half holds a 180-high cell, two 160-wide cells reaching 480,
        // three cells reaching 640 cut at 427 and 532, and a 320 by 320 cell at the bottom.
        rects.add(new Rect(  0,   0, 320,  560));
        rects.add(new Rect(  0, 560, 320,  712));
        rects.add(new Rect(  0, 712, 160,  960));
        rects.add(new Rect(160, 712, 320,  960));
        rects.add(new Rect(320,   0, 640,  180));
        rects.add(new Rect(320, 180, 480,  480));
        rects.add(new Rect(480, 180, 640,  480));
        rects.add(new Rect(320, 480, 427,  640));
        rects.add(new Rect(427, 480, 532,  640));
        rects.add(new Rect(532, 480, 640,  640));
        rects.add(new Rect(320, 640, 640,  960));
        sLayoutRectData.put("11_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // In the top band, the left half is split at 160 and the right half is whole. Below y 320,
        // three columns meet at x 163 and 462 and are cut at different heights: 530 and 848 on the
        // left, 624 in the middle, and 432 and 750 on the right. The columns are 163, 299 and 178
        // wide.
        rects.add(new Rect(  0,   0, 320,  160));
        rects.add(new Rect(  0, 160, 320,  320));
        rects.add(new Rect(320,   0, 640,  320));
        rects.add(new Rect(  0, 320, 163,  530));
        rects.add(new Rect(  0, 530, 163,  848));
        rects.add(new Rect(  0, 848, 163,  960));
        rects.add(new Rect(163, 320, 462,  624));
        rects.add(new Rect(163, 624, 462,  960));
        rects.add(new Rect(462, 320, 640,  432));
        rects.add(new Rect(462, 432, 640,  750));
        rects.add(new Rect(462, 750, 640,  960));
        sLayoutRectData.put("11_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Listed column by column. The outer thirds each hold four 240-high cells and the middle
        // third holds three 320-high cells; 4 + 3 + 4 = 11.
        rects.add(new Rect(  0,   0, 213,  240));
        rects.add(new Rect(  0, 240, 213,  480));
        rects.add(new Rect(  0, 480, 213,  720));
        rects.add(new Rect(  0, 720, 213,  960));
        rects.add(new Rect(213,   0, 426,  320));
        rects.add(new Rect(213, 320, 426,  640));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426,   0, 640,  240));
        rects.add(new Rect(426, 240, 640,  480));
        rects.add(new Rect(426, 480, 640,  720));
        rects.add(new Rect(426, 720, 640,  960));
        sLayoutRectData.put("11_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The top 640 rows follow a grid in steps of 213, except that the centre column below 213
        // is one tall cell from 213 to 640. The bottom band is cut into thirds.
        rects.add(new Rect(  0,   0, 213,  213));
        rects.add(new Rect(213,   0, 426,  213));
        rects.add(new Rect(426,   0, 640,  213));
        rects.add(new Rect(  0, 213, 213,  426));
        rects.add(new Rect(213, 213, 426,  640));
        rects.add(new Rect(426, 213, 640,  426));
        rects.add(new Rect(  0, 426, 213,  640));
        rects.add(new Rect(426, 426, 640,  640));
        rects.add(new Rect(  0, 640, 213,  960));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426, 640, 640,  960));
        sLayoutRectData.put("11_6", rects);




        // 12
        // 1
        rects = new ArrayList<Rect>();
        // The band from 0 to 320 has cells 160, 160 and 320 wide. Then come two 160-high bands:
        // the first is halved, and the second has its right half cut at 480. The bottom band holds
        // four 160-wide cells; 3 + 2 + 3 + 4 = 12.
        rects.add(new Rect(  0,   0, 160,  320));
        rects.add(new Rect(160,   0, 320,  320));
        rects.add(new Rect(320,   0, 640,  320));
        rects.add(new Rect(  0, 320, 320,  480));
        rects.add(new Rect(320, 320, 640,  480));
        rects.add(new Rect(  0, 480, 320,  640));
        rects.add(new Rect(320, 480, 480,  640));
        rects.add(new Rect(480, 480, 640,  640));
        rects.add(new Rect(  0, 640, 160,  960));
        rects.add(new Rect(160, 640, 320,  960));
        rects.add(new Rect(320, 640, 480,  960));
        rects.add(new Rect(480, 640, 640,  960));
        sLayoutRectData.put("12_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // A 366-high top cell, then three columns meeting at 198 and 492. Each side column holds
        // three 198-high cells. The 294-wide middle column has a 149-high row halved at 345, then
        // three full-width bands of 148 or 149.
        rects.add(new Rect(  0,   0, 640,  366));
        rects.add(new Rect(  0, 366, 198,  564));
        rects.add(new Rect(  0, 564, 198,  762));
        rects.add(new Rect(  0, 762, 198,  960));
        rects.add(new Rect(198, 366, 345,  515));
        rects.add(new Rect(345, 366, 492,  515));
        rects.add(new Rect(198, 515, 492,  663));
        rects.add(new Rect(198, 663, 492,  812));
        rects.add(new Rect(198, 812, 492,  960));
        rects.add(new Rect(492, 366, 640,  564));
        rects.add(new Rect(492, 564, 640,  762));
        rects.add(new Rect(492, 762, 640,  960));
        sLayoutRectData.put("12_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Listed by half. The left half holds a 320 square, three 160-high cells cut at 106 and
        // 214, and a 480-high cell. The right half holds a 120-high row halved at 480, a 120-high
        // row cut at 400 and 480, then a 240-high cell and a 480-high cell.
        rects.add(new Rect(  0,   0, 320, 320));
        rects.add(new Rect(  0, 320, 106, 480));
        rects.add(new Rect(106, 320, 214, 480));
        rects.add(new Rect(214, 320, 320, 480));
        rects.add(new Rect(  0, 480, 320, 960));
        rects.add(new Rect(320,   0, 480, 120));
        rects.add(new Rect(480,   0, 640, 120));
        rects.add(new Rect(320, 120, 400, 240));
        rects.add(new Rect(400, 120, 480, 240));
        rects.add(new Rect(480, 120, 640, 240));
        rects.add(new Rect(320, 240, 640, 480));
        rects.add(new Rect(320, 480, 640, 960));
        sLayoutRectData.put("12_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The top 640 rows have columns at 160 and 480. Each side column is a 320-high cell over
        // two 160-high cells, and the middle column is two 160-high cells over a 320 square. In
        // the bottom band, the left half is whole and the right half is split at 800.
        rects.add(new Rect(  0,   0, 160, 320));
        rects.add(new Rect(160,   0, 480, 160));
        rects.add(new Rect(160, 160, 480, 320));
        rects.add(new Rect(480,   0, 640, 320));
        rects.add(new Rect(  0, 320, 160, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(160, 320, 480, 640));
        rects.add(new Rect(480, 320, 640, 480));
        rects.add(new Rect(480, 480, 640, 640));
        rects.add(new Rect(  0, 640, 320, 960));
        rects.add(new Rect(320, 640, 640, 800));
        rects.add(new Rect(320, 800, 640, 960));
        sLayoutRectData.put("12_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Three columns at 213 and 426 over three bands. The right column is split at 160 in the
        // top band, the left column at 480 in the middle band, and the right column at 800 in the
        // bottom band.
        rects.add(new Rect(  0,   0, 213, 320));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(426,   0, 640, 160));
        rects.add(new Rect(426, 160, 640, 320));
        rects.add(new Rect(  0, 320, 213, 480));
        rects.add(new Rect(  0, 480, 213, 640));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426, 320, 640, 640));
        rects.add(new Rect(  0, 640, 213, 960));
        rects.add(new Rect(213, 640, 426, 960));
        rects.add(new Rect(426, 640, 640, 800));
        rects.add(new Rect(426, 800, 640, 960));
        sLayoutRectData.put("12_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // A regular 3 by 4 grid of cells about 213 wide and 240 high, listed row by row.
        rects.add(new Rect(  0,   0, 213, 240));
        rects.add(new Rect(213,   0, 426, 240));
        rects.add(new Rect(426,   0, 640, 240));
        rects.add(new Rect(  0, 240, 213, 480));
        rects.add(new Rect(213, 240, 426, 480));
        rects.add(new Rect(426, 240, 640, 480));
        rects.add(new Rect(  0, 480, 213, 720));
        rects.add(new Rect(213, 480, 426, 720));
        rects.add(new Rect(426, 480, 640, 720));
        rects.add(new Rect(  0, 720, 213, 960));
        rects.add(new Rect(213, 720, 426, 960));
        rects.add(new Rect(426, 720, 640, 960));
        sLayoutRectData.put("12_6", rects);




        // 13
        // 1
        rects = new ArrayList<Rect>();
        // Listed by quadrant. Top left: a 320 by 240 cell over a 160-wide column split at 360 and
        // a 160 by 240 cell. Top right: two 160 squares and two 320 by 160 bands. Bottom left: cut
        // at 760. Bottom right: a 160-high band over two 160 by 320 cells.
        rects.add(new Rect(  0,   0, 320, 240));
        rects.add(new Rect(  0, 240, 160, 360));
        rects.add(new Rect(  0, 360, 160, 480));
        rects.add(new Rect(160, 240, 320, 480));
        rects.add(new Rect(320,   0, 480, 160));
        rects.add(new Rect(480,   0, 640, 160));
        rects.add(new Rect(320, 160, 640, 320));
        rects.add(new Rect(320, 320, 640, 480));
        rects.add(new Rect(  0, 480, 320, 760));
        rects.add(new Rect(  0, 760, 320, 960));
        rects.add(new Rect(320, 480, 640, 640));
        rects.add(new Rect(320, 640, 480, 960));
        rects.add(new Rect(480, 640, 640, 960));
        sLayoutRectData.put("13_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // All the detail is in the top 640 rows; the bottom 320 is one cell. A 440 by 213 cell
        // sits beside two cells about 106 high. Below, columns meet at 200 and 440. The left
        // column splits at 413 into a 100-wide column cut at 527 and a 100 by 227 cell. The middle
        // splits at 450, and the right splits at 413 with its lower part halved at 540.
        rects.add(new Rect(  0,   0, 440,  213));
        rects.add(new Rect(440,   0, 640,  106));
        rects.add(new Rect(440, 106, 640,  213));
        rects.add(new Rect(  0, 213, 200,  413));
        rects.add(new Rect(  0, 413, 100,  527));
        rects.add(new Rect(  0, 527, 100,  640));
        rects.add(new Rect(100, 413, 200,  640));
        rects.add(new Rect(200, 213, 440,  450));
        rects.add(new Rect(200, 450, 440,  640));
        rects.add(new Rect(440, 213, 640,  413));
        rects.add(new Rect(440, 413, 540,  640));
        rects.add(new Rect(540, 413, 640,  640));
        rects.add(new Rect(  0, 640, 640,  960));
        sLayoutRectData.put("13_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top 300 rows hold a left third split at 150 and two 300-high thirds. Below, columns
        // meet at 200 and 420: the left is cut at 520 and 720, the middle at 580 and 860, and the
        // right at 580 and 680.
        rects.add(new Rect(  0,   0, 213,  150));
        rects.add(new Rect(  0, 150, 213,  300));
        rects.add(new Rect(213,   0, 426,  300));
        rects.add(new Rect(426,   0, 640,  300));
        rects.add(new Rect(  0, 300, 200,  520));
        rects.add(new Rect(  0, 520, 200,  720));
        rects.add(new Rect(  0, 720, 200,  960));
        rects.add(new Rect(200, 300, 420,  580));
        rects.add(new Rect(420, 300, 640,  580));
        rects.add(new Rect(200, 580, 420,  860));
        rects.add(new Rect(200, 860, 420,  960));
        rects.add(new Rect(420, 580, 640,  680));
        rects.add(new Rect(420, 680, 640,  960));
        sLayoutRectData.put("13_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The top 300 rows form a 2 by 2 grid of 320 by 150 cells. Below, a 310-wide centre cell
        // from x 165 to 475 sits between two columns of four 165-high cells; 4 + 4 + 1 + 4 = 13.
        rects.add(new Rect(  0,   0, 320, 150));
        rects.add(new Rect(  0, 150, 320, 300));
        rects.add(new Rect(320,   0, 640, 150));
        rects.add(new Rect(320, 150, 640, 300));
        rects.add(new Rect(  0, 300, 165, 465));
        rects.add(new Rect(  0, 465, 165, 630));
        rects.add(new Rect(  0, 630, 165, 795));
        rects.add(new Rect(  0, 795, 165, 960));
        rects.add(new Rect(165, 300, 475, 960));
        rects.add(new Rect(475, 300, 640, 465));
        rects.add(new Rect(475, 465, 640, 630));
        rects.add(new Rect(475, 630, 640, 795));
        rects.add(new Rect(475, 795, 640, 960));
        sLayoutRectData.put("13_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Three columns at 213 and 426 over bands at 320 and 640. The side columns split at 160 in
        // the top band and at 800 in the bottom band. The centre column never splits, and the
        // middle band is three whole cells.
        rects.add(new Rect(  0,   0, 213, 160));
        rects.add(new Rect(  0, 160, 213, 320));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(426,   0, 640, 160));
        rects.add(new Rect(426, 160, 640, 320));
        rects.add(new Rect(  0, 320, 213, 640));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426, 320, 640, 640));
        rects.add(new Rect(  0, 640, 213, 800));
        rects.add(new Rect(  0, 800, 213, 960));
        rects.add(new Rect(213, 640, 426, 960));
        rects.add(new Rect(426, 640, 640, 800));
        rects.add(new Rect(426, 800, 640, 960));
        sLayoutRectData.put("13_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // Listed by half. The left half holds a 172-high strip, two rows of three 106-high cells
        // cut at 106 and 214, and three 192-high bands. The right half is cut at 480 and 768.
        rects.add(new Rect(  0,   0, 320, 172));
        rects.add(new Rect(  0, 172, 106, 278));
        rects.add(new Rect(106, 172, 214, 278));
        rects.add(new Rect(214, 172, 320, 278));
        rects.add(new Rect(  0, 278, 106, 384));
        rects.add(new Rect(106, 278, 214, 384));
        rects.add(new Rect(214, 278, 320, 384));
        rects.add(new Rect(  0, 384, 320, 576));
        rects.add(new Rect(  0, 576, 320, 768));
        rects.add(new Rect(  0, 768, 320, 960));
        rects.add(new Rect(320,   0, 640, 480));
        rects.add(new Rect(320, 480, 640, 768));
        rects.add(new Rect(320, 768, 640, 960));
        sLayoutRectData.put("13_6", rects);




        // 14
        // 1
        rects = new ArrayList<Rect>();
        // The left half holds two 160 by 320 cells, a 160-high band, and three rows of two 160
        // squares. The right half holds a 480-high cell, then a 160-wide cell from 480 to 720
        // beside two 120-high cells, and a 240-high cell at the bottom. The right half's top cell
        // is listed fourth.
        rects.add(new Rect(  0,   0, 160,  320));
        rects.add(new Rect(160,   0, 320,  320));
        rects.add(new Rect(  0, 320, 320,  480));
        rects.add(new Rect(320,   0, 640,  480));
        rects.add(new Rect(  0, 480, 160,  640));
        rects.add(new Rect(160, 480, 320,  640));
        rects.add(new Rect(  0, 640, 160,  800));
        rects.add(new Rect(160, 640, 320,  800));
        rects.add(new Rect(  0, 800, 160,  960));
        rects.add(new Rect(160, 800, 320,  960));
        rects.add(new Rect(320, 480, 480,  720));
        rects.add(new Rect(480, 480, 640,  600));
        rects.add(new Rect(480, 600, 640,  720));
        rects.add(new Rect(320, 720, 640,  960));
        sLayoutRectData.put("14_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top 330 rows are halved at 320. Below, columns meet at 213 and 426. The left column
        // has four cells cut at 480, 640 and 800, and the middle is cut at 520 and 740. Above 560,
        // the right column has a 106-wide cell beside two 115-high cells; below 560 it is cut at
        // 760.
        rects.add(new Rect(  0,   0, 320,  330));
        rects.add(new Rect(320,   0, 640,  330));
        rects.add(new Rect(  0, 330, 213,  480));
        rects.add(new Rect(  0, 480, 213,  640));
        rects.add(new Rect(  0, 640, 213,  800));
        rects.add(new Rect(  0, 800, 213,  960));
        rects.add(new Rect(213, 330, 426,  520));
        rects.add(new Rect(213, 520, 426,  740));
        rects.add(new Rect(213, 740, 426,  960));
        rects.add(new Rect(426, 330, 532,  560));
        rects.add(new Rect(532, 330, 640,  445));
        rects.add(new Rect(532, 445, 640,  560));
        rects.add(new Rect(426, 560, 640,  760));
        rects.add(new Rect(426, 760, 640,  960));
        sLayoutRectData.put("14_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // A 380 square in the top left sits beside four 95-high strips 260 wide. Below 380 is a 3
        // by 3 grid with columns at 213 and 426 and rows at 573 and 766, listed column by column.
        rects.add(new Rect(  0,   0, 380,  380));
        rects.add(new Rect(380,   0, 640,  95));
        rects.add(new Rect(380, 95, 640,  190));
        rects.add(new Rect(380, 190, 640,  285));
        rects.add(new Rect(380, 285, 640,  380));
        rects.add(new Rect(  0, 380, 213,  573));
        rects.add(new Rect(  0, 573, 213,  766));
        rects.add(new Rect(  0, 766, 213,  960));
        rects.add(new Rect(213, 380, 426,  573));
        rects.add(new Rect(213, 573, 426,  766));
        rects.add(new Rect(213, 766, 426,  960));
        rects.add(new Rect(426, 380, 640,  573));
        rects.add(new Rect(426, 573, 640,  766));
        rects.add(new Rect(426, 766, 640,  960));
        sLayoutRectData.put("14_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The top 640 rows have columns at 160 and 480. The side columns each hold four 160-high
        // cells and the middle holds two 320 squares, listed one 320-high band at a time. The
        // bottom 320 is a 2 by 2 grid of 320 by 160 cells.
        rects.add(new Rect(  0,   0, 160, 160));
        rects.add(new Rect(  0, 160, 160, 320));
        rects.add(new Rect(160,   0, 480, 320));
        rects.add(new Rect(480,   0, 640, 160));
        rects.add(new Rect(480, 160, 640, 320));
        rects.add(new Rect(  0, 320, 160, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(160, 320, 480, 640));
        rects.add(new Rect(480, 320, 640, 480));
        rects.add(new Rect(480, 480, 640, 640));
        rects.add(new Rect(  0, 640, 320, 800));
        rects.add(new Rect(320, 640, 640, 800));
        rects.add(new Rect(  0, 800, 320, 960));
        rects.add(new Rect(320, 800, 640, 960));
        sLayoutRectData.put("14_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Two 160-high rows of thirds, a middle band halved into two 320 squares, then two more
        // rows of thirds; 6 + 2 + 6 = 14.
        rects.add(new Rect(  0,   0, 213, 160));
        rects.add(new Rect(213,   0, 426, 160));
        rects.add(new Rect(426,   0, 640, 160));
        rects.add(new Rect(  0, 160, 213, 320));
        rects.add(new Rect(213, 160, 426, 320));
        rects.add(new Rect(426, 160, 640, 320));
        rects.add(new Rect(  0, 320, 320, 640));
        rects.add(new Rect(320, 320, 640, 640));
        rects.add(new Rect(  0, 640, 213, 800));
        rects.add(new Rect(213, 640, 426, 800));
        rects.add(new Rect(426, 640, 640, 800));
        rects.add(new Rect(  0, 800, 213, 960));
        rects.add(new Rect(213, 800, 426, 960));
        rects.add(new Rect(426, 800, 640, 960));
        sLayoutRectData.put("14_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // Four 240-high bands. Band one: a left third split at 120 and a 427-wide cell. Band two:
        // a 426-wide cell and a right cell split at 360. Band three: a left third in a 2 by 2 grid
        // of 120-high cells cut at x 106, plus a 427-wide cell. Band four: a 426-wide cell and a
        // right cell split at 840.
        rects.add(new Rect(  0,  0, 213,  120));
        rects.add(new Rect(  0,  120, 213,  240));
        rects.add(new Rect(213,    0, 640,   240));
        rects.add(new Rect(  0,  240, 426,  480));
        rects.add(new Rect(426,  240, 640,  360));
        rects.add(new Rect(426,  360, 640,  480));
        rects.add(new Rect(  0,  480, 106,  600));
        rects.add(new Rect(106,  480, 213,  600));
        rects.add(new Rect(  0,  600, 106,  720));
        rects.add(new Rect(106,  600, 213,  720));
        rects.add(new Rect(213,  480, 640,  720));
        rects.add(new Rect(  0,  720, 426,  960));
        rects.add(new Rect(426,  720, 640,  840));
        rects.add(new Rect(426,  840, 640,  960));
        sLayoutRectData.put("14_6", rects);



        // 15
        // 1
        rects = new ArrayList<Rect>();
        // Columns at 160 and 480 over rows at 160, 320, 640 and 800. The middle row is 320 high
        // and the others are 160. The regular 5 by 3 grid is listed row by row.
        rects.add(new Rect(  0,   0, 160,  160));
        rects.add(new Rect(160,   0, 480,  160));
        rects.add(new Rect(480,   0, 640,  160));
        rects.add(new Rect(  0, 160, 160,  320));
        rects.add(new Rect(160, 160, 480,  320));
        rects.add(new Rect(480, 160, 640,  320));
        rects.add(new Rect(  0, 320, 160,  640));
        rects.add(new Rect(160, 320, 480,  640));
        rects.add(new Rect(480, 320, 640,  640));
        rects.add(new Rect(  0, 640, 160,  800));
        rects.add(new Rect(160, 640, 480,  800));
        rects.add(new Rect(480, 640, 640,  800));
        rects.add(new Rect(  0, 800, 160,  960));
        rects.add(new Rect(160, 800, 480,  960));
        rects.add(new Rect(480, 800, 640,  960));
        sLayoutRectData.put("15_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top 560 rows hold three columns at 213 and 426. The left is cut at 226 and 332, with
        // its middle strip halved at 106. The middle has three cells about 186 high. The right has
        // 140-high top and bottom rows halved at x 532. A 400-high bottom band is halved at 320.
        rects.add(new Rect(  0,   0, 213,  226));
        rects.add(new Rect(  0, 226, 106,  332));
        rects.add(new Rect(106, 226, 213,  332));
        rects.add(new Rect(  0, 332, 213,  560));
        rects.add(new Rect(213, 0,   426,  186));
        rects.add(new Rect(213, 186, 426,  372));
        rects.add(new Rect(213, 372, 426,  560));
        rects.add(new Rect(426,   0, 532,  140));
        rects.add(new Rect(532,   0, 640,  140));
        rects.add(new Rect(426, 140, 640,  280));
        rects.add(new Rect(426, 280, 640,  420));
        rects.add(new Rect(426, 420, 532,  560));
        rects.add(new Rect(532, 420, 640,  560));
        rects.add(new Rect(  0, 560, 320,  960));
        rects.add(new Rect(320, 560, 640,  960));
        sLayoutRectData.put("15_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // A 426 square sits in the top left. Beneath it, down to y 534, is a row of three 142-wide
        // cells, and only the middle one is split at 480. Two 107-wide columns on the right reach
        // 534: one is split at 267, the other at 172 and 362. Below 534 are a 213-wide column of
        // four cells and a 427 by 426 cell.
        rects.add(new Rect(  0,   0, 426,  426));
        rects.add(new Rect(  0, 426, 142,  534));
        rects.add(new Rect(142, 426, 284,  480));
        rects.add(new Rect(142, 480, 284,  534));
        rects.add(new Rect(284, 426, 426,  534));
        rects.add(new Rect(426, 0,   533,  267));
        rects.add(new Rect(426, 267, 533,  534));
        rects.add(new Rect(533, 0,   640,  172));
        rects.add(new Rect(533, 172, 640,  362));
        rects.add(new Rect(533, 362, 640,  534));
        rects.add(new Rect(  0, 534, 213,  640));
        rects.add(new Rect(  0, 640, 213,  747));
        rects.add(new Rect(  0, 747, 213,  854));
        rects.add(new Rect(  0, 854, 213,  960));
        rects.add(new Rect(213, 534, 640,  960));
        sLayoutRectData.put("15_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Two 160-high bands are halved at 320, and two 160-high bands are cut at 160 and 480. A
        // final 320-high band has its side columns split at 800 and a whole 320 by 320 middle
        // cell; 4 + 6 + 5 = 15.
        rects.add(new Rect(  0,   0, 320, 160));
        rects.add(new Rect(320,   0, 640, 160));
        rects.add(new Rect(  0, 160, 320, 320));
        rects.add(new Rect(320, 160, 640, 320));
        rects.add(new Rect(  0, 320, 160, 480));
        rects.add(new Rect(160, 320, 480, 480));
        rects.add(new Rect(480, 320, 640, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(160, 480, 480, 640));
        rects.add(new Rect(480, 480, 640, 640));
        rects.add(new Rect(  0, 640, 160, 800));
        rects.add(new Rect(  0, 800, 160, 960));
        rects.add(new Rect(160, 640, 480, 960));
        rects.add(new Rect(480, 640, 640, 800));
        rects.add(new Rect(480, 800, 640, 960));
        sLayoutRectData.put("15_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // A 320 band in thirds, a 160 band cut at 320 and 480, and a 160 band cut at 160 and 320.
        // A final 320 band is in thirds, with the left and right split at 852 and the middle at
        // 746; 3 + 3 + 3 + 6 = 15.
        rects.add(new Rect(  0,   0, 213, 320));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(426,   0, 640, 320));
        rects.add(new Rect(  0, 320, 320, 480));
        rects.add(new Rect(320, 320, 480, 480));
        rects.add(new Rect(480, 320, 640, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(160, 480, 320, 640));
        rects.add(new Rect(320, 480, 640, 640));
        rects.add(new Rect(  0, 640, 213, 852));
        rects.add(new Rect(  0, 852, 213, 960));
        rects.add(new Rect(213, 640, 426, 746));
        rects.add(new Rect(213, 746, 426, 960));
        rects.add(new Rect(426, 640, 640, 852));
        rects.add(new Rect(426, 852, 640, 960));
        sLayoutRectData.put("15_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The top two bands and the bottom band match 14_6. In the third band, the 427-wide cell
        // is halved at x 426, which accounts for the extra cell.
        rects.add(new Rect(  0,  0, 213,  120));
        rects.add(new Rect(  0,  120, 213,  240));
        rects.add(new Rect(213,    0, 640,  240));
        rects.add(new Rect(  0,  240, 426,  480));
        rects.add(new Rect(426,  240, 640,  360));
        rects.add(new Rect(426,  360, 640,  480));
        rects.add(new Rect(  0,  480, 106,  600));
        rects.add(new Rect(106,  480, 213,  600));
        rects.add(new Rect(  0,  600, 106,  720));
        rects.add(new Rect(106,  600, 213,  720));
        rects.add(new Rect(213,  480, 426,  720));
        rects.add(new Rect(426,  480, 640,  720));
        rects.add(new Rect(  0,  720, 426,  960));
        rects.add(new Rect(426,  720, 640,  840));
        rects.add(new Rect(426,  840, 640,  960));
        sLayoutRectData.put("15_6", rects);



        // 16
        // 1
        rects = new ArrayList<Rect>();
        // Columns at 240 and 400 give widths of 240, 160 and 240, over rows at 160, 320, 640 and
        // 800. In the 320-high middle row, only the centre column is split, at 480.
        rects.add(new Rect(  0,   0, 240,  160));
        rects.add(new Rect(240,   0, 400,  160));
        rects.add(new Rect(400,   0, 640,  160));
        rects.add(new Rect(  0, 160, 240,  320));
        rects.add(new Rect(240, 160, 400,  320));
        rects.add(new Rect(400, 160, 640,  320));
        rects.add(new Rect(  0, 320, 240,  640));
        rects.add(new Rect(240, 320, 400,  480));
        rects.add(new Rect(240, 480, 400,  640));
        rects.add(new Rect(400, 320, 640,  640));
        rects.add(new Rect(  0, 640, 240,  800));
        rects.add(new Rect(240, 640, 400,  800));
        rects.add(new Rect(400, 640, 640,  800));
        rects.add(new Rect(  0, 800, 240,  960));
        rects.add(new Rect(240, 800, 400,  960));
        rects.add(new Rect(400, 800, 640,  960));
        sLayoutRectData.put("16_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // A 300-high top band. Below, thirds meet at 213 and 426. The left third is cut at 465,
        // 630 and 795, with its second and fourth cells halved at 106. The middle third is cut at
        // 520 and 740, with its top and bottom pieces halved at 319. The right third is cut at 575
        // and 685, with its middle piece halved at 532.
        rects.add(new Rect(  0,   0, 640,  300));
        rects.add(new Rect(  0, 300, 213,  465));
        rects.add(new Rect(  0, 465, 106,  630));
        rects.add(new Rect(106, 465, 213,  630));
        rects.add(new Rect(  0, 630, 213,  795));
        rects.add(new Rect(  0, 795, 106,  960));
        rects.add(new Rect(106, 795, 213,  960));
        rects.add(new Rect(213, 300, 319,  520));
        rects.add(new Rect(319, 300, 426,  520));
        rects.add(new Rect(213, 520, 426,  740));
        rects.add(new Rect(213, 740, 319,  960));
        rects.add(new Rect(319, 740, 426,  960));
        rects.add(new Rect(426, 300, 640,  575));
        rects.add(new Rect(426, 575, 532,  685));
        rects.add(new Rect(532, 575, 640,  685));
        rects.add(new Rect(426, 685, 640,  960));
        sLayoutRectData.put("16_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // In the top 400 rows, a 400-wide left part holds two 200-high cells and a 240-wide right
        // part holds four 100-high strips. Below are a 120-wide column cut at 560 and 800, a
        // 120-wide column split at 680, a 160-high row cut at 373 and 506 with its middle piece
        // split at 480, and a 400 by 400 cell in the lower right.
        rects.add(new Rect(  0,   0, 400, 200));
        rects.add(new Rect(  0, 200, 400, 400));
        rects.add(new Rect(400,   0, 640, 100));
        rects.add(new Rect(400, 100, 640, 200));
        rects.add(new Rect(400, 200, 640, 300));
        rects.add(new Rect(400, 300, 640, 400));
        rects.add(new Rect(  0, 400, 120, 560));
        rects.add(new Rect(  0, 560, 120, 800));
        rects.add(new Rect(  0, 800, 120, 960));
        rects.add(new Rect(120, 400, 240, 680));
        rects.add(new Rect(120, 680, 240, 960));
        rects.add(new Rect(240, 400, 373, 560));
        rects.add(new Rect(373, 400, 506, 480));
        rects.add(new Rect(373, 480, 506, 560));
        rects.add(new Rect(506, 400, 640, 560));
        rects.add(new Rect(240, 560, 640, 960));
        sLayoutRectData.put("16_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Listed column by column. In the top 640 rows, the left column has four 160 squares. The
        // middle column has a 320 square, a 320 by 160 cell and two 160 squares. The right column
        // has four 160 squares. The bottom 320 is a 2 by 2 grid of 320 by 160 cells.
        rects.add(new Rect(  0,   0, 160, 160));
        rects.add(new Rect(  0, 160, 160, 320));
        rects.add(new Rect(  0, 320, 160, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(160,   0, 480, 320));
        rects.add(new Rect(160, 320, 480, 480));
        rects.add(new Rect(160, 480, 320, 640));
        rects.add(new Rect(320, 480, 480, 640));
        rects.add(new Rect(480,   0, 640, 160));
        rects.add(new Rect(480, 160, 640, 320));
        rects.add(new Rect(480, 320, 640, 480));
        rects.add(new Rect(480, 480, 640, 640));
        rects.add(new Rect(  0, 640, 320, 800));
        rects.add(new Rect(320, 640, 640, 800));
        rects.add(new Rect(  0, 800, 320, 960));
        rects.add(new Rect(320, 800, 640, 960));
        sLayoutRectData.put("16_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // In the top band, each third is split once: at 106 on the left and right, and at 213 in
        // the middle. Next come a row of four 160-wide cells and a row cut at 160 and 320 that
        // ends in a 320-wide cell. The bottom band is in thirds; 6 + 4 + 3 + 3 = 16.
        rects.add(new Rect(  0, 0,   213,  106));
        rects.add(new Rect(  0, 106, 213,  320));
        rects.add(new Rect(213, 0,   426,  213));
        rects.add(new Rect(213, 213, 426,  320));
        rects.add(new Rect(426, 0,   640,  106));
        rects.add(new Rect(426, 106, 640,  320));
        rects.add(new Rect(  0, 320, 160,  480));
        rects.add(new Rect(160, 320, 320,  480));
        rects.add(new Rect(320, 320, 480,  480));
        rects.add(new Rect(480, 320, 640,  480));
        rects.add(new Rect(  0, 480, 160,  640));
        rects.add(new Rect(160, 480, 320,  640));
        rects.add(new Rect(320, 480, 640,  640));
        rects.add(new Rect(  0, 640, 213,  960));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426, 640, 640,  960));
        sLayoutRectData.put("16_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // Uses the same four 240-high bands as 14_6 and 15_6. Here the top band's left third is
        // halved at x 106 instead of being cut at y 120. The second band's wide cell is halved at
        // 213, and the third band's 427-wide cell is halved at 426.
        rects.add(new Rect(  0,   0, 106,   240));
        rects.add(new Rect(106,   0, 213,   240));
        rects.add(new Rect(213,   0, 640,   240));
        rects.add(new Rect(  0, 240, 213,   480));
        rects.add(new Rect(213, 240, 426,   480));
        rects.add(new Rect(426, 240, 640,   360));
        rects.add(new Rect(426, 360, 640,   480));
        rects.add(new Rect(  0, 480, 106,   600));
        rects.add(new Rect(  0, 600, 106,   720));
        rects.add(new Rect(106, 480, 213,   600));
        rects.add(new Rect(106, 600, 213,   720));
        rects.add(new Rect(213, 480, 426,   720));
        rects.add(new Rect(426, 480, 640,   720));
        rects.add(new Rect(  0, 720, 426,   960));
        rects.add(new Rect(426, 720, 640,   840));
        rects.add(new Rect(426, 840, 640,   960));
        sLayoutRectData.put("16_6", rects);



        // 17
        // 1
        rects = new ArrayList<Rect>();
        // Listed column by column. The 160-wide side columns each hold six 160 squares. The
        // 320-wide middle column is cut at 160, 320, 640 and 800, so its third cell is a 320
        // square; 6 + 5 + 6 = 17.
        rects.add(new Rect(  0,   0, 160,  160));
        rects.add(new Rect(  0, 160, 160,  320));
        rects.add(new Rect(  0, 320, 160,  480));
        rects.add(new Rect(  0, 480, 160,  640));
        rects.add(new Rect(  0, 640, 160,  800));
        rects.add(new Rect(  0, 800, 160,  960));
        rects.add(new Rect(160,   0, 480,  160));
        rects.add(new Rect(160, 160, 480,  320));
        rects.add(new Rect(160, 320, 480,  640));
        rects.add(new Rect(160, 640, 480,  800));
        rects.add(new Rect(160, 800, 480,  960));
        rects.add(new Rect(480,   0, 640,  160));
        rects.add(new Rect(480, 160, 640,  320));
        rects.add(new Rect(480, 320, 640,  480));
        rects.add(new Rect(480, 480, 640,  640));
        rects.add(new Rect(480, 640, 640,  800));
        rects.add(new Rect(480, 800, 640,  960));
        sLayoutRectData.put("17_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The left third is cut at 227 and 333, with its middle strip halved at 106. The middle
        // third is split at x 320 into two columns of three cells each. The right third is cut at
        // 140, 280 and 420, with its first and third rows halved at x 532. The bottom 400 rows
        // form one cell.
        rects.add(new Rect(  0,   0, 213,  227));
        rects.add(new Rect(  0, 227, 106,  333));
        rects.add(new Rect(106, 227, 213,  333));
        rects.add(new Rect(  0, 333, 213,  560));
        rects.add(new Rect(213,   0, 320,  186));
        rects.add(new Rect(213, 186, 320,  372));
        rects.add(new Rect(213, 372, 320,  560));
        rects.add(new Rect(320,   0, 426,  186));
        rects.add(new Rect(320, 186, 426,  372));
        rects.add(new Rect(320, 372, 426,  560));
        rects.add(new Rect(426,   0, 532,  140));
        rects.add(new Rect(532,   0, 640,  140));
        rects.add(new Rect(426, 140, 640,  280));
        rects.add(new Rect(426, 280, 532,  420));
        rects.add(new Rect(532, 280, 640,  420));
        rects.add(new Rect(426, 420, 640,  560));
        rects.add(new Rect(  0, 560, 640,  960));
        sLayoutRectData.put("17_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top 400 rows hold a 400 square and a 2 by 2 grid of 120 by 200 cells. A 160-high row
        // is cut at 200, 400 and 520. In the bottom 400 rows, a 213-wide column has four 100-high
        // cells, and two further columns are each split at 760.
        rects.add(new Rect(  0,   0, 400,  400));
        rects.add(new Rect(400,   0, 520,  200));
        rects.add(new Rect(400, 200, 520,  400));
        rects.add(new Rect(520,   0, 640,  200));
        rects.add(new Rect(520, 200, 640,  400));
        rects.add(new Rect(  0, 400, 200,  560));
        rects.add(new Rect(200, 400, 400,  560));
        rects.add(new Rect(400, 400, 520,  560));
        rects.add(new Rect(520, 400, 640,  560));
        rects.add(new Rect(  0, 560, 213,  660));
        rects.add(new Rect(  0, 660, 213,  760));
        rects.add(new Rect(  0, 760, 213,  860));
        rects.add(new Rect(  0, 860, 213,  960));
        rects.add(new Rect(213, 560, 426,  760));
        rects.add(new Rect(213, 760, 426,  960));
        rects.add(new Rect(426, 560, 640,  760));
        rects.add(new Rect(426, 760, 640,  960));
        sLayoutRectData.put("17_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // A 160-high top band is halved at 320. From 160 to 460, four 160-wide columns are cut
        // alternately at 260 and 360. Below 460, side columns cut at 560 and 860 flank a 320 by
        // 500 centre cell that starts at 460.
        rects.add(new Rect(  0, 0,   320,  160));
        rects.add(new Rect(320,   0, 640,  160));
        rects.add(new Rect(  0, 160, 160,  260));
        rects.add(new Rect(  0, 260, 160,  460));
        rects.add(new Rect(160, 160, 320,  360));
        rects.add(new Rect(160, 360, 320,  460));
        rects.add(new Rect(320, 160, 480,  260));
        rects.add(new Rect(320, 260, 480,  460));
        rects.add(new Rect(480, 160, 640,  360));
        rects.add(new Rect(480, 360, 640,  460));
        rects.add(new Rect(  0, 460, 160,  560));
        rects.add(new Rect(0,   560, 160,  860));
        rects.add(new Rect(0,   860, 160,  960));
        rects.add(new Rect(160, 460, 480,  960));
        rects.add(new Rect(480, 460, 640,  560));
        rects.add(new Rect(480, 560, 640,  860));
        rects.add(new Rect(480, 860, 640,  960));
        sLayoutRectData.put("17_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // In the top band, the middle third is split at 160. Then come two 160-high rows of four
        // 160-wide cells. The bottom band is in thirds, with the left and right split at 800; 4 +
        // 8 + 5 = 17.
        rects.add(new Rect(  0,   0, 213,  320));
        rects.add(new Rect(213,   0, 426,  160));
        rects.add(new Rect(213, 160, 426,  320));
        rects.add(new Rect(426,   0, 640,  320));
        rects.add(new Rect(  0, 320, 160,  480));
        rects.add(new Rect(160, 320, 320,  480));
        rects.add(new Rect(320, 320, 480,  480));
        rects.add(new Rect(480, 320, 640,  480));
        rects.add(new Rect(  0, 480, 160,  640));
        rects.add(new Rect(160, 480, 320,  640));
        rects.add(new Rect(320, 480, 480,  640));
        rects.add(new Rect(480, 480, 640,  640));
        rects.add(new Rect(  0, 640, 213,  800));
        rects.add(new Rect(  0, 800, 213,  960));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426, 640, 640,  800));
        rects.add(new Rect(426, 800, 640,  960));
        sLayoutRectData.put("17_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // A full 240-high top band. Band two: a 426-wide cell and a 2 by 2 grid of cells 106 or
        // 108 wide and 120 high. Band three: two 120-high rows of thirds. Band four: a 426-wide
        // cell and another such 2 by 2 grid; 1 + 5 + 6 + 5 = 17.
        rects.add(new Rect(  0,  0, 640,  240));
        rects.add(new Rect(  0,  240, 426,  480));
        rects.add(new Rect(426,  240, 532, 360));
        rects.add(new Rect(426,  360, 532, 480));
        rects.add(new Rect(532,  240, 640, 360));
        rects.add(new Rect(532,  360, 640, 480));
        rects.add(new Rect(  0,  480, 213, 600));
        rects.add(new Rect(213,  480, 426, 600));
        rects.add(new Rect(426,  480, 640, 600));
        rects.add(new Rect(  0,  600, 213, 720));
        rects.add(new Rect(213,  600, 426, 720));
        rects.add(new Rect(426,  600, 640, 720));
        rects.add(new Rect(  0,  720, 426, 960));
        rects.add(new Rect(426,  720, 532, 840));
        rects.add(new Rect(426,  840, 532, 960));
        rects.add(new Rect(532,  720, 640, 840));
        rects.add(new Rect(532,  840, 640, 960));
        sLayoutRectData.put("17_6", rects);



        // 18
        // 1
        rects = new ArrayList<Rect>();
        // Six 160-high rows of three cells each. The vertical cuts move from row to row (320 and
        // 520, 110 and 375, 300 and 470, 110 and 375, 310 and 510, 110 and 375), giving a
        // staggered brick pattern.
        rects.add(new Rect(  0,   0, 320,  160));
        rects.add(new Rect(320,   0, 520,  160));
        rects.add(new Rect(520,   0, 640,  160));
        rects.add(new Rect(  0, 160, 110,  320));
        rects.add(new Rect(110, 160, 375,  320));
        rects.add(new Rect(375, 160, 640,  320));
        rects.add(new Rect(  0, 320, 300,  480));
        rects.add(new Rect(300, 320, 470,  480));
        rects.add(new Rect(470, 320, 640,  480));
        rects.add(new Rect(  0, 480, 110,  640));
        rects.add(new Rect(110, 480, 375,  640));
        rects.add(new Rect(375, 480, 640,  640));
        rects.add(new Rect(  0, 640, 310,  800));
        rects.add(new Rect(310, 640, 510,  800));
        rects.add(new Rect(510, 640, 640,  800));
        rects.add(new Rect(  0, 800, 110,  960));
        rects.add(new Rect(110, 800, 375,  960));
        rects.add(new Rect(375, 800, 640,  960));
        sLayoutRectData.put("18_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // A 320-high top band. Below it, a 213-wide left column has two rows of two 106 or
        // 107-wide cells, then two 160-high cells. The remaining 427 width has rows starting at
        // 320, 426, 533 and 746, whose vertical cuts are at 320, 533, 426 and 497 respectively.
        rects.add(new Rect(  0,   0, 640,  320));
        rects.add(new Rect(  0, 320, 106,  480));
        rects.add(new Rect(106, 320, 213,  480));
        rects.add(new Rect(  0, 480, 106,  640));
        rects.add(new Rect(106, 480, 213,  640));
        rects.add(new Rect(  0, 640, 213,  800));
        rects.add(new Rect(  0, 800, 213,  960));
        rects.add(new Rect(213, 320, 320,  426));
        rects.add(new Rect(320, 320, 640,  426));
        rects.add(new Rect(213, 426, 533,  533));
        rects.add(new Rect(533, 426, 640,  533));
        rects.add(new Rect(213, 533, 426,  746));
        rects.add(new Rect(426, 533, 640,  639));
        rects.add(new Rect(426, 639, 640,  746));
        rects.add(new Rect(213, 746, 497,  852));
        rects.add(new Rect(213, 852, 355,  960));
        rects.add(new Rect(355, 852, 497,  960));
        rects.add(new Rect(497, 746, 640,  960));
        sLayoutRectData.put("18_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top 426 rows hold a 2 by 2 grid of 213 squares and a right third of three 142-high
        // cells. A 108-high row is cut at 106, 213 and 426. Below 534 are two narrow columns cut
        // at 640 and 746, and a 427 by 426 cell on the right.
        rects.add(new Rect(  0, 0,   213,  213));
        rects.add(new Rect(  0, 213, 213,  426));
        rects.add(new Rect(213, 0,   426,  213));
        rects.add(new Rect(213, 213, 426,  426));
        rects.add(new Rect(426, 0,   640,  142));
        rects.add(new Rect(426, 142, 640,  284));
        rects.add(new Rect(426, 284, 640,  426));
        rects.add(new Rect(  0, 426, 106,  534));
        rects.add(new Rect(106, 426, 213,  534));
        rects.add(new Rect(213, 426, 426,  534));
        rects.add(new Rect(426, 426, 640,  534));
        rects.add(new Rect(  0, 534, 106,  640));
        rects.add(new Rect(  0, 640, 106,  746));
        rects.add(new Rect(  0, 746, 105,  960));
        rects.add(new Rect(106, 534, 213,  640));
        rects.add(new Rect(106, 640, 213,  746));
        rects.add(new Rect(106, 746, 213,  960));
        rects.add(new Rect(213, 534, 640,  960));
        sLayoutRectData.put("18_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // Two 240-high rows use columns at 160 and 480. Then four 160-wide columns run down to
        // 800, cut alternately at 692 and 586. A final 160-high row holds four cells; 6 + 8 + 4 =
        // 18.
        rects.add(new Rect(  0,   0, 160,  240));
        rects.add(new Rect(160,   0, 480,  240));
        rects.add(new Rect(480,   0, 640,  240));
        rects.add(new Rect(  0, 240, 160,  480));
        rects.add(new Rect(160, 240, 480,  480));
        rects.add(new Rect(480, 240, 640,  480));
        rects.add(new Rect(  0, 480, 160,  692));
        rects.add(new Rect(160, 480, 320,  586));
        rects.add(new Rect(320, 480, 480,  692));
        rects.add(new Rect(480, 480, 640,  586));
        rects.add(new Rect(  0, 692, 160,  800));
        rects.add(new Rect(160, 586, 320,  800));
        rects.add(new Rect(320, 692, 480,  800));
        rects.add(new Rect(480, 586, 640,  800));
        rects.add(new Rect(  0, 800, 160,  960));
        rects.add(new Rect(160, 800, 320,  960));
        rects.add(new Rect(320, 800, 480,  960));
        rects.add(new Rect(480, 800, 640,  960));
        sLayoutRectData.put("18_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // The top three bands match 17_5. The bottom band's thirds are cut at 746, 852 and 746,
        // giving two cells in each third; 4 + 8 + 6 = 18.
        rects.add(new Rect(  0,   0, 213,  320));
        rects.add(new Rect(213,   0, 426,  160));
        rects.add(new Rect(213, 160, 426,  320));
        rects.add(new Rect(426,   0, 640,  320));
        rects.add(new Rect(  0, 320, 160,  480));
        rects.add(new Rect(160, 320, 320,  480));
        rects.add(new Rect(320, 320, 480,  480));
        rects.add(new Rect(480, 320, 640,  480));
        rects.add(new Rect(  0, 480, 160,  640));
        rects.add(new Rect(160, 480, 320,  640));
        rects.add(new Rect(320, 480, 480,  640));
        rects.add(new Rect(480, 480, 640,  640));
        rects.add(new Rect(  0, 640, 213,  746));
        rects.add(new Rect(  0, 746, 213,  960));
        rects.add(new Rect(213, 640, 426,  852));
        rects.add(new Rect(213, 852, 426,  960));
        rects.add(new Rect(426, 640, 640,  746));
        rects.add(new Rect(426, 746, 640,  960));
        sLayoutRectData.put("18_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // The top 720 rows are split at x 213. The left part holds a 2 by 2 grid of 120-high
        // cells, two 120-high cells 213 wide, and another 2 by 2 grid. The right part holds a
        // 180-high cell, then two columns meeting at 426 with rows at 360 and 540. A full-width
        // 240 band sits at the bottom.
        rects.add(new Rect(  0,   0, 106,  120));
        rects.add(new Rect(  0, 120, 106,  240));
        rects.add(new Rect(106,   0, 213,  120));
        rects.add(new Rect(106, 120, 213,  240));
        rects.add(new Rect(  0, 240, 213,  360));
        rects.add(new Rect(  0, 360, 213,  480));
        rects.add(new Rect(  0, 480, 106,  600));
        rects.add(new Rect(  0, 600, 106,  720));
        rects.add(new Rect(106, 480, 213,  600));
        rects.add(new Rect(106, 600, 213,  720));
        rects.add(new Rect(213,   0, 640,  180));
        rects.add(new Rect(213, 180, 426,  360));
        rects.add(new Rect(213, 360, 426,  540));
        rects.add(new Rect(213, 540, 426,  720));
        rects.add(new Rect(426, 180, 640,  360));
        rects.add(new Rect(426, 360, 640,  540));
        rects.add(new Rect(426, 540, 640,  720));
        rects.add(new Rect(  0, 720, 640,  960));
        sLayoutRectData.put("18_6", rects);



        // 19
        // 1
        rects = new ArrayList<Rect>();
        // Top band: two 160-wide columns split at 106 and 213, and a 320 square. Middle band: a
        // left third cut at 400 and 480, a middle third cut at 480, and a right third split at
        // 450, whose lower part is halved at 532 with its right half split at 545. Bottom band:
        // two 160-wide columns split at 746 and 853, and a 320 square.
        rects.add(new Rect(  0,   0, 160,  106));
        rects.add(new Rect(  0, 106, 160,  320));
        rects.add(new Rect(160,   0, 320,  213));
        rects.add(new Rect(160, 213, 320,  320));
        rects.add(new Rect(320,   0, 640,  320));
        rects.add(new Rect(  0, 320, 213,  400));
        rects.add(new Rect(  0, 400, 213,  480));
        rects.add(new Rect(  0, 480, 213,  640));
        rects.add(new Rect(213, 320, 426,  480));
        rects.add(new Rect(213, 480, 426,  640));
        rects.add(new Rect(426, 320, 640,  450));
        rects.add(new Rect(426, 450, 532,  640));
        rects.add(new Rect(532, 450, 640,  545));
        rects.add(new Rect(532, 545, 640,  640));
        rects.add(new Rect(  0, 640, 160,  746));
        rects.add(new Rect(  0, 746, 160,  960));
        rects.add(new Rect(160, 640, 320,  853));
        rects.add(new Rect(160, 853, 320,  960));
        rects.add(new Rect(320, 640, 640,  960));
        sLayoutRectData.put("19_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The top 560 rows hold a 426-wide left part in rows that start at 0, 186, 372 and 465,
        // each with its own cuts. They also hold a 214-wide right part cut at 140, 280 and 420,
        // with the last row halved at 532. The bottom 400 rows form one cell; 13 + 5 + 1 = 19.
        rects.add(new Rect(  0,   0, 140,  186));
        rects.add(new Rect(140,   0, 283, 93));
        rects.add(new Rect(140, 93, 283, 186));
        rects.add(new Rect(283, 0,   426, 93));
        rects.add(new Rect(283, 93, 426, 186));
        rects.add(new Rect(0, 186, 213, 279));
        rects.add(new Rect(0, 279, 213, 372));
        rects.add(new Rect(213, 186, 426, 372));
        rects.add(new Rect(0, 372, 150, 465));
        rects.add(new Rect(150, 372, 426, 465));
        rects.add(new Rect(0, 465, 140, 560));
        rects.add(new Rect(140, 465, 286, 560));
        rects.add(new Rect(286, 465, 426, 560));
        rects.add(new Rect(426,   0, 640, 140));
        rects.add(new Rect(426, 140, 640, 280));
        rects.add(new Rect(426, 280, 640, 420));
        rects.add(new Rect(426, 420, 532, 560));
        rects.add(new Rect(532, 420, 640, 560));
        rects.add(new Rect(  0, 560, 640, 960));
        sLayoutRectData.put("19_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // The top left is a 400 square over two 200 by 160 cells. The 240-wide right part has two
        // rows of 120 squares, a 240 by 220 cell, and two cells reaching 560. The bottom 400 rows
        // hold a 240-wide column of five cells and four 200 squares, the same as in 20_3.
        rects.add(new Rect(  0,   0, 400, 400));
        rects.add(new Rect(  0, 400, 200, 560));
        rects.add(new Rect(200, 400, 400, 560));
        rects.add(new Rect(400,   0, 520, 120));
        rects.add(new Rect(520,   0, 640, 120));
        rects.add(new Rect(400, 120, 520, 240));
        rects.add(new Rect(520, 120, 640, 240));
        rects.add(new Rect(400, 240, 640, 460));
        rects.add(new Rect(400, 460, 520, 560));
        rects.add(new Rect(520, 460, 640, 560));
        rects.add(new Rect(  0, 560, 120, 693));
        rects.add(new Rect(120, 560, 240, 693));
        rects.add(new Rect(  0, 693, 240, 826));
        rects.add(new Rect(  0, 826, 120, 960));
        rects.add(new Rect(120, 826, 240, 960));
        rects.add(new Rect(240, 560, 440, 760));
        rects.add(new Rect(240, 760, 440, 960));
        rects.add(new Rect(440, 560, 640, 760));
        rects.add(new Rect(440, 760, 640, 960));
        sLayoutRectData.put("19_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The top 480 rows match 20_4. Below, each side has a column of three 160 squares, and the
        // 320-wide centre is split at 720; 11 + 3 + 2 + 3 = 19.
        rects.add(new Rect(  0,   0, 250, 160));
        rects.add(new Rect(250,   0, 390, 160));
        rects.add(new Rect(390,   0, 640, 160));
        rects.add(new Rect(  0, 160, 160, 373));
        rects.add(new Rect(  0, 373, 160, 480));
        rects.add(new Rect(160, 160, 320, 266));
        rects.add(new Rect(160, 266, 320, 480));
        rects.add(new Rect(320, 160, 480, 373));
        rects.add(new Rect(320, 373, 480, 480));
        rects.add(new Rect(480, 160, 640, 266));
        rects.add(new Rect(480, 266, 640, 480));
        rects.add(new Rect(  0, 480, 160, 640));
        rects.add(new Rect(  0, 640, 160, 800));
        rects.add(new Rect(  0, 800, 160, 960));
        rects.add(new Rect(160, 480, 480, 720));
        rects.add(new Rect(160, 720, 480, 960));
        rects.add(new Rect(480, 480, 640, 640));
        rects.add(new Rect(480, 640, 640, 800));
        rects.add(new Rect(480, 800, 640, 960));
        sLayoutRectData.put("19_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // The top 320 band matches 20_5: each side third has four cells and the middle third is
        // whole. The middle band is one 640 by 320 cell. In the bottom band, the left third is
        // split at 746 and 852 with its middle row halved at 106, the centre is whole, and the
        // right third mirrors the left at 532.
        rects.add(new Rect(  0,   0, 213,  106));
        rects.add(new Rect(  0, 106, 106,  213));
        rects.add(new Rect(106, 106, 213,  213));
        rects.add(new Rect(  0, 213, 213,  320));
        rects.add(new Rect(213,   0, 426,  320));
        rects.add(new Rect(426,   0, 640,  106));
        rects.add(new Rect(426, 106, 532,  213));
        rects.add(new Rect(532, 106, 640,  213));
        rects.add(new Rect(426, 213, 640,  320));
        rects.add(new Rect(  0, 320, 640,  640));
        rects.add(new Rect(  0, 640, 213,  746));
        rects.add(new Rect(  0, 746, 106,  852));
        rects.add(new Rect(106, 746, 213,  852));
        rects.add(new Rect(  0, 852, 213,  960));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426, 640, 640,  746));
        rects.add(new Rect(426, 746, 532,  852));
        rects.add(new Rect(532, 746, 640,  852));
        rects.add(new Rect(426, 852, 640,  960));
        sLayoutRectData.put("19_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // A 240-high top band. Below, thirds meet at 213 and 426. The left third has five cells
        // cut at 384, 528, 672 and 827, and the middle has three 240-high cells. The right third
        // is cut at 360, 480, 600, 720 and 840, with its first two and last two rows halved at
        // 532.
        rects.add(new Rect(  0,  0, 640,  240));
        rects.add(new Rect(  0,  240, 213,  384));
        rects.add(new Rect(  0,  384, 213,  528));
        rects.add(new Rect(  0,  528, 213,  672));
        rects.add(new Rect(  0,  672, 213,  827));
        rects.add(new Rect(  0,  827, 213,  960));
        rects.add(new Rect(213,  240, 426,  480));
        rects.add(new Rect(213,  480, 426,  720));
        rects.add(new Rect(213,  720, 426,  960));
        rects.add(new Rect(426,  240, 532, 360));
        rects.add(new Rect(532,  240, 640, 360));
        rects.add(new Rect(426,  360, 532, 480));
        rects.add(new Rect(532,  360, 640, 480));
        rects.add(new Rect(426,  480, 640, 600));
        rects.add(new Rect(426,  600, 640, 720));
        rects.add(new Rect(426,  720, 532, 840));
        rects.add(new Rect(532,  720, 640, 840));
        rects.add(new Rect(426,  840, 532, 960));
        rects.add(new Rect(532,  840, 640, 960));
        sLayoutRectData.put("19_6", rects);



        // 20
        // 1
        rects = new ArrayList<Rect>();
        // In the top 320 rows, a 200-wide column split at 160 sits beside a 440-wide cell. The
        // band from 320 to 640 holds a 240-wide left part in three rows, two 100-wide cells and a
        // right cell split at 400, a 200-wide cell split at 560, and two 100-wide cells. The
        // bottom holds a 440 by 320 cell and a right column cut at 746 and 852.
        rects.add(new Rect(  0,   0, 200, 160));
        rects.add(new Rect(  0, 160, 200, 320));
        rects.add(new Rect(200,   0, 640, 320));
        rects.add(new Rect(  0, 320, 100, 426));
        rects.add(new Rect(100, 320, 240, 426));
        rects.add(new Rect(  0, 426, 240, 532));
        rects.add(new Rect(  0, 532, 140, 640));
        rects.add(new Rect(140, 532, 240, 640));
        rects.add(new Rect(240, 320, 340, 480));
        rects.add(new Rect(340, 320, 440, 480));
        rects.add(new Rect(440, 320, 640, 400));
        rects.add(new Rect(440, 400, 640, 480));
        rects.add(new Rect(240, 480, 440, 560));
        rects.add(new Rect(240, 560, 440, 640));
        rects.add(new Rect(440, 480, 540, 640));
        rects.add(new Rect(540, 480, 640, 640));
        rects.add(new Rect(  0, 640, 440, 960));
        rects.add(new Rect(440, 640, 640, 746));
        rects.add(new Rect(440, 746, 640, 852));
        rects.add(new Rect(440, 852, 640, 960));
        sLayoutRectData.put("20_1", rects);
        // 2
        rects = new ArrayList<Rect>();
        // The same plan as 19_2, with a 440-wide left part. Its rows start at 0, 186, 372 and 465,
        // each cut at different x values. The 200-wide right part has two 100-wide cells, two
        // 140-high full-width cells, and two more 100-wide cells. A 400-high cell sits at the
        // bottom.
        rects.add(new Rect(  0,   0, 120, 186));
        rects.add(new Rect(120,   0, 280, 93));
        rects.add(new Rect(280,   0, 440, 93));
        rects.add(new Rect(120, 93, 280, 186));
        rects.add(new Rect(280, 93, 440, 186));
        rects.add(new Rect(0, 186, 180, 279));
        rects.add(new Rect(0, 279, 180, 372));
        rects.add(new Rect(180, 186, 440, 372));
        rects.add(new Rect(0, 372, 160, 465));
        rects.add(new Rect(160, 372, 440, 465));
        rects.add(new Rect(0, 465, 140, 560));
        rects.add(new Rect(140, 465, 300, 560));
        rects.add(new Rect(300, 465, 440, 560));
        rects.add(new Rect(440,   0, 540, 140));
        rects.add(new Rect(540,   0, 640, 140));
        rects.add(new Rect(440, 140, 640, 280));
        rects.add(new Rect(440, 280, 640, 420));
        rects.add(new Rect(440, 420, 540, 560));
        rects.add(new Rect(540, 420, 640, 560));
        rects.add(new Rect(  0, 560, 640, 960));
        sLayoutRectData.put("20_2", rects);
        // 3
        rects = new ArrayList<Rect>();
        // Differs from 19_3 only in the band below the 400 square, which is cut at 133 and 266
        // into three cells instead of two.
        rects.add(new Rect(  0,   0, 400, 400));
        rects.add(new Rect(  0, 400, 133, 560));
        rects.add(new Rect(133, 400, 266, 560));
        rects.add(new Rect(266, 400, 400, 560));
        rects.add(new Rect(400,   0, 520, 120));
        rects.add(new Rect(520,   0, 640, 120));
        rects.add(new Rect(400, 120, 520, 240));
        rects.add(new Rect(520, 120, 640, 240));
        rects.add(new Rect(400, 240, 640, 460));
        rects.add(new Rect(400, 460, 520, 560));
        rects.add(new Rect(520, 460, 640, 560));
        rects.add(new Rect(  0, 560, 120, 693));
        rects.add(new Rect(120, 560, 240, 693));
        rects.add(new Rect(  0, 693, 240, 826));
        rects.add(new Rect(  0, 826, 120, 960));
        rects.add(new Rect(120, 826, 240, 960));
        rects.add(new Rect(240, 560, 440, 760));
        rects.add(new Rect(240, 760, 440, 960));
        rects.add(new Rect(440, 560, 640, 760));
        rects.add(new Rect(440, 760, 640, 960));
        sLayoutRectData.put("20_3", rects);
        // 4
        rects = new ArrayList<Rect>();
        // The top 480 rows match 19_4. Down to 800, the side columns split at 693 and 586 and the
        // 320-wide centre splits at 640. The last band is cut at 250 and 390, like the top band.
        rects.add(new Rect(  0,   0, 250, 160));
        rects.add(new Rect(250,   0, 390, 160));
        rects.add(new Rect(390,   0, 640, 160));
        rects.add(new Rect(  0, 160, 160, 373));
        rects.add(new Rect(  0, 373, 160, 480));
        rects.add(new Rect(160, 160, 320, 266));
        rects.add(new Rect(160, 266, 320, 480));
        rects.add(new Rect(320, 160, 480, 373));
        rects.add(new Rect(320, 373, 480, 480));
        rects.add(new Rect(480, 160, 640, 266));
        rects.add(new Rect(480, 266, 640, 480));
        rects.add(new Rect(  0, 480, 160, 693));
        rects.add(new Rect(  0, 693, 160, 800));
        rects.add(new Rect(160, 480, 480, 640));
        rects.add(new Rect(160, 640, 480, 800));
        rects.add(new Rect(480, 480, 640, 586));
        rects.add(new Rect(480, 586, 640, 800));
        rects.add(new Rect(  0, 800, 250, 960));
        rects.add(new Rect(250, 803, 390, 960));
        rects.add(new Rect(390, 800, 640, 960));
        sLayoutRectData.put("20_4", rects);
        // 5
        rects = new ArrayList<Rect>();
        // Differs from 19_5 only in the middle band, which is halved at x 320 into two 320
        // squares.
        rects.add(new Rect(  0,   0, 213,  106));
        rects.add(new Rect(  0, 106, 106,  213));
        rects.add(new Rect(106, 106, 213,  213));
        rects.add(new Rect(  0, 213, 213,  320));
        rects.add(new Rect(213,   0, 426,  320));
        rects.add(new Rect(426,   0, 640,  106));
        rects.add(new Rect(426, 106, 532,  213));
        rects.add(new Rect(532, 106, 640,  213));
        rects.add(new Rect(426, 213, 640,  320));
        rects.add(new Rect(  0, 320, 320,  640));
        rects.add(new Rect(320, 320, 640,  640));
        rects.add(new Rect(  0, 640, 213,  746));
        rects.add(new Rect(  0, 746, 106,  852));
        rects.add(new Rect(106, 746, 213,  852));
        rects.add(new Rect(  0, 852, 213,  960));
        rects.add(new Rect(213, 640, 426,  960));
        rects.add(new Rect(426, 640, 640,  746));
        rects.add(new Rect(426, 746, 532,  852));
        rects.add(new Rect(532, 746, 640,  852));
        rects.add(new Rect(426, 852, 640,  960));
        sLayoutRectData.put("20_5", rects);
        // 6
        rects = new ArrayList<Rect>();
        // In the top 240 band, a 160-wide column split at 120 sits on each side of a 320 by 240
        // cell. Below, thirds meet at 213 and 426. The left is cut at 540, 646 and 845, with its
        // 540 to 646 piece halved at 106, and the middle has three 240-high cells. The right has a
        // 2 by 2 grid above 480 and cuts at 640 and 800 below.
        rects.add(new Rect(  0,  0, 160,  120));
        rects.add(new Rect(  0,  120, 160,  240));
        rects.add(new Rect(160,    0, 480,  240));
        rects.add(new Rect(480,    0, 640,   120));
        rects.add(new Rect(480, 120, 640,  240));
        rects.add(new Rect(  0,  240, 213,  540));
        rects.add(new Rect(  0,  540, 106,  646));
        rects.add(new Rect(106,  540, 213,  646));
        rects.add(new Rect(  0,  646, 213,  845));
        rects.add(new Rect(  0,  845, 213,  960));
        rects.add(new Rect(213,  240, 426,  480));
        rects.add(new Rect(213,  480, 426,  720));
        rects.add(new Rect(213,  720, 426,  960));
        rects.add(new Rect(426,  240, 532, 360));
        rects.add(new Rect(426,  360, 532, 480));
        rects.add(new Rect(532,  240, 640, 360));
        rects.add(new Rect(532,  360, 640, 480));
        rects.add(new Rect(426,  480, 640, 640));
        rects.add(new Rect(426,  640, 640, 800));
        rects.add(new Rect(426,  800, 640, 960));
        sLayoutRectData.put("20_6", rects);




        // square
        // 2_1
        rects = new ArrayList<Rect>();
        // Square layouts stop at a bottom edge of 640, matching the height getLayoutMaxHeight
        // gives for square ids. Here two 320 by 640 halves sit side by side.
        rects.add(new Rect(  0,   0, 320, 640));
        rects.add(new Rect(320,   0, 640, 640));
        // Square keys carry the square_ prefix, which getLayoutKeys adds and getLayoutMaxHeight
        // tests for.
        sLayoutRectData.put("square_2_1", rects);
        // 2_2
        rects = new ArrayList<Rect>();
        // The same two halves stacked instead, split at y 320.
        rects.add(new Rect(  0,   0, 640, 320));
        rects.add(new Rect(  0, 320, 640, 640));
        sLayoutRectData.put("square_2_2", rects);
        // 3_1
        rects = new ArrayList<Rect>();
        // The left half is whole and the right half is split at 320.
        rects.add(new Rect(  0,   0, 320, 640));
        rects.add(new Rect(320,   0, 640, 320));
        rects.add(new Rect(320, 320, 640, 640));
        sLayoutRectData.put("square_3_1", rects);
        // 3_2
        rects = new ArrayList<Rect>();
        // The mirror of square_3_1: the split half is on the left and listed first, and the whole
        // half is on the right.
        rects.add(new Rect(  0,   0, 320, 320));
        rects.add(new Rect(  0, 320, 320, 640));
        rects.add(new Rect(320,   0, 640, 640));
        sLayoutRectData.put("square_3_2", rects);
        // 3_3
        rects = new ArrayList<Rect>();
        // Three 640-high columns at 213 and 426, with widths of 213, 213 and 214.
        rects.add(new Rect(  0, 0, 213, 640));
        rects.add(new Rect(213, 0, 426, 640));
        rects.add(new Rect(426, 0, 640, 640));
        sLayoutRectData.put("square_3_3", rects);
        // 3_4
        rects = new ArrayList<Rect>();
        // Three full-width bands at 213 and 426. The last is 214 high, so the bands end exactly at
        // 640.
        rects.add(new Rect(  0,   0, 640, 213));
        rects.add(new Rect(  0, 213, 640, 426));
        rects.add(new Rect(  0, 426, 640, 640));
        sLayoutRectData.put("square_3_4", rects);
        // 4_1
        rects = new ArrayList<Rect>();
        // Four 160-wide full-height columns.
        rects.add(new Rect(  0,   0, 160, 640));
        rects.add(new Rect(160,   0, 320, 640));
        rects.add(new Rect(320,   0, 480, 640));
        rects.add(new Rect(480,   0, 640, 640));
        sLayoutRectData.put("square_4_1", rects);
        // 4_2
        rects = new ArrayList<Rect>();
        // Four 160-high full-width bands.
        rects.add(new Rect(  0,   0, 640, 160));
        rects.add(new Rect(  0, 160, 640, 320));
        rects.add(new Rect(  0, 320, 640, 480));
        rects.add(new Rect(  0, 480, 640, 640));
        sLayoutRectData.put("square_4_2", rects);
        // 4_3
        rects = new ArrayList<Rect>();
        // The top half is whole and the bottom half is in thirds.
        rects.add(new Rect(  0,   0, 640, 320));
        rects.add(new Rect(  0, 320, 213, 640));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426, 320, 640, 640));
        sLayoutRectData.put("square_4_3", rects);
        // 4_4
        rects = new ArrayList<Rect>();
        // The left half is whole and the right half is in three bands at 213 and 426.
        rects.add(new Rect(  0,   0, 320, 640));
        rects.add(new Rect(320,   0, 640, 213));
        rects.add(new Rect(320, 213, 640, 426));
        rects.add(new Rect(320, 426, 640, 640));
        sLayoutRectData.put("square_4_4", rects);
        // 5_1
        rects = new ArrayList<Rect>();
        // The left half is split at 320 into two squares, and the right half is in three bands.
        rects.add(new Rect(  0,   0, 320, 320));
        rects.add(new Rect(  0, 320, 320, 640));
        rects.add(new Rect(320,   0, 640, 213));
        rects.add(new Rect(320, 213, 640, 426));
        rects.add(new Rect(320, 426, 640, 640));
        sLayoutRectData.put("square_5_1", rects);
        // 5_2
        rects = new ArrayList<Rect>();
        // The reverse of square_5_1: three bands on the left and two 320 squares on the right.
        rects.add(new Rect(  0,   0, 320, 213));
        rects.add(new Rect(  0, 213, 320, 426));
        rects.add(new Rect(  0, 426, 320, 640));
        rects.add(new Rect(320,   0, 640, 320));
        rects.add(new Rect(320, 320, 640, 640));
        sLayoutRectData.put("square_5_2", rects);
        // 5_3
        rects = new ArrayList<Rect>();
        // A 213-high top band over a 2 by 2 grid of 320-wide cells, with rows starting at 213 and
        // 426.
        rects.add(new Rect(  0, 0, 640, 213));
        rects.add(new Rect(  0, 213, 320, 426));
        rects.add(new Rect(320, 213, 640, 426));
        rects.add(new Rect(  0, 426, 320, 640));
        rects.add(new Rect(320, 426, 640, 640));
        sLayoutRectData.put("square_5_3", rects);
        // 5_4
        rects = new ArrayList<Rect>();
        // A full-height left third beside a 2 by 2 grid of cells about 213 wide and 320 high.
        rects.add(new Rect(  0,   0, 213, 640));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426,   0, 640, 320));
        rects.add(new Rect(426, 320, 640, 640));
        sLayoutRectData.put("square_5_4", rects);
        // 6_1
        rects = new ArrayList<Rect>();
        // Two rows of three cells, each about 213 wide and 320 high.
        rects.add(new Rect(  0,   0, 213, 320));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(426,   0, 640, 320));
        rects.add(new Rect(  0, 320, 213, 640));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426, 320, 640, 640));
        sLayoutRectData.put("square_6_1", rects);
        // 6_2
        rects = new ArrayList<Rect>();
        // Columns at 213 and 426: the left is whole, the middle is halved at 320, and the right is
        // in thirds; 1 + 2 + 3 = 6.
        rects.add(new Rect(  0,   0, 213, 640));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426,   0, 640, 213));
        rects.add(new Rect(426, 213, 640, 426));
        rects.add(new Rect(426, 426, 640, 640));
        sLayoutRectData.put("square_6_2", rects);
        // 6_3
        rects = new ArrayList<Rect>();
        // A 426 square in the top left, two 213-high cells to its right, and a bottom row of
        // thirds.
        rects.add(new Rect(  0,   0, 426, 426));
        rects.add(new Rect(426,   0, 640, 213));
        rects.add(new Rect(426, 213, 640, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213, 426, 426, 640));
        rects.add(new Rect(426, 426, 640, 640));
        sLayoutRectData.put("square_6_3", rects);
        // 6_4
        rects = new ArrayList<Rect>();
        // Geometrically the mirror of square_6_3, with a 427 by 426 cell at the top right and a
        // column of thirds on the left. The list order differs.
        rects.add(new Rect(  0,   0, 213, 213));
        rects.add(new Rect(  0, 213, 213, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213,   0, 640, 426));
        rects.add(new Rect(213, 426, 426, 640));
        rects.add(new Rect(426, 426, 640, 640));
        sLayoutRectData.put("square_6_4", rects);
        // 7_1
        rects = new ArrayList<Rect>();
        // Two rows of thirds with a full-width 213 band between them.
        rects.add(new Rect(  0,   0, 213, 213));
        rects.add(new Rect(213,   0, 426, 213));
        rects.add(new Rect(426,   0, 640, 213));
        rects.add(new Rect(  0, 213, 640, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213, 426, 426, 640));
        rects.add(new Rect(426, 426, 640, 640));
        sLayoutRectData.put("square_7_1", rects);
        // 7_2
        rects = new ArrayList<Rect>();
        // Three columns at 213 and 426: the outer ones are in thirds and the middle one is whole.
        rects.add(new Rect(  0,   0, 213, 213));
        rects.add(new Rect(  0, 213, 213, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213,   0, 426, 640));
        rects.add(new Rect(426,   0, 640, 213));
        rects.add(new Rect(426, 213, 640, 426));
        rects.add(new Rect(426, 426, 640, 640));
        sLayoutRectData.put("square_7_2", rects);
        // 7_3
        rects = new ArrayList<Rect>();
        // The left third has three cells, and the middle and right thirds are each halved at y
        // 320.
        rects.add(new Rect(  0,   0, 213, 213));
        rects.add(new Rect(  0, 213, 213, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213,   0, 426, 320));
        rects.add(new Rect(213, 320, 426, 640));
        rects.add(new Rect(426,   0, 640, 320));
        rects.add(new Rect(426, 320, 640, 640));
        sLayoutRectData.put("square_7_3", rects);
        // 7_4
        rects = new ArrayList<Rect>();
        // A top row of thirds over a 2 by 2 grid of cells 320 wide and about 213 high.
        rects.add(new Rect(  0, 0, 213, 213));
        rects.add(new Rect(213, 0, 426, 213));
        rects.add(new Rect(426, 0, 640, 213));
        rects.add(new Rect(  0, 213, 320, 426));
        rects.add(new Rect(320, 213, 640, 426));
        rects.add(new Rect(  0, 426, 320, 640));
        rects.add(new Rect(320, 426, 640, 640));
        sLayoutRectData.put("square_7_4", rects);
        // 8_1
        rects = new ArrayList<Rect>();
        // Four columns by two rows of 160 by 320 cells, listed row by row.
        rects.add(new Rect(  0,   0, 160, 320));
        rects.add(new Rect(160,   0, 320, 320));
        rects.add(new Rect(320,   0, 480, 320));
        rects.add(new Rect(480,   0, 640, 320));
        rects.add(new Rect(  0, 320, 160, 640));
        rects.add(new Rect(160, 320, 320, 640));
        rects.add(new Rect(320, 320, 480, 640));
        rects.add(new Rect(480, 320, 640, 640));
        sLayoutRectData.put("square_8_1", rects);
        // 8_2
        rects = new ArrayList<Rect>();
        // Two columns by four rows of 320 by 160 cells, listed row by row.
        rects.add(new Rect(  0,   0, 320, 160));
        rects.add(new Rect(320,   0, 640, 160));
        rects.add(new Rect(  0, 160, 320, 320));
        rects.add(new Rect(320, 160, 640, 320));
        rects.add(new Rect(  0, 320, 320, 480));
        rects.add(new Rect(320, 320, 640, 480));
        rects.add(new Rect(  0, 480, 320, 640));
        rects.add(new Rect(320, 480, 640, 640));
        sLayoutRectData.put("square_8_2", rects);
        // 9_1
        rects = new ArrayList<Rect>();
        // A 3 by 3 grid with cuts at 213 and 426, so the last column and row are 214.
        rects.add(new Rect(  0,   0, 213, 213));
        rects.add(new Rect(213,   0, 426, 213));
        rects.add(new Rect(426,   0, 640, 213));
        rects.add(new Rect(  0, 213, 213, 426));
        rects.add(new Rect(213, 213, 426, 426));
        rects.add(new Rect(426, 213, 640, 426));
        rects.add(new Rect(  0, 426, 213, 640));
        rects.add(new Rect(213, 426, 426, 640));
        rects.add(new Rect(426, 426, 640, 640));
        // The last entry, matching the single square layout that getLayoutCount allows for 9
        // images.
        sLayoutRectData.put("square_9_1", rects);
    }

}
