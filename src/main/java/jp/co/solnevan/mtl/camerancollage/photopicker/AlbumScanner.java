/*
 * Builds the full photo-source list on a background thread and hands it to GalleryManager through
 * setItems. It lists the direct subdirectories of each root in GalleryManager.SOURCE_DIRS as
 * candidate albums and sorts them by name. It then keeps only the candidates for which MediaStore
 * has at least one image whose path starts with that directory. The gallery entry comes first in
 * the result, and the other-apps and Facebook entries come last.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSourceItem;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

import qpmt.afgcx.qbechz.R;

/**
 * アプリ内部でのみ使用されるアルバム検索ロジック。 指定のディレクトリ内にあるアルバムを検索する
 * 
 * 
 */
class AlbumScanner implements Runnable {
	/**
	 * Supplies the ContentResolver used for the image queries and receives the finished list.
	 */
	final GalleryManager owner;

	/**
	 * コンストラクタ
	 * 
	 * @param manager
	 */
	AlbumScanner(GalleryManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		ArrayList<PhotoSourceItem> _items;

		// アルバムをスキャンし結果をItemに登録する
		final Context context = CameranCollage.getAppContext();
		_items = new ArrayList<PhotoSourceItem>();
		_items.add(new PhotoSourceItem(1,
				R.drawable.ic_gallery_none, context.getString(R.string.gallery), null));
		ArrayList<PhotoSourceItem> album = new ArrayList<PhotoSourceItem>();
		// The album path is the root string joined with the child name and a slash, so each root
		// must end with a separator; a root "/a/" and a child "B" give "/a/B/".
		for (String rootdir : GalleryManager.SOURCE_DIRS) {
			File rootDir = new File(rootdir);
			File[] files = rootDir.listFiles();
			// listFiles returns null when the root is missing or unreadable; that root is logged
			// and skipped, and the scan continues with the next root.
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						String name = f.getName();
						String dirPath = rootdir + name + '/';
						album.add(new PhotoSourceItem(
								10,
								R.drawable.ic_gallery_none, name, dirPath));
					}
				}
			} else {
		        NoOpLogger.logDebug(GalleryManager.TAG, "files is null");				
			}
		}

		// Sorting before the filter keeps the albums that survive it in name order.
		Collections.sort(album, new AlbumComparator(this));

		// 画像が1枚以上あるアルバムだけを追加する
		for (PhotoSourceItem item : album) {
			Cursor c = null;
			try {
				// The prefix pattern matches images in nested subfolders too, and the trailing
				// slash on the path keeps "/a/B/" from matching "/a/B2/".
				String sel = MediaStore.Images.Media.DATA + " LIKE ?";
				// The "LIMIT 1" added to the sort order returns at most one row, because only
				// whether an image exists matters here.
				c = owner.resolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						sel, new String[] { item.getPath() + "%" }, "RANDOM() LIMIT 1");
				// A null or empty cursor means the directory has no indexed images, so the album
				// is left out; a failed query also leaves it out.
				if (c != null && c.moveToFirst()) {
					_items.add(new PhotoSourceItem(10,
							R.drawable.ic_gallery_none, item.getName(),
							item.getPath()));
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		_items.add(new PhotoSourceItem(3,
				R.drawable.ic_other_apps, context.getString(R.string.from_other_apps), null));

        _items.add(new PhotoSourceItem(2,
                R.drawable.ic_facebook, context.getString(R.string.from_facebook), null));

		// The whole list is swapped in one synchronized assignment, so readers see either the old
		// list or the complete new one.
		owner.setItems(_items);
	}

}
