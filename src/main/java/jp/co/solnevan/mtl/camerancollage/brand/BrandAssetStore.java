/*
 * Maps rows of the brand_assets table to ContentAsset objects and back, and decodes the image each
 * row points to. The static insertion seeds built-in rows into a given SQLiteDatabase. Instance
 * methods go through the CollageDatabase helper and lock on it around every query or write. The
 * list and find methods share one row-to-object mapping over the columns projection, filtering on
 * keyStr, type, downloaded or _id. loadBitmap takes an asset from findById or a list and reads it
 * from app assets or the app's files directory, chosen by its location; save and saveAll write
 * objects back.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

public class BrandAssetStore {
	/**
	 * Projection used by every query that builds a full ContentAsset; columns are looked up by
	 * name afterwards, so their order here does not matter.
	 */
	private static final String[] columns = {
		"_id",
		"keyStr",
		"type",
		"location",
		"presentSortKey",
		"name",
		"downloaded"
	};
	/**
	 * Source of every instance query and also the lock object, so reads and writes here are
	 * serialized with anything else synchronizing on it.
	 */
	private CollageDatabase helper;
	/**
	 * Application context, used only by loadBitmap to reach the asset manager and the files
	 * directory.
	 */
	private Context appContext;

	public BrandAssetStore(Context context) {
		helper = CollageDatabase.getInstance(context);
		appContext = context.getApplicationContext();
	}

	/**
	 * Seeds key "standard" with 48 rows of type 1, 16 of type 2, 13 of type 3, 9 of type 4 and
	 * none of type 5, 86 rows in all, each at location 1 and marked downloaded.
	 */
	public static void insertStandardAssets(SQLiteDatabase db) {

		insertAssets(db, "standard", 48, 16, 13, 9, 0);


	}

	/**
	 * Inserts one row per index for each type 1 to 5, named b001, b002 and so on within each type,
	 * so names repeat across types and only keyStr, type and name together single out a row. Every
	 * row gets location 1, presentSortKey 0 and downloaded 1; %03d pads the index, so 7 becomes
	 * b007.
	 */
	private static void insertAssets(SQLiteDatabase db, String keyStr, int nTypeSidegray, int nTypeTopcap, int nTypeLeftface, int nTypeHgray, int nTypeV5) {
		for (int i = 1; i <= nTypeSidegray; i++) {
			db.execSQL(String.format(
					Locale.US,
					"INSERT INTO brand_assets (keyStr,type,location,presentSortKey,name,downloaded)" +
							"VALUES('%s', %d, %d, %d, 'b%03d', 1);",
					keyStr,
					1,
					1,
					0,
					i));
		}
		for (int i = 1; i <= nTypeTopcap; i++) {
			db.execSQL(String.format(
					Locale.US,
					"INSERT INTO brand_assets (keyStr,type,location,presentSortKey,name,downloaded)" +
							"VALUES('%s', %d, %d, %d, 'b%03d', 1);",
					keyStr,
					2,
					1,
					0,
					i));
		}
		for (int i = 1; i <= nTypeLeftface; i++) {
			db.execSQL(String.format(
					Locale.US,
					"INSERT INTO brand_assets (keyStr,type,location,presentSortKey,name,downloaded)" +
							"VALUES('%s', %d, %d, %d, 'b%03d', 1);",
					keyStr,
					3,
					1,
					0,
					i));
		}
		for (int i = 1; i <= nTypeHgray; i++) {
			db.execSQL(String.format(
					Locale.US,
					"INSERT INTO brand_assets (keyStr,type,location,presentSortKey,name,downloaded)" +
							"VALUES('%s', %d, %d, %d, 'b%03d', 1);",
					keyStr,
					4,
					1,
					0,
					i));
		}
		for (int i = 1; i <= nTypeV5; i++) {
			db.execSQL(String.format(
					Locale.US,
					"INSERT INTO brand_assets (keyStr,type,location,presentSortKey,name,downloaded)" +
							"VALUES('%s', %d, %d, %d, 'b%03d', 1);",
					keyStr,
					5,
					1,
					0,
					i));
		}

	}

	/**
	 * An unknown id gives a null asset and therefore a null bitmap.
	 */
	public Bitmap loadBitmap(long id) {
		ContentAsset brand = findById(id);
		return loadBitmap(brand);
	}

	/**
	 * Returns null for a null or not-downloaded asset, and also when decoding fails or runs out of
	 * memory, since those errors are caught and dropped. Location 1 reads from the APK assets
	 * under builtin_brands/, location 2 from brands/ under the internal files directory, and any
	 * other location throws IllegalArgumentException.
	 */
	public Bitmap loadBitmap(ContentAsset brand) {
		Bitmap result = null;
		if (brand == null || !brand.isDownloaded()) {
			return result;
		}
		ScreenSettings settings = ScreenSettings.getInstance();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Config and downsampling come from ScreenSettings; with a sample size of 2, a 400x400
		// image decodes to 200x200.
		opt.inPreferredConfig = settings.getBitmapConfig(true);
		opt.inSampleSize = settings.getSizeLevel();
		if (brand.getLocation() == 1) {
			AssetManager assets = appContext.getResources().getAssets();
			String filePath = "builtin_brands/" + brand.getPath();
			InputStream input = null;
			try {
				input = assets.open(filePath);
				result = BitmapFactory.decodeStream(input, null, opt);
			} catch (IOException e) {
			} catch (OutOfMemoryError ome) {
			} finally {
				// Closing in finally keeps a failed decode from leaking the stream.
				FileUtils.closeQuietly(input);
			}
		} else if (brand.getLocation() == 2) {
			String filePath = appContext.getFilesDir().getAbsolutePath() + "/" + "brands/" + brand.getPath();
			try {
				result = BitmapFactory.decodeFile(filePath, opt);
			} catch (OutOfMemoryError ome) {
			}
		} else {
			throw new IllegalArgumentException("invalid location:" + brand.getLocation());
		}
		return result;
	}

	/**
	 * Returns downloaded rows of one key and type, highest presentSortKey first and by name within
	 * equal keys. The key is a bound argument while the int type is appended to the SQL text; no
	 * match gives an empty list, since moveToFirst is then false.
	 */
	public List<ContentAsset> listDownloadedByType(String keyStr, int type) {
		List<ContentAsset> brands = new ArrayList<>();
		synchronized (helper) {
			Cursor cursor = null;
			try {
				StringBuffer sb  = new StringBuffer();
				sb.append("keyStr =?")
						.append(" AND ")
						.append("type").append(" =").append(type)
						.append(" AND ")
						.append("downloaded").append("=1");
				String where = sb.toString();
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								columns,
								where,
								new String[]{String.valueOf(keyStr)},
								null,
								null,
						"presentSortKey DESC, name ASC");
				if (cursor != null && cursor.moveToFirst()) {
					int idIdx = cursor.getColumnIndexOrThrow("_id");
					int keyStrIdx = cursor.getColumnIndexOrThrow("keyStr");
					int typeIdx = cursor.getColumnIndexOrThrow("type");
					int locIdx = cursor.getColumnIndexOrThrow("location");
					int nameIdx = cursor.getColumnIndexOrThrow("name");
					int diledIdx = cursor.getColumnIndexOrThrow("downloaded");
					int presentSortIdx = cursor.getColumnIndexOrThrow("presentSortKey");
					do {
						ContentAsset brand = new ContentAsset();
						brand.setId(cursor.getLong(idIdx));
						brand.setKeyStr(cursor.getString(keyStrIdx));
						brand.setType(cursor.getInt(typeIdx));
						brand.setLocation(cursor.getInt(locIdx));
						brand.setName(cursor.getString(nameIdx));
						brand.setDownloaded(cursor.getInt(diledIdx) == 1);
						brand.setPresentSort(cursor.getInt(presentSortIdx));
						brands.add(brand);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}

			return brands;
		}
	}

	/**
	 * Fetches downloaded rows whose ids are in the array, then reorders them to follow the array:
	 * for ids {7, 3, 5} the query may return 3, 5, 7 and the sort yields 7, 3, 5. Ids with no row
	 * or not downloaded are simply absent; a null or empty array skips the query and returns an
	 * empty list.
	 */
	public List<ContentAsset> listDownloadedByIds(long[] ids) {
		List<ContentAsset> brands = new ArrayList<>();
		synchronized (helper) {
			Cursor cursor = null;
			try {
				if (ids != null && ids.length != 0) {
					// Ids are longs written straight into the IN list, so {7,3,5} becomes _id
					// IN(7,3,5) AND downloaded=1.
					StringBuffer sb = new StringBuffer("_id IN(");
					String separate = "";
					for (long id : ids) {
						sb.append(separate).append(id);
						separate = ",";
					}
					sb.append(") AND downloaded=1");
					String where = sb.toString();
					// idのリストが渡されていたときはそのIDの順でソートしてやる
					cursor =
							helper.getReadableDatabase().query("brand_assets",
									columns,
									where,
									null,
									null,
									null,
									null);
					if (cursor != null && cursor.moveToFirst()) {
						int idIdx = cursor.getColumnIndexOrThrow("_id");
						int keyStrIdx = cursor.getColumnIndexOrThrow("keyStr");
						int typeIdx = cursor.getColumnIndexOrThrow("type");
						int locIdx = cursor.getColumnIndexOrThrow("location");
						int nameIdx = cursor.getColumnIndexOrThrow("name");
						int diledIdx = cursor.getColumnIndexOrThrow("downloaded");
						int presentSortIdx = cursor.getColumnIndexOrThrow("presentSortKey");
						do {
							ContentAsset brand = new ContentAsset();
							brand.setId(cursor.getLong(idIdx));
							brand.setKeyStr(cursor.getString(keyStrIdx));
							brand.setType(cursor.getInt(typeIdx));
							brand.setLocation(cursor.getInt(locIdx));
							brand.setName(cursor.getString(nameIdx));
							brand.setDownloaded(cursor.getInt(diledIdx) == 1);
							brand.setPresentSort(cursor.getInt(presentSortIdx));
							brands.add(brand);
						} while (cursor.moveToNext());
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		// Sorting runs outside the lock since it touches only the local list; on an empty list the
		// comparator is never called, so a null ids array is not read.
		Collections.sort(brands, new BrandIdOrderComparator(ids));
		return brands;
	}

	/**
	 * Returns downloaded rows of one type whose key is any of keys, each key bound to its own
	 * placeholder. keys needs at least one entry, since keys[0] is read for the comparator. SQL
	 * orders by key, presentSortKey descending, then name, and the list is sorted again with
	 * BrandKeyComparator on keyStr.
	 */
	public List<ContentAsset> listDownloadedByKeys(String[] keys, int type) {
		List<ContentAsset> brands = new ArrayList<>();
		synchronized (helper) {
			Cursor cursor = null;
			try {
				StringBuffer sb  = new StringBuffer();
				//KeyStr IN (...)
				String separate = "";
				String temp = "";
				String[] keyArgs = new String[keys.length];
				int argIdx = 0;
				for (String key : keys) {
					// One placeholder per key: three keys give "?,?,?", with keyArgs holding the
					// keys in the same order.
					temp = temp + separate + "?";
					keyArgs[argIdx++] = String.valueOf(key);
					separate = ",";
				}
				sb.append("keyStr IN(").append(temp).append(")")
						//AND
						.append(" AND ")
						//type = 数値
						.append("type").append(" = ").append(type)
						.append(" AND ")
						.append("downloaded").append("=1");
				String where = sb.toString();
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								columns,
								where,
								keyArgs,
								null,
								null,
						"keyStr ASC, presentSortKey DESC, name ASC");
				if (cursor != null && cursor.moveToFirst()) {
					int idIdx = cursor.getColumnIndexOrThrow("_id");
					int keyStrIdx = cursor.getColumnIndexOrThrow("keyStr");
					int typeIdx = cursor.getColumnIndexOrThrow("type");
					int locIdx = cursor.getColumnIndexOrThrow("location");
					int nameIdx = cursor.getColumnIndexOrThrow("name");
					int diledIdx = cursor.getColumnIndexOrThrow("downloaded");
					int presentSortIdx = cursor.getColumnIndexOrThrow("presentSortKey");

					do {
						ContentAsset brand = new ContentAsset();
						brand.setId(cursor.getLong(idIdx));
						brand.setKeyStr(cursor.getString(keyStrIdx));
						brand.setType(cursor.getInt(typeIdx));
						brand.setLocation(cursor.getInt(locIdx));
						brand.setName(cursor.getString(nameIdx));
						brand.setDownloaded(cursor.getInt(diledIdx) == 1);
						brand.setPresentSort(cursor.getInt(presentSortIdx));
						brands.add(brand);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		Collections.sort(brands, new BrandKeyComparator(keys[0]));
		return brands;
	}

	/**
	 * Collects a "type-name" string for every row of the brand key whatever its downloaded state;
	 * the Set drops duplicates. A type 2 row named b007 gives "2-007".
	 */
	public Set<String> getTypeNameKeys(String brandKey) {
		Set<String> set = new HashSet<>();
		synchronized (helper) {
			Cursor cursor = null;
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("keyStr =?");
				String where = sb.toString();
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								new String[]{"type", "name"},
								where,
								new String[]{String.valueOf(brandKey)},
								null,
								null,
								"type ASC, name ASC");
				if (cursor != null && cursor.moveToFirst()) {
					int typeIdx = cursor.getColumnIndexOrThrow("type");
					int nameIdx = cursor.getColumnIndexOrThrow("name");
					do {
						int type = cursor.getInt(typeIdx);
						String name = cursor.getString(nameIdx);
						// 名称が"b"で始まる場合は"b"を取り除いておく
						if (name.startsWith("b")) {
							name = name.replace("b", "");
						}
						name = String.format(Locale.US, "%d-%s", type, name);
						set.add(name);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return set;
	}

    /**
     * Finds a row by key, type and name whatever its downloaded state, returning the first match
     * or null. Key and name are bound arguments; the type is appended as a number.
     */
    public ContentAsset findByKeyTypeName(String brandKey, int type, String name) {
        ContentAsset brand = null;
        StringBuffer where = new StringBuffer();
        where.append("keyStr").append("=?");
        where.append(" AND ");
        where.append("type").append("=").append(type);
        where.append(" AND ");
        where.append("name").append("=?");
        synchronized (helper) {
            Cursor cursor = null;
            try {
                cursor =
                        helper.getReadableDatabase().query("brand_assets",
                                columns,
                                where.toString(),
                                new String[]{String.valueOf(brandKey), String.valueOf(name)},
                                null,
                                null,
                                null);
                if (cursor != null && cursor.moveToFirst()) {
                    brand = new ContentAsset();
                    brand.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    brand.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
                    brand.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                    brand.setLocation(cursor.getInt(cursor.getColumnIndexOrThrow("location")));
                    brand.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    brand.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1);
                    brand.setPresentSort(cursor.getInt(cursor.getColumnIndexOrThrow("presentSortKey")));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return brand;
    }

    /**
     * Inserts every asset as a new row in one transaction; ids on the objects are neither written
     * nor set afterwards. Values are built before the lock is taken, so only the database writes
     * run under it. A null or empty list does nothing.
     */
    public void saveAll(final List<ContentAsset> brands) {
		if (brands == null || brands.size() == 0) {
			return;
		}
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		for (ContentAsset asset : brands) {
			ContentValues values = new ContentValues();
			values.put("keyStr", asset.getKeyStr());
			values.put("type", asset.getType());
			values.put("location", asset.getLocation());
			values.put("presentSortKey", asset.getPresentSort());
			values.put("name", asset.getName());
			values.put("downloaded", asset.isDownloaded() ? 1 : 0);
			valueList.add(values);
		}
		synchronized (helper) {
			SQLiteDatabase write = null;
			try {
				write = helper.getWritableDatabase();
				write.beginTransaction();
				for (ContentValues values : valueList) {
					//INSERTの場合はidのカラムを入れることはできない
					write.insert("brand_assets", null, values);
				}
				// Success is marked only after the loop; if anything in it throws, endTransaction
				// in finally rolls the whole batch back.
				write.setTransactionSuccessful();
			} finally {
				if (write != null) {
					write.endTransaction();
				}
			}
		}
	}

	/**
	 * Lists rows of a key not marked downloaded, ordered by location then name. In SQL a NULL
	 * downloaded value does not satisfy <> 1, so such rows are left out.
	 */
	public List<ContentAsset> listNotDownloaded(String keyStr) {
		List<ContentAsset> brands = new ArrayList<>();
		synchronized (helper) {
			Cursor cursor = null;
			try {
		    	StringBuffer sb = new StringBuffer();
				sb.append("keyStr =?");
				sb.append(" AND downloaded <> 1");
		    	String where = sb.toString();
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								columns,
								where,
								new String[]{String.valueOf(keyStr)},
								null,
								null,
								"location ASC, name ASC");
				if (cursor != null && cursor.moveToFirst()) {
					int idIdx = cursor.getColumnIndexOrThrow("_id");
					int keyStrIdx = cursor.getColumnIndexOrThrow("keyStr");
					int typeIdx = cursor.getColumnIndexOrThrow("type");
					int locIdx = cursor.getColumnIndexOrThrow("location");
					int nameIdx = cursor.getColumnIndexOrThrow("name");
					int diledIdx = cursor.getColumnIndexOrThrow("downloaded");
					int presentSortIdx = cursor.getColumnIndexOrThrow("presentSortKey");

					do {
						ContentAsset brand = new ContentAsset();
						brand.setId(cursor.getLong(idIdx));
						brand.setKeyStr(cursor.getString(keyStrIdx));
						brand.setType(cursor.getInt(typeIdx));
						brand.setLocation(cursor.getInt(locIdx));
						brand.setName(cursor.getString(nameIdx));
						brand.setDownloaded(cursor.getInt(diledIdx) == 1);
						brand.setPresentSort(cursor.getInt(presentSortIdx));
						brands.add(brand);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return brands;
		}
	}

	/**
	 * Returns the row with this id or null; the id is a long, so it is concatenated into the where
	 * clause.
	 */
	public ContentAsset findById(long id) {
		ContentAsset brand = null;
		String where = "_id=" + id;
		synchronized (helper) {
			Cursor cursor = null;
			try {
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								columns,
								where,
								null,
								null,
								null,
								null);
				if (cursor != null && cursor.moveToFirst()) {
					brand = new ContentAsset();
					brand.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					brand.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
					brand.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
					brand.setLocation(cursor.getInt(cursor.getColumnIndexOrThrow("location")));
					brand.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					brand.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1);
					brand.setPresentSort(cursor.getInt(cursor.getColumnIndexOrThrow("presentSortKey")));
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return brand;
	}

	/**
	 * Updates the row when the asset has a positive id, otherwise inserts and stores the new row
	 * id on the object; SQLiteDatabase.insert returns -1 on failure, so the id becomes -1 then.
	 * All columns but _id are written either way.
	 */
	public void save(ContentAsset brand) {
		ContentValues values = new ContentValues();
		values.put("keyStr", brand.getKeyStr());
		values.put("type", brand.getType());
		values.put("location", brand.getLocation());
		values.put("presentSortKey", brand.getPresentSort());
		values.put("name", brand.getName());
		values.put("downloaded", brand.isDownloaded() ? 1 : 0);
		synchronized (helper) {
			SQLiteDatabase write = helper.getWritableDatabase();
			if (brand.getId() > 0) {
				write.update("brand_assets", values, "_id=" + brand.getId(), null);
			} else {
				long id = write.insert("brand_assets", null, values);
				brand.setId(id);
			}
		}
	}

	/**
	 * Tells whether any row of the key is not marked downloaded, fetching only _id and checking
	 * the row count.
	 */
	public boolean hasNotDownloaded(String keyStr) {
		synchronized (helper) {
			Cursor cursor = null;
			try {
		    	String where = "keyStr =?";
		    	where += " AND downloaded <> 1";
				cursor =
						helper.getReadableDatabase().query("brand_assets",
								new String[]{"_id"},
								where,
								new String[]{String.valueOf(keyStr)},
								null,
								null,
								null);
				// Returning inside try still runs finally, so the cursor is closed on both paths.
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} finally {
				if(cursor != null)
					cursor.close();
			}
		}
		return false;
	}

	/**
	 * Compares assets by keyStr; the constructor argument is not kept.
	 */
	private class BrandKeyComparator implements Comparator<ContentAsset> {
		BrandKeyComparator(String key) {
		}

		@Override
		public int compare(ContentAsset obj1, ContentAsset obj2) {
			int keyORder=1;
			String key1 = obj1.getKeyStr();
			String key2 = obj2.getKeyStr();
			int compare = key1.compareTo(key2);
			if(compare != 0){
				keyORder = compare;
			}
			return keyORder;
		}
	}
}
