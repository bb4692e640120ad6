/*
 * Defines the built-in brand bundles and seeds them into the brand database. BUNDLES carries each
 * built-in bundle's per-type asset id grids, while EXTRA_BUNDLES and SPECIAL_BUNDLES are only
 * checked for membership. initBundles saves a LayerData row plus one ContentAsset per id for each
 * bundle not yet stored, or rechecks pending assets of stored ones through updateBundleAssets. It
 * then copies each bundle's cover image from the APK assets into the files directory.
 * getBundleList and isBundleListChanged produce and compare a comma-separated key list, so a
 * stored list can be checked against the current built-in set.
 */
package jp.co.solnevan.mtl.camerancollage.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;

/**
 * This class holds brand information
 */
public class BrandRegistry {

    /**
     * Gets the intensity scale for some of the built-in brand assets
     * 
     * @param keyStr the key of the brand asset
     * @param name the name of the asset
     * @return the scale, 1.0 if the asset has none
     */
    public static float getIntensityScale(String keyStr, String name) {
        // Any key and name pair not listed keeps 1.0, and names match exactly. For example,
        // ("inred", "b004") gives 1.098, while ("inred", "b002") gives 1.0.
        float scale = 1.0f;
        if ("standard".equals(keyStr)) {
            if ("b011".equals(name)) {
                scale = 1.05f;
            } else if ("b012".equals(name)) {
                scale = 1.025f;
            } else if ("b013".equals(name)) {
                scale = 1.026f;
            }

        } else if ("sweet".equals(keyStr)) {
            if ("b001".equals(name)) {
                scale = 1.01f;
            } else if ("b002".equals(name)) {
                scale = 1.021f;
            } else if ("b003".equals(name)) {
                scale = 1.021f;
            }

        } else if ("inred".equals(keyStr)) {
            if ("b001".equals(name)) {
                scale = 1.075f;
            } else if ("b004".equals(name)) {
                scale = 1.098f;
            }
        } else if ("mercuryduo".equals(keyStr)) {
            // Unlike the other keys, mercuryduo names are matched without a "b" prefix.
            if ("004".equals(name) || "005".equals(name)) {
                scale = 1.045f;
            }

        }
        return scale;
    }

    /**
     * Each entry holds key, display tag, order number, then grids for types one to five. nonno has
     * single-row grids for types 1–4, more has none, and mercuryduo has only type 5 ids 1–3. List
     * order fixes the order in getBundleList.
     */
    private static final List<BundleConfig> BUNDLES = Arrays.asList(new BundleConfig(
            "nonno",
            "nonno",
            99,
            new int[][] {{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31}},
            new int[][] {{1, 2, 3, 4}},
            new int[][] {{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18}},
            new int[][] {{1, 2, 3, 4, 5}},
            null),
            new BundleConfig("more", "MORE", 101, null, null, null, null, null),
            new BundleConfig("mercuryduo", "MERCURYDUO", 104, null, null, null, null, new int[][] {{1, 2, 3}}));

    /**
     * Used here only by isExtraBundle, so their null grids are never read in this class.
     */
    private static final List<BundleConfig> EXTRA_BUNDLES = Arrays.asList(new BundleConfig("sweet", "Sweet", 101, null, null, null, null, null),
            new BundleConfig("inred", "inRed", 102, null, null, null, null, null));

    /**
     * Keys only, matched by isSpecialBundle.
     */
    private static final String[] SPECIAL_BUNDLES = {"mercuryduo"};

    private static final String TAG = BrandRegistry.class.getSimpleName();

    /**
     * Gets the comma separated bundle id list
     * @return the bundle id list
     */
    public static String getBundleList() {
        StringBuilder bun_list = new StringBuilder();
        for (BundleConfig rb : BUNDLES) {
            bun_list.append(rb.id);
            // Every id, including the last, is followed by a comma, giving
            // "nonno,more,mercuryduo,".
            bun_list.append(",");
        }

        NoOpLogger.logDebug(TAG, "getBundleList:" + bun_list.toString());
        return bun_list.toString();
    }

    /**
     * Flattens the five grids into one ContentAsset per id, with type equal to the grid's position
     * plus one. Null grids and null or empty rows add nothing.
     */
    private static List<ContentAsset> buildAssetModels(BundleConfig rb) {
        List<ContentAsset> list = new ArrayList<ContentAsset>();
        final int[][][] typeIds = {rb.typeOneIds, rb.typeTwoIds, rb.typeThreeIds,
                rb.typeFourIds, rb.typeFiveIds};
        final int[] types = {1, 2, 3, 4, 5};
        for (int i = 0; i < typeIds.length; i++) {
            int type = types[i];
            final int[][] grid = typeIds[i];
            if (grid != null) {
                for (int j = 0; j < grid.length; j++) {
                    final int[] row = grid[j];
                    if (row != null && row.length > 0) {
                        // rows after the first are sorted by their first id
                        int presentSort = 0;
                        // The first row gets sort 0, and each later row uses its own first id. For
                        // example, {{1,2},{7,8}} gives ids 1 and 2 sort 0 and ids 7 and 8 sort 7.
                        // Every grid in BUNDLES has one row, so all of them get 0.
                        if (j > 0) {
                            presentSort = row[0];
                        }
                        for (int id : row) {
                            final ContentAsset asset = createBrandAsset(rb.id, type, presentSort, id);
                            list.add(asset);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Creates a brand asset with the specified parameters
     * @param keyStr the key of a brand
     * @param type the type of an asset
     * @param presentSort the sort number
     * @param id the id of an asset
     * @return the created brand asset
     */
    public static ContentAsset createBrandAsset(String keyStr, int type, int presentSort, int id) {
        final ContentAsset model = new ContentAsset();
        model.setKeyStr(keyStr);
        model.setType(type);
        model.setLocation(1);
        model.setPresentSort(presentSort);
        // For example, id 7 becomes "b007", and Locale.US keeps the digits ASCII. Location 1 with
        // downloaded set to true is the state updateBundleAssets also assigns when it finds an
        // asset available.
        model.setName(String.format(Locale.US, "b%03d", id));
        model.setDownloaded(true);
        return model;
    }

    /**
     * Returns null for keys not in BUNDLES. Unlike initBundles, the model is enabled and its note,
     * label and text fields are left unset.
     */
    public static LayerData createBundleModel(String keyStr) {
        LayerData bm = null;
        for (BundleConfig rb : BUNDLES) {
            if (rb.id.equals(keyStr)) {
                bm = new LayerData();
                bm.setName(rb.id);
                bm.setTag(rb.name);
                bm.setKind(rb.order);
                bm.setGrid1(rb.typeOneIds);
                bm.setGrid2(rb.typeTwoIds);
                bm.setGrid3(rb.typeThreeIds);
                bm.setGrid4(rb.typeFourIds);
                bm.setGrid5(rb.typeFiveIds);
                bm.setVisible(true);
                bm.setCount(0);
                bm.setEnabled(true);
            }
        }
        return bm;
    }

    /**
     * Initialize built-in bundles
     * 
     * @param context the context
     */
    public static void initBundles(Context context) {
        NoOpLogger.logDebug(TAG, "initBundles");
        final BrandDatabase brandModel = new BrandDatabase(context);
        final BrandAssetStore brandAssetModel = new BrandAssetStore(context);
        for (BundleConfig rb : BUNDLES) {
            // Only bundles missing from the database are created, so repeated calls do not
            // duplicate rows. New rows start disabled.
            if (!brandModel.existsByKey(rb.id)) {
                LayerData bm = new LayerData();
                bm.setName(rb.id);
                bm.setKind(rb.order);
                bm.setTag(rb.name);
                bm.setNote("");
                bm.setLabel("");
                bm.setGrid1(rb.typeOneIds);
                bm.setText1("");
                bm.setGrid2(rb.typeTwoIds);
                bm.setText2("");
                bm.setGrid3(rb.typeThreeIds);
                bm.setText3("");
                bm.setGrid4(rb.typeFourIds);
                bm.setText4("");
                bm.setGrid5(rb.typeFiveIds);
                bm.setCount(0);
                bm.setVisible(true);
                bm.setEnabled(false);
                NoOpLogger.logDebug(TAG, "initBundles brandModel.save:" + rb.id);
                brandModel.save(bm);
                // Saves every id of the bundle as an asset row in a single saveAll call.
                List<ContentAsset> massive = buildAssetModels(rb);
                if (massive != null) {
                    NoOpLogger.logDebug(TAG, "initBundles brandAssetModel.insertMass:" + rb.id);
                    brandAssetModel.saveAll(massive);
                }
            } else {
                NoOpLogger.logDebug(TAG, "initBundles already exists:" + rb.id);
                // For a stored bundle, only assets not yet marked downloaded are rechecked.
                updateBundleAssets(context, rb.id);
            }
            // assets
            String asset_path = "builtin_brands/" + rb.id + "/brand_cover.png";
            String target_path = "brands" + "/" + rb.id + "/brand_cover" + "_" + 0
                    + ".png";
            // Runs for every bundle on every call, overwriting
            // "<files>/brands/<id>/brand_cover_0.png" from "builtin_brands/<id>/brand_cover.png".
            copyAsset(context, asset_path, target_path);

        }

    }

    /**
     * Update the status of brand assets of a bundle
     * @param context the context
     * @param keyStr the key of the bundle
     */
    public static void updateBundleAssets(Context context, String keyStr) {
        final BrandAssetStore brandAssetModel = new BrandAssetStore(context);
        List<ContentAsset> models = brandAssetModel.listNotDownloaded(keyStr);
        for (ContentAsset bam : models) {
            // Location 1 assets just need the downloaded flag set.
            if (bam.getLocation() == 1) {
                bam.setDownloaded(true);
                brandAssetModel.save(bam);
            } else if (bam.getLocation() == 2) {
                int intName = 0;
                try {
                    // Location 2 names must be plain integers such as "7". A name like "b007" or
                    // any other non-numeric name throws and is skipped by continue.
                    intName = Integer.valueOf(bam.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                // If the id is in the bundle's grid for that type, the row is converted to the
                // built-in form: location 1 and name "b007".
                if (isAssetAvailable(bam.getKeyStr(), bam.getType(), intName)) {
                    bam.setLocation(1);
                    bam.setName(String.format(Locale.US, "b%03d", intName));
                    bam.setDownloaded(true);
                    brandAssetModel.save(bam);
                }
            }
        }

    }

    /**
     * Creates the parent directories, then streams the asset in 4096-byte chunks into a file under
     * getFilesDir, replacing any existing file. IOExceptions are swallowed, so the caller gets no
     * result either way.
     */
    private static void copyAsset(Context context, String fromPath, String toPath) {
        InputStream in = null;
        FileOutputStream out = null;
        final AssetManager mgr = context.getResources().getAssets();
        File outPath = new File(context.getFilesDir(), toPath);
        File dir = outPath.getParentFile();
        if (dir.exists() || dir.mkdirs()) {
            try {
                in = mgr.open(fromPath);
                out = new FileOutputStream(outPath);
                byte[] buf = new byte[4096];
                int len = 0;
                // read returns -1 at end of stream, and only len bytes are written because the
                // last read may fill part of buf.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException ex) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Only BUNDLES is searched, so extra-bundle keys, unknown keys, unknown types or absent ids
     * all give false.
     */
    public static boolean isAssetAvailable(String keyStr, int type, int id) {
        BundleConfig config = null;
        for (BundleConfig c : BUNDLES) {
            if (c.id.equals(keyStr)) {
                config = c;
                break;
            }
        }
        if (config != null && config.containsAssetId(type, id)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if a comma separated bundle id list has changed
     * @param keyStrList a comma separated bundle id list
     * @return the check result
     */
    public static boolean isBundleListChanged(String keyStrList) {
        // A limit of 0 drops trailing empty strings, so "nonno,more,mercuryduo," from
        // getBundleList splits into 3 keys. "" splits into one empty key, and null throws
        // NullPointerException.
        ArrayList<String> bundleIds = new ArrayList<String>(Arrays.asList(keyStrList.split(",", 0)));
        // A differing count alone means the list changed.
        if (bundleIds == null || bundleIds.size() != BUNDLES.size()) {
            NoOpLogger.logDebug(TAG, "isChangedBundles true");
            return true;
        }
        for (BundleConfig rb : BUNDLES) {
            if (bundleIds.contains(rb.id)) {
                // Removes one occurrence per built-in key, so any leftover is a key that is not
                // built-in. For example, "nonno,more,inred" leaves "inred", and "nonno,nonno,more"
                // leaves one "nonno"; both return true.
                bundleIds.remove(rb.id);
            }
        }
        if (bundleIds.size() == 0) {
            NoOpLogger.logDebug(TAG, "isChangedBundles false");
            return false;
        }
        NoOpLogger.logDebug(TAG, "isChangedBundles true");
        return true;
    }

    /**
     * Checks if a bundle is one of the built-in bundles
     * @param keyStr the key of a bundle
     * @return the check result
     */
    public static boolean isBuiltinBundle(String keyStr) {
        for (BundleConfig rb : BUNDLES) {
            if (rb.id.equals(keyStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a bundle is one of the extra bundles
     * @param keyStr the key of the bundle
     * @return the check result
     */
    public static boolean isExtraBundle(String keyStr) {
        for (BundleConfig rb : EXTRA_BUNDLES) {
            if (rb.id.equals(keyStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a bundle is a special bundle
     * @param keyStr the key of a bundle
     * @return the check result
     */
    public static boolean isSpecialBundle(String keyStr) {
        for (String k : SPECIAL_BUNDLES) {
            if (k.equals(keyStr)) {
                return true;
            }
        }
        return false;
    }
}
