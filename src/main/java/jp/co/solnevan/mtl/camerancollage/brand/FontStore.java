/*
 * Keeps the app's font catalogue in the "fonts" table of CollageDatabase, with the matching font
 * files under the fonts folder of the app's files directory. The static installFonts copies
 * bundled raw resources to disk, and the static insertDefaultFonts seeds the table through raw
 * SQL. Instance methods read rows into BrandInfo objects, save them back, and turn a row into a
 * Typeface by finding the file named keyStr plus "." plus the type column. Several BrandInfo
 * fields hold font columns (url in stampUrl, name in url, type in name, timestamp in stampList,
 * useText in available, useDate in changeAsset, useCount in version), so the readers and saveFont
 * must keep that mapping in step.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import qpmt.afgcx.qbechz.R;

public class FontStore {
	
	/**
	 * Columns read by every query; dateSortKey is selected but no reader copies it into BrandInfo,
	 * it only drives the ORDER BY in getDateFonts.
	 */
	private final static String[] PROJECTION = {
		"_id",
		"keyStr",
		"sortKey",
		"dateSortKey",
		"url",
		"name",
		"type",
		"timestamp",
		"useText",
		"useDate",
		"downloaded",
		"useCount",
	};

	/**
	 * Pairs the i-th resource in R.array.font_files with the i-th name in R.array.font_files_name
	 * and copies it to fonts/<name> under the files directory; the name array must be at least as
	 * long as the resource array or the loop throws ArrayIndexOutOfBoundsException. For
	 * createTypeface to find a file, its name must equal keyStr plus "." plus the row's type, e.g.
	 * cochin.ttc.
	 */
	public static void installFonts(Context context) {
		TypedArray ta = context.getResources().obtainTypedArray(R.array.font_files);
		int[] resources = new int[ta.length()];
		String[] fontfiles = context.getResources().getStringArray(R.array.font_files_name);
		
		for (int i = 0; i < ta.length(); i++) {
			resources[i] = ta.getResourceId(i, 0);
		}

		// The ids are copied out first because a recycled TypedArray must not be read again.
		ta.recycle();
    	

        for(int i = 0; i < resources.length; i++) {
        	copyResourceToFile(context, resources[i], "fonts/" + fontfiles[i]);
        }
	}
	
	// Copies a raw resource into the app's files directory, replacing any existing file.
	private static void copyResourceToFile(Context context, int resId, String path) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(context.getFilesDir(), path);
        File parentDir = file.getParentFile();
        // If the fonts directory is missing and cannot be created, this file is skipped without
        // any error and installFonts moves on to the next one.
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            return;
        }
        if(file.exists()) {
        	file.delete();
        }
        
        try {
            is = context.getResources().openRawResource(resId);
            file.createNewFile();
            fos = new FileOutputStream(file);
            // Copies in 4 KB chunks; read returns -1 at the end of the resource, and only len
            // bytes of each chunk are written because the last read is usually short.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
        } finally {
            // Any IOException from opening, creating or copying is swallowed, so the caller gets
            // no signal; each stream is closed in its own try so a failure closing one still
            // closes the other.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

	/**
	 * Seeds the built-in fonts with negative keys, where lower numbers come first when useCount
	 * ties. With every useCount at 0, getTextFonts starts apjapanesefont (-22),
	 * american_typewriter (-21), anchorjack (-20), and getDateFonts starts anchorjack (-20),
	 * apjapanesefont (-19), justmeagaindownhere (-18); rows with dateSortKey 0 have useDate 0 and
	 * never appear there.
	 */
	public static void insertDefaultFonts(SQLiteDatabase db) {
		insertFontRow(db, "american_typewriter", -21, 0, "AmericanTypewriter", "ttc", true, false);
		insertFontRow(db, "anchorjack", -20, -20, "AnchorJack", "ttf", true, true);
		insertFontRow(db, "ariblk", -19, 0, "ArialBlack", "ttf", true, false);
		insertFontRow(db, "apjapanesefont", -22, -19, "APJapaneseFont", "ttf", true, true);
		insertFontRow(db, "blackcasper", -18, 0, "BlackCasper", "ttf", true, false);
		insertFontRow(db, "chalkduster", -17, 0, "ChalkDuster", "ttf", true, false);
		insertFontRow(db, "cochin", -16, 0, "Cochin", "ttc", true, false);
		insertFontRow(db, "copperplate", -15, 0, "Copperplate", "ttc", true, false);
		insertFontRow(db, "justmeagaindownhere", -14, -18, "JustMeAgainDownHere", "ttf", false, true);
		insertFontRow(db, "kingthings_typewriter_2", -13, 0, "Kingthings_Typewriter_2", "ttf", true, false);
		insertFontRow(db, "kranky", -12, -17, "Kranky", "ttf", false, true);
		insertFontRow(db, "norican_regular", -11, -16, "Norican-Regular", "ttf", false, true);
		insertFontRow(db, "nothingyoucoulddo", -10, -15, "NothingYouCouldDo", "ttf", false, true);
		insertFontRow(db, "sarina_regular", -9, -14, "Sarina-Regular", "ttf", false, true);	
	}
	/**
	 * Builds the INSERT by string concatenation, so key, file and ext must not contain a single
	 * quote, and the value list must stay in the same order as the column list. The name column
	 * gets file and type gets ext; url and timestamp are empty strings, available goes to useText,
	 * changeAsset to useDate, downloaded is fixed at 1 and useCount at 0.
	 */
	private static void insertFontRow(SQLiteDatabase db, String key, int sortKey, int dateSortKey, String file, String ext, boolean available, boolean changeAsset) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO fonts (");
		sb.append("keyStr").append(" ,");
		sb.append("sortKey").append(" ,");
		sb.append("dateSortKey").append(" ,");
		sb.append("url").append(" ,");
		sb.append("name").append(" ,");
		sb.append("type").append(" ,");
		sb.append("timestamp").append(" ,");
		sb.append("useText").append(" ,");
		sb.append("useDate").append(" ,");
		sb.append("downloaded").append(" ,");
		sb.append("useCount").append(")");
		sb.append("VALUES(");
		sb.append("   '").append(key).append("'");
		sb.append(" , ").append(sortKey);
		sb.append(" , ").append(dateSortKey);
		sb.append(" , ").append("''").append(" ");
		sb.append(" , ").append("'").append(file).append("'");
		sb.append(" , ").append("'").append(ext).append("'");
		sb.append(" , ").append("''").append(" ");
		sb.append(" , ").append(available ? 1 : 0);
		sb.append(" , ").append(changeAsset ? 1 : 0);
		sb.append(" , ").append("1");
		sb.append(" , ").append("0");
		sb.append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * Decodes fonts/<key>.png from the files directory, downsampled by the screen's size level;
	 * for example, a level of 2 halves each dimension. BitmapFactory returns null if the file is
	 * missing or cannot be decoded.
	 */
	public Bitmap loadBitmap(String key) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		ScreenSettings settings = ScreenSettings.getInstance();
		options.inSampleSize = settings.getSizeLevel();
		options.inPreferredConfig = settings.getBitmapConfig(true);
		
		return BitmapFactory.decodeFile(mContext.getFilesDir() + "/fonts/" + key + ".png", options);
	}

	/**
	 * Returns null when no row has this id or when createTypeface cannot load the file.
	 */
	public Typeface getTypefaceById(long id) {
		BrandInfo fontInfo = getFontById(id);
		if(fontInfo == null) {
			return null;
		}
		return createTypeface(fontInfo);
	}
	
	/**
	 * Looks for fonts/<keyStr>.<type column> (read through getName); for example, key cochin with
	 * type ttc gives fonts/cochin.ttc. Returns null if the file is absent or if
	 * Typeface.createFromFile throws, and the exception is dropped.
	 */
	public Typeface createTypeface(BrandInfo fontinfo) {
        File mFontDir;
        Typeface t = null;
        mFontDir = new File(mContext.getFilesDir(), "fonts/");
        File file = new File(mFontDir, fontinfo.getKeyStr() + "." + fontinfo.getName());
        if (file.exists()) {
        	try {
        		 t = Typeface.createFromFile(file.getAbsolutePath());
        	} catch(Exception e) {
        		
        	}
        }
        return t;
	}     
	
	/**
	 * Reads every row with no ORDER BY, so the order is whatever SQLite returns; an empty table
	 * gives an empty list, not null.
	 */
	public List<BrandInfo> getAllFonts() {
		List<BrandInfo> fonts = new ArrayList<BrandInfo>();
		
		// Locking the CollageDatabase object serializes this read with saveFont and with any other
		// block that locks the same object.
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"fonts",
					PROJECTION,
					null,
					null,
					null,
					null,
					null);
				
				if(cursor != null && cursor.moveToFirst()) {
					do {
						BrandInfo fontInfo = new BrandInfo();
						fontInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
						fontInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
						fontInfo.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("sortKey")));
						fontInfo.setStampUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
						fontInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("name")));
						fontInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("type")));
						fontInfo.setStampList(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
						// Only a stored 1 counts as true; 2 or any other value reads as false.
						fontInfo.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("useText")) == 1 ? true : false);
						fontInfo.setChangeAsset(cursor.getInt(cursor.getColumnIndexOrThrow("useDate")) == 1 ? true : false);
						fontInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
						fontInfo.setVersion(cursor.getLong(cursor.getColumnIndexOrThrow("useCount")));
		
						fonts.add(fontInfo);
					} while(cursor.moveToNext());
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return fonts;
	}
	/**
	 * Returns only rows with useDate = 1, most-used first (useCount DESC), with ties broken by
	 * dateSortKey ascending.
	 */
	public List<BrandInfo> getDateFonts() {
		List<BrandInfo> fonts = new ArrayList<BrandInfo>();
		
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"fonts",
					PROJECTION,
					"useDate= 1",
					null,
					null,
					null,
					"useCount DESC, dateSortKey ASC");
				
				if(cursor != null && cursor.moveToFirst()) {
					do {
						BrandInfo fontInfo = new BrandInfo();
						fontInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
						fontInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
						fontInfo.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("sortKey")));
						fontInfo.setStampUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
						fontInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("name")));
						fontInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("type")));
						fontInfo.setStampList(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
						fontInfo.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("useText")) == 1 ? true : false);
						fontInfo.setChangeAsset(cursor.getInt(cursor.getColumnIndexOrThrow("useDate")) == 1 ? true : false);
						fontInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
						fontInfo.setVersion(cursor.getLong(cursor.getColumnIndexOrThrow("useCount")));
		
						fonts.add(fontInfo);
					} while(cursor.moveToNext());
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return fonts;
	}

	/**
	 * Returns the row with this _id, or null when none matches.
	 */
	public BrandInfo getFontById(long id) {
		
		BrandInfo fontInfo = null;
		String select = "_id=" + id;
		
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"fonts",
					PROJECTION,
					select,
					null,
					null,
					null,
					null);
				
				if(cursor != null && cursor.moveToFirst()) {
					fontInfo = new BrandInfo();
					fontInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					fontInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
					fontInfo.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("sortKey")));
					fontInfo.setStampUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
					fontInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					fontInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("type")));
					fontInfo.setStampList(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
					fontInfo.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("useText")) == 1 ? true : false);
					fontInfo.setChangeAsset(cursor.getInt(cursor.getColumnIndexOrThrow("useDate")) == 1 ? true : false);
					fontInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
					fontInfo.setVersion(cursor.getLong(cursor.getColumnIndexOrThrow("useCount")));
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return fontInfo;
	}

	/**
	 * Matches keyStr through a bound argument and returns the first row or null. String.valueOf
	 * turns a null key into the text "null", so the lookup matches a row keyed "null" rather than
	 * one whose keyStr is NULL.
	 */
	public BrandInfo getFontByKey(String key) {
		
		BrandInfo fontInfo = null;
		String select = "keyStr=?";
		String[] selectArgs = { String.valueOf(key) };
		
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"fonts",
					PROJECTION,
					select,
					selectArgs,
					null,
					null,
					null);
				
				if(cursor != null && cursor.moveToFirst()) {
					fontInfo = new BrandInfo();
					fontInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					fontInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
					fontInfo.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("sortKey")));
					fontInfo.setStampUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
					fontInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					fontInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("type")));
					fontInfo.setStampList(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
					fontInfo.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("useText")) == 1 ? true : false);
					fontInfo.setChangeAsset(cursor.getInt(cursor.getColumnIndexOrThrow("useDate")) == 1 ? true : false);
					fontInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
					fontInfo.setVersion(cursor.getLong(cursor.getColumnIndexOrThrow("useCount")));
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return fontInfo;
	}
	
	/**
	 * Removes only the typeface file fonts/<keyStr>.<type>; the database row and any <key>.png
	 * used by loadBitmap are left alone. Any exception, such as one from a null fontinfo, is
	 * swallowed.
	 */
	public void deleteFontFiles(BrandInfo fontinfo) {
        try {
    		File mFontDir;
        	mFontDir = new File(mContext.getFilesDir(), "fonts/");
            File file = new File(mFontDir, fontinfo.getKeyStr() + "." + fontinfo.getName());
            if (file.exists()) {
            	file.delete();
            }
        } catch(Exception e) {
        }
	}


	/**
	 * Returns only rows with useText = 1, ordered by useCount descending and then sortKey
	 * ascending; for the seeded rows, whose useCount is 0, this is plain sortKey order.
	 */
	public List<BrandInfo> getTextFonts() {
		List<BrandInfo> fonts = new ArrayList<BrandInfo>();
		
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"fonts",
					PROJECTION,
					"useText= 1",
					null,
					null,
					null,
					"useCount DESC, sortKey ASC");
				
				if(cursor != null && cursor.moveToFirst()) {
					do {
						BrandInfo fontInfo = new BrandInfo();
						fontInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
						fontInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
						fontInfo.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("sortKey")));
						fontInfo.setStampUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
						fontInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("name")));
						fontInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("type")));
						fontInfo.setStampList(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
						fontInfo.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("useText")) == 1 ? true : false);
						fontInfo.setChangeAsset(cursor.getInt(cursor.getColumnIndexOrThrow("useDate")) == 1 ? true : false);
						fontInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
						fontInfo.setVersion(cursor.getLong(cursor.getColumnIndexOrThrow("useCount")));
		
						fonts.add(fontInfo);
					} while(cursor.moveToNext());
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return fonts;
	}

	/**
	 * Writes the BrandInfo back with the same field-to-column mapping the readers use; dateSortKey
	 * is not among the values, so an update leaves it unchanged.
	 */
	public void saveFont(BrandInfo font) {
		
		final ContentValues values = new ContentValues();
		values.put("keyStr", font.getKeyStr());
		values.put("sortKey", font.getSortKey());
		values.put("url", font.getStampUrl());
		values.put("name", font.getUrl());
		values.put("type", font.getName());
		values.put("timestamp", font.getStampList());
		values.put("useText", font.isAvailable() ? 1 : 0);
		values.put("useDate", font.isChangeAsset() ? 1 : 0);
		values.put("downloaded", font.isDownloaded() ? 1 : 0);
		values.put("useCount", font.getVersion());
		
		synchronized (database) {
			
			final SQLiteDatabase db	= database.getWritableDatabase();
			
			// A row whose id is above 0 is updated in place; otherwise it is inserted and the new
			// rowid is written back into font. A failed insert returns -1, which is stored, so a
			// later save inserts again.
			if(font.getId() > 0) {
				db.update("fonts", values, "_id=" +  font.getId(), null);
			} else {
				font.setId(db.insert("fonts", null, values));
			}
		}
	}

	/**
	 * Used only to locate the files directory for font files and preview images.
	 */
	private Context mContext;

	/**
	 * Supplies the readable and writable handles and serves as the lock for every query here.
	 */
	private CollageDatabase database;

	/**
	 * Instance methods depend on both fields set here; installFonts and insertDefaultFonts are
	 * static and need no instance.
	 */
	public FontStore(Context context) {
		database = CollageDatabase.getInstance(context);
        mContext = context;
	}
}
