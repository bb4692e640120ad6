/*
 * Keeps the app's SQLite file ccdata.db at schema version 7 through one shared helper. A new file
 * gets every table in its final shape in onCreate, plus seed rows from the brand, asset and font
 * helpers. An existing file goes through onUpgrade instead, which runs each upgradeToVn step
 * numbered above the stored version, in ascending order, so every file ends with the same schema.
 * The steps add columns with defaults, rebuild the brands table while keeping its rows, and
 * backfill derived values such as item image paths.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.brand.FontStore;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

/**
 * コラージュ用のDBクラス<br>
 * レイアウトやアセットの読み込み用データや保存済のコラージュのデータを保持する<br>
 * 
 */
public class CollageDatabase extends SQLiteOpenHelper {

	private static final String TAG = CollageDatabase.class.getSimpleName();

	/**
	 * Created lazily on the first getInstance call; the method is synchronized so concurrent first
	 * calls build only one helper, and the Context of that first call is the one kept.
	 */
	private static CollageDatabase instance = null;
	/**
	 * SQLiteOpenHelper compares this to the version stored in the file to choose onCreate or
	 * onUpgrade, so raising it needs a matching upgradeToVn step and the same change in onCreate.
	 */
	private static final int VERSION = 7;
	
	public static synchronized CollageDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CollageDatabase(context);
		}
		return instance;
	}

	/**
	 * Private so that callers share the single instance from getInstance.
	 */
	private CollageDatabase(Context context) {
		super(context, "ccdata.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NoOpLogger.logDebug(TAG, "onCreate");

		// Already has every column the upgrade steps ever add or rebuild, so a fresh install never
		// runs onUpgrade for it.
		db.execSQL("CREATE TABLE brands (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,sortKey INTEGER  ,name TEXT NOT NULL  ,url TEXT NOT NULL  ,stampUrl TEXT NOT NULL  ,stampList TEXT NOT NULL  ,frameUrl TEXT NOT NULL  ,frameList TEXT NOT NULL  ,bgUrl TEXT NOT NULL  ,bgList TEXT NOT NULL  ,labelUrl TEXT NOT NULL  ,labelList TEXT NOT NULL  ,templatelUrl TEXT NOT NULL  ,templateList TEXT NOT NULL  ,version INTEGER  ,available INTEGER  ,changeAsset INTEGER )");
		
		BrandDatabase.createTable(db);

		db.execSQL("CREATE TABLE presents (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,downloaded INTEGER  ,complated INTEGER  ,seen INTEGER  ,status INTEGER )");
		
		db.execSQL("CREATE TABLE brand_assets (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,type INTEGER  ,location INTEGER  ,presentSortKey INTEGER  ,name TEXT NOT NULL  ,downloaded INTEGER )");

		// Runs right after brand_assets is created, so any rows it writes there find the table
		// present; fonts below follow the same order.
		BrandAssetStore.insertStandardAssets(db);

		db.execSQL("CREATE TABLE fonts (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,sortKey INTEGER  ,dateSortKey INTEGER  ,url TEXT NOT NULL  ,name TEXT NOT NULL  ,type TEXT NOT NULL  ,timestamp TEXT NOT NULL  ,useText INTEGER  ,useDate INTEGER  ,downloaded INTEGER  ,useCount INTEGER )");

		FontStore.insertDefaultFonts(db);

		db.execSQL("CREATE TABLE collage (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,version INTEGER  ,draft INTEGER  ,layoutId INTEGER  ,layoutFrameRatio REAL  ,templateId INTEGER  ,photoIds TEXT  ,canvasWidth INTEGER  ,canvasHeight INTEGER )");

		db.execSQL("CREATE TABLE collage_items (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,collageId INTEGER  ,version INTEGER  ,draft INTEGER  ,type INTEGER  ,zindex INTEGER  ,x REAL  ,y REAL  ,offsetX REAL  ,offsetY REAL  ,centerX REAL  ,centerY REAL  ,width REAL  ,height REAL  ,scaleX REAL  ,scaleY REAL  ,rotation REAL  ,brandId INTEGER  ,textData TEXT  ,fontId INTEGER  ,colorId INTEGER  ,frameId INTEGER  ,trimId INTEGER  ,trimPath TEXT  ,imageFilterId INTEGER  ,srcScale REAL  ,srcPath TEXT  ,textAlign INTEGER )");
		
		// Keyed by keyStr rather than an autoincrement id, so each key holds at most one row of
		// counts.
		db.execSQL("CREATE TABLE collage_counts (keyStr TEXT PRIMARY KEY  ,makeCount INTEGER  ,shareCount INTEGER )");
		
		// Same column list as collage_items; upgradeToV7 creates it with the identical statement,
		// so both places must change together.
		db.execSQL("CREATE TABLE collage_items_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,collageId INTEGER  ,version INTEGER  ,draft INTEGER  ,type INTEGER  ,zindex INTEGER  ,x REAL  ,y REAL  ,offsetX REAL  ,offsetY REAL  ,centerX REAL  ,centerY REAL  ,width REAL  ,height REAL  ,scaleX REAL  ,scaleY REAL  ,rotation REAL  ,brandId INTEGER  ,textData TEXT  ,fontId INTEGER  ,colorId INTEGER  ,frameId INTEGER  ,trimId INTEGER  ,trimPath TEXT  ,imageFilterId INTEGER  ,srcScale REAL  ,srcPath TEXT  ,textAlign INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NoOpLogger.logDebug(TAG, "onUpgrade old:" + oldVersion + " new:" + newVersion);
		
		// Plain ifs rather than else-if so the steps accumulate: a stored version of 5 runs
		// upgradeToV6 and then upgradeToV7, and a stored version of 1 runs all six.
		if(oldVersion < 2){
			upgradeToV2(db);
		}
		if(oldVersion < 3){
			upgradeToV3(db);
		}
		if(oldVersion < 4){
			upgradeToV4(db);
		}
		if(oldVersion < 5){
			upgradeToV5(db);
		}
		if(oldVersion < 6){
			upgradeToV6(db);
		}
		if(oldVersion < 7){
			upgradeToV7(db);
		}
	}
	
	/**
	 * Existing collage rows receive the column defaults, so older collages read as 640 by 960
	 * canvases.
	 */
	private void upgradeToV2(SQLiteDatabase db){
		// コラージュ調整用にDBに項目を追加
		final String ADD_COLUMN_FORMAT = "ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s";
		
		// コラージュの調整用サイズ設定
		db.execSQL(String.format(ADD_COLUMN_FORMAT, "collage", 
				"canvasWidth", "INTEGER", "640"));
		// The format expands to, for example, ALTER TABLE collage ADD COLUMN canvasHeight INTEGER
		// DEFAULT 960.
		db.execSQL(String.format(ADD_COLUMN_FORMAT, "collage", 
				"canvasHeight", "INTEGER", "960"));
		
		// コラージュ調整用にアセットDLを再度実行
		ContentValues values = new ContentValues();
		// Only non-standard assets of type 3 are marked not downloaded, so those alone are fetched
		// again.
		values.put("downloaded", 0);
		db.update("brand_assets", values, 
				"keyStr<>'standard' AND type=3", null);
	}

	/**
	 * Rebuilds the brands table while keeping its rows: every row is read into a LayerData, the
	 * table is dropped and recreated, and the rows are inserted again; the collage_items column is
	 * added at the end.
	 */
	private void upgradeToV3(SQLiteDatabase db){
		ArrayList<LayerData> urlBrands = new ArrayList<LayerData>();

		// 現在のブランド情報を保存
		String[] columns = new String[] { "keyStr", "name", "sortKey", "version" };
		Cursor cursor = db.query("brands", 
				columns, null, null, null, null, null);

		// On an empty table moveToFirst is false, nothing is kept, and the table is still dropped
		// and recreated empty.
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				// Indices are resolved once before the loop; getColumnIndexOrThrow fails at once
				// if a column is absent.
				int colKeyStrId = cursor.getColumnIndexOrThrow(columns[0]);
				int colNameId = cursor.getColumnIndexOrThrow(columns[1]);
				int colSortKeyId = cursor.getColumnIndexOrThrow(columns[2]);
				int colVersionId = cursor.getColumnIndexOrThrow(columns[3]);
				do {
					String keyStr = cursor.getString(colKeyStrId);
					String name = cursor.getString(colNameId);
					int sortKey = cursor.getInt(colSortKeyId);
					int version = cursor.getInt(colVersionId);

					// Built-in bundles are rebuilt from BrandRegistry and keep only the stored
					// version; other brands copy key, name, sort key and version, and are marked
					// available and able to change assets.
					if(BrandRegistry.isBuiltinBundle(keyStr)){
						LayerData brand = BrandRegistry.createBundleModel(keyStr);
						if (brand != null) {
							brand.setCount(version);
							urlBrands.add(brand);
						}
					}else{
						LayerData bi = new LayerData();
						bi.setName(keyStr);
						bi.setTag(name);
						bi.setKind(sortKey);
						bi.setVisible(true);
						bi.setCount(version);
						bi.setEnabled(true);
						urlBrands.add(bi);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		// Dropped only after every row has been read and the cursor closed.
		db.execSQL("DROP TABLE IF EXISTS brands");
				
		// ブランド情報用テーブルを再作成
		String sql = "CREATE TABLE brands (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,keyStr TEXT NOT NULL  ,sortKey INTEGER  ,name TEXT NOT NULL  ,url TEXT NOT NULL  ,stampUrl TEXT NOT NULL  ,stampList TEXT NOT NULL  ,frameUrl TEXT NOT NULL  ,frameList TEXT NOT NULL  ,bgUrl TEXT NOT NULL  ,bgList TEXT NOT NULL  ,labelUrl TEXT NOT NULL  ,labelList TEXT NOT NULL  ,templatelUrl TEXT NOT NULL  ,templateList TEXT NOT NULL  ,version INTEGER  ,available INTEGER  ,changeAsset INTEGER )";

		db.execSQL(sql);
		
		// ブランド情報を再設定
		for(LayerData brand : urlBrands){
			// The column mapping here is the same for built-in and other brands, so each field's
			// value depends on how the LayerData was built above.
			ContentValues initialValues = new ContentValues();
			initialValues.put("keyStr", brand.getName());
			initialValues.put("sortKey", brand.getKind());
			initialValues.put("name", brand.getTag());
			initialValues.put("url", brand.getNote());
			initialValues.put("stampUrl", brand.getLabel());
			initialValues.put("stampList", brand.getGrid1Text());
			initialValues.put("frameUrl", brand.getText1());
			initialValues.put("frameList", brand.getGrid2Text());
			initialValues.put("bgUrl", brand.getText2());
			initialValues.put("bgList", brand.getGrid3Text());
			initialValues.put("labelUrl", brand.getText3());
			initialValues.put("labelList", brand.getGrid4Text());
			initialValues.put("templatelUrl", brand.getText4());
			initialValues.put("templateList", brand.getGrid5Text());
			initialValues.put("version", brand.getCount());
			initialValues.put("available", brand.isVisible()?1:0);
			initialValues.put("changeAsset", brand.isEnabled()?1:0);
			
			db.insert("brands", null, initialValues);
		}

		// Existing items get 0 for the new filter column.
		db.execSQL("ALTER TABLE collage_items ADD COLUMN imageFilterId INTEGER DEFAULT 0");
	}

	private void upgradeToV4(SQLiteDatabase db) {
		// Existing items get a source scale of 1.0.
		db.execSQL("ALTER TABLE collage_items ADD COLUMN srcScale REAL DEFAULT 1.0");
		// Added without a declared type or default; every existing row is filled in by the loop
		// below.
		db.execSQL("ALTER TABLE collage_items ADD COLUMN srcPath");
		
		// srcPathにファイル名を設定
		Cursor cursor = db.query("collage_items", 
				null, null, null, null, null, null);
		
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				int idId = cursor.getColumnIndexOrThrow("_id");
				int typeId = cursor.getColumnIndexOrThrow("type");
				int collageIdId = cursor.getColumnIndexOrThrow("collageId");
				do {
					long id = cursor.getLong(idId);
					long collageId = cursor.getLong(collageIdId);
					String srcPath = null;
					int type = cursor.getInt(typeId);
					
					// タイプによってパス形式が違うので注意
					if(type == BgObject.TYPE){
						srcPath = CollageStore.getCollageDirPath(collageId) + "/" + id + ".jpg";
					}else{
						srcPath = CollageStore.getCollageDirPath(collageId) + "/s" + id + ".jpg";
					}

					ContentValues values = new ContentValues();
					values.put("srcPath", srcPath);
					// One update per row, matched on its own _id.
					db.update("collage_items", values,
							"_id=" + id, null);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Existing fonts start with a use count of 0.
	 */
	private void upgradeToV5(SQLiteDatabase db){
		// フォントの使用回数保持用
		db.execSQL("ALTER TABLE fonts ADD COLUMN useCount INTEGER DEFAULT 0");
	}
	
	/**
	 * Existing present rows get status 0, the same value the no-argument PresentInfo constructor
	 * uses.
	 */
	private void upgradeToV6(SQLiteDatabase db){
		db.execSQL("ALTER TABLE presents ADD COLUMN status INTEGER DEFAULT 0");

	}

	/**
	 * Existing items get textAlign 0, and the temp item table is created with the same statement
	 * as in onCreate.
	 */
	private void upgradeToV7(SQLiteDatabase db){
		// テキストの配置情報保持用
		db.execSQL("ALTER TABLE collage_items ADD COLUMN textAlign INTEGER DEFAULT 0");
		
		db.execSQL("CREATE TABLE collage_items_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT  ,collageId INTEGER  ,version INTEGER  ,draft INTEGER  ,type INTEGER  ,zindex INTEGER  ,x REAL  ,y REAL  ,offsetX REAL  ,offsetY REAL  ,centerX REAL  ,centerY REAL  ,width REAL  ,height REAL  ,scaleX REAL  ,scaleY REAL  ,rotation REAL  ,brandId INTEGER  ,textData TEXT  ,fontId INTEGER  ,colorId INTEGER  ,frameId INTEGER  ,trimId INTEGER  ,trimPath TEXT  ,imageFilterId INTEGER  ,srcScale REAL  ,srcPath TEXT  ,textAlign INTEGER )");
	}


}
