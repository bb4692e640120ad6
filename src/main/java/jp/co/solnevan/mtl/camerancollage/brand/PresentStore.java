/*
 * Loads and saves present records, one PresentInfo per row of the "presents" table in
 * CollageDatabase, looked up by keyStr. getPresentByKey turns the row's integer flags into
 * booleans, and save writes them back as 1 or 0. save inserts when the object has no positive id
 * and updates otherwise. Both methods lock the CollageDatabase object while they use the database.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;

public class PresentStore {
	
	/**
	 * "complated" is the actual column name and must stay spelled this way in both the projection
	 * and save.
	 */
	private final static String[] PROJECTION = {
		"_id",
		"keyStr",
		"downloaded",
		"complated",
		"seen",
		"status",
	};

	/**
	 * Returns the first row whose keyStr equals key, or null; a null key becomes the text "null"
	 * through String.valueOf. A flag column counts as true only when it holds exactly 1.
	 */
	public PresentInfo getPresentByKey(String key) {
		
		PresentInfo presentInfo = null;
		String select = null;
		
		select = "keyStr=?";
		String[] selectArgs = { String.valueOf(key) };
		
		synchronized (database) {
			
			final SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = null;
			
			try {
				cursor = db.query(
					"presents",
					PROJECTION,
					select,
					selectArgs,
					null,
					null,
					null);
				
				if(cursor != null && cursor.moveToFirst()) {
					
					presentInfo = new PresentInfo();
					
					presentInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
					presentInfo.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
					presentInfo.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1 ? true : false);
					presentInfo.setCompleted(cursor.getInt(cursor.getColumnIndexOrThrow("complated")) == 1 ? true : false);
					presentInfo.setSeen(cursor.getInt(cursor.getColumnIndexOrThrow("seen")) == 1 ? true : false);
					presentInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}	
		
		return presentInfo;
	}
	
	/**
	 * Inserts when the id is 0 or less and stores the new rowid on present, and otherwise updates
	 * the row with that _id. A failed insert leaves the id at -1, so the next save tries to insert
	 * again.
	 */
	public void save(PresentInfo present) {
		final ContentValues values = new ContentValues();
		values.put("keyStr", present.getKeyStr());
		values.put("downloaded", present.isDownloaded() ? 1 : 0);
		values.put("complated", present.isCompleted() ? 1 : 0);
		values.put("seen", present.isSeen() ? 1 : 0);
		values.put("status", present.getStatus());
		
		synchronized (database) {
			
			final SQLiteDatabase db	= database.getWritableDatabase();
			
			if(present.getId() > 0) {
				db.update("presents", values, "_id=" +  present.getId(), null);
			} else {
				present.setId(db.insert("presents", null, values));
			}
		}
	}
	
	/**
	 * Supplies the database handles and serves as the lock for both methods.
	 */
	private CollageDatabase database;

	public PresentStore(Context context) {
		database = CollageDatabase.getInstance(context);
	}
}
