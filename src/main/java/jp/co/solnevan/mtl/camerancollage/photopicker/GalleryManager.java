/*
 * Lazily created singleton that holds the list of photo sources for the picker. init caches the
 * app ContentResolver and sets a default list of gallery, other apps and Facebook. reload runs an
 * AlbumScanner on a new thread, which queries through that resolver and later replaces the list,
 * with albums inserted, through setItems. getItems and setItems both synchronize on the instance,
 * so a caller gets whichever list was set last.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.content.ContentResolver;
import android.content.Context;

import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSourceItem;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

import qpmt.afgcx.qbechz.R;

/**
 * 画像の取得元の一覧を保持する。GalleryManagerはシングルトン
 */
public class GalleryManager {
	/**
	 * Log tag shared with AlbumScanner.
	 */
	static final String TAG = GalleryManager.class.getSimpleName();
	private static GalleryManager instance;

	/**
	 * The roots AlbumScanner lists for album subdirectories; they are evaluated once, when the
	 * class loads.
	 */
	static final String[] SOURCE_DIRS = {
		StoragePaths.getPicturesDirPath(),
		StoragePaths.getExternalRootPath()
	};

	private ArrayList<PhotoSourceItem> items;
	
	/**
	 * Package-private so that AlbumScanner can run its MediaStore queries through it.
	 */
	ContentResolver resolver;

	private GalleryManager() {
	}

	/**
	 * インスタンスを返す。初回は生成して初期化する
	 * 
	 * @return GalleryManager インスタンス
	 */
	public static synchronized GalleryManager getInstance() {
		// Because the method is synchronized, only one instance is created, and init finishes
		// before any caller receives it.
		if (instance == null) {
			instance = new GalleryManager();
			instance.init();
		}
		return instance;
	}

	/**
	 * Called from the scanner thread; the assignment replaces the whole list, and the old list is
	 * not changed.
	 */
	final synchronized void setItems(ArrayList<PhotoSourceItem> _items) {
		items = _items;
	}
	
	public void init() {
        NoOpLogger.logDebug(TAG, "init");
        
        final Context context = CameranCollage.getAppContext();
        resolver = context.getContentResolver();
        
        items = new ArrayList<PhotoSourceItem>();
        items.add(new PhotoSourceItem(1, R.drawable.ic_gallery_none, context.getString(R.string.gallery), null));
		items.add(new PhotoSourceItem(3, R.drawable.ic_other_apps, context.getString(R.string.from_other_apps), null));
        items.add(new PhotoSourceItem(2, R.drawable.ic_facebook, context.getString(R.string.from_facebook), null));
	}

	/**
	 * The returned list is the live stored object, not a copy.
	 */
	public synchronized ArrayList<PhotoSourceItem> getItems() {
		return items;
	}

	/**
	 * Returns at once without waiting for the scan; callers must call getItems later to see the
	 * result. Overlapping reloads each start a thread, and the one that finishes last decides the
	 * list.
	 */
	public void reload() {
		AlbumScanner scanner = new AlbumScanner(this);
		new Thread(scanner).start();
	}
}
