/*
 * Maps rows of the SQLite "brands" table to LayerData objects and writes them back. Every query
 * and save goes through the CollageDatabase helper passed in at construction and synchronizes on
 * that helper, so instances sharing it run these calls one at a time. Each reader queries the full
 * COLUMNS projection and looks up column indexes by name once per cursor. It then copies each
 * column into a fixed LayerData setter: text list columns go through the setGridNFromText methods,
 * and the available and changeAsset integers become booleans by comparing with 1. save applies the
 * same column mapping in reverse, so a LayerData read here can be saved back to its row.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

public class BrandDatabase {
    /**
     * Used only as the log tag for the debug line in existsByKey.
     */
    private static final String TAG = BrandDatabase.class.getSimpleName();
    /**
     * Projection shared by every query. Readers find columns by name with getColumnIndexOrThrow,
     * so the order here does not matter, but each name must exist in the table or that lookup
     * throws IllegalArgumentException. The spelling "templatelUrl" is the same in this array, in
     * the readers and in save, so a rename must change all of them together.
     */
    private static final String[] COLUMNS = {"_id", "keyStr", "sortKey",
            "name", "url", "stampUrl", "stampList", "frameUrl", "frameList", "bgUrl"
            , "bgList", "labelUrl", "labelList", "templatelUrl", "templateList",
            "version", "available", "changeAsset"};
    /**
     * Source of readable and writable database handles, and the object every method locks on.
     */
    private CollageDatabase dbHelper;
    /**
     * Takes the helper from CollageDatabase.getInstance, so the lock is shared with any other
     * object that receives the same helper instance.
     */
    public BrandDatabase(Context context) {
        super();
        this.dbHelper = CollageDatabase.getInstance(context);
    }

    public static void createTable(SQLiteDatabase database) {
    }

    /**
     * Returns every row sorted by sortKey ascending. The result is an empty list, not null, when
     * the table has no rows or the query returns a null cursor.
     */
    public List<LayerData> getAll() {
        List<LayerData> ret = new ArrayList<LayerData>();
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                // No selection, so every row in the table is read. Rows with equal sortKey come
                // back in an order SQLite does not fix.
                cursor = dbHelper.getReadableDatabase().query("brands", COLUMNS,
                        null, null, null, null, "sortKey ASC");
                // moveToFirst returns false on an empty result, which skips both the index lookups
                // and the loop.
                if (cursor != null && cursor.moveToFirst()) {
                    // Indexes are resolved once before the loop instead of once for each row.
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int keyStrColumn = cursor.getColumnIndexOrThrow("keyStr");
                    int sortKeyColumn = cursor.getColumnIndexOrThrow("sortKey");
                    int nameColumn = cursor.getColumnIndexOrThrow("name");
                    int urlColumn = cursor.getColumnIndexOrThrow("url");
                    int stampUrlColumn = cursor.getColumnIndexOrThrow("stampUrl");
                    int stampListColumn = cursor.getColumnIndexOrThrow("stampList");
                    int frameUrlColumn = cursor.getColumnIndexOrThrow("frameUrl");
                    int frameListColumn = cursor.getColumnIndexOrThrow("frameList");
                    int bgUrlColumn = cursor.getColumnIndexOrThrow("bgUrl");
                    int bgListColumn = cursor.getColumnIndexOrThrow("bgList");
                    int labelUrlColumn = cursor.getColumnIndexOrThrow("labelUrl");
                    int labelListColumn = cursor.getColumnIndexOrThrow("labelList");
                    int templateUrlColumn = cursor.getColumnIndexOrThrow("templatelUrl");
                    int templateListColumn = cursor.getColumnIndexOrThrow("templateList");
                    int versionColumn = cursor.getColumnIndexOrThrow("version");
                    int availableColumn = cursor.getColumnIndexOrThrow("available");
                    int changeAssetColumn = cursor.getColumnIndexOrThrow("changeAsset");
                    // do-while because the cursor already sits on the first row. moveToNext
                    // returns false after the last row, which ends the loop.
                    do {
                        LayerData contentBrand = new LayerData();
                        contentBrand.setId(cursor.getLong(idColumn));
                        contentBrand.setName(cursor.getString(keyStrColumn));
                        // sortKey is read as an int into setKind, and save writes getKind back
                        // into sortKey, so the value round-trips unchanged.
                        contentBrand.setKind(cursor.getInt(sortKeyColumn));
                        contentBrand.setTag(cursor.getString(nameColumn));
                        contentBrand.setNote(cursor.getString(urlColumn));
                        contentBrand.setLabel(cursor.getString(stampUrlColumn));
                        // The list columns hold text that setGrid1FromText parses. save stores
                        // getGrid1Text in the same column, so the parse and the text form must
                        // stay compatible.
                        contentBrand.setGrid1FromText(cursor.getString(stampListColumn));
                        contentBrand.setText1(cursor.getString(frameUrlColumn));
                        contentBrand.setGrid2FromText(cursor.getString(frameListColumn));
                        contentBrand.setText2(cursor.getString(bgUrlColumn));
                        contentBrand.setGrid3FromText(cursor.getString(bgListColumn));
                        contentBrand.setText3(cursor.getString(labelUrlColumn));
                        contentBrand.setGrid4FromText(cursor.getString(labelListColumn));
                        contentBrand.setText4(cursor.getString(templateUrlColumn));
                        contentBrand.setGrid5FromText(cursor.getString(templateListColumn));
                        contentBrand.setCount(cursor.getInt(versionColumn));
                        // Only a stored 1 gives true. Any other integer, for example 0 or 2, gives
                        // false.
                        contentBrand.setVisible(cursor.getInt(availableColumn) == 1);
                        contentBrand.setEnabled(cursor.getInt(changeAssetColumn) == 1);
                        ret.add(contentBrand);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs even if an index lookup or a setter throws. The exception still propagates
                // after the cursor is closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the LayerData for the row with this _id, or null when no row matches.
     */
    public LayerData findById(long brandId) {
        LayerData ret;
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                // The numeric id is concatenated into the selection, for example 42 becomes
                // "_id=42", so no selection arguments are passed.
                String where = "_id=" + brandId;
                cursor = dbHelper.getReadableDatabase().query("brands", COLUMNS, where,
                        null, null, null, null);
                // Only the first row of the result is mapped. Any further matches are ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int keyStrColumn = cursor.getColumnIndexOrThrow("keyStr");
                    int sortKeyColumn = cursor.getColumnIndexOrThrow("sortKey");
                    int nameColumn = cursor.getColumnIndexOrThrow("name");
                    int urlColumn = cursor.getColumnIndexOrThrow("url");
                    int stampUrlColumn = cursor.getColumnIndexOrThrow("stampUrl");
                    int stampListColumn = cursor.getColumnIndexOrThrow("stampList");
                    int frameUrlColumn = cursor.getColumnIndexOrThrow("frameUrl");
                    int frameListColumn = cursor.getColumnIndexOrThrow("frameList");
                    int bgUrlColumn = cursor.getColumnIndexOrThrow("bgUrl");
                    int bgListColumn = cursor.getColumnIndexOrThrow("bgList");
                    int labelUrlColumn = cursor.getColumnIndexOrThrow("labelUrl");
                    int labelListColumn = cursor.getColumnIndexOrThrow("labelList");
                    int templateUrlColumn = cursor.getColumnIndexOrThrow("templatelUrl");
                    int templateListColumn = cursor.getColumnIndexOrThrow("templateList");
                    int versionColumn = cursor.getColumnIndexOrThrow("version");
                    int availableColumn = cursor.getColumnIndexOrThrow("available");
                    int changeAssetColumn = cursor.getColumnIndexOrThrow("changeAsset");
                    LayerData contentBrand = new LayerData();
                    contentBrand.setId(cursor.getLong(idColumn));
                    contentBrand.setName(cursor.getString(keyStrColumn));
                    contentBrand.setKind(cursor.getInt(sortKeyColumn));
                    contentBrand.setTag(cursor.getString(nameColumn));
                    contentBrand.setNote(cursor.getString(urlColumn));
                    contentBrand.setLabel(cursor.getString(stampUrlColumn));
                    contentBrand.setGrid1FromText(cursor.getString(stampListColumn));
                    contentBrand.setText1(cursor.getString(frameUrlColumn));
                    contentBrand.setGrid2FromText(cursor.getString(frameListColumn));
                    contentBrand.setText2(cursor.getString(bgUrlColumn));
                    contentBrand.setGrid3FromText(cursor.getString(bgListColumn));
                    contentBrand.setText3(cursor.getString(labelUrlColumn));
                    contentBrand.setGrid4FromText(cursor.getString(labelListColumn));
                    contentBrand.setText4(cursor.getString(templateUrlColumn));
                    contentBrand.setGrid5FromText(cursor.getString(templateListColumn));
                    contentBrand.setCount(cursor.getInt(versionColumn));
                    contentBrand.setVisible(cursor.getInt(availableColumn) == 1);
                    contentBrand.setEnabled(cursor.getInt(changeAssetColumn) == 1);
                    ret = contentBrand;
                } else {
                    // No matching row, or a null cursor, gives a null result that the caller has
                    // to check.
                    LayerData layerData = null;
                    ret = layerData;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return ret;
    }

    /**
     * Writes every column except _id. Whether it inserts or updates depends on the brand's current
     * id, and after an insert it stores the new row id back into the brand.
     */
    public void save(LayerData brand) {
        synchronized (this.dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("keyStr", brand.getName());
            // The getters feed the same columns the readers take their setters from, for example
            // getKind to sortKey and getCount to version.
            cv.put("sortKey", Integer.valueOf(brand.getKind()));
            cv.put("name", brand.getTag());
            cv.put("url", brand.getNote());
            cv.put("stampUrl", brand.getLabel());
            cv.put("stampList", brand.getGrid1Text());
            cv.put("frameUrl", brand.getText1());
            cv.put("frameList", brand.getGrid2Text());
            cv.put("bgUrl", brand.getText2());
            cv.put("bgList", brand.getGrid3Text());
            cv.put("labelUrl", brand.getText3());
            cv.put("labelList", brand.getGrid4Text());
            cv.put("templatelUrl", brand.getText4());
            cv.put("templateList", brand.getGrid5Text());
            cv.put("version", Integer.valueOf(brand.getCount()));
            // Booleans are stored as 1 or 0, which matches the readers' == 1 test.
            cv.put("available", Integer.valueOf(brand.isVisible() ? 1 : 0));
            cv.put("changeAsset", Integer.valueOf(brand.isEnabled() ? 1 : 0));

            // A zero id means the row has not been stored yet.
            if (brand.getId() == 0) {
                // The returned row id is stored back into the brand, so saving the same object
                // again takes the update branch. SQLiteDatabase.insert returns -1 on error, and
                // that value would be stored as the id too.
                long id = db.insert("brands", null, cv);
                brand.setId(id);
            } else {
                String where = "_id=" + brand.getId();
                // The count of affected rows is ignored. If no row has this id, nothing is written
                // and no error is raised.
                db.update("brands", cv, where, null);
            }
            return;
        }
    }

    /**
     * Reports whether at least one row has this keyStr, and logs the key and the answer.
     */
    public boolean existsByKey(String key) {
        boolean ret;
        synchronized (this.dbHelper) {
            String where = "keyStr=?";
            // The key is bound as a parameter. String.valueOf turns a null key into the text
            // "null", so a null key only matches rows whose keyStr is that literal text.
            Cursor cursor = dbHelper.getReadableDatabase().query("brands", COLUMNS,
                    where, new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null) {
                // getCount counts every matching row, so duplicate keys still give true.
                ret = cursor.getCount() > 0;
                cursor.close();
            } else {
                ret = false;
            }
        }
        // Logged after the lock is released, so the database is not held while logging.
        NoOpLogger.logDebug(TAG, "existsColumnByKeyStr:" + key + " ret:" + ret);
        return ret;
    }

    /**
     * Same mapping and ordering as getAll, but only rows whose available column equals 1. Every
     * returned brand therefore has isVisible true.
     */
    public List<LayerData> getAvailable()
    {
        List<LayerData> ret = new ArrayList<LayerData>();
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                // The filter is a fixed literal with no arguments, so available must hold the
                // integer 1, the value save writes for a visible brand.
                String where = "available= 1";

                cursor = dbHelper.getReadableDatabase().query("brands", COLUMNS,
                        where, null, null, null, "sortKey ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int keyStrColumn = cursor.getColumnIndexOrThrow("keyStr");
                    int sortKeyColumn = cursor.getColumnIndexOrThrow("sortKey");
                    int nameColumn = cursor.getColumnIndexOrThrow("name");
                    int urlColumn = cursor.getColumnIndexOrThrow("url");
                    int stampUrlColumn = cursor.getColumnIndexOrThrow("stampUrl");
                    int stampListColumn = cursor.getColumnIndexOrThrow("stampList");
                    int frameUrlColumn = cursor.getColumnIndexOrThrow("frameUrl");
                    int frameListColumn = cursor.getColumnIndexOrThrow("frameList");
                    int bgUrlColumn = cursor.getColumnIndexOrThrow("bgUrl");
                    int bgListColumn = cursor.getColumnIndexOrThrow("bgList");
                    int labelUrlColumn = cursor.getColumnIndexOrThrow("labelUrl");
                    int labelListColumn = cursor.getColumnIndexOrThrow("labelList");
                    int templateUrlColumn = cursor.getColumnIndexOrThrow("templatelUrl");
                    int templateListColumn = cursor.getColumnIndexOrThrow("templateList");
                    int versionColumn = cursor.getColumnIndexOrThrow("version");
                    int availableColumn = cursor.getColumnIndexOrThrow("available");
                    int changeAssetColumn = cursor.getColumnIndexOrThrow("changeAsset");
                    do {
                        LayerData brand = new LayerData();
                        brand.setId(cursor.getLong(idColumn));
                        brand.setName(cursor.getString(keyStrColumn));
                        brand.setKind(cursor.getInt(sortKeyColumn));
                        brand.setTag(cursor.getString(nameColumn));
                        brand.setNote(cursor.getString(urlColumn));
                        brand.setLabel(cursor.getString(stampUrlColumn));
                        brand.setGrid1FromText(cursor.getString(stampListColumn));
                        brand.setText1(cursor.getString(frameUrlColumn));
                        brand.setGrid2FromText(cursor.getString(frameListColumn));
                        brand.setText2(cursor.getString(bgUrlColumn));
                        brand.setGrid3FromText(cursor.getString(bgListColumn));
                        brand.setText3(cursor.getString(labelUrlColumn));
                        brand.setGrid4FromText(cursor.getString(labelListColumn));
                        brand.setText4(cursor.getString(templateUrlColumn));
                        brand.setGrid5FromText(cursor.getString(templateListColumn));
                        brand.setCount(cursor.getInt(versionColumn));
                        brand.setVisible(cursor.getInt(availableColumn) == 1);
                        brand.setEnabled(cursor.getInt(changeAssetColumn) == 1);
                        ret.add(brand);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first row whose keyStr equals the key, or null when none matches. The query has
     * no ORDER BY, so when several rows share a key, which one comes first is not fixed.
     */
    public LayerData findByKey(String key) {
        LayerData ret;
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                String where = "keyStr=?";
                // The key is bound through String.valueOf, so null behaves as the text "null", the
                // same as in existsByKey.
                cursor = dbHelper.getReadableDatabase().query("brands", COLUMNS, where,
                        new String[]{String.valueOf(key)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int keyStrColumn = cursor.getColumnIndexOrThrow("keyStr");
                    int sortKeyColumn = cursor.getColumnIndexOrThrow("sortKey");
                    int nameColumn = cursor.getColumnIndexOrThrow("name");
                    int urlColumn = cursor.getColumnIndexOrThrow("url");
                    int stampUrlColumn = cursor.getColumnIndexOrThrow("stampUrl");
                    int stampListColumn = cursor.getColumnIndexOrThrow("stampList");
                    int frameUrlColumn = cursor.getColumnIndexOrThrow("frameUrl");
                    int frameListColumn = cursor.getColumnIndexOrThrow("frameList");
                    int bgUrlColumn = cursor.getColumnIndexOrThrow("bgUrl");
                    int bgListColumn = cursor.getColumnIndexOrThrow("bgList");
                    int labelUrlColumn = cursor.getColumnIndexOrThrow("labelUrl");
                    int labelListColumn = cursor.getColumnIndexOrThrow("labelList");
                    int templateUrlColumn = cursor.getColumnIndexOrThrow("templatelUrl");
                    int templateListColumn = cursor.getColumnIndexOrThrow("templateList");
                    int versionColumn = cursor.getColumnIndexOrThrow("version");
                    int availableColumn = cursor.getColumnIndexOrThrow("available");
                    int changeAssetColumn = cursor.getColumnIndexOrThrow("changeAsset");
                    LayerData contentBrand = new LayerData();
                    contentBrand.setId(cursor.getLong(idColumn));
                    contentBrand.setName(cursor.getString(keyStrColumn));
                    contentBrand.setKind(cursor.getInt(sortKeyColumn));
                    contentBrand.setTag(cursor.getString(nameColumn));
                    contentBrand.setNote(cursor.getString(urlColumn));
                    contentBrand.setLabel(cursor.getString(stampUrlColumn));
                    contentBrand.setGrid1FromText(cursor.getString(stampListColumn));
                    contentBrand.setText1(cursor.getString(frameUrlColumn));
                    contentBrand.setGrid2FromText(cursor.getString(frameListColumn));
                    contentBrand.setText2(cursor.getString(bgUrlColumn));
                    contentBrand.setGrid3FromText(cursor.getString(bgListColumn));
                    contentBrand.setText3(cursor.getString(labelUrlColumn));
                    contentBrand.setGrid4FromText(cursor.getString(labelListColumn));
                    contentBrand.setText4(cursor.getString(templateUrlColumn));
                    contentBrand.setGrid5FromText(cursor.getString(templateListColumn));
                    contentBrand.setCount(cursor.getInt(versionColumn));
                    contentBrand.setVisible(cursor.getInt(availableColumn) == 1);
                    contentBrand.setEnabled(cursor.getInt(changeAssetColumn) == 1);
                    ret = contentBrand;
                } else {
                    // No match, or a null cursor, returns null.
                    ret = null;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return ret;
    }

}
