/*
 * Package-private holder for one bundle's settings: key, display name, order number, and a grid of
 * asset ids for each of five asset types. containsAssetId picks the grid for a type and scans it
 * for an id.
 */
package jp.co.solnevan.mtl.camerancollage.util;

class BundleConfig {
    String id;
    String name;
    int order;
    /**
     * A grid may be null, meaning the bundle has no assets of that type, and individual rows may
     * also be null.
     */
    int typeOneIds[][];
    int typeTwoIds[][];
    int typeThreeIds[][];
    int typeFourIds[][];
    int typeFiveIds[][];

    /**
     * The grids are stored by reference, so later changes to the passed arrays show through this
     * object.
     */
    public BundleConfig(String id2, String name2, int order2, int typeOneIds2[][], int[][] typeTwoIds2,
            int[][] typeThreeIds2, int[][] typeFourIds2, int[][] typeFiveIds2) {
        this.id = id2;
        this.name = name2;
        this.order = order2;
        this.typeOneIds = typeOneIds2;
        this.typeTwoIds = typeTwoIds2;
        this.typeThreeIds = typeThreeIds2;
        this.typeFourIds = typeFourIds2;
        this.typeFiveIds = typeFiveIds2;
    }

    public boolean containsAssetId(int type, int id) {
        int ids[][] = null;
        // Types outside 1 to 5 leave ids null, so the method returns false.
        switch (type) {
        case 1:
            ids = typeOneIds;
            break;
        case 2:
            ids = typeTwoIds;
            break;
        case 3:
            ids = typeThreeIds;
            break;
        case 4:
            ids = typeFourIds;
            break;
        case 5:
            ids = typeFiveIds;
            break;
        }
        if (ids != null) {
            // An id may sit in any row, so every non-null row is scanned. For example, in nonno's
            // type 2 grid {{1,2,3,4}}, id 3 gives true and id 5 gives false.
            for (int[] row : ids) {
                if (row != null) {
                    for (int value : row) {
                        if (value == id) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
